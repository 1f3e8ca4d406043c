/*
 * Loads the game's launch configuration from a URL, applies it to the EgretNativeAndroid config
 * and the public cfg_ fields, and saves the raw JSON for comparison on the next launch. init must
 * run first, because every other method uses the activity, and name selects the save file. start
 * calls postHttp, which fetches the JSON asynchronously and hands the parsed object over on the UI
 * thread. start then reads the previous saved copy, decides whether to clear the cache, calls the
 * caller's callback and saves the new copy. Any fetch, parse or missing-key failure ends in
 * showExitDialog, which closes the activity or the process once the user confirms.
 */
package yeer.egret;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 游戏配置加载
 */

public class ConfigHelper {
    /**
     * Set by init, and every other method depends on it.
     */
    Activity activity;
    EgretNativeAndroid nativeAndroid;

    /**
     * The defaults below stay in effect for optional keys absent from the fetched JSON; gameUrl
     * and game_version are required and are overwritten on every successful start.
     */
    public String cfg_gameUrl = "";
    public String cfg_game_version = "";
    public boolean cfg_auto_rotate = true;
    /**
     * Stays -1 unless the JSON supplies rotate_max_count.
     */
    public int cfg_auto_rotate_max_count = -1;
    /**
     * Stays null when the JSON has no requirePermissions key, whereas the description defaults to
     * an empty string.
     */
    public String cfg_requirePermissions = null;
    public String cfg_requirePermissionsDesc = "";
    public boolean cfg_autoChangeLoadingView = true;
    /**
     * Holds the last response body postHttp received when a callback was given, even one that
     * failed to parse; saveCfgJson writes exactly this text.
     */
    public String rawCfgJsonStr = "";
    /**
     * Set only when clearCacheMode is neither 1 nor 2, meaning the cache decision came from
     * comparing versions.
     */
    public boolean cfg_autoClearCache = false;
    /**
     * Used as the file name under files/configerHelperFile, so different names keep separate saved
     * configs.
     */
    public String name = null;
    /**
     * Chooses between System.exit(0) and activity.finish() when the exit dialog is confirmed.
     */
    public boolean useExitNow = false;
    AsyncHttpClient client = new AsyncHttpClient();

    public void init(String name, Activity activity, EgretNativeAndroid nativeAndroid){
        this.name = name;
        this.activity = activity;
        this.nativeAndroid = nativeAndroid;
    }

    /**
     * Creates the directory and file on first use, then replaces the file's contents with
     * rawCfgJsonStr in the platform default charset. IO errors are only printed, so a failed save
     * leaves the previous copy, or none, for the next launch's comparison.
     */
    void saveCfgJson(){
        String name = this.name;
        Context context = this.activity;
        //保存json
        try {
            String path = context.getFilesDir().getAbsolutePath() + "/configerHelperFile" + "/" + name;
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(this.rawCfgJsonStr.getBytes());
                os.flush();
            } finally {
                os.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, is a directory or cannot be read. Lines are joined
     * without their line breaks, which JSON tolerates as they are only whitespace between tokens.
     * The result is parsed with fastjson, unlike the fresh config, which goes through org.json.
     */
    JSONObject readOldNativeConfig(){
        String name = this.name;
        Context context = this.activity;
        JSONObject ret = null;

        String filepath = context.getFilesDir().getAbsolutePath() + "/configerHelperFile" + "/" + name;
        StringBuilder sb = new StringBuilder();
        File file = new File(filepath);
        if(file.exists()){
            if(file.isDirectory()){
                Log.e("egret ConfigHelper","The File doesn't not exist.");
            }
            else{
                try {
                    InputStream instream = new FileInputStream(file);
                    if (instream != null)
                    {
                        InputStreamReader inputreader  = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        //分行读取
                        try {
                            while (( line = buffreader.readLine()) != null) {
                                sb.append(line);
                            }
                        } finally {
                            instream.close();
                        }
                    }
                }
                catch (java.io.FileNotFoundException e)
                {
                    Log.e("egret ConfigHelper","The File doesn't not exist.");
                    return ret;
                }
                catch (IOException e)
                {
                    Log.e("egret ConfigHelper",e.getMessage());
                    return ret;
                }

                String jsonStr = sb.toString();
                ret = JSONObject.parseObject(jsonStr);
            }
        }

        return ret;
    }

    /**
     * The callback runs only when a parsed JSON object with every required key arrives; on HTTP
     * failure postHttp passes null and nothing here runs, the exit dialog being shown instead.
     */
    public void start(String url,final ComCallBack<ConfigHelper> cb){
        final ConfigHelper helper = this;
        postHttp(url, null, new ComCallBack<org.json.JSONObject>() {
            @Override
            public void CallBack(org.json.JSONObject data) {
                if(data != null){
                    // Read before saveCfgJson below overwrites the file, so it still holds the
                    // previous launch's config for the version comparison.
                    JSONObject oldCfg = readOldNativeConfig();

                    Log.w("egret ConfigHelper","上次保存的配置=" + oldCfg);
                    Log.w("egret ConfigHelper","本次配置="+ data.toString());
                    try{
                        // getString, getInt and getBoolean throw on a missing key. So gameUrl,
                        // game_version, clearCacheMode, showFPS, disableNativeRender and
                        // loadingTimeout are required, while the has() checks make the other keys
                        // optional.
                        cfg_gameUrl = data.getString("gameUrl");
                        cfg_game_version = data.getString("game_version");

                        if(data.has("auto_rotate")){
                            cfg_auto_rotate = data.getBoolean("auto_rotate");
                        }

                        if (data.has("rotate_max_count")) {
                            cfg_auto_rotate_max_count = data.getInt("rotate_max_count");
                        }

                        if (data.has("requirePermissions")){
                            cfg_requirePermissions = data.getString("requirePermissions");
                        }

                        if (data.has("requirePermissionsDesc")){
                            cfg_requirePermissionsDesc = data.getString("requirePermissionsDesc");
                        }

                        if ( data.has("autoChangeLoadingView")){
                            cfg_autoChangeLoadingView = data.getBoolean("autoChangeLoadingView");
                        }

                        // Mode 1 always clears the cache and mode 2 never does; any other value
                        // compares versions.
                        if(data.getInt("clearCacheMode") == 1 ) {
                            nativeAndroid.config.clearCache = true;
                        }
                        else if(data.getInt("clearCacheMode") == 2 ){
                            nativeAndroid.config.clearCache = false;
                        }
                        else{
                            cfg_autoClearCache = true;
                            // Clears when there is no saved config or its game_version differs: a
                            // saved 1.0.3 against a fetched 1.0.4 clears, while both at 1.0.4
                            // keeps the cache.
                            if( oldCfg == null || !oldCfg.getString("game_version").equals(cfg_game_version) ) {
                                nativeAndroid.config.clearCache = true;
                            }
                            else {
                                nativeAndroid.config.clearCache = false;
                            }
                            Log.w("egret ConfigHelper", "自动清理缓存模式：" + (nativeAndroid.config.clearCache ? "版本变化，清理" : "版本不变，无需清理"));
                        }

                        nativeAndroid.config.showFPS = data.getBoolean("showFPS");
                        nativeAndroid.config.disableNativeRender = data.getBoolean("disableNativeRender");
                        nativeAndroid.config.loadingTimeout = data.getInt("loadingTimeout");


                    }catch (Exception e){
                        // Any exception from the reads above lands here, so an incomplete config
                        // never reaches the callback, although fields assigned before the failing
                        // read keep their new values.
                        e.printStackTrace();

                        showExitDialog("未知错误，请重新启动游戏！");
                        return;
                    }

                    // Only a config that passed validation starts the game and is saved.
                    cb.CallBack(helper);
                    // Runs only after the callback returns; if the callback throws, this config is
                    // not saved and the next launch compares against the older copy.
                    saveCfgJson();

                }
            }
        });
    }

    /**
     * Fetches url asynchronously with LiteHttp. On success the body is kept in rawCfgJsonStr and,
     * if it parses as a JSON object, handed to cb on the UI thread. On failure the exit dialog is
     * shown and cb receives null.
     */
    public void postHttp(final String url, final Map postData, final ComCallBack cb){
        //使用 LiteHttp 请求配置
        HttpConfig config =  new HttpConfig(activity)
                .setDebugged(true)                 // log 输出，debug模式开启
                .setDetectNetwork(true)           // 请求前检测网络状态
                .setDoStatistics(true);
        // A new client is built for each call from the activity-bound config.
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(config);
        liteHttp.executeAsync(new StringRequest(url)
                .setHttpListener(new HttpListener<String>(){

                    @Override
                    public void onSuccess(String data, Response<String> response) {
                        response.printInfo();
                        if (cb != null) {

                            // Only reached when cb is set, so with a null cb the body is neither
                            // parsed nor stored.
                            String json =response.getResult();

                            Log.w("egret ConfigHelper", "postHttp:" + json);

                            org.json.JSONObject jsonobj = null;
                            try {
                                // A body that is not a JSON object, such as an HTML error page,
                                // leaves jsonobj null and leads to the -101 dialog instead of the
                                // callback.
                                jsonobj = new org.json.JSONObject(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Stored before the null check, so rawCfgJsonStr holds even an
                            // unparsable body, though saveCfgJson is only reached from start after
                            // the reads succeed.
                            rawCfgJsonStr = json;

                            if(jsonobj != null) {

                                final org.json.JSONObject jsonobj2 = jsonobj;
                                // Posted to the UI thread because the callback in start may build
                                // and show an AlertDialog.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cb.CallBack(jsonobj2);
                                    }
                                });
                            }

                            else
                                showExitDialog("加载配置失败,请重试[-101]!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {

                        // Shown for any transport failure; cb is still called with null
                        // afterwards, which start ignores.
                        showExitDialog("加载配置失败，请检查网络再重试!");
                        if (response != null) {
                            Log.w("egret ConfigHelper", "postHttp error:statusCode=" + response.getResult());
                        }
                        if (e != null) {
                            Log.w("egret ConfigHelper", "err:");
                            e.printStackTrace();
                        }
                        if (cb != null) {
                            cb.CallBack(null);
                        }
                    }

                }));
    }

    /**
     * Shows the message with a single button. Pressing it kills the process with System.exit(0)
     * when useExitNow is set, and otherwise only finishes this activity.
     */
    void showExitDialog(String exitTip){
        AlertDialog.Builder mess = new AlertDialog.Builder(activity);
        mess.setMessage(exitTip);
        mess.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(useExitNow){
                    System.exit(0);
                }
                else {
                    activity.finish();
                }
            }
        });
        mess.show();
    }
}
