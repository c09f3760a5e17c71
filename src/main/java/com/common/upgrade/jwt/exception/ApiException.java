package com.common.upgrade.jwt.exception;

/** A failure reply of the server, carrying its code. */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
