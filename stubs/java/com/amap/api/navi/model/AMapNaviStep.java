/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model): AMapNaviStep, one step of a
 * route (length in metres, time in seconds, traffic lights, points).
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {

    private int length;
    private int time;
    private int trafficLightNumber;
    private List<NaviLatLng> coords = new ArrayList<NaviLatLng>();

    public AMapNaviStep() {
    }

    public AMapNaviStep(int length, int time, int trafficLightNumber, List<NaviLatLng> coords) {
        this.length = length;
        this.time = time;
        this.trafficLightNumber = trafficLightNumber;
        if (coords != null) {
            this.coords = coords;
        }
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }
}
