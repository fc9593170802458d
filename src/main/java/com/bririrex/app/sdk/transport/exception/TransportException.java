/*
 * Checked exception for transport failures that carries an optional int error code. Constructors
 * given no code leave it at -1, and toString appends the code to the usual text.
 */
package com.bririrex.app.sdk.transport.exception;

/**
 * 传输过程中的异常，可携带错误码（如 4097 长度不符、4098 无长度、4099 状态异常、4113 上传失败）
 */
@SuppressWarnings("serial")
public class TransportException extends Exception {

    /**
     * 错误码，未指定时为 -1
     */
    private int code = -1;

    public TransportException() {
        super();
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Throwable cause) {
        super(cause);
    }

    public TransportException(String message, int code) {
        super(message);
        this.code = code;
    }

    public TransportException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /**
     * With only a code, the message is built from it: code 4113 gives "transport error:4113".
     */
    public TransportException(int code) {
        super("transport error:" + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return super.toString() + ",code:" + code;
    }
}
