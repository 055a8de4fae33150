/*
 * When upward focus would land on any tab, it is redirected to the tab at the pager's current
 * page, so page 2 focuses tab child 2. A missing child, or any other move, keeps the proposed
 * view.
 */
package com.obvovo

import android.view.View
import com.obvovo.interfaces.OnFocusSearchListener
import com.obvovo.view.TabView

/**
 * 焦点从页面向上离开时，回到当前页对应的Tab
 */
class ViewPagerFocusListener(private val activity: MainActivity) : OnFocusSearchListener {

    override fun onFocusSearch(currentFocused: View?, nextFocused: View?, direction: Int): View? {
        if (direction == View.FOCUS_UP && nextFocused is TabView) {
            return activity.mTabView.getChildAt(activity.mViewPager.currentItem) ?: nextFocused
        }
        return nextFocused
    }
}
