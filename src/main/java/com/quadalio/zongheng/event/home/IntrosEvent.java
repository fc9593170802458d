/*
 * Wraps one int index, required by the only constructor, and nothing checks it against a range.
 */
package com.quadalio.zongheng.event.home;

/**
 * 各 tab 第一次显示时请求显示新手引导，index 为 tab 下标
 */
public class IntrosEvent {
    private int index;

    public IntrosEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
