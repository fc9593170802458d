/*
 * Keeps one shared AMap location client for the app, created on the first startLocation and reused
 * after that. Each callback from the client first saves a successful fix with a timestamp, then
 * goes to every registered listener, failed results included. getLocationData applies a
 * five-minute freshness window to the saved fix and getLastLocationData does not. stopLocation
 * ends updates for all registered listeners at once.
 */
package com.quadalio.zongheng.apiservice;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quadalio.zongheng.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局定位服务（单例）：包装高德定位客户端，保存最近一次定位结果，
 * 定位结果分发给调用方注册的监听。
 * getLocationData() 只返回有效期内的定位，getLastLocationData() 返回最后一次定位（不论多久以前）。
 */
public class LocationService {

    // 定位结果的有效期，超过后 getLocationData() 返回 null，调用方会重新定位
    private static final long LOCATION_VALID_TIME = 5 * 60 * 1000;

    private static LocationService instance;

    private AMapLocationClient mLocationClient;
    private final List<AMapLocationListener> listeners = new ArrayList<>();

    // 最后一次定位结果和保存它的时间
    private AMapLocation aMapLocation;
    private long locationTime;

    private final AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only fixes with error code 0 are saved, but the listeners below still receive failed
            // or null results and must check them.
            if (location != null && location.getErrorCode() == 0) {
                setaMapLocation(location);
            }
            // 回调里可能会 stopLocation()，复制一份再分发
            List<AMapLocationListener> copy = new ArrayList<>(listeners);
            for (AMapLocationListener listener : copy) {
                listener.onLocationChanged(location);
            }
        }
    };

    private LocationService() {
    }

    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /**
     * 开始定位，结果回调给 listener，直到 stopLocation()
     */
    public void startLocation(AMapLocationListener listener) {
        // A listener registered twice is kept once, so it is not called twice per fix.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The client is built in high-accuracy mode on first use; later calls only restart it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(MyApplication.getmContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(mLocationListener);
        }
        mLocationClient.startLocation();
    }

    /**
     * 停止定位，注销所有监听
     */
    public void stopLocation() {
        // Every listener is dropped, not only the caller's, so other screens waiting on a fix stop
        // receiving results too.
        listeners.clear();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 有效期内的定位结果，没有则返回 null
     */
    public AMapLocation getLocationData() {
        // The bound is inclusive: a fix saved 300000 ms ago is still returned, and one saved
        // 300001 ms ago gives null.
        if (aMapLocation != null && System.currentTimeMillis() - locationTime <= LOCATION_VALID_TIME) {
            return aMapLocation;
        }
        return null;
    }

    /**
     * 最后一次定位结果，从未定位过返回 null
     */
    public AMapLocation getLastLocationData() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // The timestamp records when the fix is stored, not when it was measured, so a fix passed
        // in from elsewhere counts as fresh from this call.
        this.aMapLocation = aMapLocation;
        this.locationTime = System.currentTimeMillis();
    }
}
