/*
 * Checked exception for chunked download failures that carries an int code. Code-only constructors
 * build the message from it, e.g. "download error:4098"; the message-and-cause constructor leaves
 * the code at -1.
 */
package com.bririrex.app.sdk.transport.utils.httpparalleldownload;

/**
 * 分块下载异常，错误码如 4098（无文件长度）、4099（响应码不是200）、-1（其它）
 */
@SuppressWarnings("serial")
public class DownloadException extends Exception {

    /**
     * 错误码，未指定时为 -1
     */
    private int code = -1;

    public DownloadException(int code) {
        super("download error:" + code);
        this.code = code;
    }

    public DownloadException(int code, Throwable cause) {
        super("download error:" + code, cause);
        this.code = code;
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }
}
