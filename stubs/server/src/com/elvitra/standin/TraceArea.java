/*
 * Stand-in back end (stubs/server): the map vendor's trace service. The trace stand-in (stubs/java,
 * com.baidu.trace.LBSTraceClient) hands it each gathered point with its entity and time; borders, a unit's
 * boundary and the exploration tracks are read back from an entity's points between a start and an end time.
 * State lives in the live section "trace" (reset with the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Objects;

final class TraceArea {

    private final Store store;

    TraceArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.open("POST", "/api/v3/track/addpoint", this::addPoint);
    }

    /** Form {entity_name, loc_time (epoch seconds), latitude, longitude}: one gathered point. */
    private Reply addPoint(Call c) {
        Map<String, String> f = c.form();
        JsonObject p = new JsonObject();
        try {
            p.addProperty("entityName", Objects.requireNonNull(f.get("entity_name")));
            p.addProperty("time", Long.parseLong(f.get("loc_time")));
            p.addProperty("latitude", Double.parseDouble(f.get("latitude")));
            p.addProperty("longitude", Double.parseDouble(f.get("longitude")));
        } catch (RuntimeException e) {
            return Reply.refused("参数错误");
        }
        synchronized (store) {
            store.liveList("trace", "points").add(p);
        }
        return Reply.ok(null);
    }

    /**
     * The entity's points from start to end ("yyyy-MM-dd HH:mm:ss", both included: a point counts by its second),
     * in order, as {latitude, longitude, serialNumber}.
     */
    static JsonArray points(Store store, String entity, String start, String end) {
        JsonArray out = new JsonArray();
        long from, to;
        try {
            from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime() / 1000;
            to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return out;
        }
        for (JsonElement e : store.liveList("trace", "points")) {
            JsonObject p = e.getAsJsonObject();
            long time = p.get("time").getAsLong();
            if (!p.get("entityName").getAsString().equals(entity) || time < from || time > to) continue;
            JsonObject point = new JsonObject();
            point.addProperty("latitude", p.get("latitude").getAsString());
            point.addProperty("longitude", p.get("longitude").getAsString());
            point.addProperty("serialNumber", out.size() + 1);
            out.add(point);
        }
        return out;
    }
}
