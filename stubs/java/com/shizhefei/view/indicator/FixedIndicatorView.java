// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView (not served here): the tabs share the width
// equally; tapping one selects it; the scroll bar is drawn under the selected tab and follows page scrolls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Builds a row of tabs from the adapter, each with weight 1 so they share the width equally, and
 * rebuilds them whenever the adapter reports a change. Tapping a tab selects it and then gives the
 * select listener the previous index; setCurrentItem alone does not call that listener. After the
 * children are drawn, page scrolls move the scroll bar along the bottom edge between the centres
 * of two neighbouring tabs.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mSelectListener;
    private OnTransitionListener mTransitionListener;
    private ScrollBar mScrollBar;
    private int mSelected = 0;
    private int mScrollPosition = 0;
    private float mScrollOffset = 0f;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            buildTabs();
        }
    }

    private void buildTabs() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = mAdapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) removeViewAt(i);
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            final int position = i;
            tab.setOnClickListener(v -> {
                int pre = mSelected;
                setCurrentItem(position);
                if (mSelectListener != null) mSelectListener.onItemSelected(v, position, pre);
            });
        }
        while (getChildCount() > count) removeViewAt(getChildCount() - 1);
        if (mSelected >= count) mSelected = Math.max(0, count - 1);
        mScrollPosition = mSelected;
        mScrollOffset = 0f;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mSelectListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        mSelected = item;
        mScrollPosition = item;
        mScrollOffset = 0f;
        updateTabs();
    }

    @Override
    public int getCurrentItem() {
        return mSelected;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (mTransitionListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                float percent = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0f;
                mTransitionListener.onTransition(getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == mSelected);
            if (mTransitionListener != null) mTransitionListener.onTransition(tab, i, i == mSelected ? 1f : 0f);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBar == null || getChildCount() == 0 || mScrollPosition >= getChildCount()) return;
        View from = getChildAt(mScrollPosition);
        View to = mScrollPosition + 1 < getChildCount() ? getChildAt(mScrollPosition + 1) : from;
        float fromCenter = (from.getLeft() + from.getRight()) / 2f;
        float toCenter = (to.getLeft() + to.getRight()) / 2f;
        float center = fromCenter + (toCenter - fromCenter) * mScrollOffset;
        int width = mScrollBar.getWidth(from.getWidth());
        int height = mScrollBar.getHeight(from.getHeight());
        int left = (int) (center - width / 2f);
        mScrollBar.draw(canvas, left, getHeight() - height, left + width, getHeight());
    }
}
