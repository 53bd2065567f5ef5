/*
 * Stand-in back end (stubs/server): project configuration of the quality screens — the projects a
 * manager runs, a project's configuration checklist, its areas (片区), the building tree with the
 * inside patrol points per floor, outside and gate points, operation units and gate posts, and the
 * patrol tasks (points and shifts). State lives in the seed section "quality" (live copy, reset with
 * the store); what one call changes, the next list shows.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.regex.Pattern;

final class QualityConfigArea {

    /** Shift times travel as the picked time in epoch milliseconds (the app shows them as HH:mm). */
    private static final Pattern MILLIS = Pattern.compile("\\d{1,15}");

    private final Store store;

    QualityConfigArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("GET", "/v1/quality/unit", this::units);
        r.signedIn("GET", "/v1/configuration/manageUnitConfig/{unitKey}", c -> unitConfig(c.path("unitKey")));
        r.signedIn("POST", "/v1/configuration/listConsulArea", this::consulAreas);
        r.signedIn("GET", "/v1/project/configuration/point/list/{unitKey}/{pointType}",
                c -> points(c.path("unitKey"), c.path("pointType")));
        r.signedIn("GET", "/v1/project/configuration/point/queryList/{unitKey}/{operationKey}",
                c -> floorPoints(c.path("unitKey")));
        r.signedIn("POST", "/v1/project/configuration/point/create", this::pointCreate);
        r.signedIn("GET", "/v1/configuration/listOperationManage/{unitKey}", c -> operations(c.path("unitKey")));
        r.signedIn("GET", "/v1/project/configuration/gatePost/list/{operationKey}", c -> gatePosts(c.path("operationKey")));
        r.signedIn("GET", "/v1/project/configuration/task/list/{unitKey}/{taskType}",
                c -> tasks(c.path("unitKey"), c.path("taskType")));
        r.signedIn("POST", "/v1/project/configuration/patrol/task/create", this::taskCreate);
        r.signedIn("POST", "/v1/project/configuration/patrol/point/create", this::taskPoints);
        r.signedIn("POST", "/v1/project/configuration/patrol/shift/create", this::taskShifts);
        r.signedIn("GET", "/v1/project/configuration/patrol/point/check/list/{taskKey}", c -> task(c.path("taskKey")));
        r.signedIn("GET", "/v1/configuration/getOperationManageDetail/{operationKey}", c -> operation(c, c.path("operationKey")));
        r.signedIn("POST", "/v1/configuration/insertOperationManage", this::operationSave);
        r.signedIn("DELETE", "/v1/configuration/deleteOperationTree/{operationKey}", c -> operationDelete(c.path("operationKey")));
        r.signedIn("POST", "/v1/configuration/insertImageAccessory", this::imageAdd);
        r.signedIn("POST", "/v1/configuration/addEntity", this::entityAdd);
        r.signedIn("POST", "/v1/configuration/insertRailBorder", this::borderAdd);
        r.signedIn("POST", "/v1/configuration/listRailBorder", this::border);
    }

    private JsonObject section() {
        return store.liveSection("quality").getAsJsonObject();
    }

    private JsonArray list(String name) {
        return store.liveList("quality", name);
    }

    private static int intOf(JsonObject o, String name, int fallback) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsInt();
        } catch (RuntimeException notANumber) {
            return fallback;
        }
    }

    private static boolean isTrue(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    /** The project, when the signed-in user manages it; else the call is refused. */
    private Store.Project managed(Call c, String unitKey) {
        Store.User user = c.requireUser();
        Store.Project p = store.project(unitKey);
        if (p == null) throw new Reply.Failure(Reply.refused("项目不存在"));
        if (!user.projects.contains(unitKey)) throw new Reply.Failure(Reply.refused("无权管理该项目"));
        return p;
    }

    /** A VO that carries its own success/message/key, as the configuration calls answer. */
    private static JsonObject result(String key, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    // --- projects and the configuration checklist ---

    /** UnitVO: the projects the signed-in user works for, as managed units. */
    private Reply units(Call c) {
        Store.User user = c.requireUser();
        JsonArray rows = new JsonArray();
        for (String key : user.projects) {
            Store.Project p = store.project(key);
            if (p == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("managerUnitKey", p.key);
            row.addProperty("managerUnitName", p.name);
            rows.add(row);
        }
        JsonObject vo = new JsonObject();
        vo.add("rows", rows);
        vo.addProperty("total", rows.size());
        vo.addProperty("success", true);
        vo.addProperty("workerKey", user.key);
        return Reply.ok(vo);
    }

    /**
     * ManageUnitConfigVO: the project's configuration items, value "true" once the thing an item
     * sets up exists (areas, points of its type, patrol tasks of its type, post areas), and its
     * residences.
     */
    private Reply unitConfig(String unitKey) {
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            JsonArray items = new JsonArray();
            JsonArray residences = new JsonArray();
            for (JsonElement e : list("config")) {
                JsonObject item = e.getAsJsonObject();
                if (!unitKey.equals(Call.string(item, "projectKey"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("name", Call.string(item, "name"));
                vo.addProperty("configKey", Call.string(item, "configKey"));
                boolean done = accomplished(unitKey, Call.string(item, "name"));
                vo.addProperty("value", String.valueOf(done));
                vo.addProperty("status", done ? 2 : 1);
                items.add(vo);
            }
            for (JsonElement e : list("residences")) {
                JsonObject item = e.getAsJsonObject();
                if (!unitKey.equals(Call.string(item, "projectKey"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("name", Call.string(item, "name"));
                vo.addProperty("configKey", Call.string(item, "configKey"));
                // the app opens the house list with a residence row's value as its region key
                vo.addProperty("value", Call.string(item, "configKey"));
                vo.addProperty("status", 1);
                residences.add(vo);
            }
            JsonObject vo = new JsonObject();
            vo.add("configItemVoList", items);
            vo.add("residenceVoList", residences);
            return Reply.ok(vo);
        }
    }

    private boolean accomplished(String unitKey, String name) {
        if (name == null) return false;
        switch (name) {
            case "片区及网格设置":
            case "网格设置":
                return count(list("areas"), "projectKey", unitKey, null, 0) > 0;
            case "楼内巡逻点位设置":
                return count(list("points"), "manageUnitKey", unitKey, "pointType", 1) > 0;
            case "楼外巡逻点位设置":
                return count(list("points"), "manageUnitKey", unitKey, "pointType", 2) > 0;
            case "门岗点位设置":
                return count(list("points"), "manageUnitKey", unitKey, "pointType", 3) > 0;
            case "楼内巡逻设置":
                return count(list("patrolTasks"), "manageUnitKey", unitKey, "taskType", 1) > 0;
            case "楼外巡逻设置":
                return count(list("patrolTasks"), "manageUnitKey", unitKey, "taskType", 2) > 0;
            case "岗位区域设置":
                return count(list("postAreas"), "projectKey", unitKey, null, 0) > 0;
            default:
                return false;
        }
    }

    private static int count(JsonArray array, String field, String value, String typeField, int type) {
        int n = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (!value.equals(Call.string(o, field))) continue;
            if (typeField != null && intOf(o, typeField, -1) != type) continue;
            n++;
        }
        return n;
    }

    /**
     * Body {manageUnitKey, peopleNumberType}: ListConsulAreaVO, the project's areas with their
     * consuls and grid count, and how many houses no area holds yet.
     */
    private Reply consulAreas(Call c) {
        String unitKey = Call.string(c.json(), "manageUnitKey");
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            JsonArray rows = new JsonArray();
            int assigned = 0;
            for (JsonElement e : list("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (!unitKey.equals(Call.string(a, "projectKey"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("primaryKey", Call.string(a, "primaryKey"));
                vo.addProperty("areaName", Call.string(a, "areaName"));
                vo.addProperty("status", 1);
                vo.add("roomKeysList", a.get("roomKeysList").deepCopy());
                assigned += a.getAsJsonArray("roomKeysList").size();
                vo.addProperty("gridNumber", String.valueOf(
                        count(list("grids"), "maintenanceId", Call.string(a, "primaryKey"), null, 0)));
                JsonArray consuls = new JsonArray();
                for (JsonElement k : a.getAsJsonArray("consuls")) {
                    Store.User u = store.user(k.getAsString());
                    if (u == null) continue;
                    JsonObject info = new JsonObject();
                    info.addProperty("userKey", u.key);
                    info.addProperty("userName", u.nickname);
                    consuls.add(info);
                }
                vo.add("consulInfoVoList", consuls);
                rows.add(vo);
            }
            JsonObject houses = section().has("houses") ? section().getAsJsonObject("houses") : new JsonObject();
            int total = houses.has(unitKey) ? houses.get(unitKey).getAsInt() : 0;
            JsonObject vo = new JsonObject();
            vo.add("consulAreaListVoList", rows);
            vo.addProperty("remainingHouseNum", Math.max(0, total - assigned));
            return Reply.ok(vo);
        }
    }

    // --- points ---

    private JsonObject node(String key) {
        return Call.find(list("nodes"), "key", key);
    }

    /** The children of a node of the building tree (operation > zone > building > unit > floor). */
    private JsonArray tree(String unitKey, String parentKey) {
        JsonArray children = new JsonArray();
        for (JsonElement e : list("nodes")) {
            JsonObject n = e.getAsJsonObject();
            if (!unitKey.equals(Call.string(n, "projectKey")) || !parentKey.equals(Call.string(n, "parentKey"))) continue;
            JsonObject vo = new JsonObject();
            String key = Call.string(n, "key");
            vo.addProperty("key", key);
            vo.addProperty("name", Call.string(n, "name"));
            vo.addProperty("parentKey", parentKey);
            JsonArray sub = tree(unitKey, key);
            vo.addProperty("leaf", sub.size() == 0);
            if (sub.size() > 0) vo.add("child", sub);
            else vo.add("points", floorPointItems(key));
            children.add(vo);
        }
        return children;
    }

    /** The inside points hung on a floor: {pointKey, pointJointName}. */
    private JsonArray floorPointItems(String floorKey) {
        JsonArray items = new JsonArray();
        JsonObject floor = node(floorKey);
        for (JsonElement e : list("points")) {
            JsonObject p = e.getAsJsonObject();
            if (!floorKey.equals(Call.string(p, "floorKey"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("pointKey", Call.string(p, "primaryKey"));
            item.addProperty("pointJointName", (floor == null ? "" : Call.string(floor, "name") + "—") + Call.string(p, "name"));
            items.add(item);
        }
        return items;
    }

    /**
     * Type 1: the building tree with the points on each floor (List<InsideBuildingPointListVO>).
     * Types 2 and 3: PointListVO {rows} of the outside or gate points.
     */
    private Reply points(String unitKey, String type) {
        int pointType;
        try {
            pointType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return Reply.refused("点位类型错误");
        }
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            if (pointType == 1) return Reply.ok(tree(unitKey, "-1"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("points")) {
                JsonObject p = e.getAsJsonObject();
                if (!unitKey.equals(Call.string(p, "manageUnitKey")) || intOf(p, "pointType", 0) != pointType) continue;
                JsonObject row = p.deepCopy();
                row.addProperty("status", true);
                rows.add(row);
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("total", rows.size());
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    /** PointQueryListVO: the floors of a building unit, each with its points. */
    private Reply floorPoints(String buildingUnitKey) {
        synchronized (store) {
            if (node(buildingUnitKey) == null) return Reply.refused("单元不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("nodes")) {
                JsonObject n = e.getAsJsonObject();
                if (!buildingUnitKey.equals(Call.string(n, "parentKey"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("floorKey", Call.string(n, "key"));
                row.add("projectFloorPointListItemVOS", floorPointItems(Call.string(n, "key")));
                rows.add(row);
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    /**
     * Body PointCreateParam as a map. isDelete with primaryKey: the point goes (and leaves every
     * patrol task). primaryKey alone: the given fields change (e.g. a new QR code). Neither: a new
     * point of pointType in manageUnitKey. A QR code marks one point only; a name is needed, and an
     * inside point needs its floor, a gate point its gate post.
     */
    private Reply pointCreate(Call c) {
        JsonObject body = c.json();
        String key = Call.string(body, "primaryKey");
        synchronized (store) {
            JsonArray points = list("points");
            if (isTrue(body, "isDelete")) {
                JsonObject p = Call.find(points, "primaryKey", key);
                if (p == null) return Reply.refused("点位不存在");
                points.remove(p);
                for (JsonElement t : list("patrolTasks")) {
                    t.getAsJsonObject().getAsJsonArray("pointList").remove(new JsonPrimitive(key));
                }
                return Reply.ok("删除成功", result(key, "删除成功"));
            }
            String qr = Call.string(body, "qrCodeKey");
            if (qr != null && !qr.isEmpty()) {
                JsonObject holder = Call.find(points, "qrCodeKey", qr);
                if (holder != null && !Call.string(holder, "primaryKey").equals(key)) return Reply.refused("该二维码已绑定点位");
            }
            if (key != null && !key.isEmpty()) {
                JsonObject p = Call.find(points, "primaryKey", key);
                if (p == null) return Reply.refused("点位不存在");
                for (String f : new String[]{"name", "qrCodeKey", "latitude", "longitude", "operationKey", "gateKey", "floorKey"}) {
                    String v = Call.string(body, f);
                    if (v != null && !v.isEmpty()) p.addProperty(f, v);
                }
                return Reply.ok("修改成功", result(key, "修改成功"));
            }
            String unitKey = Call.string(body, "manageUnitKey");
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            int type = intOf(body, "pointType", 0);
            if (type < 1 || type > 3) return Reply.refused("点位类型错误");
            if (qr == null || qr.isEmpty()) return Reply.refused("请扫描点位二维码");
            String name = Call.string(body, "name");
            String gateKey = Call.string(body, "gateKey");
            if (type == 3 && (name == null || name.isEmpty())) {
                JsonObject gate = Call.find(list("gatePosts"), "primaryKey", gateKey);
                if (gate == null) return Reply.refused("请选择关联门岗");
                name = Call.string(gate, "spaceName");
            }
            if (name == null || name.trim().isEmpty()) return Reply.refused("请输入点位名称");
            if (type == 1 && node(Call.string(body, "floorKey")) == null) return Reply.refused("请选择楼层");
            JsonObject p = new JsonObject();
            String newKey = store.newKey("qp");
            p.addProperty("primaryKey", newKey);
            p.addProperty("manageUnitKey", unitKey);
            p.addProperty("configSchemeKey", Call.string(body, "configSchemeKey"));
            p.addProperty("pointType", type);
            p.addProperty("name", name.trim());
            for (String f : new String[]{"latitude", "longitude", "qrCodeKey", "operationKey", "gateKey", "buildingKey", "unitKey", "floorKey"}) {
                String v = Call.string(body, f);
                if (v != null && !v.isEmpty()) p.addProperty(f, v);
            }
            p.addProperty("createUser", c.requireUser().key);
            p.addProperty("createTime", System.currentTimeMillis());
            points.add(p);
            return Reply.ok("添加成功", result(newKey, "添加成功"));
        }
    }

    /** List<ListOperationManageVO>: the project's operation units (the top of its building tree). */
    private Reply operations(String unitKey) {
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("nodes")) {
                JsonObject n = e.getAsJsonObject();
                if (!unitKey.equals(Call.string(n, "projectKey")) || !"-1".equals(Call.string(n, "parentKey"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("primaryKey", Call.string(n, "key"));
                vo.addProperty("operationName", Call.string(n, "name"));
                rows.add(vo);
            }
            return Reply.ok(rows);
        }
    }

    /** GatePostListVO: the gate posts of an operation unit. */
    private Reply gatePosts(String operationKey) {
        synchronized (store) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("gatePosts")) {
                if (operationKey.equals(Call.string(e.getAsJsonObject(), "operationKey"))) rows.add(e.deepCopy());
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("total", rows.size());
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    // --- patrol tasks ---

    /** TaskListVO: the project's patrol tasks of a type (1 inside, 2 outside). */
    private Reply tasks(String unitKey, String type) {
        synchronized (store) {
            if (store.project(unitKey) == null) return Reply.refused("项目不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("patrolTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (!unitKey.equals(Call.string(t, "manageUnitKey")) || !type.equals(String.valueOf(intOf(t, "taskType", 0)))) continue;
                JsonObject row = new JsonObject();
                for (String f : new String[]{"primaryKey", "manageUnitKey", "configSchemeKey", "taskName"}) row.add(f, t.get(f));
                row.addProperty("taskType", intOf(t, "taskType", 0));
                row.addProperty("status", 1);
                rows.add(row);
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("total", rows.size());
            vo.addProperty("success", true);
            vo.add("extend", new JsonObject());
            return Reply.ok(vo);
        }
    }

    /**
     * Map {manageUnitKey, configSchemeKey, taskType, taskName, primaryKey, isDelete}: PatrolTaskCreateVO.
     * isDelete removes the task; a primaryKey renames it; else a new task. Names are unique per
     * project and type.
     */
    private Reply taskCreate(Call c) {
        JsonObject body = c.json();
        String key = Call.string(body, "primaryKey");
        synchronized (store) {
            JsonArray tasks = list("patrolTasks");
            if (isTrue(body, "isDelete")) {
                JsonObject t = Call.find(tasks, "primaryKey", key);
                if (t == null) return Reply.refused("任务不存在");
                tasks.remove(t);
                return Reply.ok("删除成功", result(key, "删除成功"));
            }
            String unitKey = Call.string(body, "manageUnitKey");
            managed(c, unitKey);
            String name = Call.string(body, "taskName");
            if (name == null || name.trim().isEmpty()) return Reply.refused("请输入任务名称");
            int type = intOf(body, "taskType", 0);
            if (type != 1 && type != 2) return Reply.refused("任务类型错误");
            for (JsonElement e : tasks) {
                JsonObject t = e.getAsJsonObject();
                if (unitKey.equals(Call.string(t, "manageUnitKey")) && intOf(t, "taskType", 0) == type
                        && name.trim().equals(Call.string(t, "taskName")) && !Call.string(t, "primaryKey").equals(key)) {
                    return Reply.refused("任务名称已存在");
                }
            }
            if (key != null && !key.isEmpty()) {
                JsonObject t = Call.find(tasks, "primaryKey", key);
                if (t == null) return Reply.refused("任务不存在");
                t.addProperty("taskName", name.trim());
                return Reply.ok(result(key, "修改成功"));
            }
            JsonObject t = new JsonObject();
            String newKey = store.newKey("pt");
            t.addProperty("primaryKey", newKey);
            t.addProperty("manageUnitKey", unitKey);
            t.addProperty("configSchemeKey", Call.string(body, "configSchemeKey"));
            t.addProperty("taskType", type);
            t.addProperty("taskName", name.trim());
            t.add("pointList", new JsonArray());
            t.add("shifts", new JsonArray());
            tasks.add(t);
            return Reply.ok(result(newKey, "创建成功"));
        }
    }

    /** Body PatrolPointCreateParam {taskKey, pointList}: the task's points, each a point of its project. */
    private Reply taskPoints(Call c) {
        JsonObject body = c.json();
        synchronized (store) {
            JsonObject t = Call.find(list("patrolTasks"), "primaryKey", Call.string(body, "taskKey"));
            if (t == null) return Reply.refused("任务不存在");
            JsonArray keys = body.has("pointList") && body.get("pointList").isJsonArray() ? body.getAsJsonArray("pointList") : new JsonArray();
            if (keys.size() == 0) return Reply.refused("请选择点位");
            JsonArray kept = new JsonArray();
            for (JsonElement k : keys) {
                JsonObject p = Call.find(list("points"), "primaryKey", k.getAsString());
                if (p == null || !Call.string(t, "manageUnitKey").equals(Call.string(p, "manageUnitKey"))) {
                    return Reply.refused("点位不存在");
                }
                if (!kept.contains(k)) kept.add(k.getAsString());
            }
            t.add("pointList", kept);
            return Reply.ok("保存成功", new JsonObject());
        }
    }

    /** Body ShiftCreateParam {taskKey, params:[{beginTime, endTime (epoch ms), workNumber 1..10000}]}: the task's shifts. */
    private Reply taskShifts(Call c) {
        JsonObject body = c.json();
        synchronized (store) {
            JsonObject t = Call.find(list("patrolTasks"), "primaryKey", Call.string(body, "taskKey"));
            if (t == null) return Reply.refused("任务不存在");
            JsonArray params = body.has("params") && body.get("params").isJsonArray() ? body.getAsJsonArray("params") : new JsonArray();
            if (params.size() == 0) return Reply.refused("请创建班次");
            JsonArray shifts = new JsonArray();
            for (int i = 0; i < params.size(); i++) {
                JsonObject s = params.get(i).getAsJsonObject();
                String begin = Call.string(s, "beginTime");
                String end = Call.string(s, "endTime");
                if (begin == null || end == null || !MILLIS.matcher(begin).matches() || !MILLIS.matcher(end).matches()) {
                    return Reply.refused("班次" + (i + 1) + "时间格式错误");
                }
                int number = intOf(s, "workNumber", 0);
                if (number < 1 || number > 10000) return Reply.refused("班次" + (i + 1) + "工作人数错误");
                JsonObject shift = new JsonObject();
                shift.addProperty("beginTime", begin);
                shift.addProperty("endTime", end);
                shift.addProperty("workNumber", String.valueOf(number));
                shifts.add(shift);
            }
            t.add("shifts", shifts);
            return Reply.ok("保存成功", new JsonObject());
        }
    }

    /** PatrolPointCheckListVO: a task with its point keys and shifts. */
    private Reply task(String taskKey) {
        synchronized (store) {
            JsonObject t = Call.find(list("patrolTasks"), "primaryKey", taskKey);
            if (t == null) return Reply.refused("任务不存在");
            JsonObject vo = new JsonObject();
            vo.addProperty("primaryKey", taskKey);
            vo.addProperty("key", taskKey);
            vo.add("manageUnitKey", t.get("manageUnitKey"));
            vo.add("configSchemeKey", t.get("configSchemeKey"));
            vo.add("taskName", t.get("taskName"));
            vo.addProperty("taskType", String.valueOf(intOf(t, "taskType", 0)));
            vo.add("pointList", t.get("pointList").deepCopy());
            vo.add("rows", t.get("shifts").deepCopy());
            vo.addProperty("total", t.getAsJsonArray("shifts").size());
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    // --- operation units, their photos, and boundaries ---

    /** GetOperationManageDetailVO: an operation unit's name and photos. */
    private Reply operation(Call c, String operationKey) {
        synchronized (store) {
            JsonObject n = node(operationKey);
            if (n == null || !"-1".equals(Call.string(n, "parentKey"))) return Reply.refused("作业单元不存在");
            JsonArray images = new JsonArray();
            for (JsonElement e : list("images")) {
                JsonObject img = e.getAsJsonObject();
                if (!operationKey.equals(Call.string(img, "targetKey"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("fileKey", Call.string(img, "fileKey"));
                Store.StoredFile f = store.file(Call.string(img, "fileKey"));
                vo.addProperty("fileUrl", f == null ? null : c.origin() + "/files/" + f.name);
                images.add(vo);
            }
            JsonObject vo = result(operationKey, null);
            vo.addProperty("primaryKey", operationKey);
            vo.addProperty("operationName", Call.string(n, "name"));
            vo.add("imageAccessoryListVoList", images);
            return Reply.ok(vo);
        }
    }

    /**
     * Body InsertOperationManageParam: a new operation unit of the project (or, with operationKey,
     * that one renamed); fileKey (comma separated) are its photos, which replace the earlier ones;
     * a boundary walk (entityName, startTime, endTime) becomes its border.
     */
    private Reply operationSave(Call c) {
        JsonObject body = c.json();
        String unitKey = Call.string(body, "manageUnitKey");
        String name = Call.string(body, "operationName");
        String key = Call.string(body, "operationKey");
        synchronized (store) {
            managed(c, unitKey);
            if (name == null || name.trim().isEmpty()) return Reply.refused("请输入作业单元名称");
            JsonObject n;
            if (key != null && !key.isEmpty()) {
                n = node(key);
                if (n == null || !unitKey.equals(Call.string(n, "projectKey"))) return Reply.refused("作业单元不存在");
            } else {
                n = new JsonObject();
                key = store.newKey("op");
                n.addProperty("key", key);
                n.addProperty("projectKey", unitKey);
                n.addProperty("parentKey", "-1");
                list("nodes").add(n);
            }
            n.addProperty("name", name.trim());
            String files = Call.string(body, "fileKey");
            if (files != null) {
                JsonArray images = list("images");
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (key.equals(Call.string(images.get(i).getAsJsonObject(), "targetKey"))) images.remove(i);
                }
                for (String f : files.split(",")) {
                    if (f.trim().isEmpty()) continue;
                    if (store.file(f.trim()) == null) return Reply.refused("文件不存在");
                    JsonObject img = new JsonObject();
                    img.addProperty("targetKey", key);
                    img.addProperty("fileKey", f.trim());
                    images.add(img);
                }
            }
            String entity = Call.string(body, "entityName");
            if (entity != null && !entity.isEmpty()) walk(key, body);
            JsonObject vo = result(key, "保存成功");
            vo.addProperty("primaryKey", key);
            return Reply.ok(vo);
        }
    }

    /** An operation unit with everything under it (zones, buildings, floors and their points). */
    private Reply operationDelete(String operationKey) {
        synchronized (store) {
            JsonObject n = node(operationKey);
            if (n == null || !"-1".equals(Call.string(n, "parentKey"))) return Reply.refused("作业单元不存在");
            removeSubtree(operationKey);
            JsonObject vo = result(operationKey, "删除成功");
            vo.addProperty("primaryKey", operationKey);
            return Reply.ok(vo);
        }
    }

    private void removeSubtree(String key) {
        JsonArray nodes = list("nodes");
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (key.equals(Call.string(nodes.get(i).getAsJsonObject(), "parentKey"))) {
                removeSubtree(Call.string(nodes.get(i).getAsJsonObject(), "key"));
            }
        }
        JsonArray points = list("points");
        for (int i = points.size() - 1; i >= 0; i--) {
            JsonObject p = points.get(i).getAsJsonObject();
            if (key.equals(Call.string(p, "floorKey")) || key.equals(Call.string(p, "operationKey"))) points.remove(i);
        }
        nodes.remove(node(key));
    }

    /** Body InsertImageAccessoryParam {targetKey, fileKey, targetType}: a stored photo joins the target. */
    private Reply imageAdd(Call c) {
        JsonObject body = c.json();
        String target = Call.string(body, "targetKey");
        String fileKey = Call.string(body, "fileKey");
        synchronized (store) {
            // a project, an operation unit, or the trace entity of a boundary walk (its project photos)
            if (store.project(target) == null && node(target) == null
                    && Call.find(list("entities"), "primaryKey", target) == null) return Reply.refused("目标不存在");
            if (fileKey == null || fileKey.isEmpty()) return Reply.refused("请选择照片");
            for (String f : fileKey.split(",")) {
                if (store.file(f.trim()) == null) return Reply.refused("文件不存在");
                JsonObject img = new JsonObject();
                img.addProperty("targetKey", target);
                img.addProperty("targetType", Call.string(body, "targetType"));
                img.addProperty("fileKey", f.trim());
                list("images").add(img);
            }
            return Reply.ok(result(target, "上传成功"));
        }
    }

    /** AddEntityVO: a new trace entity (the name the boundary walk records under). */
    private Reply entityAdd(Call c) {
        Store.User user = c.requireUser();
        synchronized (store) {
            String key = store.newKey("en");
            JsonObject entity = new JsonObject();
            entity.addProperty("primaryKey", key);
            entity.addProperty("userKey", user.key);
            list("entities").add(entity);
            JsonObject vo = result(key, null);
            vo.addProperty("primaryKey", key);
            return Reply.ok(vo);
        }
    }

    /**
     * Body InsertRailBorderParam {manageUnitKey, entityName, startTime, endTime}: the project's
     * boundary is the walk recorded under that entity, its points read from the trace service
     * (TraceArea) between the walk's start and end.
     */
    private Reply borderAdd(Call c) {
        JsonObject body = c.json();
        String unitKey = Call.string(body, "manageUnitKey");
        String entity = Call.string(body, "entityName");
        synchronized (store) {
            managed(c, unitKey);
            if (Call.find(list("entities"), "primaryKey", entity) == null) return Reply.refused("轨迹实体不存在");
            JsonObject border = walk(unitKey, body);
            JsonObject vo = result(Call.string(border, "primaryKey"), "保存成功");
            vo.addProperty("primaryKey", Call.string(border, "primaryKey"));
            vo.addProperty("bindle", "1");
            return Reply.ok(vo);
        }
    }

    /** The border of a project or an operation unit: the walk {entityName, startTime, endTime} of the body. */
    private JsonObject walk(String targetKey, JsonObject body) {
        JsonObject border = Call.find(list("borders"), "targetKey", targetKey);
        if (border == null) {
            border = new JsonObject();
            border.addProperty("targetKey", targetKey);
            border.addProperty("primaryKey", store.newKey("rb"));
            list("borders").add(border);
        }
        for (String f : new String[]{"entityName", "startTime", "endTime"}) border.addProperty(f, Call.string(body, f));
        return border;
    }

    /**
     * Body ListRailBorderParam {targetKey, targetType}: List<ListRailBorderVO>, the border's points in order: the
     * walk's points in the trace service (a seed border without a walk keeps its own).
     */
    private Reply border(Call c) {
        String target = Call.string(c.json(), "targetKey");
        synchronized (store) {
            JsonObject border = Call.find(list("borders"), "targetKey", target);
            if (border == null) return Reply.ok(new JsonArray());
            if (!border.has("entityName")) return Reply.ok(border.getAsJsonArray("points").deepCopy());
            return Reply.ok(TraceArea.points(store, Call.string(border, "entityName"), Call.string(border, "startTime"), Call.string(border, "endTime")));
        }
    }
}
