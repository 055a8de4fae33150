/*
 * Builds video cards that use the video card layout and pair a preview image with an embedded
 * video view. createCardView adds a VideoView sized like the card and registers the card with the
 * shared Instances object. bindView then gives the card a short-video URI when one exists, loads
 * its image, tags it with the model and routes its clicks to this presenter.
 */
package com.obvovo.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import com.obvovo.R
import com.obvovo.image.ImageLoader
import com.obvovo.image.Instances
import com.obvovo.model.VideoModel
import com.obvovo.view.VideoImageCardView
import com.obvovo.view.VideoView

/**
 * video model to presenter
 */
class VideoPresenter(private val context: Context) : ImageCardPresenter<VideoImageCardView>(context, 560, 315) {
    private val cardWidth = 560
    private val cardHeight = 315

    override val cardLayoutId = R.layout.video_image_card_view

    override fun createCardView(): VideoImageCardView {

        val imgCardView = super.createCardView()

        val context = imgCardView.context
        if (context != null) {

            val videoLayout = imgCardView.findViewById<FrameLayout>(R.id.video_layout)
            imgCardView.videoView = VideoView(context, 2)

            // Set up the video view; it must not take clicks or focus.
            if (imgCardView.videoView != null) {
                imgCardView.videoView!!.setOnPreparedListener(imgCardView.onPreparedListener)
                // Clicks and focus stay with the card itself, so the video view cannot take over
                // the card's own click listener or focus.
                imgCardView.videoView!!.isClickable = false
                imgCardView.videoView!!.isFocusableInTouchMode = false
                imgCardView.videoView!!.isFocusable = false
            }
            videoLayout.addView(imgCardView.videoView)

            // Match the video view to the card size.
            if (imgCardView.videoView != null) {
                // Uses the size layout's params object, so the video takes the card's width and
                // height.
                imgCardView.videoView!!.layoutParams = imgCardView.mSizeLayout.layoutParams
            }
            Instances.getInstance().register(imgCardView)
            imgCardView.requestLayout()
        }

        return imgCardView
    }

    override fun bindView(video: Any, imgCardView: VideoImageCardView) {
        if (video is VideoModel) {
            // An empty short_video leaves setVideoUri uncalled, but the image is still loaded.
            if (!TextUtils.isEmpty(video.short_video)) {
                imgCardView.setVideoUri(video.short_video)
            }
            ImageLoader.load(imgCardView.mImageView, video.img, R.drawable.image_loading_normal_selector)
            imgCardView.tag = video
            imgCardView.setOnClickListener(this)
        }
    }
}
