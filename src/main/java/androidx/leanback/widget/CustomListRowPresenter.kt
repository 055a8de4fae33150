/*
 * Presents a horizontal row of items with rounded corners, select dimming and shadows turned off.
 * Each new row grid gets the caller-set item spacing and padding, aligned focus scrolling, a left
 * fading edge from the theme and unclipped children. Both setters must be called before rows are
 * created, because their values are read only in createRowViewHolder. When a row is selected or
 * expanded, the presenter reapplies the holder's stored padding and then updates the hover card
 * for the focused item.
 */
package androidx.leanback.widget

import android.graphics.Rect
import androidx.leanback.R
import android.view.ViewGroup

class CustomListRowPresenter(focusZoomFactor: Int, useFocusDimmer: Boolean) : ListRowPresenter(focusZoomFactor, useFocusDimmer) {
    private var mHorizontalSpace: Int = 0
    private var mHoverCardPresenterSelector: PresenterSelector? = null
    /**
     * Padding for each new row grid; setPadding keeps the passed Rect object itself, so later
     * changes to that Rect reach rows created afterwards.
     */
    private var mDefaultRect = Rect(0, 0, 0, 0)
    init {
        this.enableChildRoundedCorners(false)
        setSelectEffectEnabled(false)
        setShadowEnabled(false)
    }

    fun setHorizontalSpace(horizontalSpace: Int) {
        this.mHorizontalSpace = horizontalSpace
    }

    fun setPadding(rect: Rect) {
        this.mDefaultRect = rect
    }

    final override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        if (parent == null)
            // Without a parent there is no context for a ListRowView, so the base presenter builds
            // the holder instead.
            return super.createRowViewHolder(parent)
        val rowView = ListRowView(parent.context)
        var gridView = rowView.gridView
        if (gridView != null)
            gridView.horizontalSpacing = this.mHorizontalSpace
        gridView = rowView.gridView
        if (gridView != null)
            gridView.setPadding(this.mDefaultRect.left, this.mDefaultRect.top, this.mDefaultRect.right, this.mDefaultRect.bottom)
        gridView = rowView.gridView
        if (gridView != null)
            gridView.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ALIGNED)
        setupFadingEffect(rowView)
        gridView = rowView.gridView
        if (gridView != null)
            gridView.clipChildren = false
        return ListRowPresenter.ViewHolder(rowView, rowView.gridView, this)
    }

    /**
     * -1 means the theme value has not been read yet; it is fetched on the first row and cached
     * for all later rows.
     */
    private var mBrowseRowsFadingEdgeLength = -1

    private fun setupFadingEffect(rowView: ListRowView) {
        val gridView = rowView.gridView
        if (this.mBrowseRowsFadingEdgeLength < 0) {
            val typedArray = gridView.context.obtainStyledAttributes(R.styleable.LeanbackTheme)
            // A theme without the attribute yields 0, which gives no fading edge; the dimension is
            // truncated, e.g. 12.7 becomes 12.
            this.mBrowseRowsFadingEdgeLength = typedArray.getDimension(R.styleable.LeanbackTheme_browseRowsFadingEdgeLength, 0.0f).toInt()
            typedArray.recycle()
        }
        gridView.setFadingLeftEdgeLength(this.mBrowseRowsFadingEdgeLength)
    }

    final override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
        val listRowHolder = holder as ListRowPresenter.ViewHolder
        setVerticalPadding(listRowHolder)
        updateFooterViewSwitcher(listRowHolder)
    }

    final override fun onRowViewExpanded(holder: RowPresenter.ViewHolder?, expanded: Boolean) {
        val vh = holder as ListRowPresenter.ViewHolder
        // Height changes only when the two heights differ; with 200 and 240 it sets 240 on expand
        // and 200 on collapse.
        if (this.rowHeight != this.expandedRowHeight) {
            var height: Int
            if (expanded)
                height = this.expandedRowHeight
            else
                height = this.rowHeight
            vh.gridView.setRowHeight(height)
        }
        setVerticalPadding(vh)
        updateFooterViewSwitcher(vh)
    }

    private fun setVerticalPadding(vh: ListRowPresenter.ViewHolder) {
        vh.gridView.setPadding(vh.mPaddingLeft, vh.mPaddingTop, vh.mPaddingRight, vh.mPaddingBottom)
    }

    private fun updateFooterViewSwitcher(vh: ListRowPresenter.ViewHolder) {
        // Only a row that is both expanded and selected re-selects its focused child; in any other
        // state the hover card is unselected if a selector exists.
        if (vh.mExpanded && vh.mSelected) {
            if (this.mHoverCardPresenterSelector != null) {
                vh.mHoverCardViewSwitcher.init(vh.view as ViewGroup, this.mHoverCardPresenterSelector)
            }
            // The focused item is looked up by layout position; if no holder is laid out there,
            // selectChildView is skipped.
            val selectedHolder = vh.mGridView.findViewHolderForLayoutPosition(vh.mGridView.getSelectedPosition())
            if (selectedHolder != null)
                super.selectChildView(vh, (selectedHolder as ItemBridgeAdapter.ViewHolder).itemView, false)
        } else if (this.mHoverCardPresenterSelector != null) {
            vh.mHoverCardViewSwitcher.unselect()
        }
    }
}
