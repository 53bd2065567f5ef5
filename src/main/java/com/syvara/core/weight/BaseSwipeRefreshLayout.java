/*
 * Wraps a SwipeRefreshLayout around a BaseRecyclerView that it creates itself in the constructor
 * and adds at full size. Callers reach the list through getBaseRecyclerView instead of declaring
 * one as a child.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 列表：自带一个铺满的 BaseRecyclerView
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private final BaseRecyclerView baseRecyclerView;

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseRecyclerView = new BaseRecyclerView(context);
        // MATCH_PARENT on both axes makes the list fill the refresh layout.
        addView(baseRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BaseRecyclerView getBaseRecyclerView() {
        return baseRecyclerView;
    }
}
