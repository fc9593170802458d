/* Stand-in for Umeng's share platforms (com.umeng.socialize.bean.SHARE_MEDIA): the five the app offers. */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA;

    private SnsPlatform snsPlatform;

    /** The same SnsPlatform each time for one platform (callers compare them with ==). */
    public synchronized SnsPlatform toSnsPlatform() {
        if (snsPlatform == null) {
            snsPlatform = new SnsPlatform(this);
        }
        return snsPlatform;
    }
}
