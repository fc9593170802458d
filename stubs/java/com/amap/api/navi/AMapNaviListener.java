/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi): AMapNaviListener, the navigation
 * callbacks the stand-in AMapNavi fires (engine ready, route calculated or failed, navigation
 * started, spoken guidance text, arrival).
 */
package com.amap.api.navi;

public interface AMapNaviListener {

    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onGetNavigationText(int type, String text);

    void onEndEmulatorNavi();

    void onArriveDestination();
}
