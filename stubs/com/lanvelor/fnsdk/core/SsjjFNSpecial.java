/*
 * Stand-in for the platform SDK's special-API entry (com.lanvelor.fnsdk, not served): no special API is there,
 * so every invoke answers failure and no API is supported.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial {
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public void invoke(Activity activity, String method, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.log("special invoke " + method);
        if (listener != null) {
            listener.onCallback(1, "not supported: " + method, null);
        }
    }

    public boolean isSurportApi(String api) {
        return false;
    }
}
