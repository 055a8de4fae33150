/*
 * A subclass supplies a layout id and a convert function, and this class wires them into the
 * multi-type machinery as its only delegate.
 */
package com.obvovo.adapter

import android.app.Activity
import android.content.Context
import com.obvovo.multitype.ItemViewDelegate
import com.obvovo.multitype.MultiTypeAdapter

/**
 * 单一布局的列表：MultiTypeAdapter 加一个接收所有条目的 ItemViewDelegate，条目交给 convert 绑定。
 * ctx 须是 Activity（MultiTypeAdapter 用它加载布局）。
 */
abstract class CommonAdapter(ctx: Context, layoutId: Int) : MultiTypeAdapter<Any?>(ctx as Activity) {

    /**
     * Kept as the given Context, while the superclass receives it cast to Activity. A context that
     * is not an Activity throws ClassCastException.
     */
    val mContext: Context = ctx

    init {
        addDelegate(0, object : ItemViewDelegate<Any?> {
            override fun getItemViewLayoutId(): Int = layoutId

            override fun isForViewType(item: Any?): Boolean = true

            override fun convert(holder: CommonViewHolder?, t: Any?) = this@CommonAdapter.convert(holder, t)
        })
    }

    abstract fun convert(holder: CommonViewHolder?, t: Any?)
}
