/*
 * Builds three Retrofit clients at construction, one per API host (default, business, new-order).
 * Each is built from a URL taken from IHttpConstant unless a subclass rebuilds it with another
 * URL. All three share the OkHttpClient from HttpClientHelper and use Gson conversion and RxJava2
 * call adapters. The create methods turn a service interface into a proxy on the matching host.
 * Subscriptions started by callers are gathered in one CompositeDisposable so that unSubscribe can
 * stop them all together. It also offers public-key encryption of request entities.
 */
package com.syvara.core.app.net.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvara.core.app.net.HttpClientHelper;
import com.syvara.core.utils.GLog;
import com.syvara.core.utils.SPUtils;
import com.syvara.framework.mobile.common.security.SyvaraSecurity;
import com.quavivio.changehost.UrlConfigManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRepository {
    private Retrofit mRetrofit;
    private Retrofit mRetrofit2;
    private Retrofit mTestRetrofit;

    private Retrofit mNewOrderRetrofit;

    //CompositeDisposable 是一個 Disposable 容器，可以東加 Disposable, 可以一次停止處理事件
    private CompositeDisposable mCompositeDisposable;

    /**
     * All three clients are built here, so an invalid configured URL makes the constructor itself
     * throw.
     */
    public BaseRepository() {
        initRetrofit(null);
        initBusinessRetrofit(null);
        initNewOrderRetrofit(null);
    }

    /**
     * The container is created lazily on first add; after unSubscribe has disposed it, RxJava
     * disposes any later-added Disposable at once.
     */
    public void addSubscribe(Disposable disposable) {
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }
        this.mCompositeDisposable.add(disposable);
    }

    public void removeSubscribe(Disposable disposable) {
        if (this.mCompositeDisposable != null && disposable != null) {
            this.mCompositeDisposable.remove(disposable);
        }
    }

    /**
     * dispose() is final for the container, unlike clear(), so this is meant as the last call,
     * e.g. when the owning ViewModel is cleared.
     */
    public void unSubscribe() {
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.dispose();
        }
    }

    /**
     * A null or empty baseUrl selects IHttpConstant.BASE_URL; subclasses can call this again later
     * to point create() at another host.
     */
    protected void initRetrofit(String baseUrl) {
        try {
            mRetrofit = new Retrofit.Builder().baseUrl(TextUtils.isEmpty(baseUrl) ? IHttpConstant.BASE_URL : baseUrl)
                    .client(HttpClientHelper.getInstance().
                            getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }catch (Exception e){
            // Retrofit rejects malformed base URLs and ones not ending in '/'; the message is
            // reported to UrlConfigManager, then the exception is rethrown so the failure is not
            // hidden.
            UrlConfigManager.INSTANCE.onError(e.getMessage());
            throw e;
        }
    }

    /**
     * Same rules as initRetrofit, with IHttpConstant.BASE_BUSINESS_URL as the fallback; create2
     * uses the client built here.
     */
    protected void initBusinessRetrofit(String baseUrl){
        try {
            mRetrofit2 = new Retrofit.Builder().baseUrl(TextUtils.isEmpty(baseUrl) ? IHttpConstant.BASE_BUSINESS_URL : baseUrl)
                    .client(HttpClientHelper.getInstance().
                            getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }catch (Exception e){
            UrlConfigManager.INSTANCE.onError(e.getMessage());
            throw e;
        }
    }

    /**
     * Same rules again, falling back to IHttpConstant.NEW_ORDER_URL; createNewOrder uses this
     * client.
     */
    protected void initNewOrderRetrofit(String baseUrl){
        try {
            mNewOrderRetrofit = new Retrofit.Builder().baseUrl(TextUtils.isEmpty(baseUrl) ? IHttpConstant.NEW_ORDER_URL : baseUrl)
                    .client(HttpClientHelper.getInstance().
                            getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }catch (Exception e){
            UrlConfigManager.INSTANCE.onError(e.getMessage());
            throw e;
        }
    }

    public <T> T createNewOrder(Class<T> t){
        return mNewOrderRetrofit.create(t);
    }

    public <T> T create2(Class<T> t) {
        return mRetrofit2.create(t);
    }

    /**
     * Each create call returns a new proxy for the interface, bound to whichever Retrofit instance
     * is current for its host.
     */
    public <T> T create(Class<T> t) {
        return mRetrofit.create(t);
    }

    /**
     * Serialises the entity to JSON with fastjson and encrypts it with the public key stored under
     * "public_key" in SPUtils.
     */
    protected String encrypt(Object entity) throws Exception {
        String json = JSON.toJSONString(entity);
        try {
            GLog.e("json == "+json);
        } catch (Exception e) {
            GLog.e("e == ");
        }
        String key = SPUtils.getInstance().getString("public_key","");
        // With no key stored yet, the request gets an empty string instead of ciphertext, and no
        // exception is thrown.
        if (key.isEmpty()) {
            return "";
        }
        return SyvaraSecurity.encryptByPublicKey(json, key);
    }
}
