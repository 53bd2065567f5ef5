/*
 * Stand-in back end (stubs/server): the app's version record (APK_VERSION_INFO) and the APK it
 * points at. The APK is a fixed byte block standing for the new release; a test compares what
 * the app downloaded with UpgradeArea.apkBytes().
 */
package com.elvitra.standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpgradeArea {

    public static final String APK_NAME = "executive-release.apk";
    /** versionCode of the release the server offers (the app under test is version 1). */
    static final int VERSION = 2;

    private final Store store;

    UpgradeArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.open("GET", "/v1/auth/app/version/{type}", this::version);
        r.open("GET", "/app/{name}", this::apk);
    }

    /** What the new release's APK holds: 64 KiB, so the download reports progress. */
    public static byte[] apkBytes() {
        byte[] head = "PK-stand-in executive release 2".getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[64 * 1024];
        for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 % 251);
        return b;
    }

    private Reply version(Call c) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", String.valueOf(VERSION));
        data.put("updateTime", System.currentTimeMillis());
        data.put("downloadUrl", c.origin() + "/app/" + APK_NAME);
        data.put("remark", "发现新版本 2.0");
        data.put("content", "1. 工单处理更顺畅\n2. 修复已知问题");
        data.put("isForceUpgrade", false);
        data.put("code", VERSION);
        data.put("apkUrl", c.origin() + "/app/" + APK_NAME);
        data.put("apkName", APK_NAME);
        return Reply.ok(data);
    }

    private Reply apk(Call c) {
        if (!APK_NAME.equals(c.path("name"))) return Reply.status(404, 404, "文件不存在");
        return Reply.bytes(apkBytes(), "application/vnd.android.package-archive");
    }
}
