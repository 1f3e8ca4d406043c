package org.egret.launcher.king4399;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher settings, kept as public fields and read or written by name (the game reaches them
 * through JsProxy's setGameCfg / getGameCfg / getGameCfgMap).
 */
public class GameCfg {
    /**
     * The one shared instance. MainActivity reads it during onCreate, and ConfigServer points its
     * configUrl at a local port.
     */
    public static GameCfg ins = new GameCfg();

    /** The config server's address; MainActivity adds the device's query parameters. */
    public String configUrl = "http://127.0.0.1:8080/config.json";
    /** Bugly's app id for crash reports. */
    public String buglyAppId = "king4399";

    /**
     * Only public fields are found, inherited ones included. Statics such as ins are refused, so a
     * setting name can never replace the instance.
     */
    private Field field(String key) throws NoSuchFieldException {
        Field field = getClass().getField(key);
        if (Modifier.isStatic(field.getModifiers())) {
            throw new NoSuchFieldException(key);
        }
        return field;
    }

    /**
     * False when there is no such field or the value does not fit its type.
     */
    public boolean setFieldValue(String key, Object value) {
        try {
            // A wrong name, or a value of another type such as 1 for a String field, throws and
            // ends in the catch.
            field(key).set(this, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null when there is no such field.
     */
    public Object getFieldValue(String key) {
        try {
            return field(key).get(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Name to value for every public instance field. Because ins is static, the map holds settings
     * only.
     */
    public Map<String, Object> getFieldValueMap() {
        Map<String, Object> map = new HashMap<>();
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                map.put(field.getName(), getFieldValue(field.getName()));
            }
        }
        return map;
    }
}
