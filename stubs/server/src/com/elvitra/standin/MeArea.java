/*
 * Stand-in back end (stubs/server): the "me" screens of the old UI — system messages
 * (list, mark read), the avatar, staff-join requests (rows of the unified task list, taskType 0:
 * approve adds the applicant to the project), and my income (a record per paid fee of a work order
 * I completed). State: the seed sections "messages" and "incomes" and the work orders of TaskArea.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class MeArea {

    private final Store store;
    private final TaskArea tasks;

    MeArea(Store store) {
        this.store = store;
        this.tasks = new TaskArea(store);
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/common/user/message/list", this::messages);
        r.signedIn("PUT", "/v1/common/user/message", this::readMessage);
        r.signedIn("POST", "/v1/user/update/avatar", this::avatar);
        r.signedIn("POST", "/v1/auth/worker/approval", c -> join(c, true));
        r.signedIn("POST", "/v1/auth/worker/refuse", c -> join(c, false));
        r.signedIn("GET", "/v1/tmp/fees/incomeList", this::incomes);
        r.signedIn("GET", "/v1/common/workorder/income/detail", this::incomeDetail);
        r.signedIn("POST", "/homeSvc/deploy/v0.1/deploy/excitation/SearchexcitationByUser", this::monthSummary);
    }

    /** A seed record without a createTime (an income, a message) dates from when the server read its seed. */
    private JsonArray section(String name) {
        JsonElement e = store.liveSection(name);
        if (!e.isJsonArray()) return new JsonArray();
        for (JsonElement r : e.getAsJsonArray()) {
            if (!r.getAsJsonObject().has("createTime")) r.getAsJsonObject().addProperty("createTime", System.currentTimeMillis());
        }
        return e.getAsJsonArray();
    }

    /** Body {endDate yyyy-MM}: SearchExcitationByUserVo, how many paid orders and how much I earned that month. */
    private Reply monthSummary(Call c) {
        Store.User u = c.requireUser();
        String month = TaskArea.s(c.json(), "endDate");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM");
        synchronized (store) {
            int orders = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : section("incomes")) {
                JsonObject in = e.getAsJsonObject();
                if (!u.key.equals(TaskArea.s(in, "profitUserKey"))) continue;
                if (month != null && !month.equals(fmt.format(new Date(in.get("createTime").getAsLong())))) continue;
                orders++;
                sum = sum.add(in.get("price").getAsBigDecimal());
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("orderInfoNum", String.valueOf(orders));
            vo.addProperty("workerJl", sum.toPlainString());
            return Reply.ok(vo);
        }
    }

    /** Body MessageListParam {currentPage, pageSize}: MessageVO, my messages newest first. */
    private Reply messages(Call c) {
        Store.User u = c.requireUser();
        JsonObject body = c.json();
        int page = body.has("currentPage") ? Math.max(1, body.get("currentPage").getAsInt()) : 1;
        int size = body.has("pageSize") ? Math.max(1, body.get("pageSize").getAsInt()) : 10;
        synchronized (store) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : section("messages")) {
                if (u.key.equals(TaskArea.s(e.getAsJsonObject(), "toUserKey"))) mine.add(e.getAsJsonObject());
            }
            mine.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            int from = Math.min(mine.size(), (page - 1) * size);
            JsonArray records = new JsonArray();
            for (JsonObject m : mine.subList(from, Math.min(mine.size(), from + size))) records.add(m.deepCopy());
            JsonObject vo = new JsonObject();
            vo.addProperty("current", page);
            vo.addProperty("size", size);
            vo.addProperty("total", mine.size());
            vo.addProperty("pages", (mine.size() + size - 1) / size);
            vo.addProperty("searchCount", true);
            vo.add("records", records);
            return Reply.ok(vo);
        }
    }

    /** PUT {primaryKey, readState}: marks one of my messages read. */
    private Reply readMessage(Call c) {
        Store.User u = c.requireUser();
        JsonObject body = c.json();
        String key = TaskArea.s(body, "primaryKey");
        synchronized (store) {
            for (JsonElement e : section("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (key != null && key.equals(TaskArea.s(m, "primaryKey")) && u.key.equals(TaskArea.s(m, "toUserKey"))) {
                    m.addProperty("readState", body.has("readState") ? body.get("readState").getAsInt() : 1);
                    m.addProperty("updateTime", System.currentTimeMillis());
                    return Reply.ok(new JsonObject());
                }
            }
            return Reply.refused("消息不存在");
        }
    }

    /** Body {avatarPrimaryKey}: an uploaded file becomes my avatar. */
    private Reply avatar(Call c) {
        Store.User u = c.requireUser();
        String key = TaskArea.s(c.json(), "avatarPrimaryKey");
        Store.StoredFile f = key == null ? null : store.file(key);
        if (f == null) return Reply.refused("请先上传头像");
        synchronized (store) {
            u.avatar = c.origin() + "/files/" + f.name;
        }
        return Reply.ok("修改成功", new JsonObject());
    }

    /** Body {key: formKey of the request}: the project's boss lets the applicant join, or not. */
    private Reply join(Call c, boolean approve) {
        Store.User u = c.requireUser();
        String formKey = TaskArea.s(c.json(), "key");
        synchronized (store) {
            for (JsonElement e : tasks.orders()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("taskType").getAsInt() != 0 || formKey == null || !formKey.equals(TaskArea.s(o, "formKey"))) continue;
                if (!tasks.isBoss(u, TaskArea.s(o, "projectKey"))) return Reply.refused("您不能审批该申请");
                if (!"accepted".equals(TaskArea.s(o, "state"))) return Reply.refused("该申请已处理");
                Store.User applicant = store.user(TaskArea.s(o, "applicant"));
                if (approve && applicant != null && !applicant.projects.contains(TaskArea.s(o, "projectKey"))) {
                    applicant.projects.add(TaskArea.s(o, "projectKey"));
                    if (applicant.project == null) applicant.project = TaskArea.s(o, "projectKey");
                }
                tasks.node(o, u, "completed", approve ? "通过" : "拒绝", null, null);
                return Reply.ok(approve ? "已通过" : "已拒绝", new JsonObject());
            }
            return Reply.refused("申请不存在");
        }
    }

    /** {currentPage, pageSize, endDate yyyy-MM}: MyIncomeVo, my income of that month and in all. */
    private Reply incomes(Call c) {
        Store.User u = c.requireUser();
        String month = c.query("endDate");
        int page = TaskArea.num(c.query("currentPage"), 1), size = TaskArea.num(c.query("pageSize"), 10);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM");
        synchronized (store) {
            List<JsonObject> inMonth = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO, monthTotal = BigDecimal.ZERO;
            for (JsonElement e : section("incomes")) {
                JsonObject in = e.getAsJsonObject();
                if (!u.key.equals(TaskArea.s(in, "profitUserKey"))) continue;
                total = total.add(in.get("price").getAsBigDecimal());
                if (month == null || month.equals(fmt.format(new Date(in.get("createTime").getAsLong())))) {
                    inMonth.add(in);
                    monthTotal = monthTotal.add(in.get("price").getAsBigDecimal());
                }
            }
            inMonth.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonArray rows = new JsonArray();
            int from = Math.min(inMonth.size(), (Math.max(1, page) - 1) * size);
            for (JsonObject in : inMonth.subList(from, Math.min(inMonth.size(), from + size))) {
                JsonObject row = in.deepCopy();
                row.addProperty("monthPrice", monthTotal);
                row.addProperty("totalPrice", total);
                rows.add(row);
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("monthPrice", monthTotal);
            vo.addProperty("totalPrice", total);
            vo.addProperty("total", inMonth.size());
            vo.add("rows", rows);
            return Reply.ok(vo);
        }
    }

    /** {orderInfoKey, taskInfoKey}: IncomeDetailVo, the work order behind one income record. */
    private Reply incomeDetail(Call c) {
        Store.User u = c.requireUser();
        String orderKey = c.query("orderInfoKey");
        synchronized (store) {
            JsonObject income = null;
            for (JsonElement e : section("incomes")) {
                JsonObject in = e.getAsJsonObject();
                if (orderKey != null && orderKey.equals(TaskArea.s(in, "orderInfoKey")) && u.key.equals(TaskArea.s(in, "profitUserKey"))) income = in;
            }
            if (income == null) return Reply.refused("收入记录不存在");
            JsonObject o = tasks.order(orderKey);
            JsonObject d = tasks.row(c, o);
            d.addProperty("key", TaskArea.s(o, "key"));
            for (String f : new String[]{"address", "tagName", "projectTagKey", "tagTypeKey", "workTag", "projectKey"}) {
                d.addProperty(f, TaskArea.s(o, f) == null ? "" : TaskArea.s(o, f));
            }
            Store.Project p = store.project(TaskArea.s(o, "projectKey"));
            d.addProperty("projectName", p == null ? "" : p.name);
            d.addProperty("reportUserName", TaskArea.s(o, "userName"));
            d.addProperty("amount", income.get("price").getAsBigDecimal().toPlainString());
            d.addProperty("haveAmount", true);
            d.add("materialListItemSdkDto", income.has("materials") ? income.get("materials").deepCopy() : new JsonArray());
            d.add("nodeList", o.has("nodeList") ? o.get("nodeList").deepCopy() : new JsonArray());
            d.add("commentList", new JsonArray());
            d.add("tagKeyList", new JsonArray());
            d.add("voiceUrl", new JsonArray());
            d.addProperty("status", 1);
            d.addProperty("expectVisitTime", 0L);
            d.addProperty("fromUserType", 0);
            for (String flag : new String[]{"accept", "arrive", "callback", "cancel", "charge", "detail", "executeUser", "handle",
                    "redeploy", "redeployUser", "refuse", "reported", "review"}) {
                d.addProperty(flag, false);
            }
            return Reply.ok(d);
        }
    }

    /** A fee the resident paid earns the assignee an income record (called when a fee is paid). */
    static void earn(Store store, JsonObject order, JsonObject fee) {
        JsonElement e = store.liveSection("incomes");
        if (!e.isJsonArray()) return;
        JsonObject in = new JsonObject();
        long now = System.currentTimeMillis();
        in.addProperty("primaryKey", store.newKey("in"));
        in.addProperty("orderInfoKey", TaskArea.s(order, "key"));
        in.addProperty("taskInfoKey", TaskArea.s(order, "taskKey"));
        in.addProperty("profitUserKey", TaskArea.s(order, "assignee"));
        in.addProperty("createUserKey", TaskArea.s(order, "assignee"));
        in.addProperty("price", fee.get("payAmount").getAsBigDecimal());
        in.addProperty("createTime", now);
        in.addProperty("updateTime", now);
        in.addProperty("taskCreateTime", order.has("updateTime") ? order.get("updateTime").getAsLong() : now);
        in.addProperty("status", 1);
        in.addProperty("remark", TaskArea.s(order, "title"));
        in.addProperty("updateUser", TaskArea.s(order, "assignee"));
        Store.Project p = store.project(TaskArea.s(order, "projectKey"));
        in.addProperty("communityName", p == null ? null : p.name);
        in.addProperty("projectTagName", TaskArea.s(order, "tagName"));
        in.add("materials", fee.has("materials") ? fee.get("materials").deepCopy() : new JsonArray());
        e.getAsJsonArray().add(in);
    }
}
