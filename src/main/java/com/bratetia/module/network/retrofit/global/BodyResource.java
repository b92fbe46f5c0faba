/*
 * Immutable result of one call, created only through success or failure. A success carries the
 * HTTP code and body; a failure carries the code, a message and an optional cause.
 */
package com.bratetia.module.network.retrofit.global;

/**
 * The result of a call whose body has no fixed envelope: the HTTP code, the parsed body on
 * success, or the message (and cause) of the failure.
 */
public class BodyResource<T> {

    private final int code;
    private final String message;
    private final T body;
    private final Throwable error;

    private BodyResource(int code, String message, T body, Throwable error) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.error = error;
    }

    public static <T> BodyResource<T> success(int code, T body) {
        return new BodyResource<>(code, null, body, null);
    }

    public static <T> BodyResource<T> failure(int code, String message, Throwable error) {
        return new BodyResource<>(code, message, null, error);
    }

    public boolean isSuccessful() {
        // Requires no error and a 2xx code. For example, success(200, b) is true, failure(-1, msg,
        // t) is false, and failure(404, msg, null) is false because of its code alone.
        return error == null && code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }

    public Throwable getError() {
        return error;
    }
}
