/*
 * Declares the callback through which a pay implementation reports success and statistics events
 * back to the paying screen.
 */
package com.obvovo.common

/**
 * 支付界面（PayActivity、PayFragment）与支付实现之间的约定
 */
interface IPayActivityDelegate {

    /**
     * 支付的回调：支付成功，以及需要上报的统计事件
     */
    interface PayCallback {
        fun onPaySuccess()

        fun onStatistic(event: String, params: String)
    }
}
