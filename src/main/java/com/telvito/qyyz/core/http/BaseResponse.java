package com.telvito.qyyz.core.http;

/**
 * The server's envelope: code 200 carries data, any other code says why in msg.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
