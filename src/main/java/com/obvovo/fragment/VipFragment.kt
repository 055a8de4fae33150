/*
 * Fetches VIP plan data from "/plans" and shows it as a vertical list of clickable price images,
 * plus an activation-code button. onViewCreated binds the lateinit views and then sends the
 * request, so those views exist before PlansResponseHandler touches them. The handler sets the
 * background, shows or hides the code button, parses each plan into a Price and passes the list to
 * bindPriceList. Each inflated container is tagged with its Price, and onClick reads that tag back
 * to open PayActivity. mBgImg is shared between the handler and setUserVisibleHint.
 */
package com.obvovo.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lovesport.lc.DimenUtil
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.activity.ActivationCodeActivity
import com.obvovo.activity.LoginActivity
import com.obvovo.activity.PayActivity
import com.obvovo.activity.VipActivity
import com.obvovo.fragment.base.BaseFragment
import com.obvovo.http.Header
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.ImageLoader
import com.obvovo.image.JsonUtils
import com.obvovo.user.UserManager
import com.obvovo.view.PriceImageView
import com.obvovo.view.PriceImageView.PriceImageTarget
import org.json.JSONObject

class VipFragment: BaseFragment(), View.OnClickListener {

    lateinit var mPriceLayout: LinearLayout
    lateinit var mInputCodeBtn: View
    /**
     * Filled from the response's "bgimg"; setUserVisibleHint can run before any response arrives,
     * so it may still hold its initial value then.
     */
    var mBgImg: String = ""

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        var id = view.id
        // If the user is not logged in, the ActivationCodeActivity intent is stored on loginHelper
        // with the jump flag set, and LoginActivity opens instead; otherwise the target opens
        // directly with the flag cleared.
        if (id == R.id.input_code) {
            val intent = Intent(Intent(loginHelper.mContext, ActivationCodeActivity::class.java))
            if(loginHelper.mContext !=null){
                loginHelper.startLoginJumpTargetActivityFlag = false
                if (!UserManager.getInstance().user.isLogin()) {
                    loginHelper.mTargetIntent = intent
                    loginHelper.mFinishCurrentActivity = false
                    loginHelper.startLoginJumpTargetActivityFlag = true

                    loginHelper.mContext?.startActivity(Intent(loginHelper.mContext, LoginActivity::class.java))
                    return
                }else{
                    loginHelper.startLoginJumpTargetActivityFlag = false
                    loginHelper.mContext?.startActivity(intent)
                }
            }
            return
        }

        // The click listener sits on the PriceImageView, but the Price tag is set on its
        // FrameLayout parent in bindPriceList, so the lookup goes through the parent.
        val parent = view.parent
        if (parent != null && parent is View) {
            val tag = parent.tag
            if (tag !=null && tag is Price) {

                StringBuilder().append("price id ").append(tag.id)

                // The pay screen is opened through loginHelper's callback; the plan id travels as
                // a string extra "pid", and "from" is copied only when the host is a VipActivity.
                loginHelper.startLoginJumpTargetActivityForResult (object: LoginHelper.IStartActivityForResult{
                    override fun startActivityForResult() {
                        val intent = Intent(activity, PayActivity::class.java)
                        intent.putExtra("pid", tag.id.toString())
                        //标记来源
                        if (activity is VipActivity) {
                            intent.putExtra("from", (activity as VipActivity).from)
                        }
                        // The activity's startActivityForResult is used, so the result for request
                        // code 272 is delivered to the host activity's onActivityResult, not to
                        // this fragment.
                        activity!!.startActivityForResult(intent, 272)
                    }
                })
            }
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPriceLayout = view.findViewById<LinearLayout>(R.id.price_list)
        ImageLoader.setImageRes(view.findViewById<ImageView>(R.id.vip_1),R.drawable.vip_1)
        ImageLoader.setImageRes(view.findViewById<ImageView>(R.id.vip_2),R.drawable.vip_2)
        mInputCodeBtn = view.findViewById<View>(R.id.input_code)
        mInputCodeBtn.setOnClickListener(this)
        sendHttpRequest()
    }

    fun sendHttpRequest() {
        val handler = PlansResponseHandler()
        HttpApi.get("/plans", HttpApi.getParams(), handler)
    }

    /**
     * Returns early when the response has no data or no "array"; onFailure does nothing, so a
     * failed request leaves the current views unchanged.
     */
    private inner class PlansResponseHandler : JsonHttpResponseHandler() {

        override fun onSuccess(statusCode: Int, headers: Array<out Header>?, jsonObject: JSONObject?) {
            var data = JsonUtils.getData(jsonObject) ?: return
            mBgImg = data.optString("bgimg")
            setBackgroundImage(mBgImg)
            // When the key is absent this defaults to true, which shows the button.
            val showActivationCode = data.optBoolean("show_activation_code", true)
            // the code button is shown only when the flag is true
            mInputCodeBtn.setVisibility(if (showActivationCode) View.VISIBLE else View.GONE)

            val priceArray = data.optJSONArray("array") ?: return
            val priceList = ArrayList<Price>()
            // Runs once per array element; a missing field becomes 0 or an empty string through
            // optInt and optString.
            val callback = object : JsonUtils.ParserCallback<JSONObject> {
                override fun item(item: JSONObject) {
                    val price = Price()
                    price.id = item.optInt("id")
                    price.price = item.optInt("price")
                    price.normalUrl = item.optString("normal_img")
                    price.focusUrl = item.optString("select_img")
                    priceList.add(price)
                }
            }
            JsonUtils.parseArray(priceArray, callback)

            val context = activity
            // An empty plan list skips binding, leaving any earlier price views in place; binding
            // is also skipped when the activity is gone or isDataReady returns false.
            if (priceList.size > 0 && context != null) {
                if (context.isDestroyed())
                    return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity!!.isDestroyed)
                    return
                if (isDataReady()) {
                    bindPriceList(priceList)
                }
            }
        }

        override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: String?, error: Throwable?) {

        }
    }

    /**
     * One plan; the same object drives image loading in bindPriceList and is later read back from
     * the view tag in onClick.
     */
    inner class Price {
        var id: Int = 0
        var price: Int = 0
        var normalUrl: String = ""
        var focusUrl: String = ""
    }

    fun bindPriceList(priceList: List<Price>) {
        // Clearing first makes a repeated response replace the list instead of appending
        // duplicates.
        mPriceLayout.removeAllViews()
        for (price in priceList) {
            val vipImageLayout = LayoutInflater.from(getActivity()).inflate(R.layout.price_image_layout, null) as FrameLayout
            val priceImageView = vipImageLayout.getChildAt(0) as PriceImageView
            priceImageView.setOnClickListener(this)
            val normalUrl = price.normalUrl
            val focusUrl = price.focusUrl
            val target = PriceImageTarget(priceImageView)
            // The images load at a scaled 570 by 106, and that height matches the 106 used for
            // each row's layout params below.
            ImageLoader.loadPriceImage(normalUrl, focusUrl, DimenUtil.scale(570), DimenUtil.scale(106), target)
            vipImageLayout.tag = price
            mPriceLayout.addView(vipImageLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.scale(106)))
        }


        // Initial focus goes to the first price only when hosted by VipActivity.
        if (getActivity() is VipActivity) {
            if (mPriceLayout.childCount > 0) {
                mPriceLayout.getChildAt(0).requestFocus()
            }
        }
    }

    /**
     * Under MainActivity, becoming visible re-applies the background, shows the activity's
     * mBgImage and makes mTabImg fully transparent; becoming hidden hides mBgImage and restores
     * mTabImg's alpha to 1.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //vip以background image，设置背景，映射到tab中
        if (activity != null && activity is MainActivity) {
            setBackgroundImage(mBgImg)
            if (activity != null && activity is MainActivity) {
                (activity as MainActivity).mBgImage.setVisibility(if (isVisibleToUser) View.VISIBLE else View.GONE)
                (activity as MainActivity).mTabImg.alpha = if (isVisibleToUser) 0f else 1f
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip
    }
}
