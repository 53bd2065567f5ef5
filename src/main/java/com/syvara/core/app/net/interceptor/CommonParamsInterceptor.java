/*
 * An OkHttp interceptor that adds the same set of headers to every outgoing request: app version,
 * device model and maker, OS, carrier, network type, project key and the login token. Model and
 * manufacturer are read once when the class loads. The token, community key and device id are read
 * from SPUtils on each request, so a new login affects the next request without rebuilding the
 * client.
 */
package com.syvara.core.app.net.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.utils.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：公共参数的请求拦截器
 */
public class CommonParamsInterceptor implements Interceptor {

    private final static String APP_VERSION = EncodeUtils.urlEncode(AppUtils.getAppVersionName());
    public static final MediaType JSON = MediaType.parse("application/json:charset=utf-8");
    private static String MODEL;
    private static String MANUFACTURER;


    static {
        //判断空值
        MODEL = (TextUtils.isEmpty(DeviceUtils.getModel()) ? "" : EncodeUtils.urlEncode(DeviceUtils.getModel()));
        MANUFACTURER = (TextUtils.isEmpty(DeviceUtils.getManufacturer()) ? "" :
                EncodeUtils.urlEncode(DeviceUtils.getManufacturer()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Using addHeader means a header the caller already set with the same name is kept next to
        // these, not replaced.
        Request request = chain.request();
        String currentToken = SPUtils.getInstance().getString("Token","");
        String communityKey = SPUtils.getInstance().getString("community_key","");
        Request.Builder builder = request.newBuilder()
                .addHeader(IHttpConstant.header_content_type, IHttpConstant.HEADER_CONTENT_TYPE)
                .addHeader(IHttpConstant.header_phone_system, IHttpConstant.HEADER_PHONE_SYSTEM)
                .addHeader(IHttpConstant.header_position, IHttpConstant.HEADER_POSITION)
                .addHeader(IHttpConstant.header_version_name,AppUtils.getAppVersionName())
                .addHeader(IHttpConstant.header_version_code,AppUtils.getAppVersionCode() + "")
                .addHeader(IHttpConstant.header_device_id, SPUtils.getInstance().getString("device_id",null))
                .addHeader("model",MODEL)
                .addHeader("manufacturer",MANUFACTURER)
                .addHeader(IHttpConstant.header_os_type, IHttpConstant.HEADER_PHONE_SYSTEM)
                .addHeader("os_version",DeviceUtils.getSDKVersionName())
                .addHeader("carrier",EncodeUtils.urlEncode(NetworkUtils.getNetworkOperatorName()))
                .addHeader(IHttpConstant.projectKey,communityKey)
                .addHeader(IHttpConstant.header_token,currentToken);
        //网络类型

        String netWorkType = "";
        // The network type is mapped to a label; types not listed here, such as an unknown type,
        // fall to the default branch.
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_2G:
                netWorkType = "2G";
                break;
            case NETWORK_3G:
                netWorkType = "3G";
                break;
            case NETWORK_4G:
                netWorkType = "4G";
                break;
            case NETWORK_WIFI:
                netWorkType = "WIFI";
                break;
            case NETWORK_ETHERNET:
                netWorkType = "以太网";
                break;
            case NETWORK_5G:
                netWorkType = "5G";
                break;
            case NETWORK_NO:
                netWorkType = "没有网络";
                break;
            default:
                netWorkType = "未知";
                break;
        }
        // Labels such as "以太网" are not ASCII, so they must be URL-encoded before OkHttp will
        // accept them as header values.
        builder.addHeader("network_type",EncodeUtils.urlEncode(netWorkType));
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
