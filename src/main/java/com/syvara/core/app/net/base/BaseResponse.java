/*
 * Generic reply wrapper whose code, success and message are read-only here; only data can be
 * replaced afterwards.
 */
package com.syvara.core.app.net.base;

/**
 * The envelope every endpoint answers with: {"code":200,"success":true,"message":"…","data":…}.
 */
public class BaseResponse<T> {
    private int code;
    /**
     * ServerResponseFunc decides failure from this flag, not from code.
     */
    private boolean success;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
