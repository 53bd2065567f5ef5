// Stand-in for the Baidu trace SDK's client (host SDK not available here): trace and gathering state are kept in
// memory. Callbacks come on the main looper with the SDK's codes: startTrace 0 (10006 when already started),
// startGather 0 (12003 when already gathering), stopGather 0 (13003 when not gathering), stopTrace 0. While
// gathering, the stand-in device position (com.baidu.location.StandInPosition) is sampled every gather interval
// and handed, with the trace's entity and the time, to the trace service at the address in the system property
// stub.trace.url (the stand-in server, POST /api/v3/track/addpoint); without that setting the point is dropped.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.trace.model.OnTraceListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gatherInterval = 5, packInterval = 30;
    private Trace trace;
    private boolean started, gathering;

    private final Runnable sample = new Runnable() {
        @Override public void run() {
            if (!gathering) return;
            upload(trace.getEntityName(), StandInPosition.latitude(), StandInPosition.longitude());
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {}

    /** Seconds between gathered points, and between uploads. */
    public void setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval > 0) this.gatherInterval = gatherInterval;
        if (packInterval > 0) this.packInterval = packInterval;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        final boolean already = started;
        if (trace != null) {
            this.trace = trace;
            started = true;
        }
        post(() -> {
            if (listener == null) return;
            if (trace == null) {
                listener.onStartTraceCallback(10000, "请求参数错误");
                return;
            }
            listener.onBindServiceCallback(0, "成功");
            listener.onStartTraceCallback(already ? 10006 : 0, already ? "服务已开启" : "成功");
        });
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        started = false;
        stopSampling();
        post(() -> { if (listener != null) listener.onStopTraceCallback(0, "成功"); });
    }

    public void startGather(OnTraceListener listener) {
        final int code;
        if (!started) code = 12002;
        else if (gathering) code = 12003;
        else {
            code = 0;
            gathering = true;
        }
        post(() -> {
            if (listener != null) listener.onStartGatherCallback(code, code == 0 ? "成功" : code == 12003 ? "已开启采集" : "服务未开启");
        });
        // the first point comes after the callback, so a start time stamped there holds it
        if (code == 0) handler.post(sample);
    }

    public void stopGather(OnTraceListener listener) {
        final int code = gathering ? 0 : 13003;
        stopSampling();
        post(() -> { if (listener != null) listener.onStopGatherCallback(code, code == 0 ? "成功" : "未开启采集"); });
    }

    /** One point to the trace service: entity_name, loc_time (epoch seconds), latitude, longitude (BD-09). */
    private static void upload(String entity, double latitude, double longitude) {
        String url = System.getProperty("stub.trace.url");
        if (url == null || url.isEmpty()) return;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url + "/api/v3/track/addpoint").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(("entity_name=" + URLEncoder.encode(entity, "UTF-8") + "&loc_time=" + System.currentTimeMillis() / 1000
                        + "&latitude=" + latitude + "&longitude=" + longitude).getBytes(StandardCharsets.UTF_8));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (IOException e) {
            // the service is not reachable: the point is lost, as an upload that fails
        }
    }

    private void stopSampling() {
        gathering = false;
        handler.removeCallbacks(sample);
    }

    private void post(Runnable r) { handler.post(r); }
}
