/*
 * Keeps item-view delegates in a SparseArrayCompat keyed by view-type integer, and finds the first
 * delegate whose isForViewType accepts an item. SparseArrayCompat keeps keys sorted, so searches
 * scan in ascending view-type order and the lowest matching key wins. MultiTypeAdapter reads the
 * package-visible delegates field directly.
 */
package com.obvovo.multitype;

import androidx.collection.SparseArrayCompat;

public final class ItemViewDelegateManager<T> {
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    private ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The key is the current size, which can clash with an explicit key. With only key 1
        // registered, size is 1, so the new delegate replaces the one at key 1.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    private ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
        return this;
    }

    private ItemViewDelegateManager<T> removeDelegate(ItemViewDelegate<T> delegate) {
        if (delegate == null) {
            // Null input returns null instead of this, so a chained call would throw.
            return null;
        }
        int indexToRemove = delegates.indexOfValue(delegate);

        if (indexToRemove >= 0) {
            delegates.removeAt(indexToRemove);
        }
        return this;
    }

    private ItemViewDelegateManager<T> removeDelegate(int itemType) {
        int indexToRemove = delegates.indexOfKey(itemType);

        if (indexToRemove >= 0) {
            delegates.removeAt(indexToRemove);
        }
        return this;
    }

    private int getItemCount() {
        return delegates.size();
    }

    private int getItemViewType(T item) {
        int size = delegates.size();
        for (int i = 0; i < size; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item)) {
                return delegates.keyAt(i);
            }
        }
        // 0 is returned when no delegate accepts the item, which looks the same as a real key 0.
        return 0;
    }

    private void convert(ItemViewHolder holder, T item) {
        int size = delegates.size();
        for (int i = 0; i < size; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item)) {
                delegate.convert(holder, item);
                return;
            }
        }
    }

    private int getItemViewLayoutId(int viewType) {
        // An unregistered view type gives null here, and the next line throws
        // NullPointerException.
        ItemViewDelegate<T> delegate = delegates.get(viewType);
        return delegate.getItemViewLayoutId();
    }

    private int indexOfDelegate(ItemViewDelegate delegate) {
        return delegates.indexOfValue(delegate);
    }
}
