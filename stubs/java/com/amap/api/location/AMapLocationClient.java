/*
 * Stand-in for the AMap location SDK (com.amap.api.location): AMapLocationClient, the device
 * position source. It reports one position taken from a setting, the system properties
 * amap.lat, amap.lng and amap.address (also amap.poiname, amap.city, amap.citycode, amap.adcode);
 * by default a point in the centre of Changzhou. Each startLocation() delivers that position once
 * to the listener, posted on the main Looper as the real client calls back on the main thread.
 * The position never changes, so no repeated reports are sent.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;
    private boolean destroyed = false;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || destroyed) {
                    return;
                }
                AMapLocation location = getSettingLocation();
                if (option != null && option.isOnceLocation()) {
                    started = false;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The position this stand-in reports, read from the system properties each time so a test can
     * change it.
     */
    public static AMapLocation getSettingLocation() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(readDouble("amap.lat", 31.8107));
        location.setLongitude(readDouble("amap.lng", 119.9740));
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        String address = System.getProperty("amap.address", "江苏省常州市天宁区");
        location.setAddress(address);
        location.setPoiName(System.getProperty("amap.poiname", address));
        location.setCity(System.getProperty("amap.city", "常州市"));
        location.setCityCode(System.getProperty("amap.citycode", "0519"));
        location.setAdCode(System.getProperty("amap.adcode", "320402"));
        location.setErrorCode(0);
        location.setErrorInfo("success");
        return location;
    }

    private static double readDouble(String key, double def) {
        String value = System.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
