/*
 * Stand-in back end (stubs/server): work orders and the task lists of the old UI — the
 * unified task list, the work-order lists (pool, handed on, created by me, my area), a work order's
 * detail with the actions the signed-in user may take on it, and those actions: accept, arrive,
 * follow up, complete (optionally with a fee the resident pays), review, return, cancel, hand on
 * to a person or another category, return visit, comment, create; the crew lists of the pickers.
 * State: the seed section "workOrders" (live copy, reset with the store); every row is a task of
 * the unified list (taskType 1 = work order; other types point by formKey at their record, served
 * by TaskFormArea).
 *
 * A work order's state: pending (in its project's pool) → accepted (by the assignee) → arrived →
 * review (done, the project's boss checks it) → completed; or cancelled; returned orders go back
 * to pending. A completed order charged to the resident waits in waitPay until the fee is paid.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers the routes registered in routes by reading and changing the JsonObject rows of the
 * store's live workOrders array in place, mostly while holding the store's lock. Most state
 * changes go through node, which sets state and updateTime, appends to nodeList and adds the
 * acting user to handlers once; pay instead copies the afterPay state that report stored. List
 * routes pass a predicate to page, which sorts newest first by updateTime, slices one page and
 * shapes rows with row. Permissions come from the row's assignee and createUserKey, the project's
 * bossKey and the user's projects, and detail returns them as flags.
 */
final class TaskArea {

    private final Store store;

    TaskArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("GET", "/v1/unify/task/list", this::taskList);
        r.signedIn("POST", "/v1/unify/task/list/formKeys", this::taskListByFormKeys);
        r.signedIn("GET", "/v1/common/workorder/list", this::workOrderList);
        r.signedIn("GET", "/v1/common/workorder/task/toDoList", this::toDoList);
        r.signedIn("GET", "/v1/common/workorder/info", c -> detail(c, c.query("orderKey")));
        r.signedIn("POST", "/v1/common/workorder/accept/{key}/{projectTagKey}", this::accept);
        r.signedIn("POST", "/v1/common/workorder/arrive/{key}", this::arrive);
        r.signedIn("POST", "/v1/common/workorder", c -> report(c, c.json(), false));
        r.signedIn("POST", "/v1/common/workorder/fee/submission", this::reportWithFee);
        r.signedIn("GET", "/v1/tmp/fees/paymentDetail/{orderKey}", this::feeStatus);
        r.open("GET", "/pay/{orderKey}", this::payPage);
        r.open("POST", "/pay/{orderKey}", this::pay);
        r.signedIn("POST", "/v1/common/workorder/review", this::review);
        r.signedIn("POST", "/v1/common/workorder/refuse", this::refuse);
        r.signedIn("POST", "/v1/common/workorder/cancel", this::cancel);
        r.signedIn("POST", "/v1/common/workorder/redeploy/new", this::redeploy);
        r.signedIn("POST", "/v1/common/workorder/multiple/send", this::multipleSend);
        r.signedIn("GET", "/v1/project/detail/{key}", this::dispatchMode);
        r.signedIn("POST", "/v1/common/workorder/callback", this::callback);
        r.signedIn("POST", "/v1/common/workorder/comment", this::comment);
        r.signedIn("POST", "/v1/common/workorder/create", this::create);
        r.signedIn("GET", "/v1/worker/getNewUserCrew", c -> crew(c, c.query("projectKey")));
        r.signedIn("GET", "/v1/worker/getCrew/1", c -> crew(c, c.requireUser().project));
    }

    // --- state ---

    JsonArray orders() {
        JsonElement e = store.liveSection("workOrders");
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The task whose order key (formKey of the list rows) or task key (their key) is given, or a refusal. */
    JsonObject order(String key) {
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            if (key != null && (key.equals(s(o, "key")) || key.equals(s(o, "taskKey")))) return o;
        }
        throw new Reply.Failure(Reply.refused("工单不存在"));
    }

    static String s(JsonObject o, String name) {
        return Call.string(o, name);
    }

    static boolean is(String state, String... states) {
        for (String s : states) if (s.equals(state)) return true;
        return false;
    }

    boolean isBoss(Store.User u, String projectKey) {
        Store.Project p = store.project(projectKey);
        return p != null && u.key.equals(p.bossKey);
    }

    boolean isMember(Store.User u, String projectKey) {
        return projectKey != null && (u.projects.contains(projectKey) || isBoss(u, projectKey));
    }

    static boolean mine(Store.User u, JsonObject o) {
        return u.key.equals(s(o, "assignee"));
    }

    static String statusName(String state) {
        switch (state) {
            case "pending": return "待接单";
            case "accepted": return "待到场";
            case "arrived": return "处理中";
            case "review": return "待审核";
            case "waitPay": return "待支付";
            case "completed": return "已完成";
            case "cancelled": return "已取消";
            default: return state;
        }
    }

    /** processStatus of a list row: 2 waits in the pool, 0 is open work, 1 is done. */
    static int processStatus(String state) {
        if ("pending".equals(state)) return 2;
        return is(state, "accepted", "arrived") ? 0 : 1;
    }

    /** Records who did what on the order (its node list) and when it last changed. */
    void node(JsonObject o, Store.User u, String state, String result, String remark, JsonArray pictures) {
        o.addProperty("state", state);
        o.addProperty("updateTime", System.currentTimeMillis());
        JsonObject n = new JsonObject();
        n.addProperty("userKey", u.key);
        n.addProperty("userName", u.nickname);
        n.addProperty("userPhone", u.phone);
        n.addProperty("userTag", u.tags.isEmpty() ? null : u.tags.get(0));
        n.addProperty("reportTime", System.currentTimeMillis());
        n.addProperty("remark", remark);
        n.addProperty("status", processStatus(state));
        n.addProperty("statusName", result != null && !result.isEmpty() ? result : statusName(state));
        n.addProperty("result", result);
        n.add("pictures", pictures == null ? new JsonArray() : pictures);
        if (!o.has("nodeList")) o.add("nodeList", new JsonArray());
        o.getAsJsonArray("nodeList").add(n);
        if (!o.has("handlers")) o.add("handlers", new JsonArray());
        JsonArray handlers = o.getAsJsonArray("handlers");
        boolean known = false;
        for (JsonElement h : handlers) known |= h.getAsString().equals(u.key);
        if (!known) handlers.add(u.key);
    }

    /** The files the app uploaded, from their keys to the URLs a screen shows. */
    JsonArray urls(Call c, JsonArray keys) {
        JsonArray out = new JsonArray();
        if (keys == null) return out;
        for (JsonElement k : keys) {
            if (k.isJsonNull()) continue;
            String key = k.getAsString();
            Store.StoredFile f = store.file(key);
            out.add(f != null ? c.origin() + "/files/" + f.name : key);
        }
        return out;
    }

    static JsonArray array(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // --- lists ---

    /** A row of the task lists (TaskRow; NoSendVo / HaveSendVO / AlreadyBuildVO rows read the same fields). */
    JsonObject row(Call c, JsonObject o) {
        JsonObject r = new JsonObject();
        String state = s(o, "state");
        for (String f : new String[]{"formKey", "title", "taskDesc", "taskTag", "userName", "userPhone", "userHead",
                "userTag", "fromAccount", "residenceName", "videoUrl", "voiceUrl"}) {
            r.addProperty(f, s(o, f) == null ? ("userHead".equals(f) || "userTag".equals(f) || "videoUrl".equals(f)
                    || "voiceUrl".equals(f) ? null : "") : s(o, f));
        }
        r.addProperty("key", s(o, "taskKey") != null ? s(o, "taskKey") : s(o, "key"));
        r.addProperty("primaryKey", s(o, "formKey"));
        r.addProperty("orderType", o.has("orderType") ? o.get("orderType").getAsInt() : 1);
        r.addProperty("taskType", o.get("taskType").getAsInt());
        r.addProperty("priority", o.has("priority") ? o.get("priority").getAsInt() : 0);
        r.addProperty("processStatus", processStatus(state));
        r.addProperty("taskStatus", processStatus(state));
        boolean workOrder = o.get("taskType").getAsInt() == 1;
        r.addProperty("statusName", !workOrder && is(state, "accepted", "arrived") ? "待处理" : statusName(state));
        r.addProperty("updateTime", o.has("updateTime") ? o.get("updateTime").getAsLong() : 0L);
        r.addProperty("endTime", o.has("endTime") ? o.get("endTime").getAsLong() : 0L);
        if (o.has("expectVisitTime")) r.add("expectVisitTime", o.get("expectVisitTime"));
        r.add("attachments", urls(c, array(o, "attachments")));
        return r;
    }

    /** One page {rows, total} of the tasks that pass, newest first. */
    Reply page(Call c, Predicate<JsonObject> keep, int page, int size) {
        synchronized (store) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : orders()) if (keep.test(e.getAsJsonObject())) all.add(e.getAsJsonObject());
            all.sort(Comparator.comparingLong((JsonObject o) -> o.has("updateTime") ? o.get("updateTime").getAsLong() : 0L).reversed());
            int from = Math.min(all.size(), (Math.max(1, page) - 1) * Math.max(1, size));
            JsonArray rows = new JsonArray();
            for (JsonObject o : all.subList(from, Math.min(all.size(), from + Math.max(1, size)))) rows.add(row(c, o));
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("total", all.size());
            return Reply.ok(vo);
        }
    }

    static int num(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * GET /v1/unify/task/list {currentPage, pageSize, processStatus}: "1" lists what I have done;
     * "2" the pool of my projects (the task tab's 待接单); anything else my open work — tasks
     * assigned to me and still open, and the work orders of my projects that wait for my review.
     */
    private Reply taskList(Call c) {
        Store.User u = c.requireUser();
        boolean done = "1".equals(c.query("processStatus"));
        boolean pool = "2".equals(c.query("processStatus"));
        return page(c, o -> {
            String state = s(o, "state");
            if (done) return processStatus(state) == 1 && handledBy(o, u);
            if (pool) return "pending".equals(state) && isMember(u, s(o, "projectKey"));
            return (mine(u, o) && is(state, "accepted", "arrived"))
                    || ("review".equals(state) && isBoss(u, s(o, "projectKey")));
        }, num(c.query("currentPage"), 1), num(c.query("pageSize"), 10));
    }

    static boolean handledBy(JsonObject o, Store.User u) {
        for (JsonElement h : array(o, "handlers")) if (h.getAsString().equals(u.key)) return true;
        return false;
    }

    /** POST /v1/unify/task/list/formKeys MatterRecordParam {currentPage, pageSize, formKeys}: the tasks behind those records. */
    private Reply taskListByFormKeys(Call c) {
        c.requireUser();
        JsonObject body = c.json();
        List<String> keys = new ArrayList<>();
        for (String name : new String[]{"formKeys", "ids", "formKeyList"}) {
            for (JsonElement k : array(body, name)) keys.add(k.getAsString());
        }
        int page = body.has("currentPage") ? body.get("currentPage").getAsInt() : 1;
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        return page(c, o -> keys.contains(s(o, "formKey")), page, size);
    }

    /**
     * GET /v1/common/workorder/list: processStatus=2 the pool of my projects; handle=redeploy the
     * orders I handed on; handle=initiate those I created; listType=area those of my projects
     * (state completed / unfinished / all).
     */
    private Reply workOrderList(Call c) {
        Store.User u = c.requireUser();
        String handle = c.query("handle");
        String listType = c.query("listType");
        String want = c.query("state");
        Predicate<JsonObject> keep;
        if ("redeploy".equals(handle)) keep = o -> handedOnBy(o, u);
        else if ("initiate".equals(handle)) keep = o -> u.key.equals(s(o, "createUserKey"));
        else if ("area".equals(listType)) keep = o -> isMember(u, s(o, "projectKey")) && ("completed".equals(want)
                ? "completed".equals(s(o, "state"))
                : !"unfinished".equals(want) || !is(s(o, "state"), "completed", "cancelled"));
        else keep = o -> "pending".equals(s(o, "state")) && isMember(u, s(o, "projectKey"));
        Predicate<JsonObject> workOrders = o -> o.get("taskType").getAsInt() == 1;
        return page(c, workOrders.and(keep), num(c.query("currentPage"), 1), num(c.query("pageSize"), 10));
    }

    static boolean handedOnBy(JsonObject o, Store.User u) {
        for (JsonElement h : array(o, "handedOnBy")) if (h.getAsString().equals(u.key)) return true;
        return false;
    }

    /** GET /v1/common/workorder/task/toDoList: the pool orders of the projects I run, to hand on (a plain list). */
    private Reply toDoList(Call c) {
        Store.User u = c.requireUser();
        synchronized (store) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : orders()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("taskType").getAsInt() == 1 && "pending".equals(s(o, "state")) && isBoss(u, s(o, "projectKey"))) {
                    rows.add(row(c, o));
                }
            }
            return Reply.ok(rows);
        }
    }

    // --- detail ---

    /** OrderDetailVO: the order as the detail screen shows it, with the actions this user may take. */
    private Reply detail(Call c, String key) {
        Store.User u = c.requireUser();
        synchronized (store) {
            JsonObject o = order(key);
            String state = s(o, "state");
            String project = s(o, "projectKey");
            boolean mine = mine(u, o), boss = isBoss(u, project), member = isMember(u, project);
            boolean open = is(state, "pending", "accepted", "arrived");
            JsonObject d = row(c, o);
            d.addProperty("key", s(o, "key"));
            d.addProperty("status", processStatus(state));
            d.addProperty("processStatus", String.valueOf(processStatus(state)));
            for (String f : new String[]{"workTag", "address", "tagName", "projectTagKey", "tagTypeKey", "expectVisitTimeRange"}) {
                d.addProperty(f, s(o, f));
            }
            Store.Project p = store.project(project);
            d.addProperty("projectKey", project);
            d.addProperty("projectName", p == null ? null : p.name);
            Store.User reporter = store.user(s(o, "createUserKey"));
            d.addProperty("reportUserName", reporter == null ? s(o, "userName") : reporter.nickname);
            d.add("nodeList", o.has("nodeList") ? o.get("nodeList").deepCopy() : new JsonArray());
            d.add("commentList", o.has("commentList") ? o.get("commentList").deepCopy() : new JsonArray());
            d.add("tagKeyList", new JsonArray());
            d.add("voiceUrl", new JsonArray());
            d.addProperty("executeUser", mine);
            d.addProperty("accept", "pending".equals(state) && member);
            d.addProperty("arrive", "accepted".equals(state) && mine);
            d.addProperty("handle", "arrived".equals(state) && mine);
            d.addProperty("reported", is(state, "accepted", "arrived") && mine);
            d.addProperty("refuse", is(state, "accepted", "arrived") && mine);
            d.addProperty("redeploy", open && (boss || mine));
            d.addProperty("redeployUser", open && boss);
            d.addProperty("cancel", open && (boss || u.key.equals(s(o, "createUserKey"))));
            d.addProperty("review", "review".equals(state) && boss);
            d.addProperty("callback", o.has("rating"));
            d.addProperty("callbackVisit", "completed".equals(state) && boss && !o.has("rating"));
            d.addProperty("waitPay", "waitPay".equals(state));
            // orders of these kinds are only looked at through their own page (查看详情)
            d.addProperty("detail", is(String.valueOf(s(o, "workTag")), "befor_community", "after_community", "befor_area",
                    "befor_stree", "after_stree", "after_area", "parking_audit", "volunteer_task_error", "volunteer_audit"));
            return Reply.ok(d);
        }
    }

    // --- actions ---

    /** POST accept/{key}/{projectTagKey}: a member takes a pool order, in that category. */
    private Reply accept(Call c) {
        Store.User u = c.requireUser();
        synchronized (store) {
            JsonObject o = order(c.path("key"));
            if (!"pending".equals(s(o, "state"))) return Reply.refused("工单已被接单");
            if (!isMember(u, s(o, "projectKey"))) return Reply.refused("您不在该工单的项目中");
            o.addProperty("assignee", u.key);
            o.addProperty("projectTagKey", c.path("projectTagKey"));
            node(o, u, "accepted", "接单", null, null);
            return Reply.ok("接单成功", "");
        }
    }

    /** POST arrive/{key}: the assignee is on site. */
    private Reply arrive(Call c) {
        Store.User u = c.requireUser();
        synchronized (store) {
            JsonObject o = order(c.path("key"));
            if (!mine(u, o) || !"accepted".equals(s(o, "state"))) return Reply.refused("当前工单不能到场");
            node(o, u, "arrived", "已到场", null, null);
            return Reply.ok("到场成功", "");
        }
    }

    /**
     * POST /v1/common/workorder OrderDetailParam {key, result, remark, pictures, video, end}: with
     * end, the assignee reports the order done ("已完成": it waits for the boss's review, or is
     * completed when nobody reviews) or not doable ("无法处理": back to the pool); without, a
     * follow-up note.
     */
    private Reply report(Call c, JsonObject p, boolean fee) {
        Store.User u = c.requireUser();
        synchronized (store) {
            JsonObject o = order(s(p, "key"));
            String state = s(o, "state");
            String remark = s(p, "remark");
            if (!mine(u, o) || !is(state, "accepted", "arrived")) return Reply.refused("您不能处理该工单");
            if (remark == null || remark.trim().isEmpty()) return Reply.refused("请添加文字描述");
            JsonArray pictures = urls(c, array(p, "pictures"));
            String result = s(p, "result");
            boolean end = p.has("end") && !p.get("end").isJsonNull() && p.get("end").getAsBoolean();
            if (!end) {
                node(o, u, state, "跟进", remark, pictures);
                return Reply.ok("跟进成功", new JsonObject());
            }
            if ("已完成".equals(result)) {
                if (!"arrived".equals(state)) return Reply.refused("请先到场");
                Store.Project project = store.project(s(o, "projectKey"));
                boolean reviewed = project != null && project.bossKey != null && !project.bossKey.equals(u.key);
                node(o, u, fee ? "waitPay" : reviewed ? "review" : "completed", result, remark, pictures);
                if (fee) o.addProperty("afterPay", reviewed ? "review" : "completed");
                return Reply.ok("提交成功", new JsonObject());
            }
            if ("无法处理".equals(result)) {
                node(o, u, "pending", result, remark, pictures);
                o.remove("assignee");
                return Reply.ok("提交成功", new JsonObject());
            }
            return Reply.refused("请选择处理结果");
        }
    }

    /**
     * POST fee/submission {workOrderReportParam, amount, materialCreateParamList}: completes the
     * order and opens a fee order the resident pays on the pay page (TollVo {orderKey, payUrl}).
     */
    private Reply reportWithFee(Call c) {
        JsonObject body = c.json();
        String amount = s(body, "amount");
        double money;
        try {
            money = Double.parseDouble(amount == null ? "" : amount.trim());
        } catch (NumberFormatException e) {
            return Reply.refused("请输入正确的金额");
        }
        if (money <= 0) return Reply.refused("请输入正确的金额");
        JsonObject param = body.has("workOrderReportParam") ? body.getAsJsonObject("workOrderReportParam") : new JsonObject();
        param.addProperty("end", true);
        Reply done = report(c, param, true);
        synchronized (store) {
            JsonObject o = order(s(param, "key"));
            if (!"waitPay".equals(s(o, "state"))) return done;
            String feeKey = store.newKey("fo");
            JsonObject fee = new JsonObject();
            fee.addProperty("orderKey", feeKey);
            fee.addProperty("payAmount", money);
            fee.addProperty("orderState", 1);
            fee.add("materials", array(body, "materialCreateParamList"));
            o.add("fee", fee);
            JsonObject toll = new JsonObject();
            toll.addProperty("orderKey", feeKey);
            toll.addProperty("payUrl", c.origin() + "/pay/" + feeKey);
            return Reply.ok("提交成功", toll);
        }
    }

    JsonObject byFee(String feeKey) {
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("fee") && feeKey.equals(s(o.getAsJsonObject("fee"), "orderKey"))) return o;
        }
        throw new Reply.Failure(Reply.refused("订单不存在"));
    }

    /** FeeStatusVo of a fee order: orderState 1 unpaid, 2 paid. */
    private Reply feeStatus(Call c) {
        c.requireUser();
        synchronized (store) {
            JsonObject o = byFee(c.path("orderKey"));
            JsonObject fee = o.getAsJsonObject("fee");
            JsonObject vo = new JsonObject();
            vo.addProperty("orderKey", s(fee, "orderKey"));
            vo.addProperty("orderState", fee.get("orderState").getAsInt());
            vo.addProperty("orderStateName", fee.get("orderState").getAsInt() == 2 ? "已支付" : "待支付");
            vo.addProperty("payAmount", fee.get("payAmount").getAsDouble());
            vo.addProperty("totalAmount", fee.get("payAmount").getAsDouble());
            vo.addProperty("projectKey", s(o, "projectKey"));
            vo.addProperty("customerName", s(o, "userName"));
            vo.addProperty("customerPhone", s(o, "userPhone"));
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    /** The resident's pay page (the H5 the app opens): the amount and a pay button. */
    private Reply payPage(Call c) {
        synchronized (store) {
            JsonObject fee = byFee(c.path("orderKey")).getAsJsonObject("fee");
            String html = "<html><body><p>应付 " + fee.get("payAmount").getAsDouble() + " 元</p>"
                    + (fee.get("orderState").getAsInt() == 2 ? "<p>已支付</p>"
                    : "<form method='post'><button type='submit'>支付</button></form>") + "</body></html>";
            return Reply.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        }
    }

    /** The resident pays: the fee order is paid and the work order goes on (review or completed). */
    private Reply pay(Call c) {
        synchronized (store) {
            JsonObject o = byFee(c.path("orderKey"));
            JsonObject fee = o.getAsJsonObject("fee");
            if (fee.get("orderState").getAsInt() == 2) return Reply.refused("订单已支付");
            fee.addProperty("orderState", 2);
            o.addProperty("state", s(o, "afterPay"));
            MeArea.earn(store, o, fee);
            o.addProperty("updateTime", System.currentTimeMillis());
            return Reply.ok("支付成功", new JsonObject());
        }
    }

    /** POST review OrderDetailParam {key, result 通过/不通过, remark, pictures}: the boss checks a done order. */
    private Reply review(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject o = order(s(p, "key"));
            if (!"review".equals(s(o, "state")) || !isBoss(u, s(o, "projectKey"))) return Reply.refused("您不能审核该工单");
            String result = s(p, "result");
            if (!is(result == null ? "" : result, "通过", "不通过")) return Reply.refused("请选择审核结果");
            node(o, u, "通过".equals(result) ? "completed" : "arrived", result, s(p, "remark"), urls(c, array(p, "pictures")));
            return Reply.ok("审核成功", new JsonObject());
        }
    }

    /** POST refuse {key, remark, projectTagKey}: the assignee returns the order to the pool. */
    private Reply refuse(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject o = order(s(p, "key"));
            if (!mine(u, o) || !is(s(o, "state"), "accepted", "arrived")) return Reply.refused("您不能退回该工单");
            String remark = s(p, "remark");
            if (remark == null || remark.trim().isEmpty()) return Reply.refused("请填写退回原因");
            o.remove("assignee");
            node(o, u, "pending", "退回", remark, null);
            return Reply.ok("退回成功", "");
        }
    }

    /** POST cancel {key, remark}: the creator or the boss cancels an open order. */
    private Reply cancel(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject o = order(s(p, "key"));
            boolean may = isBoss(u, s(o, "projectKey")) || u.key.equals(s(o, "createUserKey"));
            if (!may || !is(s(o, "state"), "pending", "accepted", "arrived")) return Reply.refused("您不能取消该工单");
            String remark = s(p, "remark");
            if (remark == null || remark.trim().isEmpty()) return Reply.refused("请填写取消原因");
            node(o, u, "cancelled", "取消", remark, null);
            return Reply.ok("取消成功", "");
        }
    }

    /**
     * POST redeploy/new {taskInfoKey, projectTagKey, toUserKey?, priority, remark?}: to a person of
     * the project (it is theirs to do), or, without one, into another category (back to the pool).
     */
    private Reply redeploy(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject o = order(s(p, "taskInfoKey"));
            String project = s(o, "projectKey");
            if (!is(s(o, "state"), "pending", "accepted", "arrived") || !(isBoss(u, project) || mine(u, o))) {
                return Reply.refused("您不能转派该工单");
            }
            String to = s(p, "toUserKey");
            String tag = s(p, "projectTagKey");
            if (tag == null || tag.isEmpty()) return Reply.refused("请选择工单分类");
            if (to != null && !to.isEmpty()) {
                Store.User target = store.user(to);
                if (target == null || !isMember(target, project)) return Reply.refused("接单人不在该项目中");
                handOn(o, u, target, tag, p);
            } else {
                o.remove("assignee");
                o.addProperty("projectTagKey", tag);
                if (p.has("priority")) o.addProperty("priority", num(s(p, "priority"), 0));
                node(o, u, "pending", "转派", s(p, "remark"), urls(c, array(p, "pictures")));
                o.add("handedOnBy", with(array(o, "handedOnBy"), u.key));
            }
            return Reply.ok("转派成功", new JsonObject());
        }
    }

    void handOn(JsonObject o, Store.User by, Store.User to, String tag, JsonObject p) {
        o.addProperty("assignee", to.key);
        if (tag != null) o.addProperty("projectTagKey", tag);
        if (p.has("priority") && !p.get("priority").isJsonNull()) o.addProperty("priority", num(s(p, "priority"), 0));
        if (p.has("deadline") && !p.get("deadline").isJsonNull()) o.addProperty("endTime", p.get("deadline").getAsLong());
        node(o, by, "accepted", "转派给" + to.nickname, s(p, "remark"), null);
        o.add("handedOnBy", with(array(o, "handedOnBy"), by.key));
    }

    static JsonArray with(JsonArray list, String key) {
        for (JsonElement e : list) if (e.getAsString().equals(key)) return list;
        list.add(key);
        return list;
    }

    /** POST multiple/send MultipleSendParam {deadline, toUserKey, primaryKeys}: the boss hands several pool orders to one person. */
    private Reply multipleSend(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            Store.User to = store.user(s(p, "toUserKey"));
            JsonArray keys = array(p, "primaryKeys");
            if (to == null) return Reply.refused("请选择接单人");
            if (keys.size() == 0) return Reply.refused("请选择转派项目");
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement k : keys) {
                JsonObject o = order(k.getAsString());
                if (!"pending".equals(s(o, "state")) || !isBoss(u, s(o, "projectKey"))) return Reply.refused("您不能转派该工单");
                if (!isMember(to, s(o, "projectKey"))) return Reply.refused("接单人不在该项目中");
                chosen.add(o);
            }
            for (JsonObject o : chosen) handOn(o, u, to, null, p);
            return Reply.ok("转派成功", new JsonObject());
        }
    }

    /**
     * GET /v1/project/detail/{key} (the transfer screen passes the order's project key): TurnPeopleStatusVo,
     * how the project hands orders on (2: to a person chosen on the spot; 1: into the category's pool).
     */
    private Reply dispatchMode(Call c) {
        c.requireUser();
        synchronized (store) {
            String key = c.path("key");
            String project = store.project(key) != null ? key : s(order(key), "projectKey");
            JsonObject modes = store.liveSection("projectDispatch").getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.addProperty("dispatchMode", modes.has(project) ? modes.get(project).getAsInt() : 1);
            vo.addProperty("primaryKey", project);
            return Reply.ok(vo);
        }
    }

    /** POST callback CallbackParam {key, result 1-5, visitType 1 phone / 2 WeCom, remark}: the boss's return visit. */
    private Reply callback(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject o = order(s(p, "key"));
            if (!"completed".equals(s(o, "state")) || !isBoss(u, s(o, "projectKey"))) return Reply.refused("您不能回访该工单");
            if (o.has("rating")) return Reply.refused("该工单已回访");
            int rating = p.has("result") ? p.get("result").getAsInt() : 0;
            int visitType = p.has("visitType") ? p.get("visitType").getAsInt() : 0;
            String remark = s(p, "remark");
            if (rating < 1 || rating > 5) return Reply.refused("请选择满意度");
            if (visitType != 1 && visitType != 2) return Reply.refused("请选择回访方式");
            if (rating <= 3 && (remark == null || remark.trim().isEmpty())) return Reply.refused("请填写回访说明");
            o.addProperty("rating", rating);
            o.addProperty("visitType", visitType);
            node(o, u, "completed", "回访", remark, null);
            return Reply.ok("回访成功", new JsonObject());
        }
    }

    /** POST comment TaskCommentParam {targetKey, commentContent, score, commentAttachmentList}. */
    private Reply comment(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject o = order(s(p, "targetKey"));
            String text = s(p, "commentContent");
            JsonArray attachments = new JsonArray();
            for (JsonElement e : array(p, "commentAttachmentList")) {
                JsonObject a = e.getAsJsonObject();
                String key = s(a, "attachmentSourceKey");
                JsonArray url = urls(c, with(new JsonArray(), key == null ? "" : key));
                JsonObject att = new JsonObject();
                att.addProperty("attachmentSourceKey", key);
                att.addProperty("attachmentSourceType", s(a, "attachmentSourceType"));
                att.addProperty("attachmentSourceUrl", url.get(0).getAsString());
                attachments.add(att);
            }
            if ((text == null || text.trim().isEmpty()) && attachments.size() == 0) return Reply.refused("请输入评论内容");
            JsonObject cm = new JsonObject();
            cm.addProperty("userKey", u.key);
            cm.addProperty("createTime", System.currentTimeMillis());
            if (p.has("score")) cm.add("score", p.get("score"));
            cm.addProperty("commentContent", text);
            cm.add("attachmentList", attachments);
            if (!o.has("commentList")) o.add("commentList", new JsonArray());
            o.getAsJsonArray("commentList").add(cm);
            return Reply.ok("评论成功", new JsonObject());
        }
    }

    /** POST create MatterParam: a new work order in the project's pool (or straight to its executor). */
    private Reply create(Call c) {
        Store.User u = c.requireUser();
        JsonObject p = c.json();
        String projectKey = s(p, "projectKey");
        String remark = s(p, "remark");
        if (store.project(projectKey) == null) return Reply.refused("请选择项目");
        if (remark == null || remark.trim().isEmpty()) return Reply.refused("请填写事项内容");
        Store.User chosen = store.user(s(p, "executeUserKey"));
        if (chosen != null && !isMember(chosen, projectKey)) return Reply.refused("执行人不在该项目中");
        synchronized (store) {
            JsonObject o = new JsonObject();
            String key = store.newKey("w");
            o.addProperty("key", key);
            o.addProperty("formKey", key);
            o.addProperty("taskKey", store.newKey("t"));
            o.addProperty("taskType", 1);
            o.addProperty("orderType", 1);
            o.addProperty("projectKey", projectKey);
            o.addProperty("residenceName", store.project(projectKey).name);
            o.addProperty("title", remark.length() > 20 ? remark.substring(0, 20) : remark);
            o.addProperty("taskDesc", remark);
            o.addProperty("taskTag", "报事");
            o.addProperty("workTag", "report");
            o.addProperty("address", s(p, "address"));
            o.addProperty("projectTagKey", s(p, "projectTagKey"));
            o.addProperty("tagTypeKey", s(p, "tagTypeKey"));
            o.addProperty("priority", p.has("priority") && !p.get("priority").isJsonNull() ? p.get("priority").getAsInt() : 0);
            o.addProperty("userName", u.nickname);
            o.addProperty("userPhone", s(p, "reportUserPhone") == null || s(p, "reportUserPhone").isEmpty() ? u.phone : s(p, "reportUserPhone"));
            o.addProperty("fromAccount", u.key);
            o.addProperty("createUserKey", u.key);
            o.add("attachments", array(p, "pictures"));
            o.addProperty("state", "pending");
            o.addProperty("updateTime", System.currentTimeMillis());
            orders().add(o);
            node(o, u, "pending", "创建工单", remark, urls(c, array(p, "pictures")));
            Store.User executor = store.user(s(p, "executeUserKey"));
            if (executor != null) {
                o.addProperty("assignee", executor.key);
                node(o, u, "accepted", "派单给" + executor.nickname, null, null);
            }
            return Reply.ok("提交成功", key);
        }
    }

    /** The crew of a project (Bindle rows; without one, of my current project): the people one may hand an order to or chat with. */
    private Reply crew(Call c, String projectKey) {
        Store.User me = c.requireUser();
        if (projectKey == null || projectKey.isEmpty()) projectKey = me.project;
        synchronized (store) {
            JsonArray rows = new JsonArray();
            Store.Project p = store.project(projectKey);
            if (p == null) return Reply.ok(rows);
            for (Map.Entry<String, Store.User> e : users().entrySet()) {
                Store.User w = e.getValue();
                if (!isMember(w, projectKey)) continue;
                int open = 0;
                for (JsonElement o : orders()) {
                    if (w.key.equals(s(o.getAsJsonObject(), "assignee")) && is(s(o.getAsJsonObject(), "state"), "accepted", "arrived")) open++;
                }
                JsonObject b = new JsonObject();
                b.addProperty("primaryKey", w.key);
                b.addProperty("userPrimaryKey", w.key);
                b.addProperty("workerKey", w.key);
                b.addProperty("userName", w.nickname);
                b.addProperty("nickname", w.nickname);
                b.addProperty("phone", w.phone);
                b.addProperty("avatarUrl", w.avatar);
                b.addProperty("positionName", w.tags.isEmpty() ? null : w.tags.get(0));
                b.add("workerCategoryName", Reply.GSON.toJsonTree(w.tags));
                b.addProperty("taskCount", open);
                b.addProperty("taskNumber", open);
                rows.add(b);
            }
            return Reply.ok(rows);
        }
    }

    private Map<String, Store.User> users() {
        Map<String, Store.User> all = new java.util.LinkedHashMap<>();
        for (String key : store.userKeys()) all.put(key, store.user(key));
        return all;
    }
}
