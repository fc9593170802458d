/*
 * Compares user ids, either with the logged-in user kept by MyApplication or with each other.
 */
package com.quadalio.zongheng.utils;

import com.quadalio.zongheng.MyApplication;

public class UserUtils {
    public static boolean isAppLoginer(int uid) {
        if (MyApplication.isLogin() && (uid == MyApplication.getInstance().getUserinfo().getUid())) {
            return true;
        }
        return false;

    }

    public static boolean isequal(int uid1, int uid2) {
        return uid1 == uid2;
    }
}
