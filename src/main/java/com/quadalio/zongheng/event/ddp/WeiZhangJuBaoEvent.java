/*
 * Carries a single success flag, and its only constructor requires that flag, so no instance
 * exists without one.
 */
package com.quadalio.zongheng.event.ddp;

/**
 * 违章举报提交结果
 */
public class WeiZhangJuBaoEvent {
    private boolean success;

    public WeiZhangJuBaoEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
