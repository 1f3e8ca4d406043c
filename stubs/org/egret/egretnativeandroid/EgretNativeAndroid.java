/*
 * Stand-in for the Egret native engine (org.egret.egretnativeandroid), which is not served and is
 * not rebuilt: it renders nothing and runs no game. It keeps what the launcher hands it (config,
 * game URL, external interfaces), and it plays the game's side: gameCall calls a registered
 * interface as the game's script would, and every callExternalInterface is kept in calls and
 * logged.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean clearCache;
        public boolean showFPS;
        public boolean disableNativeRender;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    /** The URL the game was started from; null until initialize. */
    public String gameUrl;
    public boolean paused;
    /** What the native side sent to the game: {name, value} in order. */
    public final List<String[]> calls = new ArrayList<>();

    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    public EgretNativeAndroid(Activity activity) {
        rootFrameLayout = new FrameLayout(activity);
    }

    public boolean initialize(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        gameUrl = url;
        Log.i("EgretNativeAndroid", "initialize " + url + " clearCache=" + config.clearCache);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        Log.i("EgretNativeAndroid", name + " " + value);
        calls.add(new String[]{name, value});
    }

    /** The game's side: calls the interface registered under name; false when there is none. */
    public boolean gameCall(String name, String value) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(value);
        return true;
    }

    /**
     * Only sets a flag here, while the Egret engine itself pauses the running game.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
