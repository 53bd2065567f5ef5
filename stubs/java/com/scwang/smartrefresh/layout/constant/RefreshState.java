// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): the states the layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false),
    PullDownToRefresh(false),
    ReleaseToRefresh(false),
    Refreshing(true),
    PullUpToLoad(false),
    ReleaseToLoad(false),
    Loading(true);

    /** True while the header or the footer is open (refreshing or loading). */
    public final boolean isOpening;

    RefreshState(boolean opening) {
        this.isOpening = opening;
    }
}
