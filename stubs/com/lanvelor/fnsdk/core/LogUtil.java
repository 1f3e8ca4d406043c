/*
 * Stand-in for the platform SDK's logger (com.lanvelor.fnsdk, not served): writes to android.util.Log.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("fnsdk", msg);
    }
}
