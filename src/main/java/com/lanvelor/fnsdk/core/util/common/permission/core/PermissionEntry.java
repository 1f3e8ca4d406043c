/*
 * Static helpers for Android runtime permissions and install-from-unknown-sources checks. Requests
 * go through a PermissionControl builder that is configured and then run with
 * build().runPermissionTask(). Checks combine the device API level, the app's target SDK from
 * ApkUtil, and results from ContextCompat or AppOpsManager. Write-external-storage is treated as
 * granted whenever scoped storage is reported as open, and on Android 10+ with a target of 10+
 * only the read permission is requested.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.support.v4.app.ActivityCompat;
import com.lanvelor.fnsdk.core.support.v4.content.ContextCompat;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFileUtils;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionEntry {

    //权限申请
    public static void checkPermission(Activity activity, String rationalTitle, String rationalText,
                                       boolean isShowRationalDialog,
                                       String rationalPostiveBtnText,
                                       String rationalNegativeBtnText,
                                       IPermissionListener listener,
                                       String... permissionArray) {
        // The same title, text and button labels go both to the control and to its
        // RationalDialogListener, and the permission-reason explanation is turned off on this
        // path.
        new PermissionControl()
                .permission(activity, permissionArray)
                .setIsNeedExplainPerReason(false)
                .setIsNeedShowRationalDialog(isShowRationalDialog)
                .setRationTitle(rationalTitle)
                .setRationalText(rationalText)
                .setRationNegativeBtnText(rationalNegativeBtnText)
                .setRationPositionBtnText(rationalPostiveBtnText)
                .setRationalListener(new RationalDialogListener(rationalTitle, rationalText, rationalNegativeBtnText,
                        rationalPostiveBtnText))
                .setResultListener(listener)
                .build()
                .runPermissionTask();
    }

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True only when both the device and the app's target SDK are Marshmallow (23) or above.
     */
    public static boolean needRequestPermission(Context context) {
        return isOverMarshmallow() && ApkUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // With scoped storage open, the write permission counts as held without asking the system.
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && FNFileUtils.isOpenScopeStorage(context)) {
            return true;
        }
        int ret = ContextCompat.checkSelfPermission(context, permission);
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for a null context or for a null or empty array, unlike hasPermission, which
     * returns false for a null context. Otherwise it returns false at the first permission not
     * held.
     */
    public static synchronized boolean hasPermissions(Context context, String[] permissions) {
        if (context != null && permissions != null && permissions.length > 0) {
            for (int k = 0; k < permissions.length; ++k) {
                if (!hasPermission(context, permissions[k])) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    public static synchronized boolean hasRWSdCardPermission(Context context) {
        return hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    public static void requestReadAndWritePermission(Activity activity, IPermissionListener listener) {
        PermissionControl permissionControl;
        // On Android 10+ with a target of 10+, only READ_EXTERNAL_STORAGE is requested; otherwise
        // READ and WRITE are requested together. Both paths turn on the rationale dialog and the
        // explanation.
        if (ApkUtil.getOsSdkVersion() >= Build.VERSION_CODES.Q && ApkUtil.getTargetSdkVersion(activity) >= Build.VERSION_CODES.Q) {
            permissionControl = new PermissionControl().permission(activity, "android.permission.READ_EXTERNAL_STORAGE");
        } else {
            permissionControl = new PermissionControl().permission(activity, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        permissionControl.setIsNeedExplainPerReason(true)
                .setIsNeedShowRationalDialog(true)
                .setResultListener(listener)
                .build()
                .runPermissionTask();
    }

    /**
     * Does nothing for a null activity or a null or empty list. Any error from the request is
     * printed and swallowed, so the caller gets no signal.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int what) {
        if (activity == null) {
            return;
        } else if (permissions == null || permissions.length == 0) {
            return;
        }
        try {
            ActivityCompat.requestPermissions(activity, permissions, what);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static int op code from the AppOpsManager field named permissionName, then invokes
     * checkOpNoThrow with the app's uid and package name. Results 0, 4 and 5 count as allowed. A
     * reflection or invocation failure, a null context or a pre-KitKat device leaves the answer
     * true.
     */
    private static boolean checkAppOp(Context context, String permissionName) {
        // 通过反射调用 AppOpsManager.checkOpNoThrow 检查操作权限，无法检查时视为允许
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        boolean checkRet = true;
        do {
            if (context == null) {
                break;
            }

            ApplicationInfo appInfo = context.getApplicationInfo();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsManagerClz = AppOpsManager.class;
                Method method = appOpsManagerClz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Field fieldValue = appOpsManagerClz.getDeclaredField(permissionName);
                // The field is static, so the object passed to get is ignored.
                int value = (int) fieldValue.get(Integer.class);
                Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
                int ret = (int) method.invoke(appOpsManager, value, uid, context.getPackageName());
                checkRet = (ret == 0) || (ret == 4) || (ret == 5);
            } catch (Throwable e) {
                break;
            }
        } while (false);

        return checkRet;
    }

    /**
     * Below Android 8.0 the answer is true, including Marshmallow through Nougat, because only the
     * O branch changes ret. On O+, an app targeting below O is judged by the
     * REQUEST_INSTALL_PACKAGES app op, and one targeting O+ by
     * PackageManager.canRequestPackageInstalls, where a null PackageManager counts as false.
     */
    public static boolean canRequestPackageInstalls(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int targetSdkVersion = ApkUtil.getTargetSdkVersion(context);
            if (targetSdkVersion < Build.VERSION_CODES.O) {
                ret = checkAppOp(context, "OP_REQUEST_INSTALL_PACKAGES");
            } else {
                PackageManager pm = context.getPackageManager();
                if (pm == null || !pm.canRequestPackageInstalls()) {
                    ret = false;
                }
            }
        }

        return ret;
    }
}
