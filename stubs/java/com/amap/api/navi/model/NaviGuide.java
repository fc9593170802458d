/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model): NaviGuide, the raw record of one
 * guide (manoeuvre) that AMapNaviGuide wraps: road name, length in metres, time in seconds, icon
 * type and the point where it starts.
 */
package com.amap.api.navi.model;

public class NaviGuide {

    public String name = "";
    public int length;
    public int time;
    public int iconType;
    public double latitude;
    public double longitude;

    public NaviGuide() {
    }
}
