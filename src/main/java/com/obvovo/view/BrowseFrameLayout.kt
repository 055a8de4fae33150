/*
 * A frame layout whose focus search can be overridden by a listener.
 */
package com.obvovo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obvovo.interfaces.OnFocusSearchListener

/**
 * 焦点离开时由监听决定下一个获得焦点的View
 */
class BrowseFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    private var mListener: OnFocusSearchListener? = null

    fun setOnFocusSearchListener(listener: OnFocusSearchListener?) {
        mListener = listener
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // The default choice is computed first and handed to the listener, which may return it,
        // another view or null; without a listener it is returned unchanged.
        val candidate = super.focusSearch(focused, direction)
        val listener = mListener ?: return candidate
        return listener.onFocusSearch(focused, candidate, direction)
    }
}
