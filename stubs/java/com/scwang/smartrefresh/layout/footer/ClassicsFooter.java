// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh, not served here): a small
// progress circle and a line of text telling the load-more state. The texts are the static REFRESH_FOOTER_*
// strings as they stand when the footer is built.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows the load-more state as a row holding an indeterminate progress circle, visible only while
 * Loading, and a line of text. onStateChanged picks the text for each state. After
 * setNoMoreData(true), the "nothing" text stays until it is cleared. onFinish hides the circle and
 * shows the finished or failed text. Each instance copies the static strings when it is built, so
 * later changes reach only footers built afterwards.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Loaded";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_NOTHING = "No more data";

    private final String mTextPulling = REFRESH_FOOTER_PULLING;
    private final String mTextRelease = REFRESH_FOOTER_RELEASE;
    private final String mTextRefreshing = REFRESH_FOOTER_REFRESHING;
    private final String mTextLoading = REFRESH_FOOTER_LOADING;
    private final String mTextFinish = REFRESH_FOOTER_FINISH;
    private final String mTextFailed = REFRESH_FOOTER_FAILED;
    private final String mTextNothing = REFRESH_FOOTER_NOTHING;

    private final ProgressBar mProgress;
    private final TextView mTitle;
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(dp(20), dp(20)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(0xFF666666);
        mTitle.setPadding(dp(8), 0, 0, 0);
        mTitle.setText(mTextPulling);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Size of the progress circle, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        LayoutParams lp = (LayoutParams) mProgress.getLayoutParams();
        lp.width = dp(size);
        lp.height = dp(size);
        mProgress.setLayoutParams(lp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) return;
        mProgress.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
        switch (newState) {
            case PullUpToLoad:
                mTitle.setText(mTextPulling);
                break;
            case ReleaseToLoad:
                mTitle.setText(mTextRelease);
                break;
            case Loading:
                mTitle.setText(mTextLoading);
                break;
            case Refreshing:
                mTitle.setText(mTextRefreshing);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        mProgress.setVisibility(GONE);
        if (!mNoMoreData) mTitle.setText(success ? mTextFinish : mTextFailed);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgress.setVisibility(GONE);
        mTitle.setText(noMoreData ? mTextNothing : mTextPulling);
        return true;
    }
}
