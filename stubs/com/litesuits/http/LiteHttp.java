/*
 * Small replacement for LiteHttp's client (com.litesuits.http, not served): a real GET over HttpURLConnection on
 * a background thread; the listener is called on the main thread. A status outside 2xx is a failure.
 */
package com.litesuits.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiteHttp {
    private final HttpConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    /**
     * Builds the stub's HttpURLConnection client, whereas LiteHttp's factory of this name gives a
     * client built on Apache HttpClient.
     */
    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    /**
     * Starts one new thread per request and returns nothing, where LiteHttp's executeAsync returns
     * a FutureTask for the request.
     */
    public void executeAsync(final StringRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response<String> response = new Response<>(request.getUrl());
                HttpException error = null;
                long start = System.currentTimeMillis();
                try {
                    execute(response);
                } catch (Exception e) {
                    error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
                }
                response.useTime = System.currentTimeMillis() - start;
                if (config.debugged) {
                    Log.d("LiteHttp", request.getUrl() + " -> " + response.httpStatus + (error == null ? "" : " " + error));
                }
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getHttpListener() == null) {
                            return;
                        }
                        if (failure == null) {
                            request.getHttpListener().onSuccess(response.getResult(), response);
                        } else {
                            request.getHttpListener().onFailure(failure, response);
                        }
                    }
                });
            }
        }).start();
    }

    private void execute(Response<String> response) throws Exception {
        if (config.detectNetwork) {
            NetworkInfo info = ((ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                throw new HttpException("network unavailable");
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(response.url).openConnection();
        try {
            // Both timeouts are fixed at ten seconds in this stub, while LiteHttp takes them from
            // its config.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            response.httpStatus = connection.getResponseCode();
            boolean ok = response.httpStatus / 100 == 2;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                in.close();
            }
            response.result = body.toString("UTF-8");
            if (!ok) {
                throw new HttpException("http status " + response.httpStatus);
            }
        } finally {
            connection.disconnect();
        }
    }
}
