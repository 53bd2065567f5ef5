/*
 * Holds the shared HTTP header names and values, and the IM app id. It also holds the service base
 * URLs, which are read from UrlConfigManager once when the class is first loaded. Interceptors use
 * these fields to build request headers, and BaseRepository uses them as its default hosts.
 */
package com.syvara.core.app.net.base;

import com.quavivio.changehost.UrlConfigManager;

public class IHttpConstant {
    public static String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static String HEADER_PHONE_SYSTEM = "Android";

    public static String HEADER_POSITION = "project_manager";

    public static String header_phone_system = "X-gvb-header-system";

    //版本名称
    public static String header_version_name = "app_versions";

    //版本号
    public static String header_version_code = "app_version_code";

    public static String header_content_type = "Content-Type";

    public static String header_position = "app-position-types";

    //Token
    public static String header_token = "Token";

    //DeviceId
    public static String header_device_id = "deviceId";

    //OS系统 ANDROID or IOS
    public static String header_os_type = "os";

    public static String projectKey = "projectKey";

    //开发腾讯IM_APPID
    static Integer DEVELOP_IM_ID = 0;
    //Uat腾讯IM_APPID
    static Integer UAT_IM_ID = DEVELOP_IM_ID;
    //正式腾讯IM_APPID
    static Integer RELEASE_IM_ID = 0;

    /**
     * Static fields initialise in text order, so the id fields above are already set when IMhost
     * runs.
     */
    public static Integer IM_APP_ID = IMhost();

    /**
     * The URLs are copied once at class load; later changes inside UrlConfigManager are not seen
     * through these fields.
     */
    public static String H5_BASE_URL = UrlConfigManager.INSTANCE.getBaseH5Url();

    public static String BASE_URL = UrlConfigManager.INSTANCE.getBaseUrl();

    public static String BASE_BUSINESS_URL = UrlConfigManager.INSTANCE.getBaseBusinessUrl();

    public static String COLLECT_H5_BASE_URL = UrlConfigManager.INSTANCE.getCollectH5Url();

    public static String NEW_ORDER_URL = UrlConfigManager.INSTANCE.getCustomApi();

    public static String HMHJ_H5_URL = UrlConfigManager.INSTANCE.getHmhjH5Url();

    /**
     * mBuildType is fixed to "release", so the "debug" branch is never taken and this always
     * returns RELEASE_IM_ID.
     */
    private static Integer IMhost() {
        Integer mAppId = 0;
        String mBuildType = "release";
        if (mBuildType.toLowerCase().contains("debug")) {
            mAppId = DEVELOP_IM_ID;
        } else {
            mAppId = RELEASE_IM_ID;
        }
        return mAppId;
    }
}
