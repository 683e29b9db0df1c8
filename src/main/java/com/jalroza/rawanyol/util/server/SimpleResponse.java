/*
 * Carries the code and message of API replies that return no data, and converts them into a
 * GeneralResponse so callers handle one response type.
 */
package com.jalroza.rawanyol.util.server;

import java.io.Serializable;

/**
 * Those API don't return data
 */
public class SimpleResponse implements Serializable {
    public int code;
    public String message;

    /**
     * Copies only code and message; other GeneralResponse fields keep their defaults.
     */
    public GeneralResponse toGeneralResponse() {
        GeneralResponse gr = new GeneralResponse<>();
        gr.code = code;
        gr.message = message;
        return gr;
    }

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
