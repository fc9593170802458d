/*
 * Reads device identifiers, model and system version, and the phone contacts list. The identifier
 * getters catch errors and turn null into an empty string, so getDeviceId and getDeviceToken can
 * build on them without null checks.
 */
package com.quadalio.zongheng.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.entity.setting.PhoneInfoEntity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    /**
     * 设备IMEI，没有权限或取不到时返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImei() {
        // Missing permission or any other failure is caught and gives an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) MyApplication.getmContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SIM卡IMSI，没有权限或取不到时返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) MyApplication.getmContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imsi = tm.getSubscriberId();
                return imsi == null ? "" : imsi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备号：优先IMEI，取不到时用ANDROID_ID
     */
    public static String getDeviceId() {
        // IMEI first; when it is empty, ANDROID_ID is used, which itself is "" when unavailable.
        String imei = getDeviceImei();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return getAndroidId();
    }

    /**
     * 设备唯一标识：IMEI + ANDROID_ID + 型号 的MD5，同一台设备上保持不变
     */
    public static String getDeviceToken() {
        // Empty identifiers still join in, so the hash input is never null.
        String raw = getDeviceImei() + getAndroidId() + Build.MANUFACTURER + Build.MODEL;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(raw.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte 0 to 255, so a negative byte such as -1 prints
                // as "ff". The result is 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If hashing fails, the unhashed concatenated string is returned instead.
            return raw;
        }
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId() {
        String androidId = Settings.Secure.getString(MyApplication.getmContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 厂商 + 型号，例如 Xiaomi MI 6
     */
    public static String getMANUFACTURER_MODEL() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 系统版本号，例如 7.1.1
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 读取手机通讯录中的联系人姓名和号码(需要READ_CONTACTS权限)，号码去掉空格、横线和+86前缀
     */
    public static List<PhoneInfoEntity> getPhoneNumberFromMobile(Context context) {
        List<PhoneInfoEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // One row per phone number, so a contact with two numbers gives two entries, each with
            // the same name.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    // The name and number may be null; a null number is added as it is. "+86
                    // 139-1234-5678" becomes "13912345678".
                    if (number != null) {
                        number = number.replace(" ", "").replace("-", "");
                        if (number.startsWith("+86")) {
                            number = number.substring(3);
                        }
                    }
                    list.add(new PhoneInfoEntity(name, number));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
