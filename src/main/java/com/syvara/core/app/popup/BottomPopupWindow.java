/*
 * Dims the host activity while the popup is up. The four-argument showAtLocation lowers the window
 * alpha before showing, and the popup's own dismiss listener sets it back to 1. Both show entry
 * points go through that override.
 */
package com.syvara.core.app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syvara.core.R;

/**
 * 从屏幕底部弹出的 PopupWindow：全宽，弹出时背景变暗，关闭（onDismiss）时恢复。
 * 子类设置 contentView（和需要时的 height）。
 */
public class BottomPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    protected final Activity activity;

    public BottomPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.CorePopupBottomAnim);
        // The popup registers itself as dismiss listener; setting another listener later would
        // replace it and leave the window dimmed.
        setOnDismissListener(this);
    }

    /**
     * 在 anchor 所在窗口的底部弹出
     */
    public void showAtLocation(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.6f);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }

    /**
     * Changes the alpha of the activity's whole window, not the popup's; with no activity or
     * window it does nothing.
     */
    private void setBackgroundAlpha(float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
