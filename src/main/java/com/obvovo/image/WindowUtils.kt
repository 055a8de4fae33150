/*
 * Caches the display's real pixel size, which includes system bar areas, after the first lookup.
 * getWidth and getHeight call init lazily while their cached value is still zero.
 */
package com.obvovo.image

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object WindowUtils {
    private var mWidth = 0
    private var mHeight = 0

    @Synchronized
    fun init(c: Context) {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        mWidth = point.x
        mHeight = point.y
    }

    fun getWidth(c: Context): Int {
        // Zero means not measured yet; init fills both fields at once.
        if (mWidth != 0) {
            return mWidth
        }
        init(c)
        return mWidth
    }

    fun getHeight(c: Context): Int {
        if (mHeight != 0) {
            return mHeight
        }
        init(c)
        return mHeight
    }
}
