/*
 * Holds one list row's views for a RecyclerView adapter. getView looks up each child by id once
 * and keeps it in a per-holder cache. All the setters go through getView and return the holder, so
 * calls can be chained. addOnClickListener sends child clicks back to the adapter given through
 * setAdapter, using the row's position at the moment of the click.
 */
package com.syvara.core.app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that finds and caches the views of one item, with chainable setters.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Views found so far, keyed by id; the cache lives as long as the holder, so a recycled holder
     * reuses the same lookups for each item it binds.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Set by the adapter; while it is null, child clicks wired by addOnClickListener are dropped.
     */
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // SparseArray.get gives null both for an unknown id and for an id whose lookup found
        // nothing, so a missing view is searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type comes from the caller's variable, so asking for the wrong view
        // type fails with ClassCastException where the result is assigned.
        return (V) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Shows the view, or takes it out of the layout (GONE).
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view gives up its space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // Views that are not Checkable are left as they are, without error.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Clicks on these child views go to the adapter's OnItemChildClickListener.
     */
    @SuppressWarnings("unchecked")
    public BaseViewHolder addOnClickListener(@IdRes final int... viewIds) {
        for (int viewId : viewIds) {
            View view = getView(viewId);
            // Ids with no view in this row are skipped rather than failing.
            if (view == null) {
                continue;
            }
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            // This replaces any click listener the view already had, including one set through
            // setOnClickListener.
            view.setOnClickListener(v -> {
                if (adapter == null || adapter.getOnItemChildClickListener() == null) {
                    return;
                }
                // The position is read at click time, not bind time, so a holder rebound to
                // another item reports the current one; NO_POSITION, e.g. just after the item was
                // removed, drops the click.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
            });
        }
        return this;
    }
}
