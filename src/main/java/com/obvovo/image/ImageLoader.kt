/*
 * Thin wrappers over Glide for loading into image views, view backgrounds, circular avatars and
 * focus-dependent price images. Every request is tied to the view passed to Glide.with. The
 * aliases load, displayImage and loadResource just forward to the matching loadImage overload.
 */
package com.obvovo.image

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.obvovo.view.PriceImageView

/**
 * 图片加载，基于Glide
 */
object ImageLoader {

    fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    fun loadImage(imageView: ImageView, url: String?, placeholder: Int) {
        // The same resource is shown while loading and also when the load fails or url is null.
        Glide.with(imageView).load(url).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView)
    }

    fun loadImage(imageView: ImageView, resId: Int) {
        Glide.with(imageView).load(resId).into(imageView)
    }

    /**
     * 加载为View的背景
     */
    fun loadImage(view: View, url: String?) {
        Glide.with(view).load(url).into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Only the background changes; a failed or cleared load leaves the current
                // background in place.
                view.background = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {}

            override fun onResourceCleared(placeholder: Drawable?) {}
        })
    }

    fun load(imageView: ImageView, url: String?, placeholder: Int) = loadImage(imageView, url, placeholder)

    fun displayImage(imageView: ImageView, url: String?) = loadImage(imageView, url)

    /**
     * 圆形头像
     */
    fun loadHeaderImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    fun loadResource(imageView: ImageView, resId: Int) = loadImage(imageView, resId)

    fun setImageRes(imageView: ImageView, resId: Int) = imageView.setImageResource(resId)

    /**
     * 价格图片：普通与获得焦点两张图都加载到同一个target
     */
    fun loadPriceImage(normalUrl: String?, focusUrl: String?, width: Int, height: Int, target: PriceImageView.PriceImageTarget) {
        // The target makes the Glide requests for both images and holds the PriceImageView they go
        // into.
        target.load(normalUrl, focusUrl, width, height)
    }
}
