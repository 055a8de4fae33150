/*
 * Runs a payment through a delegate obtained from the ARouter path "/pay/main_pay_impl". It gives
 * that delegate the user's token and uid, the API URL with common request params, and a callback.
 * It then starts the payment with the injected from and pid. Resume and pause are forwarded to the
 * delegate. A successful payment marks the user as VIP, sets the PAY_COMPLETED result and
 * finishes.
 */
package com.obvovo.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvovo.R
import com.obvovo.common.IPayActivityDelegate
import com.obvovo.common.PayImplDelegateAbs
import com.obvovo.fragment.PayFragment
import com.obvovo.fragment.dialog.LoadingDialog
import com.obvovo.http.HttpApi
import com.obvovo.http.HttpClient
import com.obvovo.image.StatisticsUtils
import com.obvovo.user.UserManager
import kotlin.jvm.JvmField

@Route(path = "/activity/PayActivity")
class PayActivity : BaseActivity() {

    /**
     * Assigned in onCreate; onResume and onPause assume it is already set.
     */
    lateinit var mPay: PayImplDelegateAbs

    /**
     * Filled from the route's extras by ARouter.inject; stays empty when the caller supplies
     * nothing.
     */
    @JvmField
    @Autowired
    var from: String = ""
    @JvmField
    @Autowired
    var pid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before from and pid are read below.
        ARouter.getInstance().inject(this)
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.color_1D2A44_78)))
        if (TextUtils.isEmpty(pid)) {
            pid = ""
        }
        //告诉支付sdk一些信息
        mPay = ARouter.getInstance().build("/pay/main_pay_impl").navigation() as PayImplDelegateAbs
        mPay.setUserInfo(UserManager.getInstance().user.mToken, UserManager.getInstance().user.mUid)
        // The delegate gets the same API URL and serialized common params that HttpApi uses.
        mPay.setParams(HttpApi.API_URL, HttpClient.paramsToString(HttpApi.getParams()))
        //设置回调
        mPay.setPayCallback(object : IPayActivityDelegate.PayCallback {
            override fun onPaySuccess() {
                paySuccess()
            }

            // Empty params log the event on its own; otherwise the params string is attached.
            override fun onStatistic(event: String, params: String) {
                if (!TextUtils.isEmpty(params)) {
                    StatisticsUtils.onEvent(this@PayActivity, event, params)
                } else {
                    StatisticsUtils.onEvent(this@PayActivity, event)
                }
            }
        })
        // 支付
        LoadingDialog()
        mPay.startPay(this, from, pid)
    }

    override fun onResume() {
        super.onResume()
        mPay.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPay.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * The VIP flag is set locally before the result is returned, so the caller sees it right after
     * PAY_COMPLETED.
     */
    fun paySuccess() {
        UserManager.getInstance().user.vip = true
        setResult(PayFragment.PAY_COMPLETED)
        finish()
    }
}
