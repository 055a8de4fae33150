/*
 * Inflates tab_view for each tab and sets its title from a TabModel. The layout root must be a
 * TabView and the item a TabModel, or the casts throw.
 */
package com.obvovo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.obvovo.R
import com.obvovo.model.TabModel
import com.obvovo.view.TabView

/**
 * 首页Tab条的Presenter
 */
class TabPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tab_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as TabView).setText((item as TabModel).title)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
