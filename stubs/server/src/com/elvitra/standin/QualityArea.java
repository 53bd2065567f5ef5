/*
 * Stand-in back end (stubs/server): project configuration of the quality screens — the grids of an
 * area (search by page, add, rename, delete), the workers on the supervision map and one worker's
 * page (open tasks, shifts of the posts held). State lives in the seed section "quality" (live copy,
 * reset with the store); posts and shifts are the duty section's, tasks the work orders.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class QualityArea {

    private final Store store;

    QualityArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/gridsettings/search", this::searchGrids);
        r.signedIn("POST", "/v1/gridsettings/edit", this::editGrids);
        r.signedIn("POST", "/v1/gridsettings/delete", this::deleteGrids);
        r.signedIn("GET", "/v1/quality/worker/online/{unitKey}", c -> workersOnline(c.path("unitKey")));
        r.signedIn("GET", "/v1/quality/worker/info/{unitKey}/{workerKey}", c -> workerInfo(c.path("unitKey"), c.path("workerKey")));
    }

    private JsonArray grids() {
        JsonObject s = store.liveSection("quality").getAsJsonObject();
        if (!s.has("grids")) s.add("grids", new JsonArray());
        return s.getAsJsonArray("grids");
    }

    /** Body SearchGridSettingsParam {currentPage, pageSize, maintenanceId}: that area's grids, one page. */
    private Reply searchGrids(Call c) {
        JsonObject body = c.json();
        String area = Call.string(body, "maintenanceId");
        int page = body.has("currentPage") ? Math.max(1, body.get("currentPage").getAsInt()) : 1;
        int size = body.has("pageSize") ? Math.max(1, body.get("pageSize").getAsInt()) : 20;
        synchronized (store) {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : grids()) {
                if (area != null && area.equals(Call.string(e.getAsJsonObject(), "maintenanceId"))) rows.add(e);
            }
            int from = Math.min(rows.size(), (page - 1) * size);
            return Reply.ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        }
    }

    /**
     * Body EditGridSettingsParam {maintenanceId, userKey, describe1List, id}: without id each
     * description becomes a new grid of the area; with id that grid is renamed to the first one.
     */
    private Reply editGrids(Call c) {
        JsonObject body = c.json();
        String area = Call.string(body, "maintenanceId");
        JsonArray names = body.has("describe1List") && body.get("describe1List").isJsonArray()
                ? body.getAsJsonArray("describe1List") : new JsonArray();
        if (area == null || area.isEmpty()) return Reply.refused("片区不能为空");
        List<String> descriptions = new ArrayList<>();
        for (JsonElement n : names) {
            String d = n.isJsonNull() ? "" : n.getAsString().trim();
            if (d.isEmpty()) return Reply.refused("网格描述不能为空");
            descriptions.add(d);
        }
        if (descriptions.isEmpty()) return Reply.refused("请添加网格");
        synchronized (store) {
            JsonArray grids = grids();
            if (body.has("id") && !body.get("id").isJsonNull()) {
                int id = body.get("id").getAsInt();
                for (JsonElement e : grids) {
                    JsonObject g = e.getAsJsonObject();
                    if (g.get("id").getAsInt() == id && area.equals(Call.string(g, "maintenanceId"))) {
                        g.addProperty("describe1", descriptions.get(0));
                        return Reply.ok("修改成功", new JsonObject());
                    }
                }
                return Reply.refused("网格不存在");
            }
            int next = 1;
            for (JsonElement e : grids) next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
            for (String d : descriptions) {
                JsonObject g = new JsonObject();
                g.addProperty("id", next++);
                g.addProperty("primaryKey", store.newKey("g"));
                g.addProperty("maintenanceId", area);
                g.addProperty("describe1", d);
                g.addProperty("createUserKey", Call.string(body, "userKey"));
                grids.add(g);
            }
            return Reply.ok("添加成功", new JsonObject());
        }
    }

    /** WorkerOnlineVO {rows}: the workers of that unit who reported a position. */
    private Reply workersOnline(String unitKey) {
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            JsonObject s = store.liveSection("quality").getAsJsonObject();
            JsonArray rows = new JsonArray();
            if (s.has("online")) {
                for (JsonElement e : s.getAsJsonArray("online")) {
                    JsonObject w = e.getAsJsonObject();
                    if (!unitKey.equals(Call.string(w, "unitKey"))) continue;
                    Store.User u = store.user(Call.string(w, "userKey"));
                    if (u == null) continue;
                    JsonObject row = w.deepCopy();
                    row.remove("unitKey");
                    row.addProperty("userName", u.nickname);
                    row.addProperty("phone", u.phone);
                    row.addProperty("userAvatar", u.avatar);
                    row.add("positionList", Reply.GSON.toJsonTree(u.tags));
                    rows.add(row);
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            return Reply.ok(vo);
        }
    }

    /** WorkClassesEnum code of a post's manager type (the classes the worker page names). */
    private static String classCode(String managerType) {
        if ("clean".equals(managerType)) return "bj";
        if ("guard".equals(managerType)) return "mg";
        if ("patrol".equals(managerType)) return "xlg";
        return null;
    }

    /**
     * BusinessUnitWorkerInfoVO {taskNums, workerClasses}: the worker's tasks in that project not
     * completed yet, and the shifts of each post the worker holds there.
     */
    private Reply workerInfo(String unitKey, String workerKey) {
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            if (store.user(workerKey) == null) return Reply.refused("人员不存在");
            int open = 0;
            JsonElement orders = store.liveSection("workOrders");
            if (orders.isJsonArray()) {
                for (JsonElement e : orders.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (workerKey.equals(Call.string(o, "assignee")) && unitKey.equals(Call.string(o, "projectKey"))
                            && !"completed".equals(Call.string(o, "state"))) open++;
                }
            }
            JsonObject duty = store.liveSection("duty").getAsJsonObject();
            JsonArray classes = new JsonArray();
            for (JsonElement p : duty.getAsJsonArray("posts")) {
                JsonObject post = p.getAsJsonObject();
                if (!workerKey.equals(Call.string(post, "userKey")) || !unitKey.equals(Call.string(post, "projectKey"))) continue;
                for (JsonElement f : duty.getAsJsonArray("shifts")) {
                    JsonObject shift = f.getAsJsonObject();
                    if (!unitKey.equals(Call.string(shift, "projectKey"))
                            || !Call.string(post, "managerType").equals(Call.string(shift, "groupType"))) continue;
                    JsonObject c = new JsonObject();
                    c.addProperty("primaryKey", Call.string(shift, "primaryKey"));
                    c.addProperty("name", Call.string(post, "positionName"));
                    c.addProperty("type", classCode(Call.string(post, "managerType")));
                    c.addProperty("beginTime", Call.string(shift, "begin"));
                    c.addProperty("endTime", Call.string(shift, "end"));
                    classes.add(c);
                }
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("taskNums", open);
            vo.add("workerClasses", classes);
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    /** Body DeleteGridSettingsParam {primaryKeyList}. */
    private Reply deleteGrids(Call c) {
        JsonObject body = c.json();
        Set<String> keys = new HashSet<>();
        if (body.has("primaryKeyList") && body.get("primaryKeyList").isJsonArray()) {
            for (JsonElement k : body.getAsJsonArray("primaryKeyList")) keys.add(k.getAsString());
        }
        if (keys.isEmpty()) return Reply.refused("请选择要删除的网格");
        synchronized (store) {
            JsonArray grids = grids();
            int removed = 0;
            for (int i = grids.size() - 1; i >= 0; i--) {
                if (keys.contains(Call.string(grids.get(i).getAsJsonObject(), "primaryKey"))) {
                    grids.remove(i);
                    removed++;
                }
            }
            if (removed == 0) return Reply.refused("网格不存在");
            return Reply.ok("删除成功", new JsonObject());
        }
    }
}
