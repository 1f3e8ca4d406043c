/*
 * Verifies a downloaded update APK off the main thread and, when it passes, moves it to its final
 * path. doInBackground runs the checks in a fixed order: context present, file exists, expected
 * MD5 present, MD5 matches (only when the model's type is 0), then the optional channel-comment
 * rewrite, then the rename. The first failing step posts onCheckFail and stops, and only a
 * successful rename posts onSuccess. Both callbacks go through a main-looper Handler, so the
 * listener runs on the UI thread and receives the milliseconds elapsed since the task was
 * constructed.
 */
package com.lanvelor.fnsdk.core.update.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.CommentHnadler;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.update.AbsUpdateModel;
import com.lanvelor.fnsdk.core.update.FNDownloadItem;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CheckDownloadApkSuccessTask extends AsyncTask<String, Object, String> {
    private Context context;
    private AbsUpdateModel model;
    private FNDownloadItem downloadItem;
    CheckApkTaskListener listener;
    String apkPath;
    /**
     * Set in the constructor, so each reported cost also counts any time the task waited before
     * doInBackground ran.
     */
    long startTime;
    private Handler handler;

    public interface CheckApkTaskListener {
        public void onSuccess(String path, long costTime);

        public void onCheckFail(String errorMsg, long costTime, String errorCode);
    }

    public CheckDownloadApkSuccessTask(Context context, AbsUpdateModel absUpdateModel, FNDownloadItem fnDownloadItem,
                                       String apkPath, CheckApkTaskListener listener) {
        this.listener = listener;
        this.context = context;
        this.model = absUpdateModel;
        this.downloadItem = fnDownloadItem;
        this.apkPath = apkPath;
        // Bound to the main looper, so callbacks reach the UI thread whichever thread builds or
        // runs the task.
        handler = new Handler(Looper.getMainLooper());
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports whether the APK's JAR signature file carries the X-Android-APK-Signed header. It
     * opens the first entry whose name contains META-INF and ends in .SF, reads at most its first
     * 11 lines, and returns true on a match. Any zip or read error is logged or printed and yields
     * false.
     */
    private boolean hasV2Signature(File apkFile) {
        boolean hasV2 = false;
        try {
            ZipFile zipFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entrys = zipFile.entries();
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("META-INF") && entryName.endsWith(".SF")) {
                    InputStream is = zipFile.getInputStream(entry);
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                        int lineNum = 0;
                        while (true) {
                            String line = reader.readLine();
                            // The scan stops at the end of the file or after 11 lines, whichever
                            // comes first.
                            if (line == null || lineNum >= 11) {
                                break;
                            }
                            LogUtil.i("SF : " + line);
                            if (line.contains("X-Android-APK-Signed")) {
                                hasV2 = true;
                                break;
                            }
                            lineNum++;
                        }
                    } catch (Throwable e) {
                        LogUtil.e("获取签名版本错误：" + e.getMessage());
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    }
                    // Only the first matching .SF entry is inspected, whether or not the header
                    // was found in it.
                    break;
                }
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasV2;
    }


    @Override
    protected String doInBackground(String... strings) {
        // This empty value is returned on every path, so the outcome reaches the caller only
        // through the posted listener callbacks.
        String shouldDeleteApkPath = "";
        if (context == null) {
            String errorMsg = "下载文件异常，！";
            postFailure(errorMsg, System.currentTimeMillis() - startTime);
            return shouldDeleteApkPath;
        }

        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            String errorMsg = "下载文件不存在，！";
            postFailure(errorMsg, System.currentTimeMillis() - startTime);
            return shouldDeleteApkPath;
        }

        final String newApkPath = downloadItem.getNewApk();
        String md5 = downloadItem.getNewApkMd5();
        // An expected MD5 of 10 or fewer characters is rejected even when the type is not 0, a
        // case in which the hash comparison itself is skipped.
        if (md5 == null || md5.length() <= 10) {
            postFailure("下载文件校验失败，为了您的下载安全，请您重新下载。", System.currentTimeMillis() - startTime);
            return shouldDeleteApkPath;
        }

        // 校验MD5
        if (model.type == 0) {
            String originMd5 = SsjjFNUtility.md5(apkFile);
            // The computed hash is trimmed and compared case-insensitively, so an uppercase
            // expected value still matches. A null or blank computed hash counts as a mismatch,
            // and only this failure calls delSave.
            if (originMd5 == null || originMd5.trim().length() == 0 || !md5.equalsIgnoreCase(originMd5.trim())) {
                // md5校验失败，删除下载文件，重新下载
                downloadItem.delSave();
                String errorMsg = "下载文件校验失败，为了您的下载安全，请您重新下载。";
                postFailure(errorMsg, System.currentTimeMillis() - startTime);
                return shouldDeleteApkPath;
            }
        }

        //重新打包，覆盖渠道号
        LogUtil.i("是v2签名吗：" + hasV2Signature(apkFile));
        // The channel comment is copied from the installed base APK only when the item asks for it
        // and the downloaded file lacks the v2 header. A file with the header goes to the rename
        // unchanged.
        if (downloadItem.needCoverChannel && !hasV2Signature(apkFile)) {
            String baseApkPath = ApkUtil.getSrcApkPath(context);
            boolean isSuccess = updateChannelComment(baseApkPath, apkPath);
            if (!isSuccess) {
                LogUtil.i("覆盖渠道号失败");
                String errorMsg = "下载文件处理失败，为了您的安全，请您重新下载";
                postFailure(errorMsg, System.currentTimeMillis() - startTime);
                return shouldDeleteApkPath;
            }
        }

        // 文件重命名
        boolean rename = apkFile.renameTo(new File(newApkPath));
        LogUtil.i("rename to: " + newApkPath + " -> " + rename);
        // On success the new path is reported, not apkPath, because the file now lives under the
        // new name.
        if (rename) {
            postSuccess(newApkPath, System.currentTimeMillis() - startTime);
        } else {
            String errorMsg = "下载文件重命名失败，请重试下载。";
            postFailure(errorMsg, System.currentTimeMillis() - startTime);
            return shouldDeleteApkPath;
        }
        return shouldDeleteApkPath;
    }

    //覆盖渠道号
    private boolean updateChannelComment(String originPath, String updatePath) {
        // Reads the ZIP comment of originPath and passes it to updateComment for updatePath. A
        // null comment is replaced by an empty array. Only an IOException makes the method return
        // false; any other exception propagates into doInBackground.
        boolean isUpdateSuccess = false;
        try {
            LogUtil.i("Update comment");
            File originFile = new File(originPath);
            byte[] comment = CommentHnadler.readComment(originFile);
            if (comment == null) {
                comment = new byte[0];
            }

            File updateFile = new File(updatePath);
            CommentHnadler.updateComment(updateFile, comment);
            isUpdateSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isUpdateSuccess;
    }

    private void postSuccess(final String path, final long costTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener means the result is dropped.
                if (listener != null) {
                    listener.onSuccess(path, costTime);
                }
            }
        });
    }

    private void postFailure(final String errorMsg, final long costTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The error code passed from this task is always empty.
                    listener.onCheckFail(errorMsg, costTime, "");
                }
            }
        });
    }
}
