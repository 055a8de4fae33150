/*
 * Binds a row header whose layout comes from the constructor and whose title shows the row's
 * header item name.
 */
package com.obvovo.adapter.header

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import android.widget.TextView
import com.obvovo.R
import com.obvovo.adapter.HorizontalGridViewItemHeader

open class SingleTextItemHeader(private val layout: Int) : HorizontalGridViewItemHeader() {

    override val headerLayoutId: Int
        get() = layout

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        super.onBindViewHolder(viewHolder, item)
        if (viewHolder != null && item is Row && item.headerItem != null) {
            // The layout must contain a header_title TextView; rows without a header item leave
            // the title unchanged.
            viewHolder.view.findViewById<TextView>(R.id.header_title).text = item.headerItem.name
        }
    }

}
