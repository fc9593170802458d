/* Stand-in for NetEase NIM's status-bar notification settings (com.netease.nimlib.sdk.StatusBarNotificationConfig): the activity a tapped message notification opens. */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
}
