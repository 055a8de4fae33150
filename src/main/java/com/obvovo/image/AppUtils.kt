/*
 * Caches the app's version code and version name in process-wide fields after the first successful
 * package-manager lookup, and finds the ID of the running process whose name equals the package
 * name. Each getter returns its cached value at once when set; otherwise it reads PackageInfo for
 * the context's own package, so a null context before any lookup yields 0 or "".
 */
package com.obvovo.image

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

object AppUtils {

    private var mVersion = 0
    private var mVersionName: String = ""

    @JvmStatic
    fun getVersion(context: Context?): Int {
        // Zero also means "not yet looked up", so an app whose versionCode is 0 queries the
        // package manager again on every call.
        if (mVersion != 0) {
            return mVersion
        }
        if (context != null) {
            val manager = context.packageManager
            if (manager != null) {
                val packageInfo = manager.getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    mVersion = packageInfo.versionCode
                }
            }
        }
        return mVersion
    }

    @JvmStatic
    fun getVersionName(context: Context?): String {
        // A null versionName from the package manager is stored as "". That leaves it counted as
        // "not cached".
        if (!TextUtils.isEmpty(mVersionName)) {
            return mVersionName
        }
        if (context != null) {
            val manager = context.packageManager
            if (manager != null) {
                val packageInfo = manager.getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    mVersionName = packageInfo.versionName ?: ""
                }
            }
        }
        return mVersionName
    }

    /**
     * 获取APP的PID
     */
    @JvmStatic
    fun getAppPid(context: Context?): Int {
        if (context != null) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appName = context.packageName

            // Only a process named exactly like the package matches, so secondary processes such
            // as "pkg:remote" are passed over; no match or a null context gives -1.
            for (info in activityManager.runningAppProcesses) {
                if (appName == info.processName) {
                    return info.pid
                }
            }
        }
        return -1
    }

}
