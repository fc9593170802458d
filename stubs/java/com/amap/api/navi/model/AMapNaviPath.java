/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.model): AMapNaviPath, a calculated route
 * (start, via points, end, points along it, length, time, steps and guides, strategy, toll).
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {

    private final NaviLatLng startPoint;
    private final NaviLatLng endPoint;
    private final List<NaviLatLng> wayPoint;
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final List<AMapNaviGuide> guideList;
    private final int allLength;
    private final int allTime;
    private final int strategy;
    private final int tollCost;

    public AMapNaviPath(NaviLatLng startPoint, NaviLatLng endPoint, List<NaviLatLng> wayPoint,
                        List<NaviLatLng> coordList, List<AMapNaviStep> steps, List<AMapNaviGuide> guideList,
                        int allLength, int allTime, int strategy, int tollCost) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.wayPoint = wayPoint == null ? new ArrayList<NaviLatLng>() : wayPoint;
        this.coordList = coordList == null ? new ArrayList<NaviLatLng>() : coordList;
        this.steps = steps == null ? new ArrayList<AMapNaviStep>() : steps;
        this.guideList = guideList == null ? new ArrayList<AMapNaviGuide>() : guideList;
        this.allLength = allLength;
        this.allTime = allTime;
        this.strategy = strategy;
        this.tollCost = tollCost;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoint;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return guideList;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getTollCost() {
        return tollCost;
    }
}
