package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;


import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Starts the launcher under Robolectric, its host (README: "Start"): serves a config on 127.0.0.1,
 * starts MainActivity, plays the game's first calls through the engine stand-in and prints what
 * the launcher did.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        ConfigServer server = new ConfigServer();
        MainActivity activity = server.start(ConfigServer.PLAIN);
        // The config is in once start returns, so the server can stop.
        server.stop();
        EgretNativeAndroid engine = activity.nativeAndroid;
        // Child 0 of the engine's layout is the loading view that startGame moved there.
        ViewGroup loading = (ViewGroup) engine.getRootFrameLayout().getChildAt(0);
        System.out.println("game started from " + engine.gameUrl + " (clearCache=" + engine.config.clearCache
                + "), loading view items on screen: " + loading.getChildCount());
        // Plays the engine's running state, which hides the loading view, then two game calls with
        // numeric ids.
        engine.gameCall("@onState", "{\"state\":\"running\"}");
        engine.gameCall("runtime_asyncCall", "{\"type\":\"getSystemInfo\",\"callbackId\":1}");
        engine.gameCall("runtime_asyncCall", "{\"type\":\"fn_login\",\"callbackId\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game running, loading view items left: " + loading.getChildCount());
        for (String[] call : engine.calls) {
            System.out.println("to the game: " + call[0] + " " + call[1]);
        }
    }
}
