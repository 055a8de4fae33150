/*
 * Builds vertical grid view holders around a grid already in the parent view, not a new one, and
 * disables rounded child corners and shadows at construction.
 */
package androidx.leanback.widget

import android.view.View
import android.view.ViewGroup

import com.obvovo.R

class CustomVerticalGridPresenter(focusZoomFactor: Int, useFocusDimmer: Boolean) : VerticalGridPresenter(focusZoomFactor, useFocusDimmer) {

    init {
        this.enableChildRoundedCorners(false)
        setShadowEnabled(false)
    }

    override fun createGridViewHolder(parent: ViewGroup?): VerticalGridPresenter.ViewHolder {
        if (parent == null)
            // A null parent cannot be searched, so the base presenter builds the holder.
            return super.createGridViewHolder(parent)
        // The parent must contain a VerticalGridView with ID container_list. Otherwise this cast
        // throws.
        val view = parent.findViewById<View>(R.id.container_list) as VerticalGridView
        return VerticalGridPresenter.ViewHolder(view)
    }
}
