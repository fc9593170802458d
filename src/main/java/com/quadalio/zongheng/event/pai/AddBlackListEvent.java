/*
 * Mutable holder of one int user id, required by the constructor and replaceable afterwards.
 */
package com.quadalio.zongheng.event.pai;

/**
 * 拉黑用户后通知列表移除他的内容
 */
public class AddBlackListEvent {
    private int uid;

    public AddBlackListEvent(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
