/*
 * Keeps process-wide shared state behind a lazily created singleton. Entities are keyed by their
 * class's full name, held in an in-memory cache and mirrored as Gson JSON in a private
 * SharedPreferences file. getEntity reads the cache first, and on a miss it parses the stored JSON
 * and caches the result. The plain key/value map is never written to disk, and all public instance
 * methods are synchronized on the singleton.
 */
package com.elvitra.executive.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局共享信息：
 * 实体（如当前用户 UserInfoVO）按类名以 JSON 存在 SharedPreferences 中，重启后仍在；
 * saveValue/getValue 的键值只在内存中传递（页面之间交接参数），进程结束即清空。
 */
public class SharedInfo {

    private static final String PREFS = "shared_info";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SharedInfo instance;

    private final Gson gson = new Gson();
    private final Map<String, Object> entityCache = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    private SharedInfo() {
    }

    public static SharedInfo getInstance() {
        if (instance == null) {
            synchronized (SharedInfo.class) {
                if (instance == null) {
                    instance = new SharedInfo();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void saveEntity(Object entity) {
        if (entity == null) {
            return;
        }
        // There is one slot per class: saving another instance of the same class replaces the
        // previous one in both the cache and prefs.
        String key = entity.getClass().getName();
        entityCache.put(key, entity);
        // apply() writes asynchronously, but the cache already holds the entity, so a getEntity
        // right after this call returns it.
        prefs().edit().putString(key, gson.toJson(entity)).apply();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getEntity(Class<T> clazz) {
        String key = clazz.getName();
        // A cache hit returns the very object that was saved or parsed earlier; it is not parsed
        // again from JSON.
        Object cached = entityCache.get(key);
        if (cached != null) {
            return (T) cached;
        }
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            T entity = gson.fromJson(json, clazz);
            entityCache.put(key, entity);
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(Class<?> clazz) {
        entityCache.remove(clazz.getName());
        prefs().edit().remove(clazz.getName()).apply();
    }

    public synchronized void saveValue(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object getValue(String key, Object defValue) {
        // containsKey separates a key saved with a null value, which returns null, from a missing
        // key, which returns defValue.
        return values.containsKey(key) ? values.get(key) : defValue;
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
