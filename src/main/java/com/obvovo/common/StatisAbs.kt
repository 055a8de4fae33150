/*
 * Declares the statistics operations a concrete backend supplies: setup with a key and channel,
 * page start and end, and events carrying either a value or a key and value.
 */
package com.obvovo.common

import android.app.Activity
import android.app.Application
import android.content.Context

/**
 * 统计实现的基类
 */
abstract class StatisAbs {

    abstract fun init(context: Application, key: String, channel: String)

    abstract fun onPageStart(activity: Activity)

    abstract fun onPageEnd(activity: Activity)

    abstract fun onEvent(context: Context, v: String)

    abstract fun onEvent(context: Context, k: String, v: String)
}
