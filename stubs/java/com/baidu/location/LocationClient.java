// Stand-in for the Baidu location SDK's client (host SDK not available here): after start() it reports the
// StandInPosition fix (system properties stub.location.*) to its listeners on the main looper: once when scanSpan is
// 0 (or once-location is set), else every scanSpan ms but at least 1000 ms apart (auto-notify mode without a span:
// every 3 s), until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            if (!started) return;
            BDLocation fix = StandInPosition.fix();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                if (!started) return;
                l.onReceiveLocation(fix);
            }
            int interval = option.interval();
            if (started && interval > 0) handler.postDelayed(this, interval);
        }
    };

    public LocationClient(Context context) {}

    public static void setAgreePrivacy(boolean agree) { agreePrivacy = agree; }

    public LocationClientOption getLocOption() { return option; }

    public void setLocOption(LocationClientOption option) { this.option = option == null ? new LocationClientOption() : option; }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) { listeners.remove(listener); }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() { return started; }
}
