/*
 * Holds a single private int status field that starts at zero.
 */
package com.quadalio.zongheng.event.home;

public class BaseSettingEvent {

    private int status;
}
