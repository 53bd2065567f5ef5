/*
 * An OkHttp interceptor that sends each request once and, if the status signals an expired token,
 * gets a new token and retries the request once with it. Statuses 666 and 403 both count as
 * expired. The retried response is returned without being checked again, so a second expiry
 * reaches the caller.
 */
package com.syvara.core.app.net.interceptor;

import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.utils.GLog;
import com.syvara.core.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        //先走一遍
        Response response = chain.proceed(chain.request());
        try {
            // Any exception while refreshing is swallowed, and the first response is returned as
            // it is.
            if (isTokenExpired(response)) {
                GLog.d("静默自动刷新Token,然后重新请求数据");
                // The token comes back from HttpUtils.asyncLogin and is used directly in the
                // header of the retried request.
                String newToken = getNewToken();
                //使用新的Token，创建新的请求
                Request newRequest = chain.request()
                        .newBuilder()
                        .header(IHttpConstant.header_token, newToken)
                        .build();
                //重新请求
                response.close();
                // header() replaces any existing Token value rather than adding a second one; the
                // first response is closed beforehand to free its connection.
                return chain.proceed(newRequest);
            }
        } catch (Exception e) {

        }
        return response;
    }

    /**
     * 根据Response，判断Token是否失效
     */
    private boolean isTokenExpired(Response response) {
        return response.code() == 666 || response.code() == 403;
    }

    /**
     * 获取新的Token
     */
    private String getNewToken() throws IOException {
        return HttpUtils.asyncLogin();
    }
}
