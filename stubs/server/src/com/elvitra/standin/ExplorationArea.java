/*
 * Stand-in back end (stubs/server): field exploration (踏勘) of a scouting task — the user's
 * scouting records (start/end), their tracks, tagged photo albums of a community, and the shops
 * surveyed on a business exploration. Paths as ApiService names them (v1/business/scouting/...).
 * State lives in the seed section "exploration" (live copy, reset with the store).
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ExplorationArea {

    private static final String BASE = "/v1/business/scouting";

    private final Store store;

    ExplorationArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.signedIn("POST", BASE + "/record/ongoing", this::ongoing);
        r.signedIn("POST", BASE + "/record", c -> record(c, false));
        r.signedIn("PUT", BASE + "/record", c -> record(c, true));
        r.signedIn("POST", BASE + "/track", this::addTrack);
        r.signedIn("POST", BASE + "/track/list", this::tracks);
        r.signedIn("POST", BASE + "/tag/list", c -> page(list("tags"), c.json()));
        r.signedIn("POST", BASE + "/album", this::addAlbum);
        r.signedIn("POST", BASE + "/album/list", this::albums);
        r.signedIn("POST", BASE + "/shop/list", this::shops);
        r.signedIn("GET", BASE + "/shop/{primaryKey}", c -> shop(c, c.path("primaryKey")));
        r.signedIn("POST", BASE + "/shop", c -> saveShop(c, false));
        r.signedIn("PUT", BASE + "/shop", c -> saveShop(c, true));
    }

    private JsonArray list(String name) {
        return store.liveList("exploration", name);
    }

    private static boolean same(JsonObject o, String field, String value) {
        String v = Call.string(o, field);
        return value == null || value.isEmpty() || value.equals(v);
    }

    /** A page of rows as DataList: {rows, total}. */
    private static Reply page(List<JsonElement> all, JsonObject param) {
        int current = param.has("currentPage") && !param.get("currentPage").isJsonNull() ? param.get("currentPage").getAsInt() : 1;
        int size = param.has("pageSize") && !param.get("pageSize").isJsonNull() ? param.get("pageSize").getAsInt() : 20;
        int from = Math.max(0, (current - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size)));
        data.put("total", all.size());
        return Reply.ok(data);
    }

    private static Reply page(JsonArray all, JsonObject param) {
        List<JsonElement> rows = new ArrayList<>();
        all.forEach(rows::add);
        return page(rows, param);
    }

    private void requireTask(String taskKey) {
        if (taskKey == null || Call.find(list("tasks"), "key", taskKey) == null) throw new Reply.Failure(Reply.refused("踏勘任务不存在"));
    }

    // --- records and tracks ---

    /** The user's record of this task (and community, type) that is started and not ended; data null when none. */
    private Reply ongoing(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            for (JsonElement e : list("records")) {
                JsonObject r = e.getAsJsonObject();
                if (user.key.equals(Call.string(r, "createUser")) && r.get("status").getAsInt() == 1
                        && same(r, "scoutingTaskKey", Call.string(p, "scoutingTaskKey"))
                        && same(r, "opportunityResidenceKey", Call.string(p, "opportunityResidenceKey"))
                        && (!p.has("scoutingType") || p.get("scoutingType").isJsonNull() || p.get("scoutingType").getAsInt() == r.get("scoutingType").getAsInt())) {
                    return Reply.ok(r);
                }
            }
            return Reply.ok(null);
        }
    }

    /** POST starts a record (status 1; one at a time per task, community and type); PUT with the record's primaryKey ends it (status 2). */
    private Reply record(Call c, boolean update) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            requireTask(Call.string(p, "scoutingTaskKey"));
            JsonObject r;
            if (update) {
                r = Call.find(list("records"), "primaryKey", Call.string(p, "primaryKey"));
                if (r == null) return Reply.refused("踏勘记录不存在");
                if (r.get("status").getAsInt() == 2) return Reply.refused("踏勘已结束");
            } else {
                for (JsonElement e : list("records")) {
                    JsonObject o = e.getAsJsonObject();
                    if (user.key.equals(Call.string(o, "createUser")) && o.get("status").getAsInt() == 1
                            && same(o, "scoutingTaskKey", Call.string(p, "scoutingTaskKey"))
                            && java.util.Objects.equals(Call.string(o, "opportunityResidenceKey"), Call.string(p, "opportunityResidenceKey"))
                            && java.util.Objects.equals(Call.string(o, "scoutingType"), Call.string(p, "scoutingType"))) return Reply.refused("已有进行中的踏勘");
                }
                r = new JsonObject();
                r.addProperty("primaryKey", store.newKey("sr"));
                r.addProperty("createUser", user.key);
                r.addProperty("scoutingUser", user.nickname);
                r.addProperty("scoutingPhone", user.phone);
                r.addProperty("createTime", System.currentTimeMillis());
                list("records").add(r);
            }
            for (String f : new String[]{"scoutingTaskKey", "opportunityResidenceKey", "startTime", "endTime"}) {
                if (p.has(f) && !p.get(f).isJsonNull()) r.add(f, p.get(f));
            }
            if (p.has("scoutingType") && !p.get("scoutingType").isJsonNull()) r.add("scoutingType", p.get("scoutingType"));
            r.addProperty("status", update ? 2 : 1);
            r.addProperty("updateTime", System.currentTimeMillis());
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("key", Call.string(r, "primaryKey"));
            return Reply.ok(vo);
        }
    }

    /**
     * Body ScoutingTrackParam {entityName, startTime, endTime, scoutingRecordKey, scoutingTaskKey, targetKey}: the walk's
     * trace entity and times. Its points are the trace service's (TraceArea), read when the tracks are listed.
     */
    private Reply addTrack(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            JsonObject record = Call.find(list("records"), "primaryKey", Call.string(p, "scoutingRecordKey"));
            if (record == null) return Reply.refused("踏勘记录不存在");
            JsonObject t = p.deepCopy();
            t.addProperty("primaryKey", store.newKey("st"));
            t.addProperty("createUser", user.key);
            t.addProperty("status", 1);
            list("tracks").add(t);
            return Reply.ok(null);
        }
    }

    private Reply tracks(Call c) {
        c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : list("tracks")) {
                JsonObject t = e.getAsJsonObject();
                if (same(t, "scoutingTaskKey", Call.string(p, "scoutingTaskKey")) && same(t, "targetKey", Call.string(p, "targetKey"))) rows.add(listed(t));
            }
            return page(rows, p);
        }
    }

    /**
     * A track as ScoutingTrackListVO lists it: coordList the entity's points from start to end in the trace service
     * (a seed track without times keeps its own), start and end time in epoch ms (they come as "yyyy-MM-dd HH:mm:ss").
     */
    private JsonObject listed(JsonObject t) {
        JsonObject out = t.deepCopy();
        if (t.has("startTime")) out.add("coordList", TraceArea.points(store, Call.string(t, "entityName"), Call.string(t, "startTime"), Call.string(t, "endTime")));
        for (String f : new String[]{"startTime", "endTime"}) {
            String v = Call.string(t, f);
            if (v == null) continue;
            try {
                out.addProperty(f, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v).getTime());
            } catch (ParseException e) {
                out.remove(f);
            }
        }
        return out;
    }

    // --- albums ---

    private Reply addAlbum(Call c) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            requireTask(Call.string(p, "scoutingTaskKey"));
            JsonObject record = Call.find(list("records"), "primaryKey", Call.string(p, "scoutingRecordKey"));
            if (record == null || record.get("status").getAsInt() != 1) return Reply.refused("请先开始踏勘");
            JsonArray photoKeys = p.has("photoKeys") ? p.getAsJsonArray("photoKeys") : new JsonArray();
            if (photoKeys.size() == 0) return Reply.refused("请上传照片");
            String albumKey = store.newKey("sa");
            JsonObject a = new JsonObject();
            a.addProperty("primaryKey", albumKey);
            for (String f : new String[]{"scoutingTaskKey", "scoutingRecordKey", "opportunityResidenceKey", "remark", "latitude", "longitude"}) {
                if (p.has(f)) a.add(f, p.get(f));
            }
            a.addProperty("createUser", user.key);
            a.addProperty("createTime", System.currentTimeMillis());
            a.addProperty("status", 1);
            JsonArray photos = new JsonArray();
            for (JsonElement k : photoKeys) {
                Store.StoredFile f = store.file(k.getAsString());
                if (f == null) return Reply.refused("图片不存在: " + k.getAsString());
                JsonObject photo = new JsonObject();
                photo.addProperty("albumKey", albumKey);
                photo.addProperty("fileKey", f.key);
                photo.addProperty("fileName", f.name);
                photos.add(photo);
            }
            a.add("photoList", photos);
            JsonArray tags = new JsonArray();
            if (p.has("tagKeys")) {
                for (JsonElement k : p.getAsJsonArray("tagKeys")) {
                    JsonObject tag = Call.find(list("tags"), "primaryKey", k.getAsString());
                    if (tag == null) return Reply.refused("标签不存在");
                    JsonObject t = new JsonObject();
                    t.addProperty("albumKey", albumKey);
                    t.addProperty("tagKey", k.getAsString());
                    t.add("tagName", tag.get("tagName"));
                    tags.add(t);
                }
            }
            a.add("tagList", tags);
            list("albums").add(a);
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("primaryKey", albumKey);
            return Reply.ok(vo);
        }
    }

    private Reply albums(Call c) {
        c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            List<JsonElement> rows = new ArrayList<>();
            JsonArray all = list("albums");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject a = all.get(i).getAsJsonObject();
                if (!same(a, "scoutingTaskKey", Call.string(p, "scoutingTaskKey")) || !same(a, "opportunityResidenceKey", Call.string(p, "opportunityResidenceKey"))) continue;
                JsonObject out = a.deepCopy();
                for (JsonElement e : out.getAsJsonArray("photoList")) {
                    JsonObject photo = e.getAsJsonObject();
                    photo.addProperty("fileUrl", c.origin() + "/files/" + Call.string(photo, "fileName"));
                    photo.remove("fileName");
                }
                rows.add(out);
            }
            return page(rows, p);
        }
    }

    // --- shops ---

    private Reply shops(Call c) {
        c.requireUser();
        JsonObject p = c.json();
        synchronized (store) {
            List<JsonElement> rows = new ArrayList<>();
            JsonArray all = list("shops");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject s = all.get(i).getAsJsonObject();
                if (same(s, "scoutingTaskKey", Call.string(p, "scoutingTaskKey"))) rows.add(withPictures(c, s));
            }
            return page(rows, p);
        }
    }

    private Reply shop(Call c, String primaryKey) {
        c.requireUser();
        synchronized (store) {
            JsonObject s = Call.find(list("shops"), "primaryKey", primaryKey);
            if (s == null) return Reply.refused("商铺不存在");
            return Reply.ok(withPictures(c, s));
        }
    }

    /** The shop as BusinessScoutingShopVO: photoList and the first picture's URL from the stored file keys. */
    private JsonObject withPictures(Call c, JsonObject s) {
        JsonObject out = s.deepCopy();
        JsonArray photos = new JsonArray();
        if (s.has("pictures")) {
            for (JsonElement k : s.getAsJsonArray("pictures")) {
                Store.StoredFile f = store.file(k.getAsString());
                if (f == null) continue;
                JsonObject photo = new JsonObject();
                photo.addProperty("bizKey", Call.string(s, "primaryKey"));
                photo.addProperty("fileKey", f.key);
                photo.addProperty("fileUrl", c.origin() + "/files/" + f.name);
                photo.add("scoutingTaskKey", s.get("scoutingTaskKey"));
                photos.add(photo);
            }
        }
        out.add("photoList", photos);
        out.addProperty("pictureUrl", photos.size() == 0 ? null : Call.string(photos.get(0).getAsJsonObject(), "fileUrl"));
        return out;
    }

    private static final String[] SHOP_FIELDS = {"address", "area", "arountPrice", "community", "hasGas", "hasPower", "hasWater",
            "houseProperty", "latitude", "longitude", "pictures", "remark", "shopStatus"};

    /** POST adds a shop to the scouting record's task (its code numbered per task); PUT changes a stored one. */
    private Reply saveShop(Call c, boolean update) {
        Store.User user = c.requireUser();
        JsonObject p = c.json();
        if (!p.has("area") || p.get("area").isJsonNull()) return Reply.refused("请输入面积");
        if (Call.string(p, "address") == null) return Reply.refused("请输入商铺位置");
        synchronized (store) {
            JsonArray pictures = p.has("pictures") && p.get("pictures").isJsonArray() ? p.getAsJsonArray("pictures") : new JsonArray();
            for (JsonElement k : pictures) if (store.file(k.getAsString()) == null) return Reply.refused("图片不存在: " + k.getAsString());
            JsonObject s;
            if (update) {
                s = Call.find(list("shops"), "primaryKey", Call.string(p, "primaryKey"));
                if (s == null) return Reply.refused("商铺不存在");
            } else {
                String taskKey = Call.string(p, "scoutingTaskKey");
                requireTask(taskKey);
                JsonObject record = Call.find(list("records"), "primaryKey", Call.string(p, "scoutingRecordKey"));
                if (record == null || record.get("status").getAsInt() != 1) return Reply.refused("请先开始踏勘");
                int n = 1;
                for (JsonElement e : list("shops")) if (taskKey.equals(Call.string(e.getAsJsonObject(), "scoutingTaskKey"))) n++;
                s = new JsonObject();
                s.addProperty("primaryKey", store.newKey("shop"));
                s.addProperty("scoutingTaskKey", taskKey);
                s.addProperty("scoutingRecordKey", Call.string(p, "scoutingRecordKey"));
                s.addProperty("shopCode", String.format("SP%03d", n));
                s.addProperty("createUser", user.key);
                list("shops").add(s);
            }
            for (String f : SHOP_FIELDS) if (p.has(f)) s.add(f, p.get(f).deepCopy());
            return Reply.ok(Call.string(s, "primaryKey"));
        }
    }
}
