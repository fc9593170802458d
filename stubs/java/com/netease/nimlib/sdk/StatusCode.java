/* Stand-in for NetEase NIM's online status (com.netease.nimlib.sdk.StatusCode): only the states the local stand-in reaches. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    /** Signed out by the server because the account signed in on another device. */
    KICKOUT;
}
