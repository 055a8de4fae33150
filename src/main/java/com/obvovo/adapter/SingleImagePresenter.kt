/*
 * Builds and fills cards that show a video image with a title and a calorie-and-duration line
 * beneath it. createCardView adds an inflated title/description block to the base card's focus
 * layout. bindView later finds that block's text views by id, so it relies on cards made by
 * createCardView.
 */
package com.obvovo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obvovo.R
import com.obvovo.image.ImageLoader
import com.obvovo.model.VideoModel
import com.obvovo.view.ImageCardView

/**
 * model to presenter
 */
class SingleImagePresenter(private val context: Context, cardWidth: Int, cardHeight: Int) : ImageCardPresenter<ImageCardView>(context, cardWidth, cardHeight) {

    override fun createCardView(): ImageCardView {

        val imgCardView = super.createCardView()

        val context = imgCardView.context
        if (context != null) {
            // Title and description block, pinned to the bottom of the focus layout.
            val inflater = LayoutInflater.from(context)
            // Inflated without attaching, so the params assigned below set its placement when it
            // is added.
            val titleDescLayout = inflater.inflate(R.layout.title_desc_layout, imgCardView.mFocusLayout, false)
            // This is the focus layout's own params object, not a copy, so the bottom gravity and
            // width also change the focus layout; the cast fails if those params are not
            // FrameLayout ones.
            val layoutParams = imgCardView.mFocusLayout.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = imgCardView.mSizeLayout.layoutParams.width
            titleDescLayout.layoutParams = layoutParams
            imgCardView.mFocusLayout.addView(titleDescLayout)
            imgCardView.setHasDescLayout(true)
            imgCardView.setDescView(titleDescLayout)
        }

        return imgCardView
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(video: Any, imgCardView: ImageCardView) {

        // Items of any other type leave the card as it is.
        if (video is VideoModel) {

            val name = imgCardView.findViewById<View>(R.id.video_name)
            if (name != null && name is TextView) {
                // An empty name leaves the view's current text in place.
                if (!TextUtils.isEmpty(video.name)) {
                    name.text = video.name
                }
            }

            val desc = imgCardView.findViewById<View>(R.id.video_desc)
            if (desc != null && desc is TextView) {
                // Example: calorie 120 and time "30" give "120", the kcal string, two spaces, a
                // bullet, "30" and the minute string; a zero calorie or an empty time skips the
                // line.
                if (video.calorie != 0 && !TextUtils.isEmpty(video.time)) {
                    desc.text = (video.calorie.toString() + context.resources.getString(R.string.kcal)
                            + "  " + "\u2022 " + video.time + context.resources.getString(R.string.minute))
                }
            }
            ImageLoader.load(imgCardView.mImageView, video.img, R.drawable.image_loading_normal_selector)
            // The card carries its model as its tag, and its clicks go to this presenter.
            imgCardView.tag = video
            imgCardView.setOnClickListener(this)
        }
    }
}
