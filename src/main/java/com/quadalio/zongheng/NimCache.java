/*
 * Holds the currently logged-in account id in one static field shared across the process, and
 * clear resets it to null.
 */
package com.quadalio.zongheng;

/**
 * 云信当前登录的账号（uid），退出登录时清掉
 */
public class NimCache {

    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimCache.account = account;
    }

    public static void clear() {
        account = null;
    }
}
