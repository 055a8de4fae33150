package com.obvovo.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvovo.R

/**
 * 开启视频名称的跑马灯效果
 */
internal class MarqueeRunnable(private val imageCardView: ImageCardView) : Runnable {
    override fun run() {
        // Nothing happens if the card has no video_name view or it is not a TextView.
        val view = imageCardView.findViewById<View>(R.id.video_name)
        if (view != null) {
            if (view is TextView) {
                view.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }
}
