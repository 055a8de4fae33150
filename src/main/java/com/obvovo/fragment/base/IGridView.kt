/*
 * Lays out a leanback grid from implementer-supplied padding, vertical spacing and horizontal item
 * spacing. It also gives a default scroll listener that throttles Glide image loading for that
 * grid.
 */
package com.obvovo.fragment.base

import android.app.Activity
import android.graphics.Rect
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

interface IGridView{
  companion object {
      /**
       * Zero padding on every side, used as the fallback when getPadding returns null.
       */
      val mDefaultRect=Rect(0, 0, 0, 0)
  }

    fun getPadding(): Rect?

    /**
     * Pauses image loading while the grid scrolls and resumes it once the grid is idle.
     */
    fun addOnScrollListener(view: VerticalGridView) {
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a live Activity context reaches Glide, because Glide.with rejects an
                // Activity that is already destroyed.
                if (view.context != null && view.context is Activity) {
                    if (!(view.context as Activity).isDestroyed) {
                        // Dragging and settling both fall through to the pause call, and the early
                        // return keeps idle from pausing again.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Glide.with(view.context as Activity).resumeRequests()
                            return
                        }
                        Glide.with(view.context as Activity).pauseRequests()
                    }
                }
            }
        })
    }

    fun getVerticalSpace(): Int

    fun getItemHorizontalSpace(): Int
}
