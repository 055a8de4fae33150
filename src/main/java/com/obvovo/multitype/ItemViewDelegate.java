/*
 * Describes one row kind for MultiTypeAdapter: the layout to inflate, a test for which items it
 * handles, and how to bind an item to an ItemViewHolder.
 */
package com.obvovo.multitype;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item);

    void convert(ItemViewHolder holder, T t);
}
