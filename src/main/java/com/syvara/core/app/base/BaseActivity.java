package com.syvara.core.app.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;

import com.syvara.core.app.transitionmode.TransitionMode;
import com.syvara.core.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's screens: sets the layout, then calls {@link #initView} and {@link #initData}
 * inside onCreate; loading dialogs (from {@link DialogActivity}), toasts, and Rx subscriptions that
 * end with the screen.
 */
public abstract class BaseActivity extends DialogActivity {

    /** This screen, as a context for helpers. */
    public Context mContext;

    /** The animation this screen opens and closes with; set it in initView. */
    public TransitionMode mTransitionMode;

    /** How long the screen was last in the foreground (ms), known from onStop on. */
    public long visitDurationTime;

    private long startTime;
    private CompositeDisposable compositeDisposable;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    /** Runs right after initView. */
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initData();
        applyTransition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        visitDurationTime = SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        applyTransition();
    }

    private void applyTransition() {
        if (mTransitionMode == TransitionMode.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Keeps the subscription until the screen is destroyed, then disposes it. */
    public void subscription(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /** A loading dialog the user may cancel with the back key. */
    public void showLoading(String msg) {
        showLoad(msg, true);
    }

    /** A loading dialog that stays until {@link #hideLoading()}. */
    public void showLoadingCannotCancel(String msg) {
        showLoad(msg, false);
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    public void showShortToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void showErrorMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void hiddenKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
