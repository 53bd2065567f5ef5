/*
 * Builds one tappable row per option string inside the inflated layout, so setOptionData must run
 * before showing. A tap reports the row's index and text to the current listener; the cancel row
 * only dismisses.
 */
package com.syvara.core.app.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvara.core.R;

import java.util.List;

/**
 * 底部单选弹窗：标题 + 选项列表，点击某项即回调 OnOptionConfirmListener 并关闭
 */
public class SelectOptionPop extends BottomPopupWindow {

    private final TextView tvTitle;
    private final LinearLayout llOptions;
    private OnOptionConfirmListener onOptionConfirmListener;

    public SelectOptionPop(Activity activity) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.core_pop_select_option, null);
        tvTitle = view.findViewById(R.id.tv_option_title);
        llOptions = view.findViewById(R.id.ll_options);
        view.findViewById(R.id.tv_option_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    public void setOptionData(String title, List<String> options) {
        tvTitle.setText(title);
        // Clearing first lets the same popup be refilled without rows piling up.
        llOptions.removeAllViews();
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            final String option = options.get(i);
            TextView tv = new TextView(activity);
            tv.setText(option);
            tv.setTextSize(16);
            tv.setTextColor(0xFF333333);
            tv.setGravity(Gravity.CENTER);
            // The listener is read at tap time, so it may be set after setOptionData; the popup
            // closes before the callback runs.
            tv.setOnClickListener(v -> {
                dismiss();
                if (onOptionConfirmListener != null) {
                    onOptionConfirmListener.onOptionConfirm(position, option);
                }
            });
            // Each row is 48 dp converted to pixels: at density 3 that is 144 px.
            llOptions.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
    }

    public void setOnOptionConfirmListener(OnOptionConfirmListener onOptionConfirmListener) {
        this.onOptionConfirmListener = onOptionConfirmListener;
    }

    /**
     * Goes through the one-argument showAtLocation, so the popup sits at the bottom and the window
     * dims.
     */
    public void show(View anchor) {
        showAtLocation(anchor);
    }

    public interface OnOptionConfirmListener {
        void onOptionConfirm(int position, String option);
    }
}
