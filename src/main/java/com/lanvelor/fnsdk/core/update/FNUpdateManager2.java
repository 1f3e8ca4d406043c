/*
 * A process-wide singleton that drives the app-update flow. checkUpdate validates its arguments
 * and may hand the whole check to a platform adapter found by reflection. Otherwise it checks the
 * network and starts an UpdateInfoTask, whose callback decides what to show. The update dialog,
 * the tips dialogs and the download state live in shared fields that the helper listener and
 * callback classes reach through the instance they are built with. Download progress drives the
 * dialog's text, speed and remaining time and logs one event per progress tier. On success an APK
 * check task runs. Results reach the caller's listener as a code, a message and params.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.update.task.CheckDownloadApkSuccessTask;
import com.lanvelor.fnsdk.core.update.task.UpdateInfoTask;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateDialog;
import com.lanvelor.fnsdk.core.update.ui.FNUpdateTipsDialog;

import java.text.DecimalFormat;

public class FNUpdateManager2 {
    public static final String PARAM_MSG = "param_msg";//错误信息
    public static final String PARAM_CODE = "param_code";//错误码
    public static final String PARAM_URL = "url";//更新地址
    public static final String PARAM_VERSION = "version";//版本
    public static final String PARAM_SIZE = "size";//包大小
    public static final String PARAM_DESC = "desc";//更新内容
    public static final String PARAM_FORCE = "isForce";//是否强制更新
    public static final String PARAM_MD5 = "md5";//更新包MD5码

    /**
     * These are the check-result codes: 0 means a new version exists, 1 none, 2 a failed check and
     * 11 an exception.
     */
    public static int CODE_CHECK_NO_UPDATE = 1;//检测更新 没有新版本
    public static int CODE_CHECK_HAS_UPDATE = 0;//检测更新 有新版本
    public static int CODE_CHECK_UPDATE_FAILED = 2;//检测更新 检测错误
    public static int CODE_CHECK_UPDATE_EXCEPTION = 11;//检测更新 检测异常

    /**
     * These are the codes for the caller's listener. The no-network case, for example, is reported
     * with CHECK_UPDATE_FAIL as the code and CHECK_UPDATE_FAIL_NO_NET in PARAM_CODE. NO_UPDATE
     * shares the value 1 with CODE_CHECK_NO_UPDATE.
     */
    public static final int CHECK_UPDATE_FAIL = -1;//检测更新失败
    public static final int CHECK_UPDATE_FAIL_NO_NET = -2;//检测更新失败，没有可用网络
    public static final int CHECK_UPDATE_FAIL_EXCEPTION = -3;//检测更新失败, 异常
    public static final int CHECK_UPDATE_FAIL_NET_ERROR = -4;//检测更新失败，网络错误
    public static final int UPDATING_FAIL = -6;//更新中，更新失败
    public static final int UPDATE_FINISH_FAIL = -7;//更新完成，更新失败
    public static final int UPDATE_FINISH_SUCCESS = 10;//更新完成，更新成功
    public static final int NO_UPDATE = 1;//没有更新
    public static final int HAS_NORMAL_UPDATE = 3;//有普通更新
    public static final int HAS_FORCE_UPDATE = 4;//有强制更新
    public static final int START_NORMAL_UPDATE = 5;//开始普通更新
    public static final int START_FORCE_UPDATE = 6;//开始强制更新
    public static final int CANCEL_NORMAL_UPDATE = 7;//取消普通更新
    public static final int CANCEL_FORCE_UPDATE = 8;//取消强制更新
    public static final int UPDATE_FAIL_CONTINUE = 9;//更新失败，游戏继续

    /**
     * At most one update dialog and one tips dialog are held at a time; each show method closes
     * and nulls the old one first.
     */
    FNUpdateDialog updateDialog;
    FNUpdateTipsDialog tipsDialog;
    private SsjjFNListener listener;

    /**
     * Set to the activity by checkUpdate and used for every tips dialog, event log and browser
     * intent, so the dialog and download paths depend on checkUpdate having run.
     */
    Context context;
    AbsUpdateModel updateModel;
    FNDownloadItem downloadItem;

    //更新包大小
    long totalSize;
    /**
     * Set only when a download is already running but its total size is unknown, so no percentage
     * can be drawn.
     */
    boolean sizeUnknown = false;
    //下载速度
    private long speed;
    /**
     * These hold the byte count and time of the last speed sample; updateProgress divides the
     * differences from them to get bytes per millisecond.
     */
    private int lastDownloadedSize;
    private long lastSpeedTime;
    /**
     * Marks the start of the current download; onDownloadSuccess subtracts it to log use_time.
     */
    private long downloadStartTime;

    /**
     * Only one APK check runs at a time; any earlier task is cancelled before a new one starts.
     */
    private CheckDownloadApkSuccessTask apkCheckTask;

    private static FNUpdateManager2 instance;

    /**
     * Both listeners are built once with this instance, so every dialog and download callback
     * comes back to the same manager.
     */
    private FNUpdateDialog.FNUpdateDialogListener dialogListener = new DialogListener(this);
    private SsjjFNListener downloadListener = new DownloadListener(this);

    /**
     * Each tier has its own flag so that it is logged at most once; startDownload clears all five.
     */
    private boolean progressTier1Logged = false; // 10-29
    private boolean progressTier2Logged = false; // 30-49
    private boolean progressTier3Logged = false; // 50-69
    private boolean progressTier4Logged = false; // 70-89
    private boolean progressTier5Logged = false; // 90-99

    private void dismissDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * Needs a non-null updateDialog, since setProgressText is called unchecked; onDownloadProgress
     * checks this before calling. Speed is bytes per millisecond since the last sample. For
     * example, 500000 more bytes after 1000 ms gives 500, shown as the size of 500000 per second.
     * With 4000000 bytes left, timeLeft is 4000000 / 500 = 8000.
     */
    private void updateProgress(float progress, int hadDownloadedSize, int totalSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        String progressText = df.format(progress) + "%";

        progressText = progressText + " (" + UpdateUtil.getStringSize(hadDownloadedSize) + "/" + UpdateUtil.getStringSize(totalSize) + ")";
        updateDialog.setProgressText(progressText);

        long time = System.currentTimeMillis();
        int speed = 0;
        // A sample is taken only when both the byte count and the clock have moved, which also
        // keeps the divisor above zero.
        if (lastDownloadedSize != hadDownloadedSize && time != lastSpeedTime) {
            // Integer division means a rate under one byte per millisecond becomes 0, and the
            // displayed speed is then left unchanged.
            speed = (int) ((hadDownloadedSize - lastDownloadedSize) / (time - lastSpeedTime));
            lastDownloadedSize = hadDownloadedSize;
            lastSpeedTime = time;
        }

        // These seed the baselines when no sample could be taken, such as a first call in the same
        // millisecond as the baseline.
        if (lastSpeedTime == 0)
            lastSpeedTime = time;
        if (lastDownloadedSize == 0)
            lastDownloadedSize = hadDownloadedSize;
        if (speed > 0) {
            this.speed = speed;
            int timeLeft = (totalSize - hadDownloadedSize) / speed;
            if (updateDialog != null) {
                updateDialog.setSpeed(UpdateUtil.getStringSize(speed * 1000) + "/s");
                // With an unknown size of 0, timeLeft would be negative, so the remaining time is
                // shown only for a positive total.
                if (totalSize > 0) {
                    updateDialog.setRemainTime(UpdateUtil.getTimeLeftStr(timeLeft));
                }
            }
        }

        LogUtil.i("progess is " + progress + " curSize is " + hadDownloadedSize + " totalsize is " + totalSize);
    }

    private void setDialogMode(int mode) {
        if (updateDialog != null) {
            updateDialog.setMode(mode);
        }
    }
    /**
     * The instance is created lazily; the second null check inside the lock stops two threads from
     * both creating one.
     */
    public static FNUpdateManager2 getInstance() {
        if (instance == null) {
            synchronized (FNUpdateManager2.class) {
                if (instance == null) {
                    instance = new FNUpdateManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The event start time is set even when the arguments are rejected. A null activity or
     * listener returns without any callback, since there may be no listener to call.
     */
    public void checkUpdate(android.app.Activity activity, boolean isFromSetting, SsjjFNListener listener) {
        FNUpdateEventMgr.getInstance().setEventStartTime();
        if (activity == null || listener == null) {
            LogUtil.e("checkUpdate err: activity or updateListener is null");
            return;
        }
        this.context = activity;
        this.listener = listener;

        if (!(activity instanceof android.app.Activity)) {
            LogUtil.e("checkUpdate err: activity param is not instanceof Activity");
            callbackListener(-1, "checkUpdate err: activity param is not instanceof Activity", new SsjjFNParams());
            return;
        }

        try {
            // Class.forName never returns null: when the class is absent it throws, the exception
            // is swallowed, and the normal check continues. When the class is present, the
            // adapter's own checkUpdate is invoked with the same activity and listener, and
            // nothing else here runs.
            if (Class.forName("com.lanvelor.fnsdk.platform.FNAdapterDemo") != null) {
                RefUtil.invoke(SsjjFNSDK.getInstance().getSsjjFNAdapter(), "checkUpdate",
                        new Class[]{Activity.class, SsjjFNListener.class}, new Object[]{activity, listener});
                return;
            }
        } catch (Exception e) {
        }

        // With no network, the caller gets CHECK_UPDATE_FAIL, an error event is logged, and no
        // task is started.
        if (!SsjjFNUtility.checkNet2(activity.getApplicationContext())) {
            SsjjFNParams params = new SsjjFNParams();
            params.put(PARAM_CODE, CHECK_UPDATE_FAIL_NO_NET + "");
            params.put(PARAM_MSG, "没有连接网络");
            callbackListener(CHECK_UPDATE_FAIL, "没有连接网络", params);
            FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.ERR, FNUpdateEventMgr.getElementValue("err", "没有连接网络"));
            return;
        }

        // The task gets the application context, while UpdateInfoCallback keeps the activity,
        // isFromSetting and the listener for what follows.
        getUpdateInfo(activity.getApplicationContext(), new UpdateInfoCallback(this, isFromSetting, activity, listener));
    }

    // 检查更新
    private UpdateInfoTask updateInfoTask = null;
    /**
     * Any pending info task is flagged with hasCancel and cancelled before the new one starts, so
     * only the latest request is left running.
     */
    public void getUpdateInfo(Context context, SsjjFNListener listener) {
        if (updateInfoTask != null) {
            updateInfoTask.hasCancel = true;
            updateInfoTask.cancel(true);
            updateInfoTask = null;
        }
        SsjjFNLogManager.execAsyncTask((updateInfoTask = new UpdateInfoTask(context, listener)), new String[0]);
    }

    /**
     * Reports to the listener saved by the last checkUpdate; when there is none, only the log line
     * is written.
     */
    private void callbackListener(int code, String msg, SsjjFNParams params) {
        LogUtil.i("onCallBackUpdate code:" + code + " msg:" + msg);
        if (listener != null) {
            listener.onCallback(code, msg, params);
        }
    }

    /**
     * Replaces any open update dialog and records the item's total size, asking the model for the
     * size when the item reports none. If a download is already running, the dialog opens in mode
     * 2 with its progress. For example, 3 MB of 12 MB gives (3/12)*100 = 25 percent. When the size
     * is unknown, sizeUnknown is set instead.
     */
    private void showUpdateDialog(android.app.Activity activity, FNDownloadItem item) {
        dismissDialog();

        updateDialog = new FNUpdateDialog(activity);
        updateDialog.setForces(item.isForce()).setTitle("发现新版本 v" + item.getVersion())
                .setUpdateContent(item.getUpdateContent()).setKeFuVisible(item.isShowKf()).setFNUpdateDialogListener(dialogListener).show();
        FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.UI_ACTION, FNUpdateEventMgr.getElementValue("action", "update_dialog_show"));
        totalSize = item.getTotalSize();
        if (item.getTotalSize() > 0) {
            updateDialog.setUpdateSizeText("立即更新 (约" + UpdateUtil.getStringSize(item.getTotalSize()) + ")");
        } else {
            fetchDownloadSize(activity);
        }

        if (item.isDownloading()) {
            updateDialog.setMode(2);
            if (item.getTotalSize() > 0) {
                int percent = (int) (((float) item.getHadDownloadedSize() / (float) item.getTotalSize()) * 100);
                updateDialog.setProgress(percent);
            } else {
                sizeUnknown = true;
            }
        }
    }

    private void fetchDownloadSize(Context context) {
        // Only an FNUpdateModel can report the size, and the URL comes from downloadItem, which
        // must be set; other models leave totalSize as it is.
        if (updateModel != null && updateModel instanceof FNUpdateModel) {
            ((FNUpdateModel) updateModel).getDownloadSize(context.getApplicationContext(), downloadItem.getUrl(), new DownloadSizeCallback(this));
        }
    }

    /**
     * Does nothing while no update dialog is open. Each value is parsed from its string form, so a
     * missing key becomes "null" and parseInt throws a NumberFormatException.
     */
    private void onDownloadProgress(SsjjFNParams params) {
        if (updateDialog != null) {
            updateDialog.setMode(0);
            int progress = Integer.parseInt("" + params.getObj("progress"));
            int hadDownloadedSize = Integer.parseInt("" + params.getObj("cursize")),
                    totalSize = Integer.parseInt("" + params.getObj("totalsize"));
            // The first positive size reported by the download fills in an unknown totalSize and
            // refreshes the button text.
            if (totalSize > 0 && this.totalSize <= 0) {
                this.totalSize = totalSize;
                updateDialog.setUpdateSizeText("立即更新 (约" + UpdateUtil.getStringSize(this.totalSize) + ")");
            }

            // Events use the integer progress reported by the download, while the dialog uses a
            // percentage computed from the byte counts.
            logProgressEvent(progress, hadDownloadedSize, totalSize);

            // When totalsize is 0 (size unknown), the percentage stays 0.
            float percent = totalSize > 0 ? (((float) hadDownloadedSize / (float) totalSize) * 100) : 0;

            updateDialog.setProgress(percent);

            // The sizes are compared as formatted text rather than as numbers. Equal text switches
            // the dialog to mode 3 and skips the speed update; this includes both sizes being 0.
            if (TextUtils.equals(UpdateUtil.getStringSize(hadDownloadedSize), UpdateUtil.getStringSize(totalSize))) {
                updateDialog.setMode(3);
            } else {
                updateProgress(percent, hadDownloadedSize, totalSize);
            }
        }
    }

    private void logProgressEvent(int progress, int hadDownloadedSize, int totalSize) {
        // 下载进度每进入一个区间只上报一次
        boolean shouldLogEvent = false;

        // Each 20-point tier is reported at most once per download. Progress below 10 or at 100
        // is never logged. startDownload resets the flags.
        if (progress >= 10 && progress < 30) {
            shouldLogEvent = !progressTier1Logged;
            progressTier1Logged = true;
        } else if (progress >= 30 && progress < 50) {
            shouldLogEvent = !progressTier2Logged;
            progressTier2Logged = true;
        } else if (progress >= 50 && progress < 70) {
            shouldLogEvent = !progressTier3Logged;
            progressTier3Logged = true;
        } else if (progress >= 70 && progress < 90) {
            shouldLogEvent = !progressTier4Logged;
            progressTier4Logged = true;
        } else if (progress >= 90 && progress < 100) {
            shouldLogEvent = !progressTier5Logged;
            progressTier5Logged = true;
        }

        // For example, reports of 12, 25 and 31 log events for 12 and 31 only. Each event carries
        // the progress, cursize and totalsize.
        if (shouldLogEvent) {
            String eventValue = FNUpdateEventMgr.getEventValue(FNUpdateEventMgr.getElementValue("progress", progress + "%"),
                    FNUpdateEventMgr.getElementValue("cursize", "" + hadDownloadedSize),
                    FNUpdateEventMgr.getElementValue("totalsize", "" + totalSize));
            FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_PROGRESS, eventValue);
        }
    }

    /**
     * Shows the install prompt with a browser-download option and starts InstallCountdown with a
     * 5000 ms total and 1000 ms ticks, matching the "(5)" on the install button. The dialog does
     * not close itself when a button is pressed.
     */
    private void showDownloadSuccessTips(final String filepath) {
        if (context == null) {
            return;
        }
        dismissTipsDialog();
        tipsDialog = new FNUpdateTipsDialog(context).setTitle("下载成功").setContent("游戏资源下载成功，请立即安装开启新版本。若一直安装失败，可尝试浏览器下载。")
                .setLeftClickText("浏览器下载").setRightClickText("立即安装(5)").setAutoDismiss(false)
                .setTipsDialogListener(new DownloadCompleteTipsListener(this, filepath)).show();
        new InstallCountdown(this, 5 * 1000L, 1000L, filepath).start();
    }

    /**
     * The storage check demands three times the APK size, so a 100 MB APK needs 300 MB free, and
     * it applies only when UpdateUtil.checkSD passes. Off Wi-Fi, the user is asked first. A failed
     * check shows a tips dialog and returns without downloading.
     */
    private void startDownload(boolean checkSD, boolean checkWifi) {
        if (checkSD && UpdateUtil.checkSD(context) && !UpdateUtil.isSDStorageEnough(downloadItem.getApkSize() * 3L)) {
            showSdCardFullTips();
            return;
        }
        if (checkWifi && !SsjjFNUtility.isConnectedToWifi(context)) {
            showWifiWarning();
            return;
        }

        // downloadStartTime is set even without a model or item. The speed baseline and tier flags
        // are reset only when the download really starts.
        downloadStartTime = System.currentTimeMillis();
        if (updateModel != null && downloadItem != null) {
            lastSpeedTime = System.currentTimeMillis();
            progressTier1Logged = progressTier2Logged = progressTier3Logged = progressTier4Logged = progressTier5Logged = false;
            updateModel.startDownload(context, downloadItem, downloadListener);
        }
    }

    /**
     * The user's choice is handled by WifiTipsListener.
     */
    private void showWifiWarning() {
        if (context == null) {
            return;
        }
        dismissTipsDialog();
        tipsDialog = new FNUpdateTipsDialog(context).setTitle("温馨提醒")
                .setContent("您当前处于非wifi环境下，继续下载将会产生手机流量，确定继续？").setLeftClickText("稍后下载")
                .setRightClickText("继续下载").setTipsDialogListener(new WifiTipsListener(this)).show();
    }

    /**
     * Uses the context passed in rather than the field; the buttons are handled by
     * SkipUpdateTipsListener.
     */
    private void showAlreadyUpdatedTips(Context context) {
        if (context == null) {
            return;
        }
        dismissTipsDialog();
        tipsDialog = new FNUpdateTipsDialog(context).setTitle("温馨提醒").setContent("90%的小伙伴已经更新，希望您也不要错过哦~")
                .setRightClickText("继续下载").setLeftClickText("以后再说")
                .setTipsDialogListener(new SkipUpdateTipsListener(this)).show();
    }

    /**
     * tempfile is read from params before clearDownload runs. Any previous APK check is cancelled,
     * and a new one checks the temp file; its outcome comes back through ApkCheckCallback.
     * use_time is measured from the last startDownload.
     */
    private void onDownloadSuccess(SsjjFNParams params) {
        if (updateDialog != null) {
            updateDialog.setMode(3);
        }
        String tempPath = params.get("tempfile");
        FNUpdateEventMgr.getInstance().logEvent(context, FNUpdateEventMgr.EventName.DOWN_SUCC, FNUpdateEventMgr.getEventValue(FNUpdateEventMgr.getElementValue("tempPath", tempPath),
                FNUpdateEventMgr.getElementValue("use_time", (System.currentTimeMillis() - downloadStartTime) + "")));
        clearDownload();
        if (apkCheckTask != null) {
            apkCheckTask.cancel(true);
            apkCheckTask = null;
        }
        apkCheckTask = new CheckDownloadApkSuccessTask(context, updateModel, downloadItem, tempPath,
                new ApkCheckCallback(this));
        SsjjFNLogManager.execAsyncTask(apkCheckTask, new String[0]);
    }

    /**
     * An empty or null message falls back to a default file-error text; RetryTipsListener handles
     * retry and browser download.
     */
    private void showUpdateFailTips(String errMsg) {
        if (context == null) {
            return;
        }
        dismissTipsDialog();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "文件错误，请您尝试重新下载更新";
        }
        tipsDialog = new FNUpdateTipsDialog(context).setTitle("更新失败").setContent(errMsg).setLeftClickText("浏览器下载")
                .setRightClickText("重新下载").setTipsDialogListener(new RetryTipsListener(this)).show();
    }

    /**
     * Shows totalSize, which is still 0 if the size was never learned. The right button is hidden,
     * leaving only the later option.
     */
    private void showSdCardFullTips() {
        if (context == null) {
            return;
        }
        dismissTipsDialog();
        tipsDialog = new FNUpdateTipsDialog(context).setTitle("温馨提醒")
                .setContent("您手机的SD卡容量不足。当前更新包的大小是" + UpdateUtil.getStringSize(totalSize) + "，请您预留出足够的SD卡容量。")
                .setRightClickText("继续下载").setLeftClickText("稍后下载").hideRightBtn(true)
                .setTipsDialogListener(new SdCardTipsListener(this)).show();
    }

    /**
     * This method and the final methods below are package-private, so other classes in this
     * package can reach them.
     */
    final void showPeerUpdateTips(Context context) {
        if (context == null) {
            return;
        }
        dismissTipsDialog();
        tipsDialog = new FNUpdateTipsDialog(context).setTitle("温馨提醒").setContent("90%的小伙伴已经更新，快来一起更新吧！")
                .setRightClickText("立即下载").setLeftClickText("以后再说").setTipsDialogListener(new PeerUpdateTipsListener(this)).show();
    }

    private void dismissTipsDialog() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
    }

    /**
     * Unlike clearDownload, this also closes the update dialog.
     */
    final void cancelDownload() {
        dismissDialog();
        if (updateModel != null) {
            updateModel.clearDownload();
        }
    }

    final void clearDownload() {
        if (updateModel != null) {
            updateModel.clearDownload();
        }
    }

    /**
     * Does nothing when the item disables browser download or no context is set, and it needs a
     * non-null downloadItem. A failure to start the view intent, such as no app for the URL, is
     * only printed.
     */
    final void openDownloadUrl() {
        if (downloadItem.isBrowserDownloadDisabled()) {
            return;
        }

        if (context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(downloadItem.getUrl());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
