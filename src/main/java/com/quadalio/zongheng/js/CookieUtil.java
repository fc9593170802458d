/*
 * Writes the app's login token, device identifiers, network type, last known coordinates, push
 * token and an optional JSON map of extra entries as cookies for the host of a given URL through
 * the X5 CookieManager, then syncs them. Nothing is written unless the caller passes domain_isok
 * as true and no existing cookie for the URL contains "third_app_token". Every value passes
 * through encodingData, and getLastLocation supplies the coordinates while starting a location
 * lookup when none is cached. removeCookie clears the whole store.
 */
package com.quadalio.zongheng.js;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.apiservice.LocationService;
import com.quadalio.zongheng.utils.DeviceUtil;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.NetworkUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieUtil {
    public static void syncBBSCookie(final Context context, final String url,
                                     final WebView webView, boolean domain_isok) throws UnsupportedEncodingException {
        Log.e("cokkiess", "开始设置cookies ");
        // Stays empty when the URL cannot be parsed, so every cookie is then written with an empty
        // domain attribute.
        String domain = "";
        try {
            URL url1 = new URL(url);
            domain = url1.getHost();
            LogUtil.e("域名==》", "" + domain);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (domain_isok) {
            // createInstance must run before CookieSyncManager.getInstance() is used for the sync
            // at the end.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            // When cookies for the URL already contain "third_app_token", the whole block,
            // including the sync, is skipped.
            if (TextUtils.isEmpty(cookieManager.getCookie(url)) || !cookieManager.getCookie(url).contains("third_app_token")) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
                cookieManager.setAcceptCookie(true);

                // Each entry has the form name=encodedValue;domain=host;Path=/, so the cookie is
                // sent for every path on that host.
                String auth = "Authorization=" + encodingData(MyApplication.getToken()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, auth);
                String platform = "Device-platform=" + encodingData("2") + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, platform);
                String imei = "Device-imei=" + encodingData(DeviceUtil.getDeviceImei()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, imei);
                String imsi = "Device-imsi=" + encodingData(DeviceUtil.getDeviceImsi()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, imsi);
                String token = "Device-token=" + encodingData(DeviceUtil.getDeviceToken()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, token);
                String device_system = "Device-system=" + encodingData(DeviceUtil.getMANUFACTURER_MODEL()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, device_system);
                String systemver = "Device-systemver=" + encodingData(DeviceUtil.getSystemVersion()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, systemver);
                String Device_network = "Device-network=" + encodingData("" + NetworkUtils.getNetworkType()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, Device_network);
                String App_ver = "App-ver=" + encodingData("1") + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, App_ver);

                // The value may be empty on the first call because getLastLocation only starts an
                // asynchronous lookup; encoding turns the ";" between longitude and latitude into
                // %3B so it does not end the cookie value.
                String Device_lnglat = "Device-lnglat=" + encodingData(getLastLocation()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, Device_lnglat);

                String push_token = "um_device=" + encodingData(MyApplication.getPushToken()) + ";domain=" + domain + ";Path=/";
                cookieManager.setCookie(url, push_token);

                if (!TextUtils.isEmpty(MyApplication.getCookieEntity())) {
                    try {
                        // Each top-level key becomes one cookie; a JSONException is caught, so
                        // entries set before it stay and the sync below still runs.
                        JSONObject jsonObject = new JSONObject(MyApplication.getCookieEntity());

                        Iterator<String> sIterator = jsonObject.keys();
                        while (sIterator.hasNext()) {
                            // 获得key
                            String key = sIterator.next();
                            // 根据key获取值
                            String value = jsonObject.getString(key + "");

                            String other_str = key + "=" + encodingData(value) + ";domain=" + domain + ";Path=/";

                            cookieManager.setCookie(url, other_str);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * 编码cookie值（如：中文）
     */
    private static String encodingData(String value) {
        try {
            // utf-8 is a charset every Java platform must support, so the empty-string fallback is
            // not reached in practice; spaces become "+" and non-ASCII text becomes %XX bytes.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * 清除所有cookie
     * @param mContext 上下文
     */
    public static void removeCookie(Context mContext) {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the store, not just those for one domain, and the sync then
        // persists the removal.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取经纬度
     */
    private static String getLastLocation() {
        AMapLocation aMapLocation = LocationService.getInstance().getLastLocationData();
        String aMapLocationLocal = "";
        if (aMapLocation == null) {
            // With no cached fix this call returns an empty string; the listener stops location
            // and caches only a fix whose error code is 0, and it ignores fixes with any other
            // code.
            LocationService.getInstance().startLocation(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            LocationService.getInstance().stopLocation();
                            LocationService.getInstance().setaMapLocation(amapLocation);
                        }
                    }
                }
            });
        } else {
            // Longitude comes first, then latitude, separated by ";".
            aMapLocationLocal = aMapLocation.getLongitude() + ";" + aMapLocation.getLatitude();
        }
        return aMapLocationLocal;
    }
}
