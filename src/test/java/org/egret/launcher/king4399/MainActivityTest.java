/*
 * Robolectric checks of MainActivity startup against ConfigServer. A good config starts the engine
 * with its settings, moves the loading view and applies the rotation settings. Bad or unreachable
 * configs end in the exit dialog, and lifecycle calls reach the engine. SDK login outcomes reach
 * the game as runtime_dispathEvent events. Each test begins with a fresh server, no signed-in SDK
 * user and an empty SDK call log.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * GOOD takes clearCacheMode through %d. Its other values differ from PLAIN so each one can be
     * seen: FPS shown, native render disabled, auto rotation off, max count 3, and INTERNET
     * required so the permission path runs.
     */
    static final String GOOD = "{'gameUrl':'http://127.0.0.1/game/index.html','game_version':'1','clearCacheMode':%d,"
            + "'showFPS':true,'disableNativeRender':true,'loadingTimeout':30,'auto_rotate':false,'rotate_max_count':3,"
            + "'requirePermissions':'android.permission.INTERNET','requirePermissionsDesc':'net'}";
    ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer();
        SsjjFNSDK.getInstance().setSignedInUser(null);
        SsjjFNSDK.getInstance().calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lists each event dispatched to the game as type:data; an event without data reads, for
     * example, fn_login_cancel:null.
     */
    static List<String> events(EgretNativeAndroid engine) {
        List<String> types = new ArrayList<>();
        for (String[] call : engine.calls) {
            if (call[0].equals("runtime_dispathEvent")) {
                types.add(JSON.parseObject(call[1]).getString("type") + ":" + JSON.parseObject(call[1]).getString("data"));
            }
        }
        return types;
    }

    @Test
    public void startsTheGameWithTheConfig() throws Exception {
        MainActivity activity = server.start(String.format(GOOD, 1));
        EgretNativeAndroid engine = activity.nativeAndroid;
        assertEquals("http://127.0.0.1/game/index.html", engine.gameUrl);
        assertTrue(engine.config.clearCache);
        assertTrue(engine.config.showFPS);
        assertTrue(engine.config.disableNativeRender);
        assertEquals(30, engine.config.loadingTimeout);
        // jsProxy is enabled and the permission check reached the SDK, so the permission path led
        // to startGame.
        assertTrue(activity.jsProxy.enabled);
        assertFalse(activity.orientoinListener.enabled);
        assertEquals(3, activity.orientoinListener.maxCountToRotate);
        assertTrue(SsjjFNSDK.getInstance().calls.contains("invoke checkPermissions"));

        FrameLayout root = engine.getRootFrameLayout();
        // The engine's layout sits at index 0 of rootLayout, and the loading view moved into it
        // with its three items. Reporting running then empties it.
        assertSame(root, activity.rootLayout.getChildAt(0));
        FrameLayout loading = (FrameLayout) root.getChildAt(0);
        assertEquals(3, loading.getChildCount());
        assertTrue(engine.gameCall("@onState", "{\"state\":\"running\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loading.getChildCount());

        // With game_version 1, modes 2 and 0 leave clearCache off. Mode 0 with game_version
        // changed to 2 turns it on, so mode 0 clears only when the version differs from the one
        // earlier starts used.
        assertFalse(server.start(String.format(GOOD, 2)).nativeAndroid.config.clearCache);
        assertFalse(server.start(String.format(GOOD, 0)).nativeAndroid.config.clearCache);
        assertTrue(server.start(String.format(GOOD, 0).replace("'game_version':'1'", "'game_version':'2'"))
                .nativeAndroid.config.clearCache);
    }

    @Test
    public void lifecycleReachesTheEngine() throws Exception {
        MainActivity activity = server.start(String.format(GOOD, 1));
        activity.onPause();
        // pause and resume reach the engine's paused flag; back shows FN's exit dialog; destroy
        // clears the orientation listener held by Utils.
        assertTrue(activity.nativeAndroid.paused);
        activity.onResume();
        assertFalse(activity.nativeAndroid.paused);
        activity.onBackPressed();
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.onDestroy();
        assertNull(Utils.curOrientoinListener);
    }

    /**
     * A failing config shows the exit dialog without initializing the engine, so gameUrl stays
     * null. The dialog's positive button finishes the activity.
     */
    void assertExitDialog(String config, String message) throws Exception {
        MainActivity activity = server.start(config);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertNull(activity.nativeAndroid.gameUrl);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badConfigEndsInTheExitDialog() throws Exception {
        // Unparseable JSON, JSON without gameUrl, and no server at all each give their own
        // message. The server is stopped before the last case so that the request fails.
        assertExitDialog("not json", "加载配置失败,请重试[-101]!");
        assertExitDialog(String.format(GOOD, 1).replace("gameUrl", "url"), "未知错误，请重新启动游戏！");
        server.stop();
        assertExitDialog("", "加载配置失败，请检查网络再重试!");
    }

    @Test
    public void loginOutcomesReachTheGame() throws Exception {
        MainActivity activity = server.start(String.format(GOOD, 1));
        EgretNativeAndroid engine = activity.nativeAndroid;
        // With a user signed in, fn_login succeeds and carries that user's JSON. Cancel and error
        // are driven by calling the listener directly. fn_logout is reported as a plain logout,
        // and fn_switchUser's logout as a switch. The login the switch then starts ends in
        // fn_login_fail, and isSwitching is left cleared.
        SsjjFNSDK.getInstance().setSignedInUser(new SsjjFNParams().add("uid", "u1"));
        engine.gameCall("runtime_asyncCall", "{\"type\":\"fn_login\",\"callbackId\":1}");
        SsjjFNSDK.getInstance().getUserListener().onLoginCancel();
        SsjjFNSDK.getInstance().getUserListener().onLoginError("boom");
        engine.gameCall("runtime_asyncCall", "{\"type\":\"fn_logout\",\"callbackId\":2}");
        engine.gameCall("runtime_asyncCall", "{\"type\":\"fn_switchUser\",\"callbackId\":3}");
        assertEquals(List.of("fn_login_success:{\"uid\":\"u1\"}", "fn_login_cancel:null", "fn_login_error:boom",
                "fn_login_logout:null", "fn_switch_user:null", "fn_login_fail:not signed in"), events(engine));
        assertFalse(FN.ins.isSwitching);
    }
}
