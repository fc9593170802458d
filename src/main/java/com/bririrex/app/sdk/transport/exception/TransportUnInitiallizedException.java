/*
 * Checked exception with a message and an optional cause, thrown by ITransport.init when setup
 * fails.
 */
package com.bririrex.app.sdk.transport.exception;

/**
 * 传输层未初始化或初始化失败
 */
@SuppressWarnings("serial")
public class TransportUnInitiallizedException extends Exception {

    public TransportUnInitiallizedException(String message) {
        super(message);
    }

    public TransportUnInitiallizedException(String message, Throwable cause) {
        super(message, cause);
    }
}
