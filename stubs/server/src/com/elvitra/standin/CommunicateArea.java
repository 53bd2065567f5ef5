/*
 * Stand-in back end (stubs/server): the communication screens — a project's team directory (its
 * members, a manager removing one), the people to call into a work order's group chat, and the
 * group that call creates (kept in the live section "chatGroups"; the chat itself runs on the IM
 * stand-in in the app's process).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommunicateArea {

    private final Store store;

    CommunicateArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("GET", "/v1/auth/positionUsers/{projectKey}", c -> team(c.requireUser(), c.path("projectKey"), false));
        r.signedIn("GET", "/v1/auth/position/son/users/{projectKey}", c -> team(c.requireUser(), c.path("projectKey"), true));
        r.signedIn("DELETE", "/v1/auth/worker/{key}", c -> remove(c.requireUser(), c.path("key")));
        r.signedIn("POST", "/v1/common/workorder/call", this::call);
    }

    /** TeamBean of a member. */
    private static Map<String, Object> member(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", u.phone);
        m.put("key", u.key);
        m.put("name", u.nickname);
        m.put("typeName", u.tags.isEmpty() ? "" : u.tags.get(0));
        m.put("workerKey", u.key);
        m.put("isSonLevel", false);
        m.put("url", u.avatar);
        m.put("sampleUrl", null);
        m.put("type", u.manager ? "1" : "2");
        m.put("isChecked", false);
        return m;
    }

    /** TeamVO: the other members of a project I work in; with [withMe] I come as memberInfo. */
    private Reply team(Store.User me, String projectKey, boolean withMe) {
        synchronized (store) {
            if (!me.projects.contains(projectKey)) return Reply.refused("不是该项目的成员");
            List<Object> rows = new ArrayList<>();
            for (Store.User u : store.usersOf(projectKey)) if (!u.key.equals(me.key)) rows.add(member(u));
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("rows", rows);
            vo.put("total", rows.size());
            vo.put("memberInfo", withMe ? member(me) : null);
            return Reply.ok(vo);
        }
    }

    /** The boss of my current project takes a worker out of it. */
    private Reply remove(Store.User me, String workerKey) {
        synchronized (store) {
            Store.Project project = store.project(me.project);
            Store.User worker = store.user(workerKey);
            if (project == null || !me.key.equals(project.bossKey)) return Reply.refused("无权除名");
            if (worker == null || worker.key.equals(me.key) || !worker.projects.remove(project.key)) return Reply.refused("该员工不在本项目");
            if (project.key.equals(worker.project)) worker.project = worker.projects.isEmpty() ? null : worker.projects.get(0);
            return Reply.ok("除名成功", null);
        }
    }

    /** Body {orderKey, memberKeys}: a group of me and the picked members of my project; CreateGroupVO. */
    private Reply call(Call c) {
        Store.User me = c.requireUser();
        JsonObject body = c.json();
        JsonArray picked = body.has("memberKeys") && body.get("memberKeys").isJsonArray() ? body.getAsJsonArray("memberKeys") : new JsonArray();
        synchronized (store) {
            if (picked.size() == 0) return Reply.refused("请选择呼叫人员");
            JsonArray members = new JsonArray();
            members.add(me.key);
            for (JsonElement e : picked) {
                Store.User u = store.user(e.getAsString());
                if (u == null || !u.projects.contains(me.project)) return Reply.refused("人员不在本项目");
                if (!members.contains(e)) members.add(e);
            }
            JsonObject group = new JsonObject();
            group.addProperty("key", store.newKey("g"));
            group.addProperty("name", "工单呼叫(" + members.size() + "人)");
            group.addProperty("orderKey", Call.string(body, "orderKey"));
            group.add("members", members);
            JsonObject section = store.liveSection("chatGroups").getAsJsonObject();
            if (!section.has("groups")) section.add("groups", new JsonArray());
            section.getAsJsonArray("groups").add(group);
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("key", Call.string(group, "key"));
            vo.put("name", Call.string(group, "name"));
            return Reply.ok(vo);
        }
    }
}
