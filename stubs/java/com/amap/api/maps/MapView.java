/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): MapView, the map's view. It draws no tiles
 * (a plain background whose colour follows the map type); markers are shown as their icons and an
 * open info window as the view the InfoWindowAdapter gives, placed through the Projection. Tapping
 * an icon or a window fires the map's click callbacks; dragging moves the camera. Once it has been
 * laid out with a size the map counts as loaded.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * refresh keeps one icon view and at most one info view per marker in two maps keyed by marker,
 * onLayout places them through the Projection and posts the loaded callback after the first layout
 * with a size, and onTouchEvent turns moves past the touch slop into camera drags.
 */
public class MapView extends FrameLayout {

    private final AMap map;
    private final Map<Marker, View> iconViews = new HashMap<Marker, View>();
    private final Map<Marker, View> infoViews = new HashMap<Marker, View>();
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging = false;
    private boolean loadPosted = false;

    public MapView(Context context) {
        this(context, null, new AMap());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new AMap());
    }

    MapView(Context context, AttributeSet attrs, AMap map) {
        super(context, attrs);
        this.map = map;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map.bindView(this);
        refresh();
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike the AMap MapView, whose onCreate must be called with the
     * saved state before the map works; onResume, onPause and onSaveInstanceState are empty here
     * too.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    /** Brings the child views in line with the map's markers and asks for a new layout. */
    void refresh() {
        setBackgroundColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? Color.rgb(0x3b, 0x4a, 0x3a) : Color.rgb(0xf2, 0xef, 0xe9));
        List<Marker> markers = map.markers();
        for (Marker m : new ArrayList<Marker>(iconViews.keySet())) {
            if (!markers.contains(m)) {
                removeView(iconViews.remove(m));
                View info = infoViews.remove(m);
                if (info != null) {
                    removeView(info);
                }
            }
        }
        for (final Marker m : markers) {
            View icon = iconViews.get(m);
            if (icon == null) {
                ImageView iv = new ImageView(getContext());
                if (m.getOptions().getIcon() != null) {
                    iv.setImageResource(m.getOptions().getIcon().getResourceId());
                }
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.onMarkerTapped(m);
                    }
                });
                iv.setContentDescription(m.getTitle());
                addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                iconViews.put(m, iv);
                icon = iv;
            }
            icon.setVisibility(m.isVisible() ? VISIBLE : GONE);
            View info = infoViews.get(m);
            if (m.isInfoWindowShown() && info == null) {
                info = makeInfoWindow(m);
                if (info != null) {
                    addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    infoViews.put(m, info);
                }
            } else if (!m.isInfoWindowShown() && info != null) {
                removeView(info);
                infoViews.remove(m);
            }
        }
        requestLayout();
        invalidate();
    }

    private View makeInfoWindow(final Marker m) {
        View view = null;
        AMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(m);
            if (view == null) {
                View contents = adapter.getInfoContents(m);
                if (contents != null) {
                    FrameLayout frame = new FrameLayout(getContext());
                    frame.setBackgroundColor(Color.WHITE);
                    frame.addView(contents);
                    view = frame;
                }
            }
        }
        if (view == null && m.getTitle() != null) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(getContext());
            title.setText(m.getTitle());
            box.addView(title);
            if (m.getSnippet() != null) {
                TextView snippet = new TextView(getContext());
                snippet.setText(m.getSnippet());
                box.addView(snippet);
            }
            view = box;
        }
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.onInfoWindowTapped(m);
                }
            });
        }
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (Map.Entry<Marker, View> e : iconViews.entrySet()) {
            Marker m = e.getKey();
            View icon = e.getValue();
            Point p = screenPoint(m, projection);
            if (p == null) {
                icon.layout(0, 0, 0, 0);
                continue;
            }
            int w = icon.getMeasuredWidth();
            int h = icon.getMeasuredHeight();
            int l = Math.round(p.x - m.getOptions().getAnchorU() * w);
            int t = Math.round(p.y - m.getOptions().getAnchorV() * h);
            icon.layout(l, t, l + w, t + h);
            View info = infoViews.get(m);
            if (info != null) {
                int iw = info.getMeasuredWidth();
                int ih = info.getMeasuredHeight();
                int il = p.x - iw / 2;
                info.layout(il, t - ih, il + iw, t);
            }
        }
        if (!loadPosted && getWidth() > 0 && getHeight() > 0) {
            loadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onViewLoaded();
                }
            });
        }
    }

    private static Point screenPoint(Marker m, Projection projection) {
        if (m.getPixelPosition() != null) {
            return m.getPixelPosition();
        }
        LatLng position = m.getPosition();
        return position == null ? null : projection.toScreenLocation(position);
    }

    /**
     * Only one-finger panning is handled here; pinch zoom, double-tap zoom and rotation, which the
     * AMap view supports, have no effect in this stub.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    Point centre = new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
                    map.onDrag(map.getProjection().fromScreenLocation(centre));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.onDragEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
