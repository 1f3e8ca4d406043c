/*
 * Decides whether to show the user privacy dialog at SDK init and reports back through
 * UserPrivacyResultCallback with a status code. Outside oversea platforms,
 * checkIsShowUserPrivacyTip fetches the init config over HTTP and hands the request and response
 * to handler objects that are given this manager. showPrivacyTipIfNeeded then picks one of four
 * dialog styles from the entry's flags. The activity and callback from the latest check are kept
 * as shared state. Acceptance is persisted as a pop version in shared preferences and as
 * PermissionMgr's describe-dialog flag, which needShowPrivacyTip reads back on later checks.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LieWangUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyShowInterface;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;
import com.lanvelor.fnsdk.core.util.permission.privacyui.WenMingUserPrivacyTipDialog;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class PrivacyTipDialogManager {
    private Activity activity;

    public interface UserPrivacyResultCallback {
        public void onInitContinue(int status, UerPrivacyEntry uerPrivacyEntry, String reason);
    }

    Handler handler = new Handler(Looper.getMainLooper());
    long lastCheckTime;
    private UserPrivacyResultCallback resultCallback;

    /**
     * Status codes passed to onInitContinue are 0 continue, 1 show, 2 skip and 3 error; this class
     * itself sends only 0 and 3.
     */
    int statusContinue = 0;
    int statusShow = 1;
    private int statusSkip = 2;
    private int statusError = 3;

    /**
     * The style checks run in priority order: WenMing wins over LieWang, both win over the
     * full-screen flag, and anything else gets the small dialog.
     */
    private UserPrivacyShowInterface createDialog(Context context, UerPrivacyEntry uerPrivacyEntry, UserPrivacyTipListener tipListener) {
        UserPrivacyShowInterface dialog = null;
        if (uerPrivacyEntry.isWenMingUiType()) {
            dialog = new WenMingUserPrivacyTipDialog(context, uerPrivacyEntry, tipListener);
        } else if (uerPrivacyEntry.isLieWangUiType()) {
            dialog = new LieWangUserPrivacyTipDialog(context, uerPrivacyEntry, tipListener);
        } else if (uerPrivacyEntry.isFullScreen()) {
            dialog = new UserPrivacyTipDialog(context, uerPrivacyEntry, tipListener);
        } else {
            dialog = new LittleUserPrivacyTipDialog(context, uerPrivacyEntry, tipListener);
        }
        return dialog;
    }

    /**
     * Overwrites the stored activity and callback, so any later notification goes to the newest
     * callback. On an oversea platform it continues at once with status 0 and an empty entry, and
     * no request is sent.
     */
    public void checkIsShowUserPrivacyTip(Activity activity, UserPrivacyResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.activity = activity;
        if (SsjjFNLogManager.getInstance().isOverseaPlatform()) {
            notifyInitContinue(statusContinue, new UerPrivacyEntry(), "haiwai no need");
            return;
        }
        lastCheckTime = System.currentTimeMillis();
        FNHttp.create().url(SsjjFNLang.URL_INIT_CFG)
                .method("GET")
                .beforeRequestAsync(new InitCfgBeforeRequestHandler(this))
                .onResponse(new InitCfgResponseHandler(this, activity))
                .exec(activity);
    }

    private void notifyInitContinue(int status, UerPrivacyEntry uerPrivacyEntry, String reason) {
        if (resultCallback != null) {
            resultCallback.onInitContinue(status, uerPrivacyEntry, reason);
        }
    }

    private String getSavedPopVersion(Activity activity) {
        // Defaults to 1.0 when nothing is saved, so a pop version of 1.0 or lower is not treated
        // as new on first run.
        return SharePrefUtils.getStringParam(activity, "fn_sp_permission", "pop_update_version", "1.0");
    }

    private void savePopVersion(Activity activity, String popVer) {
        SharePrefUtils.setStringParam(activity, "fn_sp_permission", "pop_update_version", popVer);
    }

    /**
     * Broadcasts the raw init-config response to FNEventManager listeners under initcfg_response,
     * with eventState 1.
     */
    private void notifyInitCfgResponse(String data) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("initcfg_response_data", data);
        params.put("eventState", "1");
        params.put("eventName", "initcfg_response");
        FNEventManager.getInstance().notifyAll("initcfg_response", params);
    }

    /**
     * A pop version newer than the saved one forces the dialog even if the user accepted before.
     * Otherwise the dialog shows only when the entry asks for it and PermissionMgr's flag is not
     * set. A null activity or entry gives false.
     */
    private boolean needShowPrivacyTip(Activity activity, UerPrivacyEntry uerPrivacyEntry) {
        if (activity == null || uerPrivacyEntry == null) {
            return false;
        } else if (isPopVersionSkipped(activity, uerPrivacyEntry)) {
            return true;
        }

        boolean isHasShowPermissionDescribeDialog = PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(activity);
        return uerPrivacyEntry.isShowUserPrivacy && !isHasShowPermissionDescribeDialog;
    }

    private boolean isPopVersionSkipped(Activity activity, UerPrivacyEntry uerPrivacyEntry) {
        boolean skipped = false;
        // The version comparison applies only when the entry both shows privacy and asks to
        // re-show on update.
        if (uerPrivacyEntry.isShowUserPrivacy && uerPrivacyEntry.isNeedReShowPop()) {
            String currentVersion = uerPrivacyEntry.getPopUpdateVersion();
            String savedVersion = getSavedPopVersion(activity);
            skipped = checkPopUpdateVersionIsNew(currentVersion, savedVersion);
        }
        return skipped;
    }

    /**
     * Reports status 3 in three cases: a null entry (an empty entry is passed in its place), a
     * null activity, or an exception while showing. A dialog that shows normally triggers no
     * notification from this method.
     */
    final void showPrivacyTipIfNeeded(final Activity activity, final UerPrivacyEntry uerPrivacyEntry) {
        int status;
        String reason;
        if (uerPrivacyEntry == null) {
            status = statusError;
            reason = "uerPrivacyEntry is null";
            notifyInitContinue(status, new UerPrivacyEntry(), reason);
        } else if (activity != null) {
            try {
                showPopDialog(activity, uerPrivacyEntry);
            } catch (Throwable e) {
                e.printStackTrace();
                status = statusError;
                reason = "show err:" + e.getMessage();
                notifyInitContinue(status, uerPrivacyEntry, reason);
            }

        } else {
            status = statusError;
            reason = "activity is null";
            notifyInitContinue(status, uerPrivacyEntry, reason);
        }
    }

    private void showPopDialog(final Activity activity, final UerPrivacyEntry uerPrivacyEntry) {
        // The pop stat request is sent before the dialog is built, so it is logged even if showing
        // throws.
        reportPopAction(activity, "pop", uerPrivacyEntry);

        UserPrivacyTipListener listener = new PrivacyTipResultListener(this, activity, uerPrivacyEntry);
        createDialog(activity, uerPrivacyEntry, listener).show();
    }

    private void reportPopAction(Activity ctx, String action, UerPrivacyEntry uerPrivacyEntry) {
        reportPopStat(ctx, action, uerPrivacyEntry, null);
    }

    /**
     * Compares dot-separated numeric parts from left to right. For example, 1.2.1 against 1.2 is
     * new because the old version runs out of parts; 1.2 against 1.10 is not new because 2 < 10;
     * and 1.2 against 1.2.1 is not new because all current parts are equal. A blank current
     * version gives false and a blank old one gives true. A non-numeric part throws, is printed,
     * and gives false.
     */
    public boolean checkPopUpdateVersionIsNew(String currentVersion, String oldVersion) {
        try {
            LogUtil.i("当前更新版本号：" + currentVersion + " 上个公告更新版本号：" + oldVersion);
            if (TextUtils.isEmpty(currentVersion)) {   //得到的公告更新版本号为空，说明从来没有过公告
                return false;
            } else if (TextUtils.isEmpty(oldVersion)) { //公告更新版本号不为空，而上次没有公告
                return true;
            } else {
                String[] currentVersionSplits = currentVersion.trim().split("\\.");
                String[] oldVersionSplits = oldVersion.trim().split("\\.");
                for (int i = 0; i < currentVersionSplits.length; i++) {
                    if (i >= oldVersionSplits.length) {
                        return true;
                    }
                    int current = Integer.parseInt(currentVersionSplits[i]);
                    int old = Integer.parseInt(oldVersionSplits[i]);
                    if (current > old) {  //如果当前级别更大，是新版本
                        return true;
                    } else if (current < old) { //如果当前级别更小，不是新版本
                        return false;
                    } else { //如果当前级别相等，看下一级别
                        if (i == currentVersionSplits.length - 1) { //相等，如果是最后一级了，不是新版本
                            if (i < currentVersionSplits.length - 1) {
                                return false;
                            }
                            return false;
                        }
                    }
                }
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The pop version is saved only when the user accepted and the entry re-shows on update. The
     * PermissionMgr flag is always set to the user's choice, so declining sets it to false.
     */
    public void saveHasShowCache(Activity activity, UerPrivacyEntry uerPrivacyEntry, boolean isPressYes) {
        if (isPressYes && uerPrivacyEntry.isNeedReShowPop()) {
            String currentVersion = uerPrivacyEntry.getPopUpdateVersion();
            savePopVersion(activity, currentVersion);
        }
        // 复用权限弹框接口，用户点击过确认后隐私弹框，就不再弹出弹框
        PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, isPressYes);
    }

    public interface LogPopStatCallback {
        public void onLogRequestResponse(int code, String msg);
    }

    /**
     * Sends the action with the entry's pop ID and the common log parameters only when the entry
     * re-shows on update. Otherwise, if a callback was given, it gets code -1 at once. With a null
     * entry and no callback, nothing happens.
     */
    final void reportPopStat(Activity activity, String action, UerPrivacyEntry uerPrivacyEntry, LogPopStatCallback logPopStatCallback) {
        if (uerPrivacyEntry != null && uerPrivacyEntry.isNeedReShowPop()) {
            FNHttp.create().url(SsjjFNLang.URL_POP_STAT)
                    .method("GET")
                    .addParam("id", uerPrivacyEntry.getPopAfterUpdateID())
                    .addParam("action", action)
                    .addParam(SsjjFNLogManager.getInstance().fillCommonAll())
                    .onResponse(new PopStatResponseHandler(this, logPopStatCallback))
                    .exec(activity);
        } else if (logPopStatCallback != null) {
            logPopStatCallback.onLogRequestResponse(-1, "no need update log");
        }
    }
}
