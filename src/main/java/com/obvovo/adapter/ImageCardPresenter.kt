/*
 * Inflates fixed-size image cards for a Leanback row and runs a routed action when a card is
 * clicked. createCardView inflates cardLayoutId and sizes the card's size layout and image from
 * the constructor's width and height. onClick executes any RouterModel stored in the clicked
 * view's tag, using the presenter's context.
 */
package com.obvovo.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lovesport.lc.DimenUtil
import com.obvovo.R
import com.obvovo.model.RouterModel
import com.obvovo.view.ImageCardView

open class ImageCardPresenter<T : ImageCardView>(context: Context, private val cardWidth: Int, private val cardHeight: Int) : AbstractImagePresenter<T>(context), View.OnClickListener {

    /**
     * Keeps the constructor context here because the base class holds its copy privately.
     */
    private val context: Context

    init {
        this.context = context
    }

    /**
     * 卡片布局, 其根视图是 T
     */
    protected open val cardLayoutId = R.layout.image_card_view

    override fun createCardView(): T {
        // The cast succeeds only if the layout root is T, so any cardLayoutId override must keep
        // that root type.
        val cardView = LayoutInflater.from(context).inflate(cardLayoutId, null) as T
        val layoutParams = cardView.mSizeLayout.layoutParams
        // Width and height are converted with DimenUtil.toPx before they are applied.
        layoutParams.width = DimenUtil.toPx(cardWidth)
        layoutParams.height = DimenUtil.toPx(cardHeight)
        cardView.mSizeLayout.layoutParams = layoutParams

        // The image gets the same LayoutParams object as the size layout, so both always share one
        // width and height.
        cardView.mImageView.layoutParams = layoutParams
        return cardView
    }

    override fun bindView(video: Any, cardView: T) {
    }

    override fun onClick(v: View?) {
        if (v != null) {
            val obj = v.tag
            // Tags that are missing or of another type are ignored. The route runs with the
            // presenter's context, not the view's.
            if (obj != null && obj is RouterModel) {
                obj.execute(context)
            }
        }
    }

    private fun showDefaultDescLayout(v: ImageCardView) {
        if (v.getContext() != null) {
            val inflater = LayoutInflater.from(v.getContext())
            val doubleTitleLayout = inflater.inflate(R.layout.title_desc_layout, v.mFocusLayout, false)
            // mFocusLayout's parent must give it FrameLayout params. This is mFocusLayout's own
            // params object, so the gravity and width set below also apply to it.
            val params = v.mFocusLayout.getLayoutParams() as FrameLayout.LayoutParams
            params.gravity = Gravity.BOTTOM
            params.width = v.mSizeLayout.getLayoutParams().width
            doubleTitleLayout.setLayoutParams(params)
            v.mFocusLayout.addView(doubleTitleLayout)
            // Flags the card as having a description and keeps the inflated view on it.
            v.setHasDescLayout(true)
            v.setDescView(doubleTitleLayout)
        }
    }

    /**
     * Runs the same steps as showDefaultDescLayout with the same title_desc_layout.
     */
    private fun showVideoDescLayout(v: ImageCardView) {
        if (v.getContext() != null) {
            val inflater = LayoutInflater.from(v.getContext())
            val doubleTitleLayout = inflater.inflate(R.layout.title_desc_layout, v.mFocusLayout, false)
            val params = v.mFocusLayout.getLayoutParams() as FrameLayout.LayoutParams
            params.gravity = Gravity.BOTTOM
            params.width = v.mSizeLayout.getLayoutParams().width
            doubleTitleLayout.setLayoutParams(params)

            v.mFocusLayout.addView(doubleTitleLayout)
            v.setHasDescLayout(true)

            v.setDescView(doubleTitleLayout)
        }
    }



}
