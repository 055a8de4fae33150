/*
 * Moves the home ViewPager to the page of whichever tab is selected. A negative position, meaning
 * nothing is selected, or a page that is already showing leaves the pager untouched.
 */
package com.obvovo

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView

/**
 * 选中Tab时切换到对应的页面
 */
class ChildViewHolderSelectedListener(private val activity: MainActivity) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        if (position >= 0 && activity.mViewPager.currentItem != position) {
            activity.mViewPager.currentItem = position
        }
    }
}
