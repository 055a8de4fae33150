/*
 * Binds special items to fixed 348 by 174 image cards: bindView loads the item's image with a
 * loading placeholder, tags the card with the item and routes its clicks to this presenter, while
 * other item types are ignored.
 */
package com.obvovo.adapter

import android.content.Context
import com.obvovo.R
import com.obvovo.image.ImageLoader
import com.obvovo.model.SpecialItem
import com.obvovo.view.ImageCardView

/**
 * special model to presenter
 */
class SpecialImagePresenter(private val context: Context) : ImageCardPresenter<ImageCardView>(context, 348, 174) {

    override fun bindView(item: Any, imgCardView: ImageCardView) {
        if (item is SpecialItem) {
            ImageLoader.load(imgCardView.mImageView, item.img, R.drawable.image_loading_normal_selector)
            imgCardView.tag = item
            imgCardView.setOnClickListener(this)
        }
    }
}
