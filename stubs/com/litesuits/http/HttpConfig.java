/*
 * Small replacement for LiteHttp's client settings (com.litesuits.http, not served): the three settings the
 * launcher gives. detectNetwork fails a request at once when the device has no network.
 */
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {
    final Context context;
    boolean debugged;
    boolean detectNetwork;
    /**
     * Never read here; LiteHttp then gathers request statistics.
     */
    boolean doStatistics;

    public HttpConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public HttpConfig setDebugged(boolean debugged) {
        this.debugged = debugged;
        return this;
    }

    public HttpConfig setDetectNetwork(boolean detectNetwork) {
        this.detectNetwork = detectNetwork;
        return this;
    }

    public HttpConfig setDoStatistics(boolean doStatistics) {
        this.doStatistics = doStatistics;
        return this;
    }
}
