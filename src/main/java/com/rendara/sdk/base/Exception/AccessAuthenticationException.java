/*
 * Unchecked exception, so methods that throw it need not declare it; its four constructors only
 * forward the message and cause to RuntimeException.
 */
package com.rendara.sdk.base.Exception;

/**
 * SDK未激活异常
 */
public class AccessAuthenticationException extends RuntimeException {
    public AccessAuthenticationException() {
    }

    public AccessAuthenticationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AccessAuthenticationException(String detailMessage) {
        super(detailMessage);
    }

    public AccessAuthenticationException(Throwable throwable) {
        super(throwable);
    }
}
