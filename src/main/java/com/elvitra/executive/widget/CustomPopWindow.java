/*
 * Wraps a PopupWindow that is configured through the nested builder. Each builder setter writes
 * straight into a private CustomPopWindow, and create() calls build() to make the PopupWindow from
 * those fields. Only after that can showAsDropDown or showAtLocation be used, since popupWindow is
 * null until create(). When backgroundDark is set and the context is an Activity, showing dims the
 * activity window to 0.7 alpha, and the dismiss listener made in build() restores it to 1 before
 * calling the caller's listener.
 */
package com.elvitra.executive.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow 的链式封装：PopupWindowBuilder 设置内容和行为后 create()，再 showAsDropDown / showAtLocation。
 */
public class CustomPopWindow {

    private final Context context;
    private View contentView;
    /**
     * Both dimensions default to WRAP_CONTENT until size() overrides them.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Defaults: focusable, touchable, outside touches enabled and dismissing, no dimming, clipping
     * on.
     */
    private boolean focusable = true;
    private boolean touchable = true;
    private boolean outsideTouchable = true;
    private boolean outsideTouchableDismiss = true;
    private boolean backgroundDark = false;
    private boolean clippingEnable = true;
    private View.OnTouchListener touchInterceptor;
    private PopupWindow.OnDismissListener onDismissListener;
    private PopupWindow popupWindow;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    private CustomPopWindow build() {
        // Width, height and the flags are read once here. backgroundDark and onDismissListener are
        // read later, at show time and at dismiss time.
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(focusable);
        popupWindow.setTouchable(touchable);
        popupWindow.setClippingEnabled(clippingEnable);
        // With dismissing enabled, a transparent background is set together with the
        // outsideTouchable flag. With it disabled, outside touches are turned off and the
        // background is cleared.
        if (outsideTouchableDismiss) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
        } else {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
        }
        // An interceptor from the caller takes precedence. Otherwise, when outside touches are
        // off, ACTION_OUTSIDE events are consumed so they do not close the popup, and all other
        // events pass through.
        if (touchInterceptor != null) {
            popupWindow.setTouchInterceptor(touchInterceptor);
        } else if (!outsideTouchable) {
            // 点击外部不关闭
            popupWindow.setTouchInterceptor((v, event) ->
                    event.getAction() == MotionEvent.ACTION_OUTSIDE);
        }
        // Restores the window alpha before the caller's listener runs, so the caller already sees
        // the activity undimmed.
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1f);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        return this;
    }

    private void setBackgroundAlpha(float alpha) {
        // Dims only when dimming is enabled and the context is an Activity, whose window is the
        // one changed here.
        if (!backgroundDark || !(context instanceof Activity)) {
            return;
        }
        // Changes the alpha of the whole activity window, then writes the attributes back so the
        // change takes effect.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Requires create() to have run, because popupWindow is assigned only in build().
     */
    public CustomPopWindow showAsDropDown(View anchor) {
        setBackgroundAlpha(0.7f);
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.7f);
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * Does nothing before create(), when no PopupWindow exists yet.
     */
    public void dissmiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Every setter writes into the one CustomPopWindow this builder holds and returns the builder
     * for chaining. Each create() call builds a new PopupWindow on that same object.
     */
    public static class PopupWindowBuilder {
        private final CustomPopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            window.contentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            window.touchable = touchable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            window.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            window.outsideTouchableDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            window.backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setClippingEnable(boolean enable) {
            window.clippingEnable = enable;
            return this;
        }

        public PopupWindowBuilder setTouchIntercepter(View.OnTouchListener touchIntercepter) {
            window.touchInterceptor = touchIntercepter;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            window.onDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return window.build();
        }
    }
}
