/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): CameraUpdate, a camera change made by
 * CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * apply builds the next camera from the current one according to the kind, keeping tilt and
 * bearing; any unknown kind acts as ZOOM_BY.
 */
public final class CameraUpdate {

    static final int NEW_LATLNG_ZOOM = 0;
    static final int ZOOM_BY = 1;
    static final int NEW_LATLNG = 2;
    static final int ZOOM_TO = 3;

    private final int kind;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(int kind, LatLng target, float zoom) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        switch (kind) {
            case NEW_LATLNG_ZOOM:
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            case NEW_LATLNG:
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            case ZOOM_TO:
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            case ZOOM_BY:
            default:
                return new CameraPosition(current.target, current.zoom + zoom, current.tilt, current.bearing);
        }
    }
}
