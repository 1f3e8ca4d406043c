package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Starts the launcher under Robolectric, its host (README: "Start"): serves a config on 127.0.0.1,
 * starts MainActivity, plays the game's first calls through the engine stand-in and prints what
 * the launcher did.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            byte[] body = ("{\"gameUrl\":\"http://127.0.0.1/game/index.html\",\"game_version\":\"1\",\"clearCacheMode\":0,"
                    + "\"showFPS\":false,\"disableNativeRender\":false,\"loadingTimeout\":30}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        GameCfg.ins.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started; loading view on screen: " + activity.rootLayout.getChildCount() + " view(s)");
        EgretNativeAndroid engine = activity.nativeAndroid;
        MainActivityTest.waitFor(() -> engine.gameUrl != null);
        server.stop(0);
        System.out.println("engine started " + engine.gameUrl + " clearCache=" + engine.config.clearCache);
        engine.gameCall("@onState", "{\"state\":\"running\"}");
        engine.gameCall("runtime_asyncCall", "{\"type\":\"getSystemInfo\",\"callbackId\":1}");
        engine.gameCall("runtime_asyncCall", "{\"type\":\"fn_login\",\"callbackId\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game running; loading view items left: "
                + ((android.view.ViewGroup) engine.getRootFrameLayout().getChildAt(0)).getChildCount());
        for (String[] call : engine.calls) {
            System.out.println("to the game: " + call[0] + " " + call[1]);
        }
    }
}
