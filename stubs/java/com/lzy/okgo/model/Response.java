// Replacement for OkGo (com.lzy.okgo): result handed to callbacks (converted body or the failure).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    /** The converted body; null on error. */
    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** The okhttp response, or null when none arrived. */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    /** HTTP status, or -1 when no response arrived. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
