/*
 * Statistics hooks that only write log lines at info level under tag; subclasses change the tag by
 * overriding it.
 */
package com.obvovo.statistics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.obvovo.common.StatisAbs

/**
 * 默认统计实现。统计服务不在此处，事件按原样记入日志。
 */
open class DefaultStatisImpl : StatisAbs() {

    protected open val tag = "Statistics"

    override fun init(context: Application, key: String, channel: String) {
        Log.i(tag, "init key=$key channel=$channel")
    }

    override fun onPageStart(activity: Activity) {
        Log.i(tag, "page start ${activity.javaClass.name}")
    }

    override fun onPageEnd(activity: Activity) {
        Log.i(tag, "page end ${activity.javaClass.name}")
    }

    override fun onEvent(context: Context, v: String) {
        Log.i(tag, "event $v")
    }

    /**
     * Key and value are joined by =, so onEvent(c, "a", "1") logs "event a=1".
     */
    override fun onEvent(context: Context, k: String, v: String) {
        Log.i(tag, "event $k=$v")
    }
}
