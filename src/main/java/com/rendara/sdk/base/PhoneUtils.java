/*
 * Reads device facts through the context stored by DDPSDK.init, so both methods need init to have
 * run first. buildTerminalClient uses them for the client upload.
 */
package com.rendara.sdk.base;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rendara.sdk.base.utils.StringUtils;

public class PhoneUtils {

    public static String imei;

    public static boolean isTablet()
    {
        // Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
        return (DDPSDK.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getImei() {
        // The result is cached in the static field, so the telephony lookup runs only while it is
        // still null.
        if (imei == null) {
            TelephonyManager telephonyManager = (TelephonyManager) DDPSDK
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            // An empty device id falls back to the Settings.Secure ANDROID_ID value.
            if (StringUtils.isEmpty(imei)) {
                imei = Settings.Secure.getString(DDPSDK.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return imei;
    }
}
