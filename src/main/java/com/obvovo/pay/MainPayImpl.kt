/*
 * Payment entry registered under an ARouter path. startPay requests an order for pid and builds a
 * PayFragment from the order's method, id, image, name and price plus the caller's from, then
 * shows it over the activity's content. A response without data is reported through the pay
 * callback as a failed QR code display.
 */
package com.obvovo.pay

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.common.PayImplDelegateAbs
import com.obvovo.fragment.PayFragment
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.image.StatisticsUtils
import org.json.JSONObject

/**
 * 默认的支付实现：向服务器获取订单（/plan/prepare），再在支付界面显示 PayFragment 的支付二维码，
 * PayFragment 轮询订单状态并回调支付结果。
 */
@Route(path = "/pay/main_pay_impl")
class MainPayImpl : PayImplDelegateAbs() {

    override fun init(context: Context?) {
    }

    override fun startPay(activity: Activity, from: String, pid: String) {
        HttpApi.getPayUrl(pid, object : JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                val data = JsonUtils.getData(jsonObject)
                if (data == null) {
                    onFailure()
                    return
                }
                val fragment = PayFragment.newInstance(data.optInt("method"), data.optString("orderid"),
                        data.optString("img"), data.optString("name"), data.optString("price"), from)
                // Passed along even when null, so the fragment gets whatever callback the base
                // class holds at this moment.
                fragment.setPayCallback(mPayCallback)
                // 支付界面没有自己的布局，二维码显示在界面的内容区
                activity.fragmentManager.beginTransaction()
                        .replace(android.R.id.content, fragment)
                        .commitAllowingStateLoss()
            }

            override fun onFailure() {
                mPayCallback?.onStatistic(StatisticsUtils.PAY_QR_CODE_SHOW_FAILD, "")
            }
        })
    }
}
