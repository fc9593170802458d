/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): LocationSource, a position provider for the
 * map's my-location layer. The map calls activate() when my-location is enabled and deactivate()
 * when it is disabled or the source is replaced; the source reports fixes to the listener.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
