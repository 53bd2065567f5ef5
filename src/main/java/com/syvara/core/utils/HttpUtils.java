package com.syvara.core.utils;

import com.syvara.core.app.net.base.BaseResponse;
import com.syvara.core.app.net.base.IHttpConstant;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    // token过期获取新token的接口路径
    public static String REFRESH_TOKEN = "";


    // 同步请求刷新token
    public static String asyncLogin() {
        // The request runs synchronously with execute(), so this must be called off the main
        // thread. The result is "" on IOException, a failed status, a body that is not JSON, or a
        // null data map. Only IOException is caught; other exceptions reach the caller.
        String token = "";
        try {
            String refreshToken = SPUtils.getInstance().getString("user_key", "");
            OkHttpClient httpClient = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder().add("userKey", refreshToken);
            // REFRESH_TOKEN must be set before the call, since it is appended to BASE_URL.
            String realUrl = IHttpConstant.BASE_URL + REFRESH_TOKEN;
            Request request = new Request.Builder()
                    .post(builder.build())
                    .url(realUrl)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = JsonUtils.parseObject(response.body().string(), BaseResponse.class);
                Map map = baseResponse == null ? null : (Map) baseResponse.getData();
                if (map!=null){
                    token= (String) map.get("token");
                    SPUtils.getInstance().putString("Token", token);
                }

            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return token;
    }
}
