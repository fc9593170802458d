/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): BitmapDescriptorFactory, which makes
 * marker icons; only icons from drawable/mipmap resources are used by the app.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
