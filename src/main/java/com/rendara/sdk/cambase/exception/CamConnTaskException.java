/*
 * Unchecked exception for a failed camera connection task that carries an integer code. getCode
 * and getUCode both return that code, and getUException returns the exception itself.
 */
package com.rendara.sdk.cambase.exception;

import com.rendara.sdk.cambase.model.UCode;

/**
 * 相机连接异常
 *
 */
@SuppressWarnings("serial")
public class CamConnTaskException extends RuntimeException implements UCode {
    private int code;

    public CamConnTaskException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int getUCode() {
        return code;
    }

    @Override
    public Exception getUException() {
        return this;
    }
}
