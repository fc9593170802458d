/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): Marker, a point overlay added with
 * AMap.addMarker. It keeps its options, position, object and info-window state; the map view the
 * AMap belongs to draws it as an icon (and its info window) and redraws on every change. A marker
 * placed with setPositionByPixels stays on that screen point and its position is the map point
 * under it.
 */
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class Marker {

    private static int nextId = 1;

    private final String id;
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixelPosition;
    private String title;
    private String snippet;
    private Object object;
    private boolean visible;
    private boolean infoWindowShown = false;
    private boolean removed = false;
    private Animation animation;
    private ValueAnimator animator;

    public Marker(AMap map, MarkerOptions options) {
        this.id = "Marker" + (nextId++);
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        if (pixelPosition != null) {
            return map.getProjection().fromScreenLocation(pixelPosition);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixelPosition = null;
        changed();
    }

    /** Fixes the marker on a screen point: it no longer moves with the map. */
    public void setPositionByPixels(int x, int y) {
        this.pixelPosition = new Point(x, y);
        changed();
    }

    /** The screen point the marker is fixed on, or null when it follows the map. */
    public Point getPixelPosition() {
        return pixelPosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        changed();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Plays the animation set with setAnimation. A TranslateAnimation moves the marker along the
     * line to its target by the interpolator's value, and leaves it where the value ends.
     */
    public boolean startAnimation() {
        if (!(animation instanceof TranslateAnimation) || removed) {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        final LatLng target = ((TranslateAnimation) animation).getTarget();
        final Point startPixel = pixelPosition == null ? null : new Point(pixelPosition);
        final Point targetPixel = startPixel == null ? null : map.getProjection().toScreenLocation(target);
        final LatLng startLatLng = position;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        animator.setInterpolator(animation.getInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                if (startPixel != null) {
                    pixelPosition = new Point(Math.round(startPixel.x + (targetPixel.x - startPixel.x) * f),
                            Math.round(startPixel.y + (targetPixel.y - startPixel.y) * f));
                } else if (startLatLng != null) {
                    position = new LatLng(startLatLng.latitude + (target.latitude - startLatLng.latitude) * f,
                            startLatLng.longitude + (target.longitude - startLatLng.longitude) * f);
                }
                changed();
            }
        });
        animator.start();
        return true;
    }

    public void remove() {
        if (animator != null) {
            animator.cancel();
        }
        removed = true;
        map.removeMarker(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        if (!removed) {
            map.onMarkerChanged(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
