// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): a view shown below the
// content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    /** Called when a load ends; success false shows the failure text. */
    void onFinish(RefreshLayout layout, boolean success);

    /** Shows (or stops showing) that there is nothing more to load. */
    boolean setNoMoreData(boolean noMoreData);
}
