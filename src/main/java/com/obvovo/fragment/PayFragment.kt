/*
 * Shows a payment QR code for one order and polls the server until the order is reported paid.
 * newInstance packs the method, order id, plan name, price, image URL and source tag into the
 * arguments, and onViewCreated reads them back to fill the message, the method icon and the QR
 * code. onResume starts polling through requestPayStatus, each unpaid or failed reply reposts
 * requestPayStatusRunnable on mHandler two seconds later, and onPause drops any queued repost.
 * Display and success events go out through mPayCallback, so setPayCallback must be called before
 * those events for them to be delivered.
 */
package com.obvovo.fragment

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.obvovo.R
import com.obvovo.common.IPayActivityDelegate
import com.obvovo.fragment.base.BaseFragment
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.image.QrCodeUtils
import com.obvovo.image.StatisticsUtils
import org.json.JSONObject

class PayFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_pay
    }

    companion object {
        const val PAY_COMPLETED = 273
        /**
         * Only WX selects the wx name and icon; any other method value, ALI or not, gets the ali
         * string and alipay drawable.
         */
        const val WX = 1
        const val ALI = 2

        /**
         * The bundle keys written here must match the ones onViewCreated reads.
         */
        fun newInstance(method: Int, orderid: String, img: String, name: String, price: String, from: String): PayFragment {
            val fragment = PayFragment()
            val bundle = Bundle()
            bundle.putInt("method", method)
            bundle.putString("orderid", orderid)
            bundle.putString("name", name)
            bundle.putString("price", price)
            bundle.putString("img", img)
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var payMethodName = ""
    private var orderId = ""
    private var from = ""
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so the
     * retries run there.
     */
    var mHandler = Handler()

    var mPayCallback: IPayActivityDelegate.PayCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val planName = arguments.getString("name")
        val price = arguments.getString("price")
        val url = arguments.getString("img")
        // from and orderId are kept in fields because requestPayStatus and the success statistics
        // read them after the view has been built.
        from = arguments.getString("from")
        orderId = arguments.getString("orderid")

        val pay_msg = view.findViewById<TextView>(R.id.pay_msg)
        pay_msg.text = Html.fromHtml("您正在开通 <font color='#FE6D3A' size='28'>" + planName + "</font> 服务，需支付金 <font color='#FE6D3A' size='28'>" + price + "</font>")

        val payMethod = arguments.getInt("method")
        val pay_icon = view.findViewById<ImageView>(R.id.pay_icon)
        val pay_method = view.findViewById<TextView>(R.id.pay_method)
        pay_icon.setImageResource(getPayIcon(payMethod))
        // The label is stored so the success statistics can report which method was used.
        payMethodName = getPayName(payMethod)
        pay_method.text = resources.getString(R.string.pls_use_phone_pay, getPayName(payMethod))

        val pay_qrcode = view.findViewById<ImageView>(R.id.pay_qrcode)
        // The QR image is drawn from url at 350 by 350.
        QrCodeUtils.setQRCode(activity, pay_qrcode, url, 350, 350)

        mPayCallback?.onStatistic(StatisticsUtils.PAY_QR_CODE_SHOW_SUCCESS, "")

    }

    // Polls the order status; retries every two seconds until the payment is completed
    fun requestPayStatus() {
        HttpApi.get("/order/status", HttpApi.getParams().apply { put("orderid", orderId) }, object : JsonHttpResponseHandler() {
            override fun onSuccess(obj: JSONObject?) {
                // Responses that arrive after the fragment is detached or inactive are dropped,
                // and no retry is scheduled from this branch (nor from onFailure).
                if (activity != null && isActive) {
                    val status = JsonUtils.parseResult(obj)
                    // Only code 0 counts as paid; a null parse result or any other code schedules
                    // another poll.
                    if (status != null && status.code == 0) {
                        Toast.makeText(activity, activity!!.resources.getString(R.string.payment_completed), Toast.LENGTH_SHORT).show()
                        mPayCallback?.onStatistic(StatisticsUtils.PAY_SUCCESS, payMethodName)
                        if (!TextUtils.isEmpty(from)) {
                            mPayCallback?.onStatistic(StatisticsUtils.PAY_SUCCESS_FROM, "$payMethodName from $from")
                        }
                        // After a success no further poll is posted from this request, so polling
                        // stops here.
                        mPayCallback?.onPaySuccess()
                    } else {
                        mHandler.postDelayed(requestPayStatusRunnable, 2 * 1000)
                    }
                }
            }

            override fun onFailure() {
                if (activity != null && isActive) {
                    mHandler.postDelayed(requestPayStatusRunnable, 2 * 1000)
                }
            }
        })
    }

    /**
     * A single instance is kept so that removeCallbacks in onPause matches the same object that
     * postDelayed queued.
     */
    private val requestPayStatusRunnable = object : Runnable {
        override fun run() {
            requestPayStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume sends an immediate request instead of waiting two seconds.
        requestPayStatus()
    }

    override fun onPause() {
        super.onPause()
        // This removes only queued retries; a request already in flight can still post a retry if
        // its reply arrives while the fragment is active again.
        mHandler.removeCallbacks(requestPayStatusRunnable)
    }

    fun setPayCallback(callback: IPayActivityDelegate.PayCallback?) {
        mPayCallback = callback
    }

    /**
     * Same rule as getPayIcon: anything other than WX maps to the ali label.
     */
    private fun getPayName(payMethod: Int): String {
        if (payMethod == WX) {
            return resources.getString(R.string.wx)
        } else {
            return resources.getString(R.string.ali)
        }
    }

    private fun getPayIcon(payMethod: Int): Int {
        if (payMethod == WX) {
            return R.drawable.wx
        } else {
            return R.drawable.alipay
        }
    }


}
