/*
 * A tab item that pairs a title view with an indicator view. The title's background shows a
 * rounded activated drawable only while the title is selected, and is transparent otherwise. Focus
 * drives selection: onFocusChanged forwards to setSelected, which mirrors the state onto the
 * title. Selecting a tab whose indicator is activated also clears the activated state on both the
 * indicator and the title, while setActivated pushes activation to both children. Child views are
 * read in onFinishInflate, so setText, setSelected and setActivated must not be reached before
 * inflation finishes.
 */
package com.obvovo.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lovesport.lc.AutoLinearLayout
import com.lovesport.lc.dp
import com.obvovo.R

class TabView : AutoLinearLayout {
    lateinit var mTitleView: TextView
    lateinit var mIndicator: View

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun init() {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTitleView = findViewById<TextView>(R.id.title)
        mIndicator = findViewById<View>(R.id.indicator)

        val drawable = StateListDrawable().apply {
            val state = context.resources.getDrawable(R.drawable.tab_view_activated)
            if (state is GradientDrawable) {
                // Only a GradientDrawable has its corner rounding changed; any other drawable type
                // is used as it is.
                state.cornerRadius = 25.dp.toFloat()
            }
            addState(intArrayOf(android.R.attr.state_selected),
                    state)
            // An empty state set matches every state, so it must be added after the selected
            // entry. StateListDrawable uses the first match, so adding this entry first would hide
            // the selected look.
            addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        }
        mTitleView.setBackground(drawable)
    }

    private fun setActivatedDrawable() {
        val drawable = StateListDrawable().apply {
            val state = context.resources.getDrawable(R.drawable.tab_view_activated)
            if (state is GradientDrawable) {
                state.cornerRadius = 25.dp.toFloat()
            }
            addState(intArrayOf(android.R.attr.state_selected),
                    state)
            addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        }
        mTitleView.setBackground(drawable)
    }

    fun setText(str: String) {
        mTitleView.text = str
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            if (mIndicator.isActivated) {
                mIndicator.isActivated = false
                mTitleView.isActivated = false
            }
        }

        mTitleView.isSelected = selected
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        mIndicator.isActivated = activated
        mTitleView.isActivated = activated
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        setSelected(gainFocus)
    }
}
