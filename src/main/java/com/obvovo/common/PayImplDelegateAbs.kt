/*
 * Holds the user, request and callback state that a pay implementation reads in startPay. The
 * setters only store values, and the lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.obvovo.common

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 支付实现的基类，通过 ARouter 的路由取得（见 RouterUtils.PAY_IMPL）。
 * 用户信息、请求参数和回调须在 startPay 之前设置。
 */
abstract class PayImplDelegateAbs : IProvider {
    /**
     * Fields start empty rather than null, so a startPay called before the setters sees empty
     * strings.
     */
    protected var mToken: String = ""
    protected var mUid: String = ""
    protected var mUrl: String = ""
    protected var mParams: String = ""
    protected var mPayCallback: IPayActivityDelegate.PayCallback? = null

    fun setUserInfo(token: String, uid: String) {
        mToken = token
        mUid = uid
    }

    fun setParams(url: String, params: String) {
        mUrl = url
        mParams = params
    }

    fun setPayCallback(callback: IPayActivityDelegate.PayCallback?) {
        mPayCallback = callback
    }

    /**
     * 开始支付
     * @param from 支付的来源
     * @param pid 套餐id
     */
    abstract fun startPay(activity: Activity, from: String, pid: String)

    open fun onResume() {
    }

    open fun onPause() {
    }
}
