/*
 * Unchecked exception, so methods that throw it need not declare it; its four constructors only
 * forward the message and cause to RuntimeException.
 */
package com.rendara.sdk.base.Exception;

/**
 * SDK未初始化程序异常。
 */
public class SDKUnInitiallizedException extends RuntimeException {
    public SDKUnInitiallizedException() {
    }

    public SDKUnInitiallizedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SDKUnInitiallizedException(String detailMessage) {
        super(detailMessage);
    }

    public SDKUnInitiallizedException(Throwable throwable) {
        super(throwable);
    }
}
