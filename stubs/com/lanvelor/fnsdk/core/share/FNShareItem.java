/*
 * Stand-in for the platform SDK's share item (com.lanvelor.fnsdk, not served): what is shared and by whom.
 */
package com.lanvelor.fnsdk.core.share;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNShareItem {
    public String type;
    public String title;
    public String desc;
    public String link;
    public String thumbPath;
    public String imagePath;
    public String text;

    public String uid;
    public String roleId;
    public String roleName;
    public String serverId;
    public String shareScene;
    public String action;
    public final Map<String, String> extras = new LinkedHashMap<>();

    public void add(String key, String value) {
        extras.put(key, value);
    }

    public JSONObject toJsonObject() {
        return (JSONObject) JSON.toJSON(this);
    }
}
