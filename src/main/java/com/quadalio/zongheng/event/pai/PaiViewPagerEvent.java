/*
 * Mutable holder of one int tab index, given to the constructor; nothing here checks its range.
 */
package com.quadalio.zongheng.event.pai;

/**
 * 切换圈子首页的 tab
 */
public class PaiViewPagerEvent {
    private int index;

    public PaiViewPagerEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
