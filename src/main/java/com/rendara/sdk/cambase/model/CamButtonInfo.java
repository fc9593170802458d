/*
 * Mutable remote-button data; the battery counts as OK for every value except 2.
 */
package com.rendara.sdk.cambase.model;

/**
 * 相机遥控器信息
 *
 */
public class CamButtonInfo implements Cloneable {

    public int battery;
    public int version;

    public boolean isBatteryOK() {
        return battery != 2;
    }
}
