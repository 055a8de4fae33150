// Stand-in for com.lovesport.lc.DimenUtil and the Int.dp extension of the screen-scaling library
// (not served): a plain replacement written for this project, with the members the app calls.
package com.lovesport.lc

import android.content.res.Resources

/**
 * Sizes in the code are given for a design 1920 px wide; each is scaled by screen width / 1920.
 * dp, dpToPx and toPx take the same design units as scale (the callers mix them for the same kind
 * of size, e.g. three 560 wide cards with dp(80) padding and dp(38) spacing fill the 1920 width).
 */
object DimenUtil {
    private const val DESIGN_WIDTH = 1920f

    @JvmStatic
    fun scale(size: Int): Int = Math.round(size * Resources.getSystem().displayMetrics.widthPixels / DESIGN_WIDTH)

    @JvmStatic
    fun dp(size: Int): Int = scale(size)

    @JvmStatic
    fun dpToPx(size: Int): Int = scale(size)

    @JvmStatic
    fun toPx(size: Int): Int = scale(size)
}

/** The size in screen pixels, see DimenUtil.dp. */
val Int.dp: Int
    get() = DimenUtil.dp(this)
