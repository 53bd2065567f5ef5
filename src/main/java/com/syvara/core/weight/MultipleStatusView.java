/*
 * Switches a frame between its own content children, a loading spinner and an error text that
 * retries on tap. The two status views are created on the first showLoading or showError and then
 * kept as children. Every switch goes through show, which sets the visibility of all children in
 * one pass.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A frame that shows either its own content (its children from the layout), a loading spinner, or
 * an error text the user taps to retry.
 */
public class MultipleStatusView extends FrameLayout {
    private ProgressBar loadingView;
    private TextView errorView;
    private OnClickListener retryListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        // The spinner is built once and reused. It is added after the content, so it draws above
        // it, centred.
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(loadingView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setText("加载失败，点击重试");
            errorView.setGravity(Gravity.CENTER);
            // The listener is read at click time, so setOnRetryClickListener works whether it is
            // called before or after the error view exists.
            errorView.setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            });
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(errorView);
    }

    public void showContent() {
        show(null);
    }

    private void show(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == loadingView || child == errorView;
            // A null statusView shows every content child and hides both status views; otherwise
            // only the given status view stays visible. So showError after showLoading hides the
            // spinner and the content.
            child.setVisibility(statusView == null ? (isStatus ? GONE : VISIBLE) : (child == statusView ? VISIBLE : GONE));
        }
    }
}
