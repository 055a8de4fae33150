/*
 * Builds a leanback vertical grid inside the fragment's root view, with subclasses supplying the
 * grid presenter and the presenter selector for items. onViewCreated creates the presenter, an
 * empty rows adapter and the grid's view holder, then applies padding, spacing and the
 * image-pausing scroll listener from IGridView. The listener setters and updateAdapter read
 * lateinit fields set there, so calling them before onViewCreated throws.
 */
package com.obvovo.fragment.base

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import android.view.View
import android.view.ViewGroup
import com.obvovo.R

abstract class VerticalGridViewFragment : BaseFragment(), IGridView {

    protected lateinit var mGridPresenter: VerticalGridPresenter
    protected lateinit var mRowsAdapter: ArrayObjectAdapter
    protected lateinit var mGridViewHolder: VerticalGridPresenter.ViewHolder
    private var mUseRect: Rect?=null

    abstract fun getVerticalGridPresenter(): VerticalGridPresenter

    abstract fun getAdapterPresenterSelector(): PresenterSelector


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGridPresenter = getVerticalGridPresenter()
        mRowsAdapter = ArrayObjectAdapter(getAdapterPresenterSelector())
        // The layout's root view must be a ViewGroup, as the cast throws otherwise.
        mGridViewHolder = mGridPresenter.onCreateViewHolder(view as ViewGroup)
        // A null padding falls back to the zero rect, so the grid gets 0 on all four sides.
        mUseRect=getPadding()?:IGridView.mDefaultRect
        mUseRect?.let { mGridViewHolder.view.setPadding(it.left,it.top,it.right,it.bottom) }
        if (mGridViewHolder.view is VerticalGridView) {
            (mGridViewHolder.view as VerticalGridView).let {
                it.setVerticalSpacing(getVerticalSpace())
                it.setHorizontalSpacing(getItemHorizontalSpace())
                addOnScrollListener(it)
            }
        }

    }

    fun setOnItemViewClickedListener(listener: OnItemViewClickedListener) {
        mGridPresenter.setOnItemViewClickedListener(listener)
    }

    fun setOnItemViewSelectedListener(listener: OnItemViewSelectedListener) {
        mGridPresenter.setOnItemViewSelectedListener(listener)
    }

    fun updateAdapter() {
        // Hands mRowsAdapter to the grid through the presenter's bind step.
        mGridPresenter.onBindViewHolder(mGridViewHolder, mRowsAdapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.grid_fragment
    }

}
