/*
 * Mutable holder of one int address id, aid, given at construction; no validation is done here.
 */
package com.quadalio.zongheng.event.webview;

/**
 * H5 打开收货地址选择，aid 为当前选中的地址 id
 */
public class QfH5_JumpAddressEvent {
    private int aid;

    public QfH5_JumpAddressEvent(int aid) {
        this.aid = aid;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }
}
