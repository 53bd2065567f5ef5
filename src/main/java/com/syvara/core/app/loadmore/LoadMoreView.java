/*
 * Holds the status of a list's trailing row and shows the matching child view, while subclasses
 * supply the layout and the three view ids. Callers set the status first, then convert applies it
 * to a bound holder.
 */
package com.syvara.core.app.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.syvara.core.app.adapter.BaseViewHolder;

/**
 * The row at the end of a list that says whether more is loading, failed, or all is loaded.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * Statuses 1 to 4 each leave one view visible, with DEFAULT and LOADING both showing the
     * loading view; any other number hides all three.
     */
    public void convert(BaseViewHolder holder) {
        holder.setVisible(getLoadingViewId(), loadMoreStatus == STATUS_LOADING || loadMoreStatus == STATUS_DEFAULT);
        holder.setVisible(getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        holder.setVisible(getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
