/*
 * Sets up the process-wide services once when the application starts, and exposes the running
 * application to code that has no Context.
 */
package com.obvovo

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.obvovo.http.ChannelUtil
import com.obvovo.http.HttpClient
import com.obvovo.image.StatisticsUtils

/**
 * 应用入口：初始化网络、统计与路由
 */
class MyApp : Application() {

    /**
     * 主线程Handler
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        app = this
        HttpClient.getInstance().initWith(this)
        StatisticsUtils.init(this, STATISTICS_KEY, ChannelUtil.getChannel(this))
        // This must run before any page opens, because BaseActivity.onCreate calls ARouter inject.
        ARouter.init(this)
    }

    companion object {
        private const val STATISTICS_KEY = "obvovo"

        private lateinit var app: MyApp

        /**
         * 应用实例；getInstance()是同一对象的另一种写法
         */
        val instance: MyApp
            /**
             * Named instance on the JVM because its default getter name, getInstance, would clash
             * with the getInstance function below.
             */
            @JvmName("instance") get() = app

        @JvmStatic
        fun getInstance(): MyApp = app

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
