/*
 * Stand-in for the platform SDK's share service (com.lanvelor.fnsdk, not served): no share platform is
 * installed here, so the support list is empty and every share answers fail through its listeners.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FNShare {
    private static final FNShare instance = new FNShare();

    public static FNShare getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public void release(Activity activity) {
    }

    public List<String> getSurportList() {
        return new ArrayList<>();
    }

    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        listener.onFail(item, "no share platform: " + shareTo);
    }

    public void share(Activity activity, List<String> shareTo, FNShareItem item, FNShareDialogListener dialogListener,
                      FNShareListener listener) {
        dialogListener.onShowFail(item, "no share platform: " + shareTo);
        listener.onFail(item, "no share platform: " + shareTo);
    }
}
