/*
 * Small replacement for LiteHttp's request failure (com.litesuits.http, not served).
 */
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
