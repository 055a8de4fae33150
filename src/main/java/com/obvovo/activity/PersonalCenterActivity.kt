/*
 * Shows the personal center. The cached user is drawn at once in onCreate, then each onResume
 * requests fresh personal info, saves it into the shared user and redraws the page, including the
 * play history grid. The buttons open the VIP page, clear the history on the server, or ask to log
 * out, and each action reports a statistics event first. Logging out ends with onLogoutSuccess
 * closing the page.
 */
package com.obvovo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import com.obvovo.R
import com.obvovo.adapter.HistoryRowDelegate
import com.obvovo.adapter.SectionItem
import com.obvovo.fragment.dialog.NetErrorDialog
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.ImageLoader
import com.obvovo.image.JsonUtils
import com.obvovo.image.StatisticsUtils
import com.obvovo.model.VideoModel
import com.obvovo.multitype.MultiTypeAdapter
import com.obvovo.user.UserManager
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 个人中心：用户信息、训练统计、播放记录、开通/续费会员、退出登录
 */
class PersonalCenterActivity : BaseActivity(), View.OnClickListener {

    lateinit var mHeaderImage: ImageView
    lateinit var mNameView: TextView
    lateinit var mVipStateView: TextView
    lateinit var mTimeCountView: TextView
    lateinit var mCalorieCountView: TextView
    lateinit var mFinishCountView: TextView
    lateinit var mVipBtn: TextView
    lateinit var mHistoryAdapter: MultiTypeAdapter<SectionItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
        mHeaderImage = findViewById(R.id.header_image)
        mNameView = findViewById(R.id.user_name)
        mVipStateView = findViewById(R.id.vip_state)
        mTimeCountView = findViewById(R.id.time_count)
        mCalorieCountView = findViewById(R.id.calorie_count)
        mFinishCountView = findViewById(R.id.finish_count)
        mVipBtn = findViewById(R.id.vip_btn)
        mVipBtn.setOnClickListener(this)
        findViewById<View>(R.id.logout_btn).setOnClickListener(this)
        findViewById<View>(R.id.clean_btn).setOnClickListener(this)

        mHistoryAdapter = MultiTypeAdapter(this)
        // Registered as view type 0; this delegate accepts only SectionItems whose type is 3.
        mHistoryAdapter.addDelegate(0, HistoryRowDelegate())
        findViewById<VerticalGridView>(R.id.history_list).adapter = mHistoryAdapter

        // Draws the cached user at once; onResume, which runs right after, replaces it with server
        // data.
        showUserInfo()
        // Gives the remote a starting focus on the VIP button.
        mVipBtn.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // 每次回到个人中心都重新获取，开通会员回来后显示新的会员状态
        loadPersonalInfo()
    }

    /**
     * Reads only the shared UserManager user, so it shows whatever was last saved there. The VIP
     * flag chooses both the state text and the button label.
     */
    private fun showUserInfo() {
        val user = UserManager.getInstance().user
        ImageLoader.loadHeaderImage(mHeaderImage, user.mHeaderImg)
        mNameView.text = user.mName
        mVipStateView.setText(if (user.isVip) R.string.personal_vip_state_vip else R.string.personal_vip_state_normal)
        mVipBtn.setText(if (user.isVip) R.string.personal_renew_vip else R.string.personal_open_vip)
        mTimeCountView.text = getString(R.string.personal_time_count, user.timeCount)
        mCalorieCountView.text = getString(R.string.personal_calorie_count, user.calorieCount)
        mFinishCountView.text = getString(R.string.personal_finish_count, user.finishCount)
    }

    private fun loadPersonalInfo() {
        HttpApi.getUserPersonalInfo(object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // A response without data leaves the screen unchanged.
                val data = JsonUtils.getData(jsonObject) ?: return
                val user = UserManager.getInstance().user
                // The counts are set after the general parse and before the redraw, so
                // showUserInfo displays the new values.
                user.parserToDiffToNotifyToSave(data)
                user.timeCount = data.optString("time_count")
                user.calorieCount = data.optString("calorie_count")
                user.finishCount = data.optString("finish_count")
                showUserInfo()

                // Sections are rebuilt from the array on every load, so the list is replaced
                // rather than extended.
                val sections = ArrayList<SectionItem>()
                JsonUtils.parseArray(data.optJSONArray("array"),
                        PersonalItemCallback(ArrayList<VideoModel>(), Ref.ObjectRef(), sections))
                mHistoryAdapter.setItems(sections)
                mHistoryAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun cleanHistory() {
        StatisticsUtils.onEvent(this, StatisticsUtils.PERSONAL_CENTER_CLICK_CLEAN_BTN)
        HttpApi.cleanHistory(object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // Only a parsed result with code 0 clears the list. A null result or any other
                // code leaves it as it is.
                if (JsonUtils.parseResult(jsonObject)?.code == 0) {
                    mHistoryAdapter.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun openVip() {
        // Members trigger the renew event and non-members the pay event. Both then open
        // VipActivity marked as coming from the user page.
        val isVip = UserManager.getInstance().user.isVip
        StatisticsUtils.onEvent(this, if (isVip) StatisticsUtils.PERSONAL_CENTER_CLICK_REPAY_VIP else StatisticsUtils.PERSONAL_CENTER_CLICK_PAY_VIP)
        val intent = Intent(this, VipActivity::class.java)
        intent.putExtra("from", VipActivity.FROM_USER)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            R.id.vip_btn -> openVip()
            R.id.clean_btn -> cleanHistory()
            R.id.logout_btn -> {
                StatisticsUtils.onEvent(this, StatisticsUtils.PERSONAL_CENTER_LOGOUT_SHOW_DIALOG)
                // 左按钮确认退出，右按钮取消
                NetErrorDialog.showDialogForLogout(fragmentManager, LogoutListener(this), BackListener(this))
            }
        }
    }

    /**
     * 退出登录成功（或网络失败）后用户已清除，关闭个人中心
     */
    fun onLogoutSuccess() {
        finish()
    }
}
