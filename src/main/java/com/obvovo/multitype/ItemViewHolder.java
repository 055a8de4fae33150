/*
 * Wraps an inflated row view for RecyclerView, caches child lookups by id, and offers chained
 * setters plus a string-keyed tag map per holder. create inflates the layout and wraps it. getView
 * looks a view up once with findViewById and serves later requests from the SparseArray. Every
 * setter goes through getView and does nothing when the id is absent from the row.
 */
package com.obvovo.multitype;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

@SuppressWarnings("unused")
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Stores found children keyed by view id; only successful lookups are stored.
     */
    private SparseArray<View> views;
    private View rootView;
    /**
     * The map lives as long as the holder, so values survive rebinding to other positions until
     * overwritten.
     */
    private HashMap<String, Object> tags = new HashMap<>();

    private ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        views = new SparseArray<>();
    }

    private static ItemViewHolder wrap(Context context, View view) {
        return new ItemViewHolder(context, view);
    }

    /**
     * 获取ItemViewHolder实例
     *
     * @param context {@link Context}
     * @param parent  {@link ViewGroup}
     * @param layoutId R.layout.xxx_layout
     * @return {@link ItemViewHolder}
     */
    public static ItemViewHolder create(Context context, ViewGroup parent,
                                        int layoutId) {
        // attachToRoot is false because RecyclerView attaches the item view itself. Passing parent
        // still lets its layout params apply.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return wrap(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            if (view == null) return null;
            views.put(viewId, view);
        }

        return (T) view;
    }

    public final View getRootView() {
        return rootView;
    }

    private ItemViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            // Null or empty text hides the view with GONE instead of showing a blank line.
            // Non-empty text makes it visible again, which matters for recycled rows.
            if (!TextUtils.isEmpty(text)) {
                tv.setText(text);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
        return this;
    }

    private ItemViewHolder setText(int viewId, int strId) {
        TextView tv = getView(viewId);
        if (tv != null) {
            // Unlike the String overload, this leaves visibility as it was.
            tv.setText(strId);
        }
        return this;
    }

    private ItemViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /**
     * The text is only tested for emptiness and never displayed: non-empty shows the image, and
     * empty hides it.
     */
    private ItemViewHolder setImageVisibility(int viewId, String text) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            if (!TextUtils.isEmpty(text))
                iv.setVisibility(View.VISIBLE);
            else
                iv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Applies the same visibility rule as setImageVisibility.
     */
    private ItemViewHolder setImageVisibilityByText(int viewId, String text) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            if (!TextUtils.isEmpty(text)) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        return this;
    }

    private ItemViewHolder setOnClickListener(int viewId,
                                     View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    private ItemViewHolder setTag(int viewId, Object obj) {
        View view = getView(viewId);
        if (view != null) {
            view.setTag(obj);
        }
        return this;
    }

    private ItemViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    private ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    private void put(String key, Object value) {
        tags.put(key, value);
    }

    /**
     * A key stored with a null value returns null, not def, and the cast is unchecked.
     */
    private <T> T get(String key, T def) {
        if (!tags.containsKey(key)) {
            return def;
        }
        return (T) tags.get(key);
    }
}
