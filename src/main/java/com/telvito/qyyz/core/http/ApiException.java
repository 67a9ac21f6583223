package com.telvito.qyyz.core.http;

/**
 * A request the server answered with a code other than 200.
 */
public class ApiException extends RuntimeException {
    /** The user already holds an unpaid order of this box. */
    public static final int UNPAID_ORDER = 1001;

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
