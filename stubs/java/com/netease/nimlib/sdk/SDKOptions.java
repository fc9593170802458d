/* Stand-in for NetEase NIM's start-up options (com.netease.nimlib.sdk.SDKOptions): only the notification settings the app sets. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
