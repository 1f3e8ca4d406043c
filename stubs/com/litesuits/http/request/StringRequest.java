/*
 * Small replacement for LiteHttp's text request (com.litesuits.http, not served): a GET of url.
 */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

public class StringRequest {
    private final String url;
    private HttpListener<String> httpListener;

    public StringRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public StringRequest setHttpListener(HttpListener<String> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    public HttpListener<String> getHttpListener() {
        return httpListener;
    }
}
