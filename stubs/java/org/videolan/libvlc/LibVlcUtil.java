/*
 * Stand-in for the old libvlc API (org.videolan.libvlc): LibVlcUtil. The native libvlc is not part
 * of this build, so no CPU counts as compatible and getErrorMsg says why.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVlcUtil {
    private static String errorMsg = null;

    public static boolean hasCompatibleCPU(Context context) {
        errorMsg = "native libvlc is not available in this build";
        return false;
    }

    public static String getErrorMsg() {
        return errorMsg;
    }
}
