/*
 * Stand-in back end (stubs/server): teams of the quality screens and the team module — business
 * lines, the teams of a line with their members, a consul's areas, adding a worker to a team or
 * handing one's place over. (Staff join requests, C6, are answered by MeArea.) State lives in the
 * seed section "quality" (live copy, reset with the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;

final class TeamArea {

    private final Store store;

    TeamArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/areasetting/searchAndAreaLine", c -> lines());
        r.signedIn("POST", "/v1/auth/manager/group/list", this::teams);
        r.signedIn("GET", "/v1/inspection/area/consul/list", c -> consulAreas(c.query("consulUserKey")));
        r.signedIn("POST", "/v1/inspection/area/consul", this::assignConsul);
        r.signedIn("POST", "/v1/quality/access/worker/list", this::candidates);
        r.signedIn("POST", "/v1/quality/access/worker", this::addWorker);
        r.signedIn("POST", "/v1/quality/access/worker/{teamType}", c -> handOver(c, c.path("teamType")));
    }

    private JsonArray list(String name) {
        return store.liveList("quality", name);
    }

    private static boolean contains(JsonArray array, String value) {
        return value != null && array.contains(new JsonPrimitive(value));
    }

    /** A team's leader, or a manager of its project, may change it. */
    private static boolean mayManage(Store.User user, JsonObject team) {
        return contains(team.getAsJsonArray("leaders"), user.key)
                || (user.manager && user.projects.contains(Call.string(team, "projectKey")));
    }

    /** List<SearchAndAreaLineVO>: the business lines. */
    private Reply lines() {
        synchronized (store) {
            return Reply.ok(list("lines").deepCopy());
        }
    }

    /**
     * Body {search, postkey}: WorkerManager, the teams of that line in the user's projects, each
     * with the members whose name or phone holds the search text; access when the user may manage
     * the team.
     */
    private Reply teams(Call c) {
        Store.User user = c.requireUser();
        JsonObject body = c.json();
        String line = Call.string(body, "postkey");
        String search = Call.string(body, "search");
        search = search == null ? "" : search.trim();
        synchronized (store) {
            if (Call.find(list("lines"), "primaryKey", line) == null) return Reply.refused("业务线不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("teams")) {
                JsonObject team = e.getAsJsonObject();
                if (!line.equals(Call.string(team, "postKey")) || !user.projects.contains(Call.string(team, "projectKey"))) continue;
                boolean access = mayManage(user, team);
                JsonArray members = new JsonArray();
                for (JsonElement m : team.getAsJsonArray("members")) {
                    JsonObject member = m.getAsJsonObject();
                    Store.User u = store.user(Call.string(member, "userKey"));
                    if (u == null) continue;
                    if (!search.isEmpty() && !u.nickname.contains(search) && !u.phone.contains(search)) continue;
                    members.add(memberVo(team, member, u, access));
                }
                JsonObject row = new JsonObject();
                row.addProperty("teamType", Call.string(team, "teamType"));
                row.addProperty("teamName", Call.string(team, "teamName"));
                row.addProperty("access", access);
                row.add("teamList", members);
                rows.add(row);
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("total", rows.size());
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    private JsonObject memberVo(JsonObject team, JsonObject member, Store.User u, boolean access) {
        JsonObject t = new JsonObject();
        t.addProperty("teamType", Call.string(team, "teamType"));
        t.addProperty("teamName", Call.string(team, "teamName"));
        t.addProperty("workerPrimaryKey", Call.string(member, "workerPrimaryKey"));
        t.addProperty("userPrimaryKey", u.key);
        t.addProperty("userName", u.nickname);
        t.addProperty("userPhone", u.phone);
        t.addProperty("workerPhone", u.phone);
        t.addProperty("userAvatarUrl", u.avatar);
        t.addProperty("workerRegisterType", u.registerType);
        t.addProperty("access", access);
        t.addProperty("consul", true);
        String position = Call.string(member, "position");
        JsonArray positions = new JsonArray();
        if (position != null) {
            JsonObject p = new JsonObject();
            p.addProperty("positionName", position);
            p.addProperty("workerGroupPrimaryKey", Call.string(member, "workerPrimaryKey"));
            positions.add(p);
            t.addProperty("workerGroupPositionName", position);
        }
        t.add("groupPositionList", positions);
        JsonArray categories = new JsonArray();
        String category = Call.string(member, "category");
        if (category != null) categories.add(category);
        t.add("categoryList", categories);
        t.add("workerCategoryNames", categories.deepCopy());
        int areas = 0;
        for (JsonElement a : list("areas")) {
            if (contains(a.getAsJsonObject().getAsJsonArray("consuls"), u.key)) areas++;
        }
        JsonArray postTypes = new JsonArray();
        if (areas > 0) postTypes.add("consul");
        t.add("postTypeList", postTypes);
        return t;
    }

    /** List<AreaConsulListVO>: the areas of the consul's projects, selected where the consul holds them. */
    private Reply consulAreas(String consulKey) {
        synchronized (store) {
            Store.User consul = store.user(consulKey);
            if (consul == null) return Reply.refused("人员不存在");
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("areas")) {
                JsonObject a = e.getAsJsonObject();
                String projectKey = Call.string(a, "projectKey");
                if (!consul.projects.contains(projectKey)) continue;
                Store.Project p = store.project(projectKey);
                JsonObject vo = new JsonObject();
                vo.addProperty("areaKey", Call.string(a, "primaryKey"));
                vo.addProperty("areaName", Call.string(a, "areaName"));
                vo.addProperty("manageUnitKey", projectKey);
                vo.addProperty("manageUnitName", p == null ? null : p.name);
                vo.addProperty("selected", contains(a.getAsJsonArray("consuls"), consulKey));
                rows.add(vo);
            }
            return Reply.ok(rows);
        }
    }

    /**
     * Body AreaConsulParam {consulKey, areaList:[{areaKey, projectKey}]}: the consul now holds
     * exactly these areas among those of the projects the caller manages.
     */
    private Reply assignConsul(Call c) {
        Store.User user = c.requireUser();
        JsonObject body = c.json();
        String consulKey = Call.string(body, "consulKey");
        JsonArray chosen = body.has("areaList") && body.get("areaList").isJsonArray() ? body.getAsJsonArray("areaList") : new JsonArray();
        synchronized (store) {
            Store.User consul = store.user(consulKey);
            if (consul == null) return Reply.refused("人员不存在");
            if (chosen.size() == 0) return Reply.refused("请选择领事片区");
            Set<String> keys = new HashSet<>();
            for (JsonElement e : chosen) {
                String areaKey = Call.string(e.getAsJsonObject(), "areaKey");
                JsonObject area = Call.find(list("areas"), "primaryKey", areaKey);
                if (area == null) return Reply.refused("片区不存在");
                String projectKey = Call.string(area, "projectKey");
                if (!user.manager || !user.projects.contains(projectKey)) return Reply.refused("无权设置该片区");
                if (!consul.projects.contains(projectKey)) return Reply.refused("该人员不在片区所在项目");
                keys.add(areaKey);
            }
            for (JsonElement e : list("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (!user.projects.contains(Call.string(a, "projectKey"))) continue;
                JsonArray consuls = a.getAsJsonArray("consuls");
                boolean holds = contains(consuls, consulKey);
                if (keys.contains(Call.string(a, "primaryKey"))) {
                    if (!holds) consuls.add(consulKey);
                } else if (holds) {
                    consuls.remove(new JsonPrimitive(consulKey));
                }
            }
            return Reply.ok("设置成功", new JsonObject());
        }
    }

    /**
     * Body {teamType, workerKey, aboutCondition}: WorkerListVO. Without workerKey, the people of
     * the team's project who are not in it yet (to add one); with it, the other members of the team
     * (to hand that worker's place over to).
     */
    private Reply candidates(Call c) {
        JsonObject body = c.json();
        String leaving = Call.string(body, "workerKey");
        String search = Call.string(body, "aboutCondition");
        synchronized (store) {
            JsonObject team = Call.find(list("teams"), "teamType", Call.string(body, "teamType"));
            if (team == null) return Reply.refused("班组不存在");
            JsonArray rows = new JsonArray();
            Set<String> inTeam = new HashSet<>();
            for (JsonElement m : team.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                inTeam.add(Call.string(member, "userKey"));
                if (leaving == null || leaving.isEmpty() || leaving.equals(Call.string(member, "workerPrimaryKey"))) continue;
                Store.User u = store.user(Call.string(member, "userKey"));
                if (u != null && matches(u, search)) rows.add(workerRow(u, Call.string(member, "workerPrimaryKey"), Call.string(member, "position")));
            }
            if (leaving == null || leaving.isEmpty()) {
                for (Store.User u : store.usersOf(Call.string(team, "projectKey"))) {
                    if (!inTeam.contains(u.key) && matches(u, search)) rows.add(workerRow(u, "wk-" + u.key, null));
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("rows", rows);
            vo.addProperty("total", rows.size());
            vo.addProperty("success", true);
            return Reply.ok(vo);
        }
    }

    private static boolean matches(Store.User u, String search) {
        return search == null || search.isEmpty() || u.nickname.contains(search) || u.phone.contains(search);
    }

    private static JsonObject workerRow(Store.User u, String workerKey, String position) {
        JsonObject row = new JsonObject();
        row.addProperty("userPrimaryKey", u.key);
        row.addProperty("workerPrimaryKey", workerKey);
        row.addProperty("userName", u.nickname);
        row.addProperty("userPhone", u.phone);
        row.addProperty("workerPhone", u.phone);
        row.addProperty("workerGroupPositionName", position);
        return row;
    }

    /** Body {managerType, workerKey, userKey}: AccessWorkerVO; the person joins the team. */
    private Reply addWorker(Call c) {
        Store.User user = c.requireUser();
        JsonObject body = c.json();
        synchronized (store) {
            JsonObject team = Call.find(list("teams"), "teamType", Call.string(body, "managerType"));
            if (team == null) return Reply.refused("班组不存在");
            if (!mayManage(user, team)) return Reply.refused("无权管理该班组");
            Store.User u = store.user(Call.string(body, "userKey"));
            if (u == null || !u.projects.contains(Call.string(team, "projectKey"))) return Reply.refused("人员不存在");
            if (Call.find(team.getAsJsonArray("members"), "userKey", u.key) != null) return Reply.ok(accessVo(team, false, "该人员已在班组中"));
            JsonObject member = new JsonObject();
            member.addProperty("workerPrimaryKey", store.newKey("wk"));
            member.addProperty("userKey", u.key);
            member.addProperty("position", "组员");
            team.getAsJsonArray("members").add(member);
            return Reply.ok(accessVo(team, true, "添加成功"));
        }
    }

    /**
     * Body DeleteWorkerParam {expelUserKey, expelWorkerKey, handlerWorkerKey}: the worker leaves
     * the team; when the worker led it, the hand-over member leads it now (without one the answer asks
     * for one: extend.isHand).
     */
    private Reply handOver(Call c, String teamType) {
        Store.User user = c.requireUser();
        JsonObject body = c.json();
        synchronized (store) {
            JsonObject team = Call.find(list("teams"), "teamType", teamType);
            if (team == null) return Reply.refused("班组不存在");
            if (!mayManage(user, team)) return Reply.refused("无权管理该班组");
            JsonArray members = team.getAsJsonArray("members");
            JsonObject leaving = Call.find(members, "workerPrimaryKey", Call.string(body, "expelWorkerKey"));
            if (leaving == null) return Reply.refused("人员不在班组中");
            JsonObject handler = Call.find(members, "workerPrimaryKey", Call.string(body, "handlerWorkerKey"));
            String leavingUser = Call.string(leaving, "userKey");
            JsonArray leaders = team.getAsJsonArray("leaders");
            if (contains(leaders, leavingUser)) {
                if (handler == null || handler == leaving) {
                    JsonObject vo = accessVo(team, false, "主管人员，请选择对接人");
                    JsonObject extend = new JsonObject();
                    extend.addProperty("isHand", true);
                    vo.add("extend", extend);
                    return Reply.ok(vo);
                }
                leaders.remove(new JsonPrimitive(leavingUser));
                leaders.add(Call.string(handler, "userKey"));
            }
            members.remove(leaving);
            return Reply.ok("移除成功", accessVo(team, true, "移除成功"));
        }
    }

    private static JsonObject accessVo(JsonObject team, boolean success, String message) {
        JsonObject vo = new JsonObject();
        vo.addProperty("success", success);
        vo.addProperty("message", message);
        vo.addProperty("teamType", Call.string(team, "teamType"));
        return vo;
    }
}
