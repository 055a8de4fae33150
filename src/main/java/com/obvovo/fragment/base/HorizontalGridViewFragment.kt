/*
 * Sets up a leanback grid fragment whose rows come from an ArrayObjectAdapter built on the
 * subclass's presenter selector. In onCreateView it sets alignment, spacing and padding on
 * verticalGridView, using the IGridView hooks, and then installs the adapter.
 */
package com.obvovo.fragment.base

import android.graphics.Rect
import android.os.Bundle
import androidx.leanback.app.HorizontalGridViewBaseFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.PresenterSelector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class HorizontalGridViewFragment : HorizontalGridViewBaseFragment(),IGridView {

    /**
     * Created anew in every onCreateView, so items added before the view is recreated stay in the
     * old adapter. It is lateinit and must not be read before onCreateView.
     */
    lateinit var mRowsAdapter: ArrayObjectAdapter

    abstract fun getHorizontalPresenterSelector() : PresenterSelector


    /**
     * The padding actually applied: the result of getPadding(), or IGridView.mDefaultRect when
     * that returns null.
     */
    var mUseRect : Rect ?= null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        //3: align to both window edges
        verticalGridView.windowAlignment = BaseGridView.WINDOW_ALIGN_BOTH_EDGE
        mRowsAdapter = ArrayObjectAdapter(getHorizontalPresenterSelector())
        verticalGridView.verticalSpacing = getVerticalSpace()

        mUseRect = getPadding()
        if (mUseRect == null){
            mUseRect = IGridView.mDefaultRect
        }

        verticalGridView.setPadding(mUseRect!!.left, mUseRect!!.top, mUseRect!!.right, mUseRect!!.bottom)

        // The adapter is assigned last, after spacing and padding are in place.
        adapter = mRowsAdapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
