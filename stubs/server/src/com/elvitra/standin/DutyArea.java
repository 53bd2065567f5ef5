/*
 * Stand-in back end (stubs/server): going on and off duty — punch ranges of a project (circles),
 * the user's posts and the project's shifts, the day's punch record, the post's fence border,
 * time reported off post, and the on-duty track the app uploads; plus the meter readings of a
 * device. Paths as modules/task/api/UrlConstants and data/UrlConstants name them. State lives in
 * the seed section "duty" (live copy, reset with the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DutyArea {

    /** punchStatus of a record: "1" the next punch is clock-in, "2" on duty (the next is clock-out). */
    private static final String OFF_DUTY = "1";
    static final String ON_DUTY = "2";

    private final Store store;

    DutyArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("GET", "/v1/worker/punch/getPunchRecord", this::record);
        r.signedIn("GET", "/v1/worker/punch/range/list", this::ranges);
        r.signedIn("POST", "/v1/worker/punch/user/position/list", this::positions);
        r.signedIn("POST", "/v1/worker/punch/project/flight/list", this::shifts);
        r.signedIn("POST", "/v1/worker/punch", this::punch);
        r.signedIn("GET", "/v1/worker/punch/get/railBorderList", this::border);
        r.signedIn("POST", "/v1/loginlog/add", this::offPost);
        r.signedIn("POST", "/v1/track/create", this::track);
        r.signedIn("POST", "/v1/scene/meter/list", this::meters);
    }

    private JsonArray list(String name) {
        return store.liveList("duty", name);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** "HH:mm" of today, as epoch milliseconds. */
    private static long todayAt(String hhmm) {
        return LocalDate.now().atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Metres between two points (haversine), as the punch range circles are measured. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    JsonObject todaysRecord(String userKey) {
        for (JsonElement e : list("records")) {
            JsonObject o = e.getAsJsonObject();
            if (userKey.equals(Call.string(o, "userPrimaryKey")) && today().equals(Call.string(o, "day"))) return o;
        }
        return null;
    }

    // --- punch ---

    /** The user's record of today, as GetPunchRecordVO in a list (empty before the first punch). */
    private Reply record(Call c) {
        Store.User user = c.requireUser();
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject r = todaysRecord(user.key);
            if (r != null) rows.add(r);
            return Reply.ok(rows);
        }
    }

    /** The punch ranges of the user's projects. */
    private Reply ranges(Call c) {
        Store.User user = c.requireUser();
        synchronized (store) {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : list("ranges")) {
                if (user.projects.contains(Call.string(e.getAsJsonObject(), "targetKey"))) rows.add(e);
            }
            return Reply.ok(rows);
        }
    }

    /** The user's posts in the project (PunchPositionVO). */
    private Reply positions(Call c) {
        Store.User user = c.requireUser();
        String projectKey = Call.string(c.json(), "projectKey");
        synchronized (store) {
            if (!user.projects.contains(projectKey)) return Reply.refused("不是该项目的员工");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : list("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (!user.key.equals(Call.string(p, "userKey")) || !projectKey.equals(Call.string(p, "projectKey"))) continue;
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("groupPosition", Call.string(p, "groupPosition"));
                vo.put("managerType", Call.string(p, "managerType"));
                vo.put("positionName", Call.string(p, "positionName"));
                vo.put("projectKey", projectKey);
                vo.put("userName", user.nickname);
                vo.put("userPrimaryKey", user.key);
                vo.put("workerKey", user.key);
                rows.add(vo);
            }
            return Reply.ok(rows);
        }
    }

    /** The project's shifts for a post type (PunchWorkShiftVO, times of today). */
    private Reply shifts(Call c) {
        c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : list("shifts")) {
                JsonObject s = e.getAsJsonObject();
                if (!Call.string(s, "projectKey").equals(Call.string(p, "projectKey")) || !Call.string(s, "groupType").equals(Call.string(p, "groupType"))) continue;
                rows.add(shiftVO(s));
            }
            return Reply.ok(rows);
        }
    }

    private static Map<String, Object> shiftVO(JsonObject s) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("applicablePersonnel", s.get("applicablePersonnel").getAsInt());
        vo.put("beginTime", todayAt(Call.string(s, "begin")));
        vo.put("beginTimeStr", Call.string(s, "begin"));
        vo.put("endTime", todayAt(Call.string(s, "end")));
        vo.put("endTimeStr", Call.string(s, "end"));
        vo.put("flightName", Call.string(s, "flightName"));
        vo.put("flightTime", Call.string(s, "begin") + "-" + Call.string(s, "end"));
        vo.put("groupType", Call.string(s, "groupType"));
        vo.put("primaryKey", Call.string(s, "primaryKey"));
        return vo;
    }

    /** punchStatus 1 (OnDutyParam) clocks in inside a range with a post and shift; any other clocks out. */
    private Reply punch(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject record = todaysRecord(user.key);
            boolean onDuty = record != null && ON_DUTY.equals(Call.string(record, "punchStatus"));
            long now = System.currentTimeMillis();
            if ("1".equals(Call.string(p, "punchStatus"))) {
                if (onDuty) return Reply.refused("已上班打卡");
                JsonObject range = Call.find(list("ranges"), "primaryKey", Call.string(p, "punchRangeKey"));
                if (range == null || !Call.string(range, "targetKey").equals(Call.string(p, "projectKey"))) return Reply.refused("打卡范围不存在");
                double lat, lng;
                try {
                    lat = Double.parseDouble(Call.string(p, "latitude"));
                    lng = Double.parseDouble(Call.string(p, "longitude"));
                } catch (RuntimeException e) {
                    return Reply.refused("未获取到定位");
                }
                if (metres(range.get("latitude").getAsDouble(), range.get("longitude").getAsDouble(), lat, lng) > range.get("effectiveRange").getAsDouble()) {
                    return Reply.refused("不在打卡范围内");
                }
                JsonObject post = null;
                for (JsonElement e : list("posts")) {
                    JsonObject o = e.getAsJsonObject();
                    if (user.key.equals(Call.string(o, "userKey")) && Call.string(o, "groupPosition").equals(Call.string(p, "groupPosition"))) post = o;
                }
                if (post == null) return Reply.refused("岗位不存在");
                JsonObject shift = Call.find(list("shifts"), "primaryKey", Call.string(p, "patrolShiftKey"));
                if (shift == null || !Call.string(shift, "groupType").equals(Call.string(post, "managerType"))) return Reply.refused("班次不存在");
                if (record == null) {
                    record = new JsonObject();
                    record.addProperty("userPrimaryKey", user.key);
                    record.addProperty("day", today());
                    list("records").add(record);
                }
                long begin = todayAt(Call.string(shift, "begin"));
                record.addProperty("projectKey", Call.string(p, "projectKey"));
                record.addProperty("positionType", Call.string(post, "managerType"));
                record.addProperty("punchStatus", ON_DUTY);
                record.addProperty("toWorkTime", now);
                record.add("offWorkTime", null);
                record.addProperty("beginTime", begin);
                record.addProperty("endTime", todayAt(Call.string(shift, "end")));
                record.addProperty("late", now > begin);
                record.addProperty("leaveEarly", false);
                record.addProperty("shiftKey", Call.string(shift, "primaryKey"));
                return Reply.ok(result("上班打卡成功"));
            }
            if (!onDuty) return Reply.refused("还未上班打卡");
            record.addProperty("punchStatus", OFF_DUTY);
            record.addProperty("offWorkTime", now);
            record.addProperty("leaveEarly", now < record.get("endTime").getAsLong());
            record.addProperty("offLatitude", Call.string(p, "latitude"));
            record.addProperty("offLongitude", Call.string(p, "longitude"));
            return Reply.ok(result("下班打卡成功"));
        }
    }

    /** OnDutyVO / AfterWorkVO. */
    private static Map<String, Object> result(String message) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("success", true);
        vo.put("message", message);
        return vo;
    }

    // --- fence, time off post, track ---

    /** The fence border of the project (TaskPointVO: latitude and longitude as strings). */
    private Reply border(Call c) {
        Store.User user = c.requireUser();
        String projectKey = c.query("projectKey");
        synchronized (store) {
            if (projectKey == null || !user.projects.contains(projectKey)) return Reply.refused("项目不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : list("borders")) {
                JsonObject b = e.getAsJsonObject();
                if (!projectKey.equals(Call.string(b, "projectKey"))) continue;
                for (JsonElement pt : b.getAsJsonArray("points")) {
                    JsonArray ll = pt.getAsJsonArray();
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("latitude", ll.get(0).getAsString());
                    vo.put("longitude", ll.get(1).getAsString());
                    rows.add(vo);
                }
            }
            return Reply.ok(rows);
        }
    }

    /** GateDuration: {positionType, type, duration (minutes), remark}, kept per user. */
    private Reply offPost(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        try {
            Integer.parseInt(Call.string(p, "duration"));
        } catch (RuntimeException e) {
            return Reply.refused("时长错误");
        }
        synchronized (store) {
            JsonObject log = p.deepCopy();
            log.addProperty("userKey", user.key);
            log.addProperty("time", System.currentTimeMillis());
            list("offPost").add(log);
            return Reply.ok("");
        }
    }

    /** {points: "lat,lng:lat,lng...", taskKey: projectKey, startTime, endTime}: the points are kept in order. */
    private Reply track(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        String points = Call.string(p, "points");
        if (points == null || points.isEmpty()) return Reply.refused("轨迹点为空");
        JsonArray parsed = new JsonArray();
        try {
            for (String pair : points.split(":")) {
                String[] ll = pair.split(",");
                JsonArray pt = new JsonArray();
                pt.add(Double.parseDouble(ll[0]));
                pt.add(Double.parseDouble(ll[1]));
                parsed.add(pt);
            }
        } catch (RuntimeException e) {
            return Reply.refused("轨迹点格式错误");
        }
        synchronized (store) {
            JsonObject t = new JsonObject();
            t.addProperty("userKey", user.key);
            t.addProperty("taskKey", Call.string(p, "taskKey"));
            t.add("startTime", p.get("startTime"));
            t.add("endTime", p.get("endTime"));
            t.add("points", parsed);
            list("tracks").add(t);
            return Reply.ok("");
        }
    }

    // --- meter readings ---

    /** "2026-12-7" or "2026-12-07" as "2026-12-07"; anything else stays as it is. */
    private static String isoDay(String day) {
        String[] p = day.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
        } catch (RuntimeException e) {
            return day;
        }
    }

    /** The readings of a device (targetKey) in the project (DeviceRecordVO), newest first; meterTime "yyyy-MM-dd" keeps that day only. */
    private Reply meters(Call c) {
        c.requireUser();
        JsonObject p = c.json();
        String day = Call.string(p, "meterTime");
        synchronized (store) {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : list("meterReadings")) {
                JsonObject m = e.getAsJsonObject();
                if (!Call.string(m, "targetKey").equals(Call.string(p, "targetKey"))) continue;
                if (Call.string(p, "projectKey") != null && !Call.string(p, "projectKey").equals(Call.string(m, "projectKey"))) continue;
                String readOn = java.time.Instant.ofEpochMilli(m.get("meterDate").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                if (day != null && !day.isEmpty() && !readOn.equals(isoDay(day))) continue;
                rows.add(0, m);
            }
            return Reply.ok(rows);
        }
    }
}
