// Stand-in for the Baidu trace SDK's client (host SDK not available here): the trace service and gathering run in
// memory. Callbacks come on the main looper with the SDK's codes: startTrace 0 (10006 when already started),
// startGather 0 (12003 when already gathering), stopGather 0 (13003 when not gathering), stopTrace 0. While
// gathering, the stand-in device position (com.baidu.location.StandInPosition) is sampled every gather interval
// and kept (getGatheredPoints()).
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> gathered = new ArrayList<>();
    private int gatherInterval = 5, packInterval = 30;
    private Trace trace;
    private boolean started, gathering;

    private final Runnable sample = new Runnable() {
        @Override public void run() {
            if (!gathering) return;
            gathered.add(new LatLng(StandInPosition.latitude(), StandInPosition.longitude()));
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
            handler.post(sample);
        }
        post(() -> {
            if (listener != null) listener.onStartGatherCallback(code, code == 0 ? "成功" : code == 12003 ? "已开启采集" : "服务未开启");
        });
    }

    public void stopGather(OnTraceListener listener) {
        final int code = gathering ? 0 : 13003;
        stopSampling();
        post(() -> { if (listener != null) listener.onStopGatherCallback(code, code == 0 ? "成功" : "未开启采集"); });
    }

    /** The points gathered since the client was made. */
    public List<LatLng> getGatheredPoints() { return Collections.unmodifiableList(new ArrayList<>(gathered)); }

    private void stopSampling() {
        gathering = false;
        handler.removeCallbacks(sample);
    }

    private void post(Runnable r) { handler.post(r); }
}
