/*
 * Wraps one int, set in the constructor and changeable by setType; no value is checked.
 */
package com.quadalio.zongheng.event.home;

/**
 * 添加/修改车辆后刷新首页，type 为操作类型
 */
public class AddCarEvent {
    private int type;

    public AddCarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
