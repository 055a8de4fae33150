/*
 * Reports whether an active network is connected; a missing manager or no active network both
 * count as unavailable.
 */
package com.obvovo.image

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
