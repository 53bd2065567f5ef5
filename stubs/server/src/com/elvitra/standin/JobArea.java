/*
 * Stand-in back end (stubs/server): post/duty areas (岗位区域, modules/job) — the business lines as
 * tabs, each line's job categories with the project's areas under them, and adding, changing,
 * reading and deleting an area with its grids. State lives in the seed section "quality" (live
 * copy, reset with the store): "lines", "jobCategories", "postAreas" and the grids of QualityArea.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

final class JobArea {

    private final Store store;

    JobArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", "/v1/areasetting/searchAreaLine", c -> lines());
        r.signedIn("POST", "/v1/postArea/search", this::search);
        r.signedIn("POST", "/v1/postArea/edit", this::edit);
        r.signedIn("POST", "/v1/postArea/delete", this::delete);
        r.signedIn("POST", "/v1/postArea/find/{id}", c -> find(c.path("id")));
    }

    private JsonArray list(String name) {
        return store.liveList("quality", name);
    }

    private JsonObject area(String id) {
        for (JsonElement e : list("postAreas")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(id)) return a;
        }
        return null;
    }

    /** The grid descriptions of these grid keys, in order. */
    private JsonArray gridNames(JsonArray keys) {
        JsonArray names = new JsonArray();
        for (JsonElement k : keys) {
            for (JsonElement g : list("grids")) {
                if (k.getAsString().equals(Call.string(g.getAsJsonObject(), "primaryKey"))) {
                    names.add(Call.string(g.getAsJsonObject(), "describe1"));
                }
            }
        }
        return names;
    }

    private JsonObject areaVo(JsonObject a) {
        JsonObject vo = a.deepCopy();
        vo.add("nameList", gridNames(a.getAsJsonArray("gridIdList")));
        return vo;
    }

    /** List<TabsVo>: the business lines. */
    private Reply lines() {
        synchronized (store) {
            return Reply.ok(list("lines").deepCopy());
        }
    }

    /**
     * Body {name, postKey, projectKeyList}: List<JobTypeVo>, each job category of the line with the
     * areas of those projects whose name holds the search text.
     */
    private Reply search(Call c) {
        JsonObject body = c.json();
        String line = Call.string(body, "postKey");
        String name = Call.string(body, "name");
        Set<String> projects = new HashSet<>();
        if (body.has("projectKeyList") && body.get("projectKeyList").isJsonArray()) {
            for (JsonElement p : body.getAsJsonArray("projectKeyList")) projects.add(p.getAsString());
        }
        synchronized (store) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list("jobCategories")) {
                JsonObject category = e.getAsJsonObject();
                if (line == null || !line.equals(Call.string(category, "postKey"))) continue;
                JsonArray areas = new JsonArray();
                for (JsonElement pa : list("postAreas")) {
                    JsonObject a = pa.getAsJsonObject();
                    if (!projects.contains(Call.string(a, "projectKey"))) continue;
                    if (!line.equals(Call.string(a, "postKey"))
                            || !Call.string(category, "postTypeKey").equals(Call.string(a, "postTypeKey"))) continue;
                    if (name != null && !name.isEmpty() && !Call.string(a, "region").contains(name)) continue;
                    areas.add(areaVo(a));
                }
                JsonObject row = new JsonObject();
                row.add("lineJobCategoryVo", category.deepCopy());
                row.add("postAreaVOList", areas);
                rows.add(row);
            }
            return Reply.ok(rows);
        }
    }

    /**
     * Body {id?, primaryKey?, gridPrimaryKeyList, postKey, postTypeKey, region, projectKey}: without
     * id a new area, with id that area changed. A name and at least one grid of the project are
     * needed; names are unique per project and category.
     */
    private Reply edit(Call c) {
        c.requireUser();
        JsonObject body = c.json();
        String id = Call.string(body, "id");
        String region = Call.string(body, "region");
        String projectKey = Call.string(body, "projectKey");
        String postTypeKey = Call.string(body, "postTypeKey");
        synchronized (store) {
            if (store.project(projectKey) == null) return Reply.refused("项目不存在");
            if (region == null || region.trim().isEmpty()) return Reply.refused("请填写区域名称");
            JsonArray grids = body.has("gridPrimaryKeyList") && body.get("gridPrimaryKeyList").isJsonArray()
                    ? body.getAsJsonArray("gridPrimaryKeyList") : new JsonArray();
            if (grids.size() == 0) return Reply.refused("请选择责任网格");
            for (JsonElement g : grids) {
                if (gridNames(singleton(g)).size() == 0) return Reply.refused("网格不存在");
            }
            for (JsonElement e : list("postAreas")) {
                JsonObject a = e.getAsJsonObject();
                if (projectKey.equals(Call.string(a, "projectKey")) && postTypeKey != null
                        && postTypeKey.equals(Call.string(a, "postTypeKey")) && region.trim().equals(Call.string(a, "region"))
                        && !a.get("id").getAsString().equals(id)) {
                    return Reply.refused("区域名称已存在");
                }
            }
            JsonObject a;
            if (id != null && !id.isEmpty()) {
                a = area(id);
                if (a == null) return Reply.refused("区域不存在");
            } else {
                int next = 1;
                for (JsonElement e : list("postAreas")) next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
                a = new JsonObject();
                a.addProperty("id", next);
                a.addProperty("primaryKey", store.newKey("pa"));
                a.addProperty("projectKey", projectKey);
                a.addProperty("postKey", Call.string(body, "postKey"));
                a.addProperty("postTypeKey", postTypeKey);
                a.addProperty("createTime", System.currentTimeMillis());
                list("postAreas").add(a);
            }
            a.addProperty("region", region.trim());
            a.add("gridIdList", grids.deepCopy());
            a.addProperty("updateTime", System.currentTimeMillis());
            return Reply.ok("保存成功", new JsonObject());
        }
    }

    private static JsonArray singleton(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Body {idList}: those areas go. */
    private Reply delete(Call c) {
        c.requireUser();
        JsonObject body = c.json();
        JsonArray ids = body.has("idList") && body.get("idList").isJsonArray() ? body.getAsJsonArray("idList") : new JsonArray();
        if (ids.size() == 0) return Reply.refused("请选择要删除的区域");
        synchronized (store) {
            int removed = 0;
            for (JsonElement id : ids) {
                JsonObject a = area(id.getAsString());
                if (a != null && list("postAreas").remove(a)) removed++;
            }
            if (removed == 0) return Reply.refused("区域不存在");
            return Reply.ok("删除成功", new JsonObject());
        }
    }

    /** FindVo: one area with its grid keys. */
    private Reply find(String id) {
        synchronized (store) {
            JsonObject a = area(id);
            if (a == null) return Reply.refused("区域不存在");
            return Reply.ok(areaVo(a));
        }
    }
}
