/*
 * An image view that keeps two drawables and shows the focus one only while the view is focused
 * and that image has loaded. PriceImageTarget loads both URLs through Glide into two targets. Each
 * target stores its result in its own slot through setPriceDrawable, which always redraws from the
 * current focus state.
 */
package com.obvovo.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 价格图片：没有焦点时显示普通图，获得焦点时显示焦点图（焦点图未到时仍显示普通图）
 */
class PriceImageView : ImageView {
    private var normalDrawable: Drawable? = null
    private var focusDrawable: Drawable? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Made focusable so it can take focus and trigger the swap.
        isFocusable = true
    }

    fun setPriceDrawable(drawable: Drawable?, focused: Boolean) {
        if (focused) focusDrawable = drawable else normalDrawable = drawable
        showPriceDrawable()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        showPriceDrawable()
    }

    private fun showPriceDrawable() {
        // When focused but the focus image has not arrived, the normal image shows; when it
        // arrives, setPriceDrawable swaps it in.
        setImageDrawable(if (isFocused && focusDrawable != null) focusDrawable else normalDrawable)
    }

    /**
     * 把普通图和焦点图分别加载到同一个PriceImageView
     */
    class PriceImageTarget(private val view: PriceImageView) {
        private val normalTarget = StateTarget(false)
        private val focusTarget = StateTarget(true)

        fun load(normalUrl: String?, focusUrl: String?, width: Int, height: Int) {
            // Both loads are scaled to width by height. Calling load again reuses the same two
            // targets, so Glide drops the previous request for each.
            Glide.with(view).load(normalUrl).override(width, height).into(normalTarget)
            Glide.with(view).load(focusUrl).override(width, height).into(focusTarget)
        }

        private inner class StateTarget(private val focused: Boolean) : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.setPriceDrawable(resource, focused)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Clearing empties that slot so a released drawable is no longer displayed.
                view.setPriceDrawable(placeholder, focused)
            }
        }
    }
}
