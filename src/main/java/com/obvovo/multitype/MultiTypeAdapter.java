/*
 * RecyclerView adapter that renders a list of mixed items by choosing an ItemViewDelegate for each
 * item from an ItemViewDelegateManager. getItemViewType returns the key of the first delegate, in
 * ascending view-type order, that accepts the item. onCreateViewHolder uses that key to fetch the
 * delegate's layout and inflate an ItemViewHolder. onBindViewHolder repeats the same first-match
 * search and calls that delegate's convert. The owning Fragment or Activity is held weakly and
 * serves as the inflation context, and the list mutators leave change notification to the caller.
 */
package com.obvovo.multitype;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvovo.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "unchecked", "SameReturnValue"})
public class MultiTypeAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    // Each constructor sets one of the two weak references; the other stays null.
    protected WeakReference<BaseFragment> fragmentRef;
    protected WeakReference<Activity> activityRef;

    protected ItemViewDelegateManager itemDelegateManager;

    private MultiTypeAdapter(BaseFragment fragment) {
        this(fragment, new ArrayList<T>());
    }

    private MultiTypeAdapter(BaseFragment fragment, List<T> items) {
        fragmentRef = new WeakReference<>(fragment);

        // Constructors copy the given list, so later changes to the caller's list are not seen.
        this.items = new ArrayList<>();
        this.items.addAll(items);

        itemDelegateManager = new ItemViewDelegateManager();
    }

    public MultiTypeAdapter(Activity activity) {
        this(activity, new ArrayList<T>());
    }

    private MultiTypeAdapter(Activity activity, List<T> items) {
        activityRef = new WeakReference<>(activity);

        this.items = new ArrayList<>();
        this.items.addAll(items);

        itemDelegateManager = new ItemViewDelegateManager();
    }

    public final Context getContext() {
        return getActivity();
    }

    public final Activity getActivity() {
        // The fragment path wins, and a detached fragment returns a null activity. Once both
        // referents are collected the result is null, and getResourceId then throws
        // NullPointerException.
        if (fragmentRef != null && fragmentRef.get() != null) {
            return fragmentRef.get().getActivity();
        } else if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    @Override
    @SuppressWarnings({"deprecation", "unchecked"})
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType. A type with no registered delegate, such as the
        // fallback 0 when nothing matched and key 0 is unused, gives null here, and the next line
        // throws.
        ItemViewDelegate<T> delegate = (ItemViewDelegate<T>) itemDelegateManager.delegates.get(viewType);
        final int layoutId = delegate.getItemViewLayoutId();
        return ItemViewHolder.create(getActivity(),
                parent,
                layoutId);
    }

    private ItemViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = (ItemViewDelegate<T>) itemDelegateManager.delegates.get(viewType);
        final int layoutId = delegate.getItemViewLayoutId();
        return ItemViewHolder.create(getActivity(), parent, layoutId);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder instances.
        convertItem((ItemViewHolder) holder, items.get(position));
    }

    private void bindItemAt(ItemViewHolder holder, int position) {
        convertItem(holder, items.get(position));
    }

    private int getResourceId(String name) {
        // getIdentifier returns 0 when no id resource has that name.
        return getActivity().getResources().getIdentifier(
                name,
                "id",
                getActivity().getPackageName()
        );
    }

    @Override
    public int getItemViewType(int position) {
        if (!hasDelegates()) {
            // With no delegates this returns the RecyclerView default of 0.
            return super.getItemViewType(position);
        }
        ItemViewDelegateManager dftManager = itemDelegateManager;
        T item = items.get(position);

        int size = dftManager.delegates.size();
        for (int i = 0; i < size; i++) {
            ItemViewDelegate<T> delegate = (ItemViewDelegate<T>) dftManager.delegates.valueAt(i);
            if (delegate.isForViewType(item)) {
                return dftManager.delegates.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * 添加{@link ItemViewDelegate}
     *
     * @return MultiTypeAdapter
     */
    private MultiTypeAdapter<T> addDelegate(ItemViewDelegate<T> delegate) {
        ItemViewDelegateManager dftManager = itemDelegateManager;
        // The key is the current count, so it can overwrite an explicitly registered key, as in
        // ItemViewDelegateManager.
        int viewType = dftManager.delegates.size();
        if (delegate != null) {
            dftManager.delegates.put(viewType, delegate);
        }

        return this;
    }

    public final MultiTypeAdapter<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Replaces any delegate already under viewType, and a null delegate is stored as given.
        itemDelegateManager.delegates.put(viewType, delegate);

        return this;
    }

    private boolean hasDelegates() {
        return (itemDelegateManager.delegates.size() > 0) ? true : false;
    }

    private void convertItem(ItemViewHolder holder, T item) {
        ItemViewDelegateManager dftManager = itemDelegateManager;
        holder.getAdapterPosition();
        int size = dftManager.delegates.size();
        // When no delegate matches, the holder keeps whatever a previous bind put in it.
        for (int i = 0; i < size; i++) {
            ItemViewDelegate<T> delegate = (ItemViewDelegate<T>) dftManager.delegates.valueAt(i);
            if (delegate.isForViewType(item)) {
                delegate.convert(holder, item);
                return;
            }
        }
    }

    public final void addAll(List<T> newItems) {
        // No notify call is made here; the caller must tell RecyclerView about the inserted range.
        this.items.addAll(newItems);
    }

    public final void setItems(List<T> items) {
        // Stores the caller's list itself, unlike the constructors' copy, so outside edits show up
        // directly. getItems likewise returns the live list.
        this.items = items;
    }

    public final void clear() {
        items.clear();
    }

    private static boolean isAvailable() {
        return true;
    }

    private void enable() {
        enabled = true;
    }

    private void disable() {
        enabled = false;
    }

    protected boolean enabled;
}
