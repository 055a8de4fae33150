/*
 * On focus change, runs the focus highlight animation on the view and copies the focus state into
 * its selected state. A null view is ignored.
 */
package com.obvovo.activity

import androidx.leanback.widget.FocusHighlightUtil
import android.view.View

/**
 * 推荐课程焦点监听器
 */
class RecommendFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v != null) {
            FocusHighlightUtil.executeFocusAnimator(v, hasFocus)
            v.isSelected = hasFocus
        }
    }
}
