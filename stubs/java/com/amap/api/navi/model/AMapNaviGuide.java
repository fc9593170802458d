/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model): AMapNaviGuide, one guide line of
 * a route (name, length, time, icon type, start point), read from a NaviGuide.
 */
package com.amap.api.navi.model;

public class AMapNaviGuide {

    private final NaviGuide guide;

    public AMapNaviGuide(NaviGuide guide) {
        this.guide = guide == null ? new NaviGuide() : guide;
    }

    public String getName() {
        return guide.name;
    }

    public int getLength() {
        return guide.length;
    }

    public int getTime() {
        return guide.time;
    }

    public int getIconType() {
        return guide.iconType;
    }

    public NaviLatLng getCoord() {
        return new NaviLatLng(guide.latitude, guide.longitude);
    }
}
