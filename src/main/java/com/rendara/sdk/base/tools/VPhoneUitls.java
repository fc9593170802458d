/*
 * Returns a device identifier: the telephony device ID, or the ANDROID_ID secure setting when that
 * ID is null or empty.
 */
package com.rendara.sdk.base.tools;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendara.sdk.base.DDPSDK;

/**
 * 类描述：手机工具类<br/>
 */
public class VPhoneUitls {
    /**
     * 读取手机IMEI号(如果IMEI读不到则用Android ID代替)
     * 需要:android.permission.READ_PHONE_STATE
     * @return
     */
    public static String getImei(){
        Context context = DDPSDK.getAppContext();
        TelephonyManager phoneManger =((TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE));
        String deviceId = phoneManger.getDeviceId();
        // TextUtils.isEmpty treats null and "" alike, so both cases fall back to ANDROID_ID.
        if(TextUtils.isEmpty(deviceId)){
            deviceId =Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
    
}
