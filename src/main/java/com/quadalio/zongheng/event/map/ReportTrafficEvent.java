/*
 * Wraps one int status given to its only constructor; any int is accepted, and setStatus can
 * replace it.
 */
package com.quadalio.zongheng.event.map;

/**
 * 路况上报结果：0 成功，-1 网络失败，其它为服务器 status
 */
public class ReportTrafficEvent {
    private int status;

    public ReportTrafficEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
