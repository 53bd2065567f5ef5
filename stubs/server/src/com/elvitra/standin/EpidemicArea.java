/*
 * Stand-in back end (stubs/server): the epidemic forms of a task — the daily report with its photo
 * groups (employee protection, key-area disinfection), the statistics form, and the people's health
 * records it counts. State lives in the seed section "epidemic" (live copy, reset with the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EpidemicArea {

    /** Photo groups of the daily form, as the app's EpidemicDailyVO names them. */
    private static final String[] PICTURES = {"protectPictures", "processPictures", "potionPictures", "usePictures", "recordPictures"};
    /** The groups of PeopleHealthVO, each a tagTypeName. */
    private static final String[] CASES = {"确诊病例", "疑似病例", "隔离观察", "治愈病例", "死亡病例"};

    private final Store store;

    EpidemicArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("GET", "/v1/epidemic/daily/info", c -> daily(c, c.query("formKey")));
        r.signedIn("POST", "/v1/epidemic/daily/save", this::saveDaily);
        r.signedIn("POST", "/v1/epidemic/daily/sub/{taskKey}", c -> submitDaily(c.path("taskKey")));
        r.signedIn("GET", "/v1/epidemic/user/statistic", c -> statistic(c.query("taskKey")));
        r.signedIn("POST", "/v1/epidemic/user/statistic/{taskKey}", c -> submitStatistic(c.path("taskKey")));
        r.signedIn("GET", "/v1/epidemic/user/list", c -> people(c.query("taskKey"), c.query("userType")));
        r.signedIn("DELETE", "/v1/epidemic/user", c -> deletePerson(c.query("taskKey"), c.query("userKey")));
    }

    private JsonObject section() {
        return store.liveSection("epidemic").getAsJsonObject();
    }

    private JsonArray list(String name) {
        return store.liveList("epidemic", name);
    }

    // --- daily report ---

    private Reply daily(Call c, String formKey) {
        synchronized (store) {
            JsonObject form = Call.find(list("daily"), "formKey", formKey);
            if (form == null) return Reply.refused("表单不存在");
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("key", formKey);
            for (String group : PICTURES) {
                List<Map<String, Object>> pictures = new ArrayList<>();
                JsonArray keys = form.has(group) ? form.getAsJsonArray(group) : new JsonArray();
                for (JsonElement k : keys) {
                    Store.StoredFile f = store.file(k.getAsString());
                    Map<String, Object> img = new LinkedHashMap<>();
                    img.put("key", k.getAsString());
                    img.put("url", f == null ? null : c.origin() + "/files/" + f.name);
                    pictures.add(img);
                }
                vo.put(group, pictures);
            }
            return Reply.ok(vo);
        }
    }

    /** Body {key: formKey, <group>: "fileKey,fileKey"}: each group sent replaces the stored one. */
    private Reply saveDaily(Call c) {
        JsonObject body = c.json();
        synchronized (store) {
            JsonObject form = Call.find(list("daily"), "formKey", Call.string(body, "key"));
            if (form == null) return Reply.refused("表单不存在");
            if (form.has("submitted") && form.get("submitted").getAsBoolean()) return Reply.refused("日报已提交，不能修改");
            for (String group : PICTURES) {
                if (!body.has(group)) continue;
                JsonArray keys = new JsonArray();
                String joined = Call.string(body, group);
                if (joined != null) {
                    for (String k : joined.split(",")) {
                        if (k.trim().isEmpty()) continue;
                        if (store.file(k.trim()) == null) return Reply.refused("图片不存在: " + k.trim());
                        keys.add(k.trim());
                    }
                }
                form.add(group, keys);
            }
            return Reply.ok("保存成功", null);
        }
    }

    private Reply submitDaily(String taskKey) {
        synchronized (store) {
            JsonObject form = Call.find(list("daily"), "taskKey", taskKey);
            if (form == null) return Reply.refused("任务不存在");
            if (form.has("submitted") && form.get("submitted").getAsBoolean()) return Reply.refused("日报已提交");
            form.addProperty("submitted", true);
            return Reply.ok("提交成功", null);
        }
    }

    // --- statistics and health records ---

    private Reply statistic(String taskKey) {
        synchronized (store) {
            JsonObject task = Call.find(list("statistics"), "taskKey", taskKey);
            if (task == null) return Reply.refused("任务不存在");
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("memberStats", counts(taskKey, 0));
            vo.put("employeeStats", counts(taskKey, 1));
            vo.put("processStatus", task.has("processStatus") ? task.get("processStatus").getAsInt() : 0);
            vo.put("taskDate", Call.string(task, "taskDate"));
            return Reply.ok(vo);
        }
    }

    /** One EpidemicCase per group, counting the task's people of that user type. */
    private List<Map<String, Object>> counts(String taskKey, int userType) {
        List<Map<String, Object>> stats = new ArrayList<>();
        for (String group : CASES) {
            int n = 0;
            for (JsonObject p : peopleOf(taskKey, userType)) if (group.equals(Call.string(p, "tagTypeName"))) n++;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("tagTypeName", group);
            row.put("countNumber", n);
            stats.add(row);
        }
        return stats;
    }

    private List<JsonObject> peopleOf(String taskKey, int userType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("people")) {
            JsonObject p = e.getAsJsonObject();
            if (taskKey != null && taskKey.equals(Call.string(p, "taskKey")) && p.get("userType").getAsInt() == userType) out.add(p);
        }
        return out;
    }

    private Reply submitStatistic(String taskKey) {
        synchronized (store) {
            JsonObject task = Call.find(list("statistics"), "taskKey", taskKey);
            if (task == null) return Reply.refused("任务不存在");
            if (task.has("processStatus") && task.get("processStatus").getAsInt() == 1) return Reply.refused("已提交");
            task.addProperty("processStatus", 1);
            return Reply.ok("提交成功", null);
        }
    }

    private Reply people(String taskKey, String userType) {
        int type;
        try {
            type = Integer.parseInt(userType);
        } catch (NumberFormatException e) {
            return Reply.refused("人员类型错误");
        }
        synchronized (store) {
            if (Call.find(list("statistics"), "taskKey", taskKey) == null) return Reply.refused("任务不存在");
            Map<String, Object> vo = new LinkedHashMap<>();
            for (String group : CASES) {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject p : peopleOf(taskKey, type)) if (group.equals(Call.string(p, "tagTypeName"))) rows.add(p);
                vo.put(group, rows);
            }
            return Reply.ok(vo);
        }
    }

    private Reply deletePerson(String taskKey, String userKey) {
        synchronized (store) {
            JsonArray people = list("people");
            for (int i = 0; i < people.size(); i++) {
                JsonObject p = people.get(i).getAsJsonObject();
                if (userKey != null && userKey.equals(Call.string(p, "key")) && taskKey != null && taskKey.equals(Call.string(p, "taskKey"))) {
                    people.remove(i);
                    return Reply.ok("删除成功", null);
                }
            }
            return Reply.refused("人员不存在");
        }
    }
}
