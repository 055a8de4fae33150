/*
 * Attaches a leanback FocusAnimator to any view by storing it in the view's tag under
 * lb_focus_animator, and later plays that stored animator when focus changes. setFocusAnimator
 * must run first, or executeFocusAnimator finds nothing and does nothing.
 */
package androidx.leanback.widget

import android.view.View
import androidx.leanback.R

/**
 * 给任意View加上leanback的焦点放大动画（FocusAnimator包内可见，所以放在此包下）
 */
object FocusHighlightUtil {

    private const val SCALE = 1.1f
    private const val DURATION = 150

    @JvmStatic
    fun setFocusAnimator(view: View) {
        view.setTag(R.id.lb_focus_animator, FocusHighlightHelper.FocusAnimator(view, SCALE, false, DURATION))
    }

    @JvmStatic
    fun executeFocusAnimator(view: View, hasFocus: Boolean) {
        (view.getTag(R.id.lb_focus_animator) as? FocusHighlightHelper.FocusAnimator)?.animateFocus(hasFocus, false)
    }
}
