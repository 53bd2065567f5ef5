package com.syvara.core.app.net;

import com.syvara.core.app.net.interceptor.CommonParamsInterceptor;
import com.syvara.core.app.net.interceptor.ErrorMsgInterceptor;
import com.syvara.core.app.net.interceptor.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client every Retrofit instance shares. The error interceptor sits outermost so it
 * sees the reply after a token refresh; the common headers are added before the token check.
 */
public class HttpClientHelper {
    private static volatile HttpClientHelper instance;
    private final OkHttpClient okHttpClient;

    private HttpClientHelper() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ErrorMsgInterceptor())
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    public static HttpClientHelper getInstance() {
        if (instance == null) {
            synchronized (HttpClientHelper.class) {
                if (instance == null) {
                    instance = new HttpClientHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
