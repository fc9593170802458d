/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi): AMapNavi, the route and guidance
 * engine. With no road data it calculates the plainest honest route: straight lines from the start
 * through the via points to the end (an empty start list means the device's position, as reported
 * by the stand-in AMapLocationClient). Length is the great-circle length; time assumes an average
 * of 40 km/h. Results go to the registered listeners, posted on the main Looper:
 * onCalculateRouteSuccess with the route id, or onCalculateRouteFailure (3 = bad start point,
 * 6 = bad end point). startNavi only reports onStartNavi: the stand-in does not move along the
 * route.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.enums.IconType;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviGuide;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unlike AMap, which plans routes over roads and can offer several, this stub holds at most one
 * route, id 0, in both naviPath and the route map. Each calculation replaces that route, and
 * startNavi needs one to exist. destroy clears listeners, routes and pending posts, and drops the
 * shared instance, so the next getInstance makes a new engine.
 */
public class AMapNavi {

    public static final int ERROR_START_POINT = 3;
    public static final int ERROR_END_POINT = 6;

    private static final double AVERAGE_SPEED_MPS = 40000.0 / 3600.0;
    private static final int ROUTE_ID = 0;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
    private AMapNaviPath naviPath;

    /**
     * The context is ignored in this stub, whereas the AMap SDK uses it to set up its engine.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    private AMapNavi() {
    }

    /** The engine is ready at once: a new listener is told so (posted). */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Packs the four avoid/prefer choices into one strategy value. Preferring highways cannot be
     * combined with avoiding highways or tolls: that throws, as the callers expect.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (prioritiseHighway && (avoidHighway || avoidCost)) {
            throw new IllegalArgumentException("prioritiseHighway cannot be combined with avoidHighway or avoidCost");
        }
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start;
        if (from == null || from.isEmpty()) {
            AMapLocation here = AMapLocationClient.getSettingLocation();
            start = new NaviLatLng(here.getLatitude(), here.getLongitude());
        } else {
            start = from.get(0);
        }
        if (!valid(start)) {
            fail(ERROR_START_POINT);
            return false;
        }
        if (to == null || to.isEmpty() || !valid(to.get(0))) {
            fail(ERROR_END_POINT);
            return false;
        }
        NaviLatLng end = to.get(0);
        List<NaviLatLng> via = new ArrayList<NaviLatLng>();
        if (wayPoints != null) {
            for (NaviLatLng p : wayPoints) {
                if (valid(p)) {
                    via.add(p);
                }
            }
        }

        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(start);
        points.addAll(via);
        points.add(end);

        List<AMapNaviStep> steps = new ArrayList<AMapNaviStep>();
        List<AMapNaviGuide> guides = new ArrayList<AMapNaviGuide>();
        int allLength = 0;
        int allTime = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            NaviLatLng a = points.get(i);
            NaviLatLng b = points.get(i + 1);
            int length = (int) Math.round(distance(a, b));
            int time = (int) Math.round(length / AVERAGE_SPEED_MPS);
            List<NaviLatLng> legCoords = new ArrayList<NaviLatLng>();
            legCoords.add(a);
            legCoords.add(b);
            steps.add(new AMapNaviStep(length, time, 0, legCoords));
            // Every leg gets one straight-ahead guide at its start and no turns, unlike AMap's
            // road guidance; for example, 1000 m at 40 km/h gives round(1000 / 11.11) = 90 s.
            NaviGuide g = new NaviGuide();
            g.name = "直行";
            g.length = length;
            g.time = time;
            g.iconType = IconType.STRAIGHT;
            g.latitude = a.getLatitude();
            g.longitude = a.getLongitude();
            guides.add(new AMapNaviGuide(g));
            allLength += length;
            allTime += time;
        }
        naviPath = new AMapNaviPath(start, end, via, points, steps, guides, allLength, allTime, strategy, 0);
        paths.clear();
        paths.put(ROUTE_ID, naviPath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    l.onCalculateRouteSuccess(new int[]{ROUTE_ID});
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int id) {
        AMapNaviPath p = paths.get(id);
        if (p == null) {
            return false;
        }
        naviPath = p;
        return true;
    }

    public boolean startNavi(final int naviType) {
        if (naviPath == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    l.onStartNavi(naviType);
                }
            }
        });
        return true;
    }

    /**
     * Does nothing here, while AMap pauses the running guidance.
     */
    public void pauseNavi() {
    }

    /**
     * Does nothing here, while AMap resumes paused guidance.
     */
    public void resumeNavi() {
    }

    /**
     * Does nothing here, so the route and listeners stay; AMap ends the navigation session.
     */
    public void stopNavi() {
    }

    public void destroy() {
        listeners.clear();
        paths.clear();
        naviPath = null;
        handler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void fail(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    l.onCalculateRouteFailure(code);
                }
            }
        });
    }

    private static boolean valid(NaviLatLng p) {
        return p != null && !(p.getLatitude() == 0 && p.getLongitude() == 0)
                && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        double r1 = Math.toRadians(a.getLatitude());
        double r2 = Math.toRadians(b.getLatitude());
        double dLat = r2 - r1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
