/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): BitmapDescriptor, a marker icon. The
 * stand-in keeps the drawable resource id it was made from.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
