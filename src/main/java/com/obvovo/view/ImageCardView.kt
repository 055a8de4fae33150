/*
 * A FrameLayout card that looks up its child views by id once inflation finishes. On every focus
 * change it marks the description view selected or unselected and cancels any pending marquee.
 * When focus is gained and the description flag is set, it posts a marquee start for the
 * video_name text half a second later. In all other cases, including focus loss, that text is set
 * back to end ellipsis.
 */
package com.obvovo.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvovo.R

/**
 * 图片卡片: mSizeLayout 定尺寸并放图片, mFocusLayout 放标题描述
 */
open class ImageCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    lateinit var mSizeLayout: FrameLayout
    lateinit var mImageView: ImageView
    lateinit var mFocusLayout: FrameLayout

    //是否加了标题描述
    private var descAdded = false
    private var descView: View? = null
    /**
     * A single runnable instance is kept so that removeCallbacks can cancel the exact object
     * posted earlier.
     */
    private val marqueeRunnable = MarqueeRunnable(this)

    override fun onFinishInflate() {
        super.onFinishInflate()
        mSizeLayout = findViewById(R.id.size_layout)
        mImageView = findViewById(R.id.image_view)
        mFocusLayout = findViewById(R.id.focus_layout)
    }

    fun setHasDescLayout(hasDescLayout: Boolean) {
        descAdded = hasDescLayout
    }

    fun setDescView(view: View) {
        descView = view
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        descView?.isSelected = gainFocus
        // Removing first stops quick focus changes from queuing several runs, because a pending
        // run from an earlier focus is dropped before a new one is posted.
        removeCallbacks(marqueeRunnable)
        if (gainFocus && descAdded) {
            //获得焦点后名称开始跑马灯
            postDelayed(marqueeRunnable, 500)
        } else {
            (findViewById<View>(R.id.video_name) as? TextView)?.ellipsize = TextUtils.TruncateAt.END
        }
    }
}

/**
 * 开启视频名称的跑马灯效果
 */
internal class MarqueeRunnable(private val imageCardView: ImageCardView) : Runnable {
    override fun run() {
        val view = imageCardView.findViewById<View>(R.id.video_name)
        if (view != null) {
            if (view is TextView) {
                view.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }
}
