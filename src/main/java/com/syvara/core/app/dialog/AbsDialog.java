/*
 * Base for the app's centred dialogs. Every constructor ends in initWindow, which gives the window
 * a transparent background and sets its size before any subclass adds content.
 */
package com.syvara.core.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvara.core.R;

/**
 * 对话框基类：无标题、透明背景、居中、宽度为屏幕的 85%。子类 setContentView 自己的布局。
 */
public class AbsDialog extends android.app.Dialog {

    public AbsDialog(Context context) {
        super(context, R.style.CoreDialogStyle);
        initWindow();
    }

    public AbsDialog(Context context, boolean cancelable) {
        this(context);
        // One flag drives both back-key and outside-touch cancelling.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public AbsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        this(context, cancelable);
        setOnCancelListener(cancelListener);
    }

    private void initWindow() {
        Window window = getWindow();
        // Without a window there is nothing to style, so the defaults stay.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is read once, at construction; for example, a display 1080 px wide gives
        // (int)(1080 × 0.85) = 918 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
