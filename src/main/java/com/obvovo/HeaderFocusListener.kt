/*
 * A single stateless listener that plays the zoom stored by FocusHighlightUtil.setFocusAnimator on
 * the view that gains or loses focus.
 */
package com.obvovo

import android.view.View
import androidx.leanback.widget.FocusHighlightUtil

/**
 * 首页头像区域的焦点放大动画
 */
object HeaderFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        FocusHighlightUtil.executeFocusAnimator(v, hasFocus)
    }
}
