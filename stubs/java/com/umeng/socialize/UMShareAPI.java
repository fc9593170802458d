/*
 * Stand-in for Umeng's share / third-party sign-in entry (com.umeng.socialize.UMShareAPI). No WeChat/QQ/Weibo client
 * is reachable here: getPlatformInfo reports the profile given by the system properties umeng.uid, umeng.name,
 * umeng.gender and umeng.iconurl.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            this.shareConfig = config;
        }
    }

    /** Results of the platform clients' screens; none are started here, so there is nothing to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String uid = System.getProperty("umeng.uid", "stand-in-uid-" + platform.name());
        String name = System.getProperty("umeng.name", "车友");
        String gender = System.getProperty("umeng.gender", "男");
        String iconUrl = System.getProperty("umeng.iconurl", "");
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("unionid", uid);
        data.put("name", name);
        data.put("screen_name", name);
        data.put("gender", gender);
        data.put("sex", gender);
        data.put("iconurl", iconUrl);
        data.put("profile_image_url", iconUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }
}
