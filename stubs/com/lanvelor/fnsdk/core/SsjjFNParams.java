/*
 * Stand-in for the platform SDK's parameter holder (com.lanvelor.fnsdk, not served): string values and object
 * values by key, read from and written to JSON.
 */
package com.lanvelor.fnsdk.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNParams {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, Object> objects = new LinkedHashMap<>();

    public SsjjFNParams add(String key, String value) {
        values.put(key, value);
        return this;
    }

    public SsjjFNParams put(String key, String value) {
        return add(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public SsjjFNParams addObj(String key, Object value) {
        objects.put(key, value);
        return this;
    }

    public SsjjFNParams putObj(String key, Object value) {
        return addObj(key, value);
    }

    public Object getObj(String key) {
        return objects.get(key);
    }

    /** Adds every entry of a JSON object, each value as its text; null or empty text adds nothing. */
    public void parse(String json) {
        JSONObject obj = JSON.parseObject(json);
        if (obj != null) {
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                values.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
    }

    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject(new LinkedHashMap<String, Object>(values));
        obj.putAll(objects);
        return obj;
    }

    public String toString() {
        return toJsonObject().toJSONString();
    }
}
