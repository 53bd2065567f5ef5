package com.syvara.core.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.syvara.core.InjectFragmentTraceEventUtils;
import com.syvara.core.utils.ToastUtils;
import com.syvara.core.weight.MultipleStatusView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's fragments: inflates {@link #getLayoutId()} and calls {@link #initView} from
 * onViewCreated; loading dialogs through the host screen, toasts, Rx subscriptions that end with the
 * fragment, and the time each visit lasted.
 */
public abstract class BaseFragment extends Fragment {

    /** The host screen. */
    public Activity mContext;
    public Activity mActivity;

    /** A loading/error/content switcher the subclass may hand in from its layout. */
    public MultipleStatusView multipleStatusView;

    /** How long the last visit lasted (ms), known from onStop or when the fragment is hidden. */
    public long visitDurationTime;

    private long startTime;
    private CompositeDisposable compositeDisposable;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mContext = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isHidden()) {
            visitDurationTime = SystemClock.elapsedRealtime() - startTime;
            toTraceVisitEvent(visitDurationTime);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            visitDurationTime = SystemClock.elapsedRealtime() - startTime;
            toTraceVisitEvent(visitDurationTime);
        } else {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /** Reports a finished visit to the app's page tracker, if one is registered. */
    public void toTraceVisitEvent(long visitDurationTime) {
        InjectFragmentTraceEventUtils.ITraceEventCallback callback =
                InjectFragmentTraceEventUtils.INSTANCE.getTraceEventCallback();
        if (callback != null) {
            callback.toTracePageVisitEvent(this, visitDurationTime);
        }
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    public void subscription(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void showLoading(String msg) {
        if (mActivity instanceof DialogActivity) {
            ((DialogActivity) mActivity).showLoad(msg, true);
        }
    }

    public void showLoadingCannotCancel(String msg) {
        if (mActivity instanceof DialogActivity) {
            ((DialogActivity) mActivity).showLoad(msg, false);
        }
    }

    public void hideLoading() {
        if (mActivity instanceof DialogActivity) {
            ((DialogActivity) mActivity).hideLoadingDialog();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(mActivity, msg);
    }

    /** Closes the screen this fragment is on. */
    public void finishFragment() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
