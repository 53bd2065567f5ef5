/*
 * Stand-in back end (stubs/server): the new home — the "my" page's service-evaluation tags
 * (data/ApiService.userTagList; the month's incentive there is MeArea's), and the new platform's
 * work orders (api/NewApiService, paths of NewUrlConstants): waiting orders of the user's project,
 * the ones the user took (processing) and finished (completed), their counts, taking one, the
 * history with its filters, a periodic order's details and its inspection laps (start, a photo per
 * grid, logs with photos, end; 保洁完成 ends a cleaning order's lap), and the house-area audits
 * left undone. State lives in the seed sections "profile", "newOrders" and "taskForms" (live
 * copies, reset with the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeArea {

    private final Store store;

    HomeArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/user/tag/list", c -> Reply.ok(tags(c.requireUser())));
        r.signedIn("POST", "/workorder/v0.1/api/order/receiving/list", c -> page(c, "waiting"));
        r.signedIn("POST", "/workorder/v0.1/api/order/processing/list", c -> page(c, "processing"));
        r.signedIn("POST", "/workorder/v0.1/api/order/complate/list", c -> page(c, "completed"));
        r.signedIn("POST", "/workorder/v0.1/api/order/history/list", this::history);
        r.signedIn("POST", "/workorder/v0.1/api/order/count", c -> Reply.ok(counts(c.requireUser(), false)));
        r.signedIn("POST", "/workorder/v0.1/api/order/receiving/count", c -> Reply.ok(counts(c.requireUser(), true)));
        r.signedIn("POST", "/workOrderService/v0.1/api/order/receiving", this::receive);
        r.signedIn("POST", "/project/v0.1/houseArea/change/getUndoCount", this::undoCount);
        r.signedIn("POST", "/workorder/v0.1/api/work/order/report/details", this::details);
        r.signedIn("POST", "/workOrderService/v0.1/api/order/inspection/start", c -> inspection(c, true));
        r.signedIn("POST", "/workOrderService/v0.1/api/order/inspection/end", c -> inspection(c, false));
        r.signedIn("POST", "/workOrderService/v0.1/api/order/inspection/photo", this::inspectionPhoto);
        r.signedIn("POST", "/workOrderService/v0.1/api/order/inspection/log", this::inspectionLog);
    }

    private JsonObject order(String key) {
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            if (Call.string(o, "primaryKey").equals(key)) return o;
        }
        return null;
    }

    private static JsonArray laps(JsonObject o) {
        if (!o.has("laps")) o.add("laps", new JsonArray());
        return o.getAsJsonArray("laps");
    }

    /** The lap in progress (the last one, not ended), or null. */
    private static JsonObject currentLap(JsonObject o) {
        JsonArray laps = laps(o);
        if (laps.size() == 0) return null;
        JsonObject last = laps.get(laps.size() - 1).getAsJsonObject();
        return last.has("endTime") ? null : last;
    }

    private static JsonObject point(int type, String time, String indexKey, String primaryKey, boolean current) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("time", time);
        t.addProperty("indexKey", indexKey);
        t.addProperty("primaryKey", primaryKey);
        t.addProperty("isCurrentTask", current);
        t.addProperty("operate", current);
        return t;
    }

    /** The file keys as AddPatrolRecodeImageVo items (type 0, key and URL). */
    private JsonArray images(Call c, String keys) {
        JsonArray out = new JsonArray();
        if (keys == null) return out;
        for (String k : keys.split(",")) {
            if (k.trim().isEmpty()) continue;
            Store.StoredFile f = store.file(k.trim());
            JsonObject vo = new JsonObject();
            vo.addProperty("type", 0);
            vo.addProperty("fileKey", k.trim());
            vo.addProperty("fileUrl", f != null ? c.origin() + "/files/" + f.name : k.trim());
            out.add(vo);
        }
        return out;
    }

    /**
     * Body ReportDetailsParam {primaryKey}: WorkOrderReportDetails of an order the user may see, with
     * the buttons its state offers and its laps as the position strip (wogvList: 0 a lap's start,
     * 1 a grid still to photograph, 2 a photographed grid, 3 a log, 4 a lap's end). A lap under way
     * shows as patrolling with 结束巡查, or for an order of kind "cleaning" as cleaning with 保洁完成.
     */
    private Reply details(Call c) {
        Store.User user = c.requireUser();
        String key = Call.string(c.json(), "primaryKey");
        synchronized (store) {
            JsonObject o = order(key);
            if (o == null || !(mine(o, user, "waiting") || mine(o, user, state(o)))) return Reply.refused("没有查到相关信息");
            String state = state(o);
            JsonObject lap = currentLap(o);
            boolean inHand = "processing".equals(state);
            JsonObject d = new JsonObject();
            for (String f : new String[]{"primaryKey", "title", "zareaKeyName", "remark", "timeDesc", "consulName", "consulPhone", "workOrderCode", "patrolKey"}) {
                d.addProperty(f, Call.string(o, f));
            }
            d.addProperty("orderType", o.get("orderType").getAsInt());
            d.addProperty("effectEndDateString", Call.string(o, "effectEndDate"));
            d.addProperty("status", "waiting".equals(state) ? 1 : inHand ? 2 : 6);
            d.addProperty("receivingBtn", "waiting".equals(state) ? 2 : 0);
            d.addProperty("startInspectionBtn", inHand && lap == null ? 2 : 0);
            boolean cleaning = "cleaning".equals(Call.string(o, "kind"));
            d.addProperty("endInspectionBtn", inHand && lap != null && !cleaning ? 2 : 0);
            d.addProperty("bjComplateBtn", inHand && lap != null && cleaning ? 2 : 0);
            d.addProperty("logBtn", inHand && lap != null ? 2 : 0);
            d.addProperty("patrolling", inHand && lap != null && !cleaning ? 2 : 0);
            d.addProperty("cleaning", inHand && lap != null && cleaning ? 2 : 0);
            d.addProperty("patrolNum", String.valueOf(laps(o).size() + (lap == null ? 1 : 0)));
            d.addProperty("patrolTime", lap == null ? null : lap.get("startTime").getAsString());
            JsonArray strip = new JsonArray();
            JsonArray grids = o.has("grids") ? o.getAsJsonArray("grids") : new JsonArray();
            for (JsonElement le : laps(o)) {
                JsonObject l = le.getAsJsonObject();
                boolean current = l == lap;
                String lapKey = Call.string(l, "key");
                strip.add(point(0, l.get("startTime").getAsString(), lapKey, null, current));
                JsonObject photos = l.getAsJsonObject("photos");
                for (JsonElement ge : grids) {
                    JsonObject g = ge.getAsJsonObject();
                    String gridKey = Call.string(g, "primaryKey");
                    JsonObject shot = photos.has(gridKey) ? photos.getAsJsonObject(gridKey) : null;
                    JsonObject t = point(shot == null ? 1 : 2, shot == null ? null : shot.get("time").getAsString(), lapKey + "-" + gridKey, gridKey, current);
                    t.addProperty("gridName", Call.string(g, "gridName"));
                    t.addProperty("address", shot == null ? Call.string(g, "address") : Call.string(shot, "address"));
                    if (shot != null) t.addProperty("photo", Call.string(shot, "url"));
                    strip.add(t);
                }
                for (JsonElement ge : l.getAsJsonArray("logs")) {
                    JsonObject log = ge.getAsJsonObject();
                    JsonObject t = point(3, log.get("time").getAsString(), Call.string(log, "key"), Call.string(log, "gridKey"), current);
                    t.addProperty("content", Call.string(log, "content"));
                    JsonArray flist = log.getAsJsonArray("flist");
                    t.addProperty("photo", flist.size() == 0 ? null : Call.string(flist.get(0).getAsJsonObject(), "fileUrl"));
                    t.add("flist", flist.deepCopy());
                    strip.add(t);
                }
                if (!current) {
                    JsonObject end = point(4, l.get("endTime").getAsString(), lapKey, null, false);
                    end.addProperty("num", l.get("num").getAsInt());
                    strip.add(end);
                }
            }
            d.add("wogvList", strip);
            return Reply.ok(d);
        }
    }

    /** The periodic order the user has in hand, for a step of its inspection; refused otherwise. */
    private JsonObject inHand(Store.User user, String key) {
        JsonObject o = order(key);
        if (o == null || !mine(o, user, "processing")) throw new Reply.Failure(Reply.refused("工单不在处理中"));
        return o;
    }

    /** Body OrderTypeAndPrimaryKeyParam: starts a new lap, or ends the one in progress. */
    private Reply inspection(Call c, boolean start) {
        Store.User user = c.requireUser();
        String key = Call.string(c.json(), "primaryKey");
        synchronized (store) {
            JsonObject o = inHand(user, key);
            JsonObject lap = currentLap(o);
            if (start) {
                if (lap != null) return Reply.refused("巡检已开始");
                JsonObject l = new JsonObject();
                l.addProperty("key", store.newKey("lap"));
                l.addProperty("num", laps(o).size() + 1);
                l.addProperty("startTime", System.currentTimeMillis());
                l.add("photos", new JsonObject());
                l.add("logs", new JsonArray());
                laps(o).add(l);
                return Reply.ok("开始巡检", null);
            }
            if (lap == null) return Reply.refused("巡检未开始");
            lap.addProperty("endTime", System.currentTimeMillis());
            return Reply.ok("本圈巡检结束", null);
        }
    }

    /** Body OrderInspectionPhotoParam {primaryKey (the grid's place in the lap), photo, address, ...}: a grid's photo in the lap in progress. */
    private Reply inspectionPhoto(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        String index = Call.string(p, "primaryKey");
        synchronized (store) {
            for (JsonElement e : orders()) {
                JsonObject o = e.getAsJsonObject();
                JsonObject lap = currentLap(o);
                if (lap == null || index == null || !index.startsWith(Call.string(lap, "key") + "-")) continue;
                inHand(user, Call.string(o, "primaryKey"));
                String gridKey = index.substring(Call.string(lap, "key").length() + 1);
                String photo = Call.string(p, "photo");
                Store.StoredFile f = photo == null ? null : store.file(photo);
                if (f == null) return Reply.refused("请上传照片");
                JsonObject shot = new JsonObject();
                shot.addProperty("photo", photo);
                shot.addProperty("url", c.origin() + "/files/" + f.name);
                shot.addProperty("address", Call.string(p, "address"));
                shot.addProperty("time", System.currentTimeMillis());
                lap.getAsJsonObject("photos").add(gridKey, shot);
                return Reply.ok("上传成功", null);
            }
            return Reply.refused("巡检未开始");
        }
    }

    /**
     * Body OrderInspectionLogParam {primaryKey, workOrderKey, gridKey, content, photo (file keys,
     * comma-separated)}: a new log in the lap in progress, or changes the log primaryKey names.
     */
    private Reply inspectionLog(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        String content = Call.string(p, "content");
        if (content == null || content.trim().isEmpty()) return Reply.refused("请输入问题详情描述");
        JsonArray flist = images(c, Call.string(p, "photo"));
        if (flist.size() == 0) return Reply.refused("请上传照片");
        synchronized (store) {
            JsonObject o = inHand(user, Call.string(p, "workOrderKey"));
            JsonObject lap = currentLap(o);
            if (lap == null) return Reply.refused("巡检未开始");
            for (JsonElement e : lap.getAsJsonArray("logs")) {
                JsonObject log = e.getAsJsonObject();
                if (Call.string(log, "key").equals(Call.string(p, "primaryKey"))) {
                    log.addProperty("content", content);
                    log.add("flist", flist);
                    return Reply.ok("保存成功", null);
                }
            }
            JsonObject log = new JsonObject();
            log.addProperty("key", store.newKey("log"));
            log.addProperty("gridKey", Call.string(p, "gridKey"));
            log.addProperty("content", content);
            log.add("flist", flist);
            log.addProperty("time", System.currentTimeMillis());
            lap.getAsJsonArray("logs").add(log);
            return Reply.ok("保存成功", null);
        }
    }

    private JsonArray orders() {
        JsonElement e = store.liveSection("newOrders");
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String state(JsonObject o) {
        return Call.string(o, "state");
    }

    /** Whether the order is in [state] for the user: waiting ones of the user's project, the others the user took. */
    private static boolean mine(JsonObject o, Store.User user, String state) {
        if (!state.equals(state(o))) return false;
        if ("waiting".equals(state)) return user.project != null && user.project.equals(Call.string(o, "projectKey"));
        return user.key.equals(Call.string(o, "receiverKey"));
    }

    /** An OrderReceivingList.Record: the stored order with its status and the buttons its state offers. */
    private static JsonObject record(JsonObject o) {
        JsonObject r = o.deepCopy();
        String state = state(o);
        r.addProperty("key", Call.string(o, "primaryKey"));
        r.addProperty("formKey", Call.string(o, "primaryKey"));
        r.addProperty("status", "waiting".equals(state) ? 1 : "processing".equals(state) ? 2 : 3);
        r.addProperty("receivingBtn", "waiting".equals(state) ? 2 : 0);
        r.addProperty("viewButton", "waiting".equals(state) ? 0 : 2);
        r.remove("state");
        return r;
    }

    private static int intOf(JsonObject p, String name, int fallback) {
        return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsInt() : fallback;
    }

    /** Whether the order's type is in the list (an empty or missing list takes all). */
    private static boolean ofTypes(JsonObject o, JsonObject p) {
        if (!p.has("taskInfoTypeList") || !p.get("taskInfoTypeList").isJsonArray()) return true;
        JsonArray types = p.getAsJsonArray("taskInfoTypeList");
        if (types.size() == 0) return true;
        for (JsonElement t : types) if (t.getAsString().equals(o.get("orderType").getAsString())) return true;
        return false;
    }

    private static JsonObject paged(List<JsonObject> rows, int page, int size) {
        int from = Math.min(rows.size(), (Math.max(1, page) - 1) * size);
        JsonArray records = new JsonArray();
        for (JsonObject o : rows.subList(from, Math.min(rows.size(), from + size))) records.add(record(o));
        JsonObject vo = new JsonObject();
        vo.add("records", records);
        vo.addProperty("total", rows.size());
        return vo;
    }

    /** Body OrderReceivingListParam {currentPage, pageSize, taskInfoTypeList}: one page of the user's orders in that state. */
    private Reply page(Call c, String state) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : orders()) {
                JsonObject o = e.getAsJsonObject();
                if (mine(o, user, state) && ofTypes(o, p)) rows.add(o);
            }
            return Reply.ok(paged(rows, intOf(p, "currentPage", 1), intOf(p, "pageSize", 10)));
        }
    }

    /**
     * Body OrderHistoryListParam {status (101 all, 102 waiting, 103 processing, 104 completed),
     * currentPage, teamKey, priority, taskInfoTypeList}: pages of 10.
     */
    private Reply history(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        int status = intOf(p, "status", 101);
        Integer priority = p.has("priority") && !p.get("priority").isJsonNull() ? p.get("priority").getAsInt() : null;
        List<String> teams = new ArrayList<>();
        if (p.has("teamKey") && p.get("teamKey").isJsonArray()) for (JsonElement t : p.getAsJsonArray("teamKey")) teams.add(t.getAsString());
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : orders()) {
                JsonObject o = e.getAsJsonObject();
                boolean in;
                if (status == 102) in = mine(o, user, "waiting");
                else if (status == 103) in = mine(o, user, "processing");
                else if (status == 104) in = mine(o, user, "completed");
                else in = mine(o, user, "waiting") || mine(o, user, "processing") || mine(o, user, "completed");
                if (!in || !ofTypes(o, p)) continue;
                if (priority != null && priority != intOf(o, "priority", 1)) continue;
                if (!teams.isEmpty() && !teams.contains(Call.string(o, "teamKey"))) continue;
                rows.add(o);
            }
            return Reply.ok(paged(rows, intOf(p, "currentPage", 1), 10));
        }
    }

    /** OrderCountBean (numbers) or, received, OrderReceivingCountVo (texts): waiting, taken and finished orders. */
    private JsonObject counts(Store.User user, boolean asText) {
        synchronized (store) {
            int waiting = 0, processing = 0, completed = 0;
            for (JsonElement e : orders()) {
                JsonObject o = e.getAsJsonObject();
                if (mine(o, user, "waiting")) waiting++;
                if (mine(o, user, "processing")) processing++;
                if (mine(o, user, "completed")) completed++;
            }
            JsonObject vo = new JsonObject();
            if (asText) {
                vo.addProperty("waitCount", String.valueOf(waiting));
                vo.addProperty("receiverCount", String.valueOf(processing + completed));
                vo.addProperty("complateCount", String.valueOf(completed));
            } else {
                vo.addProperty("waitCount", waiting);
                vo.addProperty("receiverCount", processing);
                vo.addProperty("complateCount", completed);
            }
            return vo;
        }
    }

    /** Body OrderTypeAndPrimaryKeyParam {orderType, primaryKey}: the user takes a waiting order of the project. */
    private Reply receive(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        String key = Call.string(p, "primaryKey");
        synchronized (store) {
            for (JsonElement e : orders()) {
                JsonObject o = e.getAsJsonObject();
                if (!Call.string(o, "primaryKey").equals(key)) continue;
                if (!mine(o, user, "waiting")) return Reply.refused("该工单已被接单");
                o.addProperty("state", "processing");
                o.addProperty("receiverKey", user.key);
                o.addProperty("receiverTime", System.currentTimeMillis());
                return Reply.ok("接单成功", null);
            }
            return Reply.refused("工单不存在");
        }
    }

    /** GetUndoCountVo, not in the usual envelope: the house-area changes of the user's project still to audit. */
    private Reply undoCount(Call c) {
        Store.User user = c.requireUser();
        int undone = 0;
        synchronized (store) {
            JsonElement forms = store.liveSection("taskForms");
            if (forms.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : forms.getAsJsonObject().entrySet()) {
                    JsonObject f = e.getValue().getAsJsonObject();
                    if (!"areaChange".equals(Call.string(f, "kind")) || intOf(f, "status", 0) != 0) continue;
                    JsonObject house = f.has("house") ? f.getAsJsonObject("house") : new JsonObject();
                    if (user.project != null && user.project.equals(Call.string(house, "residenceKey"))) undone++;
                }
            }
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("code", Reply.OK);
        vo.addProperty("message", "操作成功");
        vo.addProperty("result", undone);
        vo.addProperty("success", true);
        vo.addProperty("timestamp", System.currentTimeMillis());
        return Reply.bytes(Reply.GSON.toJson(vo).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private JsonObject profile() {
        return store.liveSection("profile").getAsJsonObject();
    }

    /** UserTagListVo list: the user's evaluation tags. */
    private List<JsonObject> tags(Store.User user) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            if (!profile().has("tags")) return out;
            for (JsonElement e : profile().getAsJsonArray("tags")) {
                JsonObject t = e.getAsJsonObject();
                if (!user.key.equals(Call.string(t, "userKey"))) continue;
                JsonObject vo = t.deepCopy();
                vo.remove("userKey");
                out.add(vo);
            }
            return out;
        }
    }
}
