/*
 * Provides a Leanback Presenter base in which each view holder wraps a card view from
 * createCardView, and binding is handed to bindView with the holder's view cast back to T.
 * Subclasses supply both abstract methods. Unbinding casts the view to FrameLayout and passes it
 * to checkCardView.
 */
package com.obvovo.adapter

import android.content.Context
import androidx.leanback.widget.Presenter
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class AbstractImagePresenter<T : FrameLayout>(private val context: Context) : Presenter() {
    protected abstract fun createCardView(): T

    private fun getContext(): Context {
        return context
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return Presenter.ViewHolder(createCardView())
    }

    abstract fun bindView(item: Any, cardView: T)

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Holders reach here from onCreateViewHolder, so the view is the card built by
        // createCardView. The cast to T is unchecked because of erasure.
        val cardView = viewHolder.view as T
        bindView(item, cardView)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val cardView = viewHolder.view as FrameLayout
        checkCardView(cardView)
    }

    private fun checkCardView(cardView: FrameLayout) {

    }
}
