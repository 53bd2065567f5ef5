/*
 * Base RxJava subscriber for network results: when it starts it checks connectivity, warns the
 * user with a toast and tells an optional callback if the device is offline, then passes each
 * emitted item to the subclass's onSuccess. Errors are only logged, and completion does nothing.
 */
package com.syvara.core.app.net;

import com.syvara.core.app.LibraryConfig;
import com.syvara.core.utils.GLog;
import com.syvara.core.utils.NetWorkUtils;
import com.syvara.core.utils.ToastUtils;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * <p>描述：统一封装，处理是否含有网络
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {

    private String TAG = "common_subscriber";

    private String mErrorMsg; //异常信息

    private NetworkInterfaceCallback networkCallback;

    public  static boolean IS_CACHE_PATROL = false;

    public interface NetworkInterfaceCallback{
        void noNetworkConnected();
    }

    public CommonSubscriber() {
    }

    public  CommonSubscriber(NetworkInterfaceCallback callback){
        this.networkCallback = callback;
    }

    public CommonSubscriber(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    @Override
    protected void onStart() {
        // super.onStart() must stay first, because ResourceSubscriber uses it to request items
        // from upstream.
        super.onStart();
        // The check only warns: the subscription is not cancelled here, so upstream still runs
        // when offline.
        if (!NetWorkUtils.isNetworkConnected()) {
            ToastUtils.showToast(LibraryConfig.getInstance().getAppContext(), "当前网络不可用，请检查网络！");
            // The callback is set only by the callback constructor, so the other constructors get
            // just the toast.
            if(networkCallback != null){
                networkCallback.noNetworkConnected();
            }
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        // Failures are only logged here, so subclasses that must react to errors have to override
        // this method.
        GLog.e("onError : " + e.toString());
    }

    @Override
    public void onComplete() {
    }
}
