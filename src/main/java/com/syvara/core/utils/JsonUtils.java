/*
 * Thin Gson and org.json helpers. Each call makes a new Gson, and most methods turn any parse or
 * write failure into null instead of throwing. parseArray and listToString catch nothing, so their
 * exceptions reach the caller.
 */
package com.syvara.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description json解析
 */
public class JsonUtils {
    /**
     * map转json串
     *
     * @param map map
     * @return json
     */
    public static String parseMapToJson(Map<?, ?> map) {
        try {
            Gson gson = new Gson();
            return gson.toJson(map);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将json转为相应的JavaBean对象
     *
     * @param json  json
     * @param clazz 类对象
     * @return t<T>
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T t = null;
        try {
            // Malformed JSON or a type mismatch leaves t null, and an empty or null json string
            // also yields null.
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
        }
        return t;
    }


    /**
     * 解析List<Bean>泛型中的数据
     *
     * @param json json
     * @param type type
     * @param <T>  泛型
     * @return t
     */
    public static <T> T parseObject(final String json, final Type type) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        return t;
    }


    public static String parseBeanToString(Object object) {
        Gson gson = new Gson();
        String json = null;
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
        }
        return json;
    }

    public static HashMap<String, Object> parseJsonToMap(String json) {
        Gson gson = new Gson();
        HashMap<String, Object> gsonMap;
        java.lang.reflect.Type gsonType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        gsonMap = null;
        try {
            // With Object as the value type, Gson produces a Double for every JSON number, so an
            // id of 5 comes back as 5.0.
            gsonMap = gson.fromJson(json, gsonType);
        } catch (Exception e) {
        }
        return gsonMap;
    }

    public static HashMap<String, String> parseJsonToMapParam(String json) {
        Gson gson = new Gson();
        HashMap<String, String> gsonMap;
        java.lang.reflect.Type gsonType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        gsonMap = null;
        try {
            gsonMap = gson.fromJson(json, gsonType);
        } catch (Exception e) {
        }
        return gsonMap;
    }

    /**
     * description 解析Json数组
     */
    public static List<?> parseArray(String json, Type type) {
        // No catch here: malformed input throws Gson's JsonSyntaxException to the caller.
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * description list转json
     */
    public static String listToString(List<?> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }


    /**
     * keyName实体的key
     *
     * @return key对应的值
     */
    public static String getFieldValue(String info, String keyName) {
        // Three outcomes: null for null or empty info, an empty string when keyName does not occur
        // anywhere in the text, and the value otherwise.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        // This is a plain substring check, so keyName id also passes for text containing userid. A
        // key that passes but is not a top-level field makes getString throw, and the catch leaves
        // value null.
        if (!info.contains(keyName)) {
            return "";
        }
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            value = jsonObject.getString(keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
