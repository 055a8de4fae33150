/*
 * One Otto bus for the whole app, which rejects use off the main thread.
 */
package com.obvovo.image

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

/**
 * 全局唯一的事件总线
 */
object Instances {

    private val bus = Bus(ThreadEnforcer.MAIN)

    @JvmStatic
    fun getInstance(): Bus = bus
}
