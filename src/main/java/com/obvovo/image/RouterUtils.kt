/*
 * Holds route path constants and one helper that turns a URL string into an ARouter navigation
 * started from the given context. The navigation callback's methods are all empty, so the caller
 * learns nothing about arrival, loss or interception. Any exception from parsing, building or
 * navigating is caught and dropped, so a bad URL leaves the screen as it was.
 */
package com.obvovo.image

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter

object RouterUtils {
    /**
     * PAY_IMPL is the only path outside the /activity group.
     */
    const val DETAIL_ACTIVITY = "/activity/DetailActivity"
    const val PLAYER_ACTIVITY = "/activity/PlayerActivity"
    const val CATEGORY_ACTIVITY = "/activity/CategoryActivity"
    const val SPECIAL_ACTIVITY = "/activity/SpecialActivity"
    const val SPECIAL_DETAIL_ACTIVITY = "/activity/SpecialDetailActivity"
    const val VIP_ACTIVITY = "/activity/VipActivity"
    const val PAY_ACTIVITY = "/activity/PayActivity"
    const val LOGIN_ACTIVITY = "/activity/LoginActivity"
    const val PAY_IMPL = "/pay/main_pay_impl"


    fun openPage(url: String, context: Context) {
        val uri = Uri.parse(url)
        try {
            // Building from the parsed Uri lets ARouter pick the route from the URL's path.
            ARouter.getInstance().build(uri).navigation(context, object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                }

                override fun onLost(postcard: Postcard?) {
                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }
            })
        } catch (e: java.lang.Exception) {
        }
    }
}
