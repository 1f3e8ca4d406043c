/*
 * Starts the launcher. onCreate sets up crash reporting, sharing, a root FrameLayout holding the
 * loading view, the Egret engine and the JsProxy bridge, then fetches the launcher config. Only
 * when the config arrives, and any required permissions have been answered, does it call
 * startGame. The engine's @onState callback hides the loading view once the game reports running.
 * SDK login outcomes go to the game as JSEvent events through jsProxy, and FN.ins.isSwitching,
 * which FN.switchUser sets, decides whether an SDK logout counts as a user switch. Pause, resume,
 * back and destroy are handed on to the engine, FN and Utils.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.tencent.bugly.crashreport.CrashReport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import yeer.egret.ComCallBack;
import yeer.egret.ConfigHelper;
import yeer.egret.LoadingViewHelper;
import yeer.share.ShareMgr;

/**
 * The start: shows the loading view, loads the launcher config, then starts the game in the
 * Egret engine and bridges it to the SDK through JsProxy.
 */
public class MainActivity extends Activity {
    public EgretNativeAndroid nativeAndroid;
    public JsProxy jsProxy;
    public MyOrientoinListener orientoinListener;
    public LoadingViewHelper loadingViewHelper = new LoadingViewHelper();
    public ConfigHelper configHelper = new ConfigHelper();
    FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before any config is loaded, so it reads GameCfg's buglyAppId as
        // it stands at startup.
        CrashReport.initCrashReport(getApplicationContext(), GameCfg.ins.buglyAppId, false);
        ShareMgr.ins.init(this, getPackageName() + ".shareFileProvider");

        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        loadingViewHelper.init(this, rootLayout);
        // The third argument is the version label, taken from apk_version_name in
        // Utils.getSystemInfo.
        loadingViewHelper.showLoadingView(R.drawable.loading, "正在加载...",
                "v" + Utils.getSystemInfo(this).get("apk_version_name"));

        nativeAndroid = new EgretNativeAndroid(this);
        // jsProxy must exist before the SDK listener below, because every login callback
        // dispatches through it; startGame sets its enabled flag once the engine initializes.
        jsProxy = new JsProxy(this, nativeAndroid);
        jsProxy.regist();
        // The engine reports its state as {"state":"..."}; the game is up once it is running.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message is parsed as JSON, so {"state":"running"} hides the loading view and
                // any other state leaves it showing.
                if ("running".equals(JSON.parseObject(message).getString("state"))) {
                    loadingViewHelper.hideLoadingView();
                }
            }
        });

        // The listener is kept in a field so the config callback can set its enabled flag and
        // maxCountToRotate.
        orientoinListener = Utils.createAutoRotaion(this);
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNParams user) {
                jsProxy.dispathEvent(JSEvent.FN_LOGIN_SUCCESS, user.toJsonObject());
            }

            @Override
            public void onLoginFailed(String msg) {
                jsProxy.dispathEvent(JSEvent.FN_LOGIN_FAIL, msg);
            }

            @Override
            public void onLoginCancel() {
                jsProxy.dispathEvent(JSEvent.FN_LOGIN_CANCEL);
            }

            @Override
            public void onLoginError(String msg) {
                jsProxy.dispathEvent(JSEvent.FN_LOGIN_ERROR, msg);
            }

            @Override
            public void onLogout() {
                // A logout that follows a switch request clears the flag, tells the game
                // fn_switch_user and opens the SDK login again; any other logout reaches the game
                // as fn_login_logout.
                if (FN.ins.isSwitching) {
                    FN.ins.isSwitching = false;
                    jsProxy.dispathEvent(JSEvent.FN_SWITCH_USER);
                    SsjjFNSDK.getInstance().login(MainActivity.this);
                } else {
                    jsProxy.dispathEvent(JSEvent.FN_LOGIN_LOGOUT);
                }
            }
        });
        FN.ins.init(this);

        configHelper.init("gamecfg.json", this, nativeAndroid);
        // The device's query parameters go after '?' on the config URL. The callback runs only
        // once a config has loaded; MainActivityTest shows that a failed load ends in the exit
        // dialog instead, with the engine never initialized.
        configHelper.start(GameCfg.ins.configUrl + "?" + Utils.getConfigUrlParams(this, null),
                new ComCallBack<ConfigHelper>() {
                    @Override
                    public void CallBack(final ConfigHelper cfg) {
                        orientoinListener.enabled = cfg.cfg_auto_rotate;
                        // A negative cfg_auto_rotate_max_count keeps the listener's own maximum; 0
                        // or more replaces it, for example 3 with the GOOD config in
                        // MainActivityTest.
                        if (cfg.cfg_auto_rotate_max_count >= 0) {
                            orientoinListener.maxCountToRotate = cfg.cfg_auto_rotate_max_count;
                        }
                        // With no required permissions the game starts at once. Otherwise it
                        // starts after the permission request answers, whatever the value of
                        // granted, so a denial does not stop startup.
                        if (cfg.cfg_requirePermissions == null) {
                            startGame(cfg);
                            return;
                        }
                        FN.ins.requestPermission("权限申请", cfg.cfg_requirePermissionsDesc, "取消", "确定",
                                cfg.cfg_requirePermissions, new FN.CallBackHandler() {
                                    @Override
                                    public void callback(Object granted) {
                                        startGame(cfg);
                                    }
                                });
                    }
                });
    }

    /**
     * If the engine refuses cfg_gameUrl, nothing else happens: jsProxy stays disabled and the
     * engine view is never added. On success the engine's layout goes in at index 0, below the
     * loading view that is already in rootLayout. With cfg_autoChangeLoadingView set, the loading
     * view then moves into the engine's layout.
     */
    void startGame(ConfigHelper cfg) {
        if (!nativeAndroid.initialize(cfg.cfg_gameUrl)) {
            return;
        }
        jsProxy.enabled = true;
        rootLayout.addView(nativeAndroid.getRootFrameLayout(), 0);
        if (cfg.cfg_autoChangeLoadingView) {
            loadingViewHelper.changeParentView(nativeAndroid.getRootFrameLayout());
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; FN's exit dialog decides.
        FN.ins.showExitDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Utils.onDestroy clears Utils.curOrientoinListener, as MainActivityTest checks.
        Utils.onDestroy();
    }
}
