/*
 * Lets an adapter with mixed rows ask the subclass for each item's view type through getItemType,
 * then turn that type into a layout id using the map that registerItemType fills.
 */
package com.syvara.core.app.adapter.delegate;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Picks the view type of each item and maps view types to layouts.
 */
public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    protected abstract int getItemType(T entity);

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    public final int getLayoutId(int viewType) {
        // A type that was never registered gives 0 rather than an error.
        return layouts.get(viewType);
    }

    public MultiTypeDelegate registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
