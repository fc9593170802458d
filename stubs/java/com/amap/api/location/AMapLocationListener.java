/*
 * Stand-in for the AMap location SDK (com.amap.api.location): AMapLocationListener, the callback
 * that receives each position the client reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
