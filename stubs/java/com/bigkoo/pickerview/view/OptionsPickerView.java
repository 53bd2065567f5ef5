// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): one wheel of options; confirming
// passes the picked index to the OnOptionsSelectListener. Options show IPickerViewData's text or toString().
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.PickerOptions;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel;
    private List<? extends T> mItems;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel = new NumberPicker(context);
        mWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mWheel.setWrapSelectorWheel(false);
        getWheelsLayout().addView(mWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPicker(List<? extends T> items) {
        mItems = items;
        String[] labels = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) mWheel.setDisplayedValues(labels);
        mWheel.setValue(0);
    }

    @Override
    protected void returnData(View confirmView) {
        if (mPickerOptions.optionsSelectListener != null && mItems != null && !mItems.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, confirmView);
        }
    }
}
