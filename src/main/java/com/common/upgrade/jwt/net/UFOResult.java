/*
 * The empty constructor leaves code at 0, and deliver treats 0 as success. So an instance whose
 * code is never set counts as success. The two-argument constructor fills only code and message
 * and leaves data null.
 */
package com.common.upgrade.jwt.net;

/**
 * Reply of the upgrade server: {code, data, message}; code 0 is success.
 */
public class UFOResult<T> {
    private int code;
    private T data;
    private String message;

    public UFOResult() {
    }

    public UFOResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
