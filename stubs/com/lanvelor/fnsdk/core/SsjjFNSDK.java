/*
 * Stand-in for the platform SDK's entry (com.lanvelor.fnsdk): its sign-in, billing and stats services are not
 * served and are not rebuilt. It gives the plain answers: nobody is signed in unless a test's own call to
 * setSignedInUser gave it a user, nothing is paid, and invoke supports only checkPermissions, which answers from
 * the real permission state. The screens it supports (user center, float bar, BBS, game center), logout, the
 * log calls and setOauthData are recorded in calls.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SsjjFNSDK {
    private static final SsjjFNSDK instance = new SsjjFNSDK();
    private static final List<String> SUPPORTED = Arrays.asList(SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showUserCenter,
            SsjjFNTag.FUNC_showFloatBar, SsjjFNTag.FUNC_hideFloatBar, SsjjFNTag.FUNC_showBBS, SsjjFNTag.FUNC_showGameCenter);

    /** What the launcher asked of the SDK, one line a call: the method's name and its arguments. */
    public final List<String> calls = new ArrayList<>();
    private SsjjFNUserListener userListener;
    private SsjjFNParams signedInUser;

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    private void record(String... call) {
        String line = TextUtils.join(" ", call);
        LogUtil.log(line);
        calls.add(line);
    }

    public void setUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    public SsjjFNUserListener getUserListener() {
        return userListener;
    }

    /** Only a test's own call signs a user in; null signs out. */
    public void setSignedInUser(SsjjFNParams user) {
        signedInUser = user;
    }

    public void login(Activity activity) {
        record("login");
        if (userListener == null) {
            return;
        }
        if (signedInUser != null) {
            userListener.onLoginSucceed(signedInUser);
        } else {
            userListener.onLoginFailed("not signed in");
        }
    }

    public void logout(Activity activity) {
        record("logout");
        signedInUser = null;
        if (userListener != null) {
            userListener.onLogout();
        }
    }

    public void switchUser(Activity activity) {
        record("switchUser");
    }

    public boolean isSurportFunc(String func) {
        return SUPPORTED.contains(func);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        listener.onCancel();
    }

    public void exit(SsjjFNExitListener listener) {
        record("exit");
        listener.onCompleted();
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        record("pay", product.productId);
        listener.onFailed("unpaid");
    }

    public void invoke(Activity activity, String method, SsjjFNParams params, SsjjFNListener listener) {
        record("invoke", method);
        if (listener == null) {
            return;
        }
        if ("checkPermissions".equals(method)) {
            List<String> missing = new ArrayList<>();
            for (String permission : params.get("permissions").split(",")) {
                if (activity.checkSelfPermission(permission.trim()) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission.trim());
                }
            }
            SsjjFNParams result = new SsjjFNParams().add("permissions", TextUtils.join(",", missing));
            listener.onCallback(missing.isEmpty() ? 0 : 1, missing.isEmpty() ? "granted" : "not granted", result);
        } else if ("djPay".equals(method)) {
            listener.onCallback(1, "unpaid", null);
        } else {
            listener.onCallback(1, "not supported: " + method, null);
        }
    }

    public void setOauthData(Activity activity, String oauthJson) {
        record("setOauthData", oauthJson);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        record("logSelectServer", roleLevel, userName, serverId);
    }

    public void logLoginFinish(String uid) {
        record("logLoginFinish", uid);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        record("logCreateRole", roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        record("logEnterGame", roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        record("logRoleLevel", roleLevel, serverId);
    }

    public void showFloatBar(Activity activity) {
        record("showFloatBar");
    }

    public void hideFloatBar(Activity activity) {
        record("hideFloatBar");
    }

    public void showBBS(Activity activity) {
        record("showBBS");
    }

    public void showGameCenter(Activity activity) {
        record("showGameCenter");
    }

    public void showUserCenter(Activity activity) {
        record("showUserCenter");
    }
}
