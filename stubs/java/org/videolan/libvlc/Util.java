/*
 * Stand-in for the old libvlc API (org.videolan.libvlc): Util, the version checks and the shared
 * LibVLC instance.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;

public class Util {

    public static LibVLC getLibVlcInstance(Context context) throws LibVlcException {
        return LibVLC.getInstance();
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJelly_Bean_Mr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
