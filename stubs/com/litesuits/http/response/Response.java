/*
 * Small replacement for LiteHttp's response (com.litesuits.http, not served): the body, status and time taken.
 */
package com.litesuits.http.response;

import android.util.Log;

public class Response<T> {
    public final String url;
    public int httpStatus;
    public T result;
    public long useTime;

    public Response(String url) {
        this.url = url;
    }

    public T getResult() {
        return result;
    }

    public void printInfo() {
        Log.i("LiteHttp", url + " status=" + httpStatus + " time=" + useTime + "ms");
    }
}
