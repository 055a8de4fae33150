/*
 * Shows or hides the soft keyboard for a view through InputMethodManager, doing nothing when the
 * context, view or service is missing. KeyboardListener infers keyboard visibility from layout
 * changes: it registers itself on the root view's tree observer as soon as it is built, and on
 * each global layout compares the root view height with the visible window frame. It reports only
 * changes of state to its callback.
 */
package com.obvovo.image

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

object InputMethodUtils {

    @JvmStatic
    fun showInputMethod(context: Context?, view: View?) {
        if (context != null && view != null) {
            val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (systemService != null) {
                if (systemService is InputMethodManager) {
                    systemService.showSoftInput(view, 0)
                }
            }
        }
    }

    @JvmStatic
    fun hideInputMethod(context: Context?, view: View?) {
        if (context != null && view != null) {
            val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (systemService != null) {
                if (systemService is InputMethodManager) {
                    // Hiding is keyed by the view's window token rather than by the view itself.
                    systemService.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
    }

    /**
     ** 键盘状态显示的监听器
     **/
    class KeyboardListener(rootView: View, l: KeyboardListener.KeyboardStateListener) : ViewTreeObserver.OnGlobalLayoutListener {

        private var mRootView: View = rootView
        private var mKeyboardStateListener: KeyboardStateListener? = l
        private var isShow: Boolean = false

        init {
            // Registering in init means building the object is enough to start callbacks; nothing
            // in this class removes the listener again.
            mRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        override fun onGlobalLayout() {
            val rect = Rect()
            mRootView.getWindowVisibleDisplayFrame(rect)

            //get screen height
            val screenHeight = mRootView.rootView.height
            //Compare the heights and get the height of the keyboard
            val keyBoardHeight = screenHeight - (rect.bottom - rect.top)
            // The isShow flag makes the callback fire only on a hidden-to-shown or shown-to-hidden
            // change, not on every layout pass; a height of exactly 200 changes nothing.
            if (!isShow && keyBoardHeight > 200) {
                isShow = true
                if (mKeyboardStateListener != null) {
                    mKeyboardStateListener!!.onAction(isShow)
                }
            } else if (isShow && keyBoardHeight < 200) {
                isShow = false
                if (mKeyboardStateListener != null) {
                    mKeyboardStateListener!!.onAction(isShow)
                }
            }
        }

        interface KeyboardStateListener {
            fun onAction(show: Boolean)
        }
    }
}
