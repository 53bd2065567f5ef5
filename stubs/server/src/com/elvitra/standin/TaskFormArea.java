/*
 * Stand-in back end (stubs/server): the records behind the non-work-order rows of the unified task
 * list — an area-change report (26), a decoration deposit refund (12), a volunteer-task
 * exception with its points (36), a trash-bin patrol (38) and a lost patrol point to re-bind (32,
 * 33). Each is a record of the seed section "taskForms" under its formKey; deciding or finishing
 * it closes its task row (TaskArea).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TaskFormArea {

    private final Store store;
    private final TaskArea tasks;

    TaskFormArea(Store store) {
        this.store = store;
        this.tasks = new TaskArea(store);
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/housinggather/detail", c -> areaChange(c, TaskArea.s(c.json(), "primaryKey")));
        r.signedIn("POST", "/v1/housinggather/approval", c -> decide(c, "areaChange"));
        r.signedIn("GET", "/v1/renovation/detail/task/{key}", c -> depositRefund(c, c.path("key")));
        r.signedIn("POST", "/v1/renovation/refund/approval", c -> decide(c, "depositRefund"));
        r.signedIn("GET", "/v1/volunteer/task/detail/{key}", c -> volunteer(c, c.path("key")));
        r.signedIn("POST", "/v1/volunteer/task/approval", c -> decide(c, "volunteer"));
        r.signedIn("GET", "/v1/clean/patrol/task/{key}", c -> patrol(c, c.path("key")));
        r.signedIn("POST", "/v1/clean/patrol/record", this::patrolRecord);
        r.signedIn("POST", "/v1/clean/patrol/task/completed/{key}", this::patrolDone);
        r.signedIn("GET", "/v1/common/workorder/get/losePoint", c -> lostPoint(c, c.query("formKey")));
        r.signedIn("POST", "/v1/common/workorder/update/loseCode", this::rebind);
    }

    /** The task row of a record, found by its formKey or its own task key. */
    private JsonObject task(String key) {
        for (JsonElement e : tasks.orders()) {
            JsonObject o = e.getAsJsonObject();
            if (key != null && (key.equals(TaskArea.s(o, "formKey")) || key.equals(TaskArea.s(o, "taskKey")))) return o;
        }
        throw new Reply.Failure(Reply.refused("任务不存在"));
    }

    /** The record of that kind for a formKey (or for the task key of its row). */
    private JsonObject record(String kind, String key) {
        JsonObject all = store.liveSection("taskForms").getAsJsonObject();
        JsonObject r = key == null ? null : all.has(key) ? all.getAsJsonObject(key) : null;
        if (r == null && key != null) {
            String formKey = TaskArea.s(task(key), "formKey");
            r = all.has(formKey) ? all.getAsJsonObject(formKey) : null;
        }
        if (r == null || !kind.equals(TaskArea.s(r, "kind"))) throw new Reply.Failure(Reply.refused("记录不存在"));
        return r;
    }

    private JsonArray urls(Call c, JsonObject r, String name) {
        return tasks.urls(c, TaskArea.array(r, name));
    }

    /** AreaChangeVO: the house and the area reported for it. */
    private Reply areaChange(Call c, String key) {
        c.requireUser();
        synchronized (store) {
            JsonObject r = record("areaChange", key);
            JsonObject vo = new JsonObject();
            vo.addProperty("primaryKey", TaskArea.s(r, "primaryKey"));
            vo.addProperty("housingArea", TaskArea.s(r, "housingArea"));
            vo.addProperty("address", TaskArea.s(r, "address"));
            vo.addProperty("remark", TaskArea.s(r, "remark"));
            vo.addProperty("status", r.get("status").getAsInt());
            vo.addProperty("createTime", r.has("createTime") ? r.get("createTime").getAsLong() : 0L);
            vo.add("houseDetailVo", r.get("house").deepCopy());
            vo.add("pictureList", urls(c, r, "pictureList"));
            return Reply.ok(vo);
        }
    }

    /** DepositRefundVO: the house, the decoration period and the deposit. */
    private Reply depositRefund(Call c, String key) {
        c.requireUser();
        synchronized (store) {
            JsonObject r = record("depositRefund", key);
            JsonObject vo = new JsonObject();
            for (String f : new String[]{"primaryKey", "communityName", "buildingName", "unitName", "houseName"}) vo.addProperty(f, TaskArea.s(r, f));
            vo.addProperty("startTime", r.get("startTime").getAsLong());
            vo.addProperty("endTime", r.get("endTime").getAsLong());
            vo.addProperty("deposit", r.get("deposit").getAsDouble());
            vo.add("attachmentList", urls(c, r, "attachmentList"));
            return Reply.ok(vo);
        }
    }

    /** TaskErrorVO: the volunteer task, its trail and the work orders raised along it. */
    private Reply volunteer(Call c, String key) {
        c.requireUser();
        synchronized (store) {
            JsonObject r = record("volunteer", key);
            JsonObject vo = new JsonObject();
            for (String f : new String[]{"primaryKey", "communityManagerName", "title", "executeStartFlag", "executeEndFlag",
                    "pointsValue", "pointsUserValue"}) vo.addProperty(f, TaskArea.s(r, f));
            for (String f : new String[]{"startTime", "endTime", "executeStartTime", "executeEndTime"}) {
                if (r.has(f)) vo.addProperty(f, r.get(f).getAsLong());
            }
            JsonArray orders = TaskArea.array(r, "lookPropertyTaskIds");
            vo.add("lookPropertyTaskIds", orders.deepCopy());
            vo.addProperty("workOrderNum", orders.size());
            vo.add("trailList", TaskArea.array(r, "trailList").deepCopy());
            return Reply.ok(vo);
        }
    }

    /**
     * AreaChangeParam {primaryKey, key, agree, reason, pointsUserValue}: the project's boss decides
     * the record; a rejection needs a reason; granted points may not pass the task's points.
     */
    private Reply decide(Call c, String kind) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            // primaryKey is the record's own key; key (the task row's) is blank where the screen was not opened from the order
            String key = TaskArea.s(p, "primaryKey") != null ? TaskArea.s(p, "primaryKey") : TaskArea.s(p, "key");
            JsonObject r = record(kind, key);
            JsonObject row = task(TaskArea.s(r, "primaryKey"));
            if (!tasks.isBoss(u, TaskArea.s(row, "projectKey"))) return Reply.refused("您不能审批该任务");
            if (r.get("status").getAsInt() != 0) return Reply.refused("该任务已审批");
            if (!p.has("agree") || p.get("agree").isJsonNull()) return Reply.refused("请选择审批结果");
            boolean agree = p.get("agree").getAsBoolean();
            String reason = TaskArea.s(p, "reason");
            if (!agree && !"volunteer".equals(kind) && (reason == null || reason.trim().isEmpty())) return Reply.refused("请输入驳回原因");
            if (agree && "volunteer".equals(kind)) {
                int points = p.has("pointsUserValue") && !p.get("pointsUserValue").isJsonNull() ? p.get("pointsUserValue").getAsInt() : -1;
                if (points < 0) return Reply.refused("请输入实际发放积分");
                if (points > TaskArea.num(TaskArea.s(r, "pointsValue"), 0)) return Reply.refused("实际发放积分不能大于任务积分");
                r.addProperty("pointsUserValue", String.valueOf(points));
            }
            r.addProperty("status", agree ? 1 : 2);
            r.addProperty("reason", reason);
            tasks.node(row, u, "completed", agree ? "通过" : "驳回", reason, null);
            return Reply.ok("审批成功", new JsonObject());
        }
    }

    /** FindWorkVO: the patrol and its bins, each done once its bin was scanned. */
    private Reply patrol(Call c, String key) {
        c.requireUser();
        synchronized (store) {
            JsonObject r = record("cleanPatrol", key);
            JsonObject vo = new JsonObject();
            vo.addProperty("primaryKey", TaskArea.s(r, "primaryKey"));
            vo.addProperty("manageUnitKey", TaskArea.s(r, "manageUnitKey"));
            vo.addProperty("status", r.get("status").getAsInt());
            vo.addProperty("startTime", r.get("startTime").getAsLong());
            vo.addProperty("endTime", r.get("endTime").getAsLong());
            vo.add("pointList", r.get("pointList").deepCopy());
            return Reply.ok(vo);
        }
    }

    /**
     * PatrolRecordParam {patrolTaskKey, spacePointKey, onGuardQrCode, spaceQrCodeKey}: the worker on
     * guard (their QR) scanned the bin's own QR; the bin is done.
     */
    private Reply patrolRecord(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject r = record("cleanPatrol", TaskArea.s(p, "patrolTaskKey"));
            JsonObject row = task(TaskArea.s(r, "primaryKey"));
            if (!u.key.equals(TaskArea.s(row, "assignee"))) return Reply.refused("这不是您的巡检任务");
            if (r.get("status").getAsInt() == 2) return Reply.refused("任务已结束");
            Store.User guard = store.user(TaskArea.s(p, "onGuardQrCode"));
            if (guard == null || !tasks.isMember(guard, TaskArea.s(row, "projectKey"))) return Reply.refused("人员二维码无效");
            for (JsonElement e : r.getAsJsonArray("pointList")) {
                JsonObject point = e.getAsJsonObject();
                if (!TaskArea.s(point, "primaryKey").equals(TaskArea.s(p, "spacePointKey"))) continue;
                if (!TaskArea.s(point, "qrCodeKey").equals(TaskArea.s(p, "spaceQrCodeKey"))) return Reply.refused("垃圾桶二维码不匹配");
                point.addProperty("done", true);
                r.addProperty("status", 1);
                return Reply.ok("打卡成功", new JsonObject());
            }
            return Reply.refused("点位不存在");
        }
    }

    /** POST completed/{key}: the worker ends the patrol; its row leaves the open list. */
    private Reply patrolDone(Call c) {
        Store.User u = c.requireUser();
        synchronized (store) {
            JsonObject r = record("cleanPatrol", c.path("key"));
            JsonObject row = task(TaskArea.s(r, "primaryKey"));
            if (!u.key.equals(TaskArea.s(row, "assignee"))) return Reply.refused("这不是您的巡检任务");
            if (r.get("status").getAsInt() == 2) return Reply.refused("任务已结束");
            r.addProperty("status", 2);
            tasks.node(row, u, "completed", "巡检完成", null, null);
            return Reply.ok("提交成功", new JsonObject());
        }
    }

    /** PointInfoVO: the lost point and where it stands. */
    private Reply lostPoint(Call c, String formKey) {
        c.requireUser();
        synchronized (store) {
            JsonObject r = record("lostPoint", formKey);
            JsonObject vo = r.getAsJsonObject("point").deepCopy();
            return Reply.ok(vo);
        }
    }

    /** PointCreateParam {primaryKey: formKey, qrCodeKey}: the point is bound to the scanned QR; the task is done. */
    private Reply rebind(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject r = record("lostPoint", TaskArea.s(p, "primaryKey"));
            JsonObject row = task(TaskArea.s(r, "primaryKey"));
            String qr = TaskArea.s(p, "qrCodeKey");
            if (qr == null || qr.isEmpty()) return Reply.refused("二维码无效");
            if (!u.key.equals(TaskArea.s(row, "assignee"))) return Reply.refused("这不是您的补点任务");
            if (!"accepted".equals(TaskArea.s(row, "state"))) return Reply.refused("该点位已补点");
            r.getAsJsonObject("point").addProperty("qrCodeKey", qr);
            tasks.node(row, u, "completed", "补点完成", null, null);
            JsonObject vo = new JsonObject();
            vo.addProperty("isSuccess", true);
            vo.addProperty("message", "补点成功");
            vo.addProperty("primaryKey", TaskArea.s(r.getAsJsonObject("point"), "pointKey"));
            return Reply.ok("补点成功", vo);
        }
    }
}
