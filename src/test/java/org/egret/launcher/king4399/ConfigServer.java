/*
 * Serves a launcher config over HTTP on a free local port and points GameCfg.ins.configUrl at it.
 * It then drives MainActivity startup under Robolectric until the game starts or the exit dialog
 * appears. The reply is read on every request, so tests can change it between starts.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** The config server on 127.0.0.1 that GameCfg.configUrl points at; ' in a reply stands for ". */
class ConfigServer {
    static final String PLAIN = "{'gameUrl':'http://127.0.0.1/game/index.html','game_version':'1','clearCacheMode':2,"
            + "'showFPS':false,'disableNativeRender':false,'loadingTimeout':30}";
    final HttpServer server;
    volatile String reply = PLAIN;

    ConfigServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build configUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            // Single quotes turn into double quotes here, so tests can write JSON without
            // escaping. reply is volatile because the server's thread reads it.
            byte[] body = reply.replace('\'', '"').getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        GameCfg.ins.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
    }

    void stop() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about five seconds in all. It idles the main looper
        // each round so that posted work, such as the config answer, gets to run. The final assert
        // fails the test if done never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts MainActivity on this reply and waits until the game starts or the exit dialog shows. */
    MainActivity start(String config) throws InterruptedException {
        reply = config;
        // The dialog from before this start is remembered so that an older one, left by an earlier
        // start, is not taken for this start's exit dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.nativeAndroid.gameUrl != null || ShadowAlertDialog.getLatestAlertDialog() != before);
        return activity;
    }
}
