/*
 * Row header presenter that inflates a layout chosen by a subclass. It falls back to the default
 * header view when there is no parent or headerLayoutId is 0.
 */
package com.obvovo.adapter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class HorizontalGridViewItemHeader : RowHeaderPresenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        if (parent != null && headerLayoutId != 0) {
            val view = LayoutInflater.from(parent.context).inflate(headerLayoutId, parent, false)
            return RowHeaderPresenter.ViewHolder(view)
        } else {
             return super.onCreateViewHolder(parent)
        }
    }

    /**
     * Layout resource id for the header; 0 selects the default RowHeaderPresenter view.
     */
    abstract val headerLayoutId:Int
}
