/*
 * Stand-in for the platform SDK's info queries (com.lanvelor.fnsdk, not served). Device values come from the
 * device; the platform ids (pid, gid, channel, tags) are plain settings, read from system properties
 * fnsdk.pid, fnsdk.gid, fnsdk.channel, fnsdk.ptag and fnsdk.sychannel.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class FNInfo {

    public static String getFNPid() {
        return System.getProperty("fnsdk.pid", "0");
    }

    public static String getRawFNPid() {
        return getFNPid();
    }

    public static String getFNGid() {
        return System.getProperty("fnsdk.gid", "0");
    }

    public static String getFNChannel() {
        return System.getProperty("fnsdk.channel", "huawei");
    }

    public static String getSYChannel() {
        return System.getProperty("fnsdk.sychannel", "");
    }

    public static String getFNPTag() {
        return System.getProperty("fnsdk.ptag", "");
    }

    public static String getRawFNPTag() {
        return getFNPTag();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getNetworkName(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
