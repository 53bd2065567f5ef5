/*
 * Stand-in back end (stubs/server): the matter tools of the old matters tab and the new workbench —
 * the permission-filtered menus, the house tree of the signed-in user's current project (residences,
 * buildings, units, houses) as the meter-reading, room-information, fee and decoration screens read
 * it, fuzzy house search, fee and resident look-ups, periodic cleaning (work list, areas, staff,
 * assigning a task), the survey link and the business single sign-on. Paths as the app names them
 * in modules/matter/api (MatterApiService, UrlConstants), LoginApi.registerType and NewApiService.
 * State lives in the seed sections "matters", "matterTags" and "houses" (live copies, reset with
 * the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

final class MatterArea {

    private final Store store;

    MatterArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("GET", "/v1/common/workorder/tags", c -> Reply.ok(tags(c.requireUser())));
        r.signedIn("POST", "/workOrderService/v0.1/api/roleMenu/list", c -> Reply.ok(roleMenus(c.requireUser(), c.origin())));
        r.signedIn("GET", "/v1/user/registerType", c -> Reply.ok(registerType(c.requireUser())));
        r.signedIn("GET", "/v1/common/configuration/meter/type", c -> Reply.ok(houses().get("meterTypes")));
        // The residence lists of the four tools (decoration, meter reading with or without a meter type, fees).
        r.signedIn("GET", "/v1/renovation/check/residenceList", c -> Reply.ok(residences(c.requireUser())));
        r.signedIn("GET", "/v1/housemeterreading/getResidenceByHouseKey", c -> Reply.ok(residences(c.requireUser())));
        r.signedIn("GET", "/v1/housemeterreading/getResidenceByHouseKey/{type}", c -> meterScoped(c, () -> residences(c.requireUser())));
        r.signedIn("GET", "/v1/common/fees/residence/list", c -> Reply.ok(residences(c.requireUser())));
        // The building/unit/house tree of one residence.
        r.signedIn("GET", "/v1/renovation/check/houseList/{residenceKey}", c -> buildings(c, c.path("residenceKey")));
        r.signedIn("GET", "/v1/housemeterreading/getHouseDetailByResidenceKey/{residenceKey}/{type}",
                c -> meterScoped(c, () -> null) != null ? buildings(c, c.path("residenceKey")) : null);
        r.signedIn("GET", "/v1/common/fees/getHouseDetailByResidenceKey/{residenceKey}", c -> buildings(c, c.path("residenceKey")));
        // Fuzzy house search by house number.
        r.signedIn("GET", "/v1/renovation/check/house/fuzzy/{query}", c -> Reply.ok(search(c.requireUser(), c.path("query"), false)));
        r.signedIn("GET", "/v1/housemeterreading/searchHouseDetailByHouseNumber/{query}", c -> Reply.ok(search(c.requireUser(), c.path("query"), false)));
        r.signedIn("GET", "/v1/housemeterreading/searchHouseDetailByHouseNumber/{query}/{type}",
                c -> meterScoped(c, () -> search(c.requireUser(), c.path("query"), false)));
        r.signedIn("GET", "/v1/common/fees/house/list/{query}", c -> Reply.ok(search(c.requireUser(), c.path("query"), true)));
        r.signedIn("GET", "/v1/renovation/detail/{houseKey}", c -> renovation(c.requireUser(), c.path("houseKey")));
        r.signedIn("GET", "/v1/common/fees/pageList", this::feeRooms);
        r.signedIn("GET", "/v1/resident/house/list", this::residentHouses);
        // Periodic cleaning.
        r.signedIn("GET", "/v1/workcleaner/workList", c -> Reply.ok(cleaningWorks(c.requireUser())));
        r.signedIn("GET", "/v1/tmp/fees/projectList", c -> Reply.ok(cleaningAreas(c.requireUser())));
        r.signedIn("GET", "/v1/workcleaner/subordinates", c -> Reply.ok(subordinates(c.requireUser())));
        r.signedIn("POST", "/v1/workcleaner/worktask/create", this::createCleaningTask);
        r.signedIn("POST", "/v1/learn/research/form/biz/{projectKey}", this::researchForm);
        r.signedIn("POST", "/v1/portal/sso", this::sso);
    }

    private interface Body {
        Object get();
    }

    /** A meter-reading request names a meter type ({type}); an unknown one is refused. */
    private Reply meterScoped(Call c, Body body) {
        String type = c.path("type");
        synchronized (store) {
            for (JsonElement t : houses().getAsJsonArray("meterTypes")) {
                if (t.getAsJsonObject().get("value").getAsString().equals(type)) return Reply.ok(body.get());
            }
        }
        throw new Reply.Failure(Reply.refused("抄表类型不存在"));
    }

    private JsonObject houses() {
        return store.liveSection("houses").getAsJsonObject();
    }

    /** MatterTagsVO list: every tool, authority true when it names no positions or one of the user's. */
    private JsonArray tags(Store.User user) {
        synchronized (store) {
            JsonArray out = new JsonArray();
            JsonElement section = store.liveSection("matterTags");
            if (!section.isJsonArray()) return out;
            for (JsonElement e : section.getAsJsonArray()) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                JsonArray positions = tag.has("positions") ? tag.getAsJsonArray("positions") : new JsonArray();
                boolean allowed = positions.size() == 0;
                for (JsonElement p : positions) allowed |= user.positions.contains(p.getAsString());
                tag.remove("positions");
                tag.addProperty("authority", allowed);
                out.add(tag);
            }
            return out;
        }
    }

    /**
     * RoleMenu list of the user's current project: a menu whose role flag (consul, general, project,
     * supervisor) for the user's register type is 0 is left out, and so is a group left empty. A web
     * menu (jumpType not 1) with a path gets the H5 host in front.
     */
    private JsonArray roleMenus(Store.User user, String origin) {
        synchronized (store) {
            JsonArray out = new JsonArray();
            JsonElement section = store.liveSection("matters");
            if (!section.isJsonArray()) return out;
            for (JsonElement e : section.getAsJsonArray()) {
                JsonObject group = e.getAsJsonObject();
                String project = Call.string(group, "projectKey");
                if (project != null && !project.equals(user.project)) continue;
                JsonArray menus = new JsonArray();
                for (JsonElement m : group.getAsJsonArray("listVo")) {
                    JsonObject menu = m.getAsJsonObject().deepCopy();
                    JsonElement flag = user.registerType == null ? null : menu.get(user.registerType);
                    if (flag != null && !flag.isJsonNull() && flag.getAsInt() == 0) continue;
                    String url = Call.string(menu, "url");
                    if (menu.get("jumpType").getAsInt() != 1 && url != null && url.startsWith("/")) {
                        menu.addProperty("url", h5(origin, url));
                    }
                    menus.add(menu);
                }
                if (menus.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("name", Call.string(group, "name"));
                g.add("listVo", menus);
                out.add(g);
            }
            return out;
        }
    }

    /** A page of the H5 site, which the localhost preset puts at /h5 of this server's host. */
    private static String h5(String origin, String path) {
        return origin + "/h5" + path;
    }

    /**
     * RegisterTypeVO: the user's register type, punch status (0 while clocked in today, else 1), the
     * user's posts as positions (each with its project as manage unit) and the user's projects as
     * manage units; punches and posts are DutyArea's.
     */
    private JsonObject registerType(Store.User user) {
        JsonObject vo = new JsonObject();
        JsonArray units = new JsonArray();
        for (String key : user.projects) {
            Store.Project p = store.project(key);
            if (p == null) continue;
            units.add(unit(p));
        }
        vo.add("manageUnitList", units);
        vo.addProperty("registerType", user.registerType);
        vo.add("unitKeys", Reply.GSON.toJsonTree(user.projects));
        JsonArray positions = new JsonArray();
        synchronized (store) {
            JsonObject record = new DutyArea(store).todaysRecord(user.key);
            vo.addProperty("punchStatus", record != null && DutyArea.ON_DUTY.equals(Call.string(record, "punchStatus")) ? 0 : 1);
            for (JsonElement e : store.liveList("duty", "posts")) {
                JsonObject post = e.getAsJsonObject();
                Store.Project p = store.project(Call.string(post, "projectKey"));
                if (!user.key.equals(Call.string(post, "userKey")) || p == null) continue;
                JsonObject position = new JsonObject();
                position.addProperty("key", Call.string(post, "groupPosition"));
                position.addProperty("value", Call.string(post, "positionName"));
                JsonArray postUnits = new JsonArray();
                postUnits.add(unit(p));
                position.add("manageUnitList", postUnits);
                positions.add(position);
            }
        }
        vo.add("positionValue", positions);
        vo.addProperty("userPositionValue", user.positions.isEmpty() ? null : user.positions.get(0));
        vo.addProperty("projectKey", user.project);
        return vo;
    }

    /** ManageUnitListVO of a project. */
    private static JsonObject unit(Store.Project p) {
        JsonObject u = new JsonObject();
        u.addProperty("managerUnitKey", p.key);
        u.addProperty("managerUnitName", p.name);
        return u;
    }

    /** CommunityVO list: the residences of the user's current project. */
    private JsonArray residences(Store.User user) {
        synchronized (store) {
            JsonArray out = new JsonArray();
            for (JsonElement e : houses().getAsJsonArray("residences")) {
                JsonObject r = e.getAsJsonObject();
                if (!Call.string(r, "projectKey").equals(user.project)) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("primaryKey", Call.string(r, "primaryKey"));
                vo.addProperty("residenceName", Call.string(r, "residenceName"));
                out.add(vo);
            }
            return out;
        }
    }

    private JsonObject residence(Store.User user, String key) {
        for (JsonElement e : houses().getAsJsonArray("residences")) {
            JsonObject r = e.getAsJsonObject();
            if (Call.string(r, "primaryKey").equals(key) && Call.string(r, "projectKey").equals(user.project)) return r;
        }
        return null;
    }

    /** HouseNumberVO list: the buildings of a residence of the user's project, with units and houses. */
    private Reply buildings(Call c, String residenceKey) {
        synchronized (store) {
            JsonObject r = residence(c.requireUser(), residenceKey);
            if (r == null) return Reply.refused("小区不存在");
            return Reply.ok(r.getAsJsonArray("buildings").deepCopy());
        }
    }

    /** Each house of the user's project as {residence, building, unit, house} objects. */
    private List<JsonObject[]> allHouses(Store.User user) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement re : houses().getAsJsonArray("residences")) {
            JsonObject r = re.getAsJsonObject();
            if (!Call.string(r, "projectKey").equals(user.project)) continue;
            for (JsonElement be : r.getAsJsonArray("buildings")) {
                JsonObject b = be.getAsJsonObject();
                for (JsonElement ue : b.getAsJsonArray("unitDtos")) {
                    JsonObject u = ue.getAsJsonObject();
                    for (JsonElement he : u.getAsJsonArray("houseDtos")) {
                        out.add(new JsonObject[]{r, b, u, he.getAsJsonObject()});
                    }
                }
            }
        }
        return out;
    }

    private static String address(JsonObject[] h) {
        return Call.string(h[0], "residenceName") + Call.string(h[1], "buildingName") + Call.string(h[2], "unitName")
                + Call.string(h[3], "houseName");
    }

    /**
     * AreaRoomVO list: the houses whose full address holds the query (dtoType 0); with residents,
     * also the residents whose name or phone holds it (dtoType 1, the member key as houseKey).
     */
    private JsonArray search(Store.User user, String rawQuery, boolean residents) {
        String query = decode(rawQuery).trim();
        synchronized (store) {
            JsonArray out = new JsonArray();
            if (query.isEmpty()) return out;
            for (JsonObject[] h : allHouses(user)) {
                String address = address(h);
                if (address.contains(query)) out.add(areaRoom(Call.string(h[3], "houseKey"), address, 0));
                if (!residents) continue;
                for (JsonElement e : houses().getAsJsonArray("residents")) {
                    JsonObject m = e.getAsJsonObject();
                    if (!Call.string(h[3], "houseKey").equals(Call.string(m, "houseKey"))) continue;
                    if (Call.string(m, "userName").contains(query) || Call.string(m, "userPhone").contains(query)) {
                        out.add(areaRoom(Call.string(m, "memberKey"), address + " " + Call.string(m, "userName"), 1));
                    }
                }
            }
            return out;
        }
    }

    private static JsonObject areaRoom(String key, String name, int dtoType) {
        JsonObject vo = new JsonObject();
        vo.addProperty("houseKey", key);
        vo.addProperty("houseName", name);
        vo.addProperty("dtoType", dtoType);
        return vo;
    }

    /** Decoration check: allowed only for a house of the user's project with a decoration application. */
    private Reply renovation(Store.User user, String houseKey) {
        synchronized (store) {
            boolean known = false;
            for (JsonObject[] h : allHouses(user)) known |= Call.string(h[3], "houseKey").equals(houseKey);
            if (!known) return Reply.refused("房屋不存在");
            for (JsonElement e : houses().getAsJsonArray("renovations")) {
                if (e.getAsString().equals(houseKey)) return Reply.ok(new JsonObject());
            }
            return Reply.refused("该房屋暂无装修申请");
        }
    }

    private JsonArray members(String houseKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : houses().getAsJsonArray("residents")) {
            JsonObject m = e.getAsJsonObject();
            if (houseKey.equals(Call.string(m, "houseKey"))) out.add(m);
        }
        return out;
    }

    /** The member types as the app names them (HouseListAdapter). */
    private static String memberTypeName(String type) {
        if ("proprietor".equals(type)) return "业主";
        if ("family".equals(type)) return "家属";
        if ("tenant".equals(type)) return "租户";
        return type;
    }

    private static int intQuery(Call c, String name, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(c.query(name)));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** RoomPageVO: the houses whose address holds queryText (or one of whose residents' names or phones does), with their arrears; one page. */
    private Reply feeRooms(Call c) {
        Store.User user = c.requireUser();
        String query = c.query("queryText") == null ? "" : c.query("queryText").trim();
        if (query.isEmpty()) return Reply.refused("请输入搜索内容");
        int page = intQuery(c, "pageNum", 1);
        int size = intQuery(c, "pageSize", 20);
        synchronized (store) {
            JsonObject fees = houses().getAsJsonObject("fees");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject[] h : allHouses(user)) {
                String houseKey = Call.string(h[3], "houseKey");
                String address = address(h);
                JsonArray members = members(houseKey);
                boolean hit = address.contains(query);
                for (JsonElement m : members) {
                    hit |= Call.string(m.getAsJsonObject(), "userName").contains(query)
                            || Call.string(m.getAsJsonObject(), "userPhone").contains(query);
                }
                if (!hit) continue;
                JsonObject row = new JsonObject();
                row.addProperty("totalAmount", fees.has(houseKey) ? fees.get(houseKey).getAsDouble() : 0.0);
                row.addProperty("roomId", Call.string(h[3], "houseName"));
                row.addProperty("address", address);
                row.addProperty("houseKey", houseKey);
                row.addProperty("residenceKey", Call.string(h[0], "primaryKey"));
                JsonArray infos = new JsonArray();
                for (JsonElement m : members) {
                    JsonObject mo = m.getAsJsonObject();
                    JsonObject info = new JsonObject();
                    info.addProperty("memberPrimaryKey", Call.string(mo, "memberKey"));
                    info.addProperty("memberName", Call.string(mo, "userName"));
                    info.addProperty("memberMobile", Call.string(mo, "userPhone"));
                    info.addProperty("memberType", Call.string(mo, "memberType"));
                    info.addProperty("memberTypeName", memberTypeName(Call.string(mo, "memberType")));
                    info.addProperty("houseKey", houseKey);
                    infos.add(info);
                }
                row.add("memberInfoList", infos);
                rows.add(row);
            }
            int from = Math.min(rows.size(), (page - 1) * size);
            JsonObject vo = new JsonObject();
            vo.addProperty("total", rows.size());
            vo.add("rows", Reply.GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + size))));
            return Reply.ok(vo);
        }
    }

    /** HousePageVO list: the houses whose address holds queryText, each with its residents. */
    private Reply residentHouses(Call c) {
        Store.User user = c.requireUser();
        String query = c.query("queryText") == null ? "" : c.query("queryText").trim();
        if (query.isEmpty()) return Reply.refused("请输入搜索内容");
        synchronized (store) {
            JsonArray out = new JsonArray();
            for (JsonObject[] h : allHouses(user)) {
                if (!address(h).contains(query)) continue;
                String houseKey = Call.string(h[3], "houseKey");
                JsonObject vo = new JsonObject();
                vo.addProperty("communityName", Call.string(h[0], "residenceName"));
                vo.addProperty("buildingName", Call.string(h[1], "buildingName"));
                vo.addProperty("unitName", Call.string(h[2], "unitName"));
                vo.addProperty("houseName", Call.string(h[3], "houseName"));
                vo.addProperty("houseKey", houseKey);
                JsonArray items = new JsonArray();
                for (JsonElement m : members(houseKey)) {
                    JsonObject mo = m.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("userKey", Call.string(mo, "memberKey"));
                    item.addProperty("userName", Call.string(mo, "userName"));
                    item.addProperty("userPhone", Call.string(mo, "userPhone"));
                    item.addProperty("houseKey", houseKey);
                    item.addProperty("memberType", Call.string(mo, "memberType"));
                    item.addProperty("communityName", Call.string(h[0], "residenceName"));
                    item.addProperty("houseName", Call.string(h[3], "houseName"));
                    items.add(item);
                }
                vo.add("houseListItem", items);
                out.add(vo);
            }
            return Reply.ok(out);
        }
    }

    /** CleaningVO list: the cleaning works of the user's projects. */
    private JsonArray cleaningWorks(Store.User user) {
        synchronized (store) {
            JsonArray out = new JsonArray();
            for (JsonElement e : houses().getAsJsonArray("cleaningWorks")) {
                JsonObject w = e.getAsJsonObject();
                if (!user.projects.contains(Call.string(w, "projectKey"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("primaryKey", Call.string(w, "primaryKey"));
                vo.addProperty("workName", Call.string(w, "workName"));
                out.add(vo);
            }
            return out;
        }
    }

    /** CleaningAreaVO list: the user's projects as the areas a cleaning task can cover. */
    private JsonArray cleaningAreas(Store.User user) {
        JsonArray out = new JsonArray();
        for (String key : user.projects) {
            Store.Project p = store.project(key);
            if (p == null) continue;
            JsonObject vo = new JsonObject();
            vo.addProperty("managerUnitKey", p.key);
            vo.addProperty("managerUnitName", p.name);
            out.add(vo);
        }
        return out;
    }

    /** Bindle list: the other users who share one of the user's projects. */
    private JsonArray subordinates(Store.User user) {
        JsonArray out = new JsonArray();
        for (Store.User u : store.users()) {
            if (u.key.equals(user.key)) continue;
            boolean shared = false;
            for (String p : u.projects) shared |= user.projects.contains(p);
            if (!shared) continue;
            JsonObject vo = new JsonObject();
            vo.addProperty("primaryKey", u.key);
            vo.addProperty("userName", u.nickname);
            vo.addProperty("nickname", u.nickname);
            vo.addProperty("phone", u.phone);
            vo.addProperty("avatarUrl", u.avatar);
            vo.addProperty("positionPrimaryKeys", u.tags.isEmpty() ? null : u.tags.get(0));
            vo.addProperty("registerType", u.registerType);
            out.add(vo);
        }
        return out;
    }

    /**
     * Body CleaningParam {workKey, projectKey, startTime, deadline, userKeyList, voiceList,
     * orderRemark}: one cleaning task per chosen person; answers their keys.
     */
    private Reply createCleaningTask(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        String workKey = Call.string(p, "workKey");
        String projectKey = Call.string(p, "projectKey");
        JsonArray people = p.has("userKeyList") && p.get("userKeyList").isJsonArray() ? p.getAsJsonArray("userKeyList") : new JsonArray();
        long start = p.has("startTime") ? p.get("startTime").getAsLong() : 0;
        long deadline = p.has("deadline") ? p.get("deadline").getAsLong() : 0;
        if (projectKey == null || !user.projects.contains(projectKey)) return Reply.refused("请选择工作区域");
        if (start <= 0 || deadline <= 0 || start > deadline) return Reply.refused("开始时间不能大于结束时间");
        if (people.size() == 0) return Reply.refused("请选择人员");
        String remark = Call.string(p, "orderRemark");
        JsonArray voices = p.has("voiceList") && p.get("voiceList").isJsonArray() ? p.getAsJsonArray("voiceList") : new JsonArray();
        if ((remark == null || remark.isEmpty()) && voices.size() == 0) return Reply.refused("请填写工单描述或发送语音");
        synchronized (store) {
            boolean knownWork = false;
            for (JsonElement e : houses().getAsJsonArray("cleaningWorks")) {
                knownWork |= Call.string(e.getAsJsonObject(), "primaryKey").equals(workKey);
            }
            if (!knownWork) return Reply.refused("保洁工作不存在");
            for (JsonElement k : people) {
                if (store.user(k.getAsString()) == null) return Reply.refused("人员不存在");
            }
            List<String> keys = new ArrayList<>();
            for (JsonElement k : people) {
                JsonObject task = new JsonObject();
                String key = store.newKey("ct");
                task.addProperty("primaryKey", key);
                task.addProperty("workKey", workKey);
                task.addProperty("projectKey", projectKey);
                task.addProperty("startTime", start);
                task.addProperty("deadline", deadline);
                task.addProperty("userKey", k.getAsString());
                task.add("voiceList", voices.deepCopy());
                task.addProperty("orderRemark", remark);
                task.addProperty("createUserKey", user.key);
                houses().getAsJsonArray("cleaningTasks").add(task);
                keys.add(key);
            }
            return Reply.ok("提交成功", keys);
        }
    }

    /** H5UrlVO: the survey form of a project of the user, its link as primaryKey. */
    private Reply researchForm(Call c) {
        Store.User user = c.requireUser();
        String projectKey = c.path("projectKey");
        if (!user.projects.contains(projectKey)) return Reply.refused("项目不存在");
        JsonObject vo = new JsonObject();
        vo.addProperty("primaryKey", h5(c.origin(), "/research/form?projectKey=" + projectKey));
        return Reply.ok(vo);
    }

    /** Body PhoneParam {phone}: a one-time business token for the signed-in user's own phone. */
    private Reply sso(Call c) {
        Store.User user = c.requireUser();
        String phone = Call.string(c.json(), "phone");
        if (phone == null || !phone.equals(user.phone)) return Reply.refused("手机号与登录账号不一致");
        JsonObject vo = new JsonObject();
        vo.addProperty("token", store.newSession(user.key).token);
        return Reply.ok(vo);
    }

    private static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
