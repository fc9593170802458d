/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.animation): TranslateAnimation, which moves
 * a marker from where it is towards a target point; the interpolator's value is the fraction of
 * the way (0 = start, 1 = target).
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {

    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
