// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener (not served here): sizes each tab's
// text between the unselected and the selected size by how selected the tab is.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private float mSelectSize = -1;
    private float mUnSelectSize = -1;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener setSizeId(Context context, int selectSizeId, int unSelectSizeId) {
        mSelectSize = context.getResources().getDimensionPixelSize(selectSizeId);
        mUnSelectSize = context.getResources().getDimensionPixelSize(unSelectSizeId);
        return this;
    }

    /** The tab's TextView: the tab itself or its first TextView child. */
    public TextView getTextView(View tabItemView, int position) {
        if (tabItemView instanceof TextView) return (TextView) tabItemView;
        if (tabItemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabItemView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView text = getTextView(view, position);
        if (text == null || mSelectSize < 0) return;
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUnSelectSize + (mSelectSize - mUnSelectSize) * selectPercent);
    }
}
