// Stand-in for the Umeng analytics SDK (host service not available here): events and page starts/ends are recorded
// in memory, in order, and handed back by getRecordedEvents().
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** One recorded call: kind is "event", "pageStart" or "pageEnd". */
    public static final class Recorded {
        public final String kind;
        public final String name;
        public final Map<String, Object> properties;

        Recorded(String kind, String name, Map<String, Object> properties) {
            this.kind = kind;
            this.name = name;
            this.properties = properties;
        }

        @Override public String toString() { return kind + ":" + name + (properties.isEmpty() ? "" : properties.toString()); }
    }

    private static final List<Recorded> RECORDED = Collections.synchronizedList(new ArrayList<>());

    public static void onEventObject(Context context, String eventId, Map<String, Object> properties) {
        RECORDED.add(new Recorded("event", eventId, properties == null ? new HashMap<>() : new HashMap<>(properties)));
    }

    public static void onPageStart(String pageName) { RECORDED.add(new Recorded("pageStart", pageName, new HashMap<>())); }

    public static void onPageEnd(String pageName) { RECORDED.add(new Recorded("pageEnd", pageName, new HashMap<>())); }

    public static List<Recorded> getRecordedEvents() {
        synchronized (RECORDED) { return new ArrayList<>(RECORDED); }
    }
}
