// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): wheels for the shown columns of
// year, month, day, hour, minute and second, kept inside the allowed range; confirming passes the picked
// time to the OnTimeSelectListener. Columns not shown keep the start date's value.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mSelected = Calendar.getInstance();
    private final Calendar mStart;
    private final Calendar mEnd;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = Calendar.getInstance();
        mEnd = Calendar.getInstance();
        if (options.startDate != null && options.endDate != null) {
            mStart.setTimeInMillis(options.startDate.getTimeInMillis());
            mEnd.setTimeInMillis(options.endDate.getTimeInMillis());
        } else {
            mStart.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            mEnd.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (options.date != null) mSelected.setTimeInMillis(options.date.getTimeInMillis());
        mSelected.set(Calendar.MILLISECOND, 0);

        for (int i = 0; i < 6; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setFormatter(value -> (column == 0 ? String.valueOf(value) : String.format("%02d", value)) + UNITS[column]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            wheel.setVisibility(options.type != null && options.type.length > i && options.type[i] ? View.VISIBLE : View.GONE);
            mWheels[i] = wheel;
            getWheelsLayout().addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        clampAndShow();
    }

    private void onWheelChanged() {
        int year = mWheels[0].getValue();
        int month = mWheels[1].getValue() - 1;
        Calendar probe = Calendar.getInstance();
        probe.clear();
        probe.set(year, month, 1);
        int day = Math.min(mWheels[2].getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        mSelected.set(year, month, day, mWheels[3].getValue(), mWheels[4].getValue(), mWheels[5].getValue());
        clampAndShow();
    }

    private void clampAndShow() {
        if (mSelected.before(mStart)) mSelected.setTimeInMillis(mStart.getTimeInMillis());
        if (mSelected.after(mEnd)) mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        setRange(0, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), mSelected.get(Calendar.YEAR));
        setRange(1, 1, 12, mSelected.get(Calendar.MONTH) + 1);
        setRange(2, 1, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), mSelected.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, mSelected.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, mSelected.get(Calendar.MINUTE));
        setRange(5, 0, 59, mSelected.get(Calendar.SECOND));
    }

    private void setRange(int column, int min, int max, int value) {
        NumberPicker wheel = mWheels[column];
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    @Override
    protected void returnData(View confirmView) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(mSelected.getTime(), confirmView);
        }
    }
}
