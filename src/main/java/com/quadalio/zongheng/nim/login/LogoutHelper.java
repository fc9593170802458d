/*
 * Resets the local IM session state at logout by clearing the UI kit and NIM caches, resetting the
 * sync status observer and the drop manager, and then removing cookies. It touches no stored
 * account data, so callers such as NimMainActivity.onLogout clear that themselves afterwards.
 */
package com.quadalio.zongheng.nim.login;

import android.content.Context;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.NimCache;
import com.quadalio.zongheng.js.CookieUtil;
import com.quadalio.zongheng.uikit.LoginSyncDataStatusObserver;
import com.quadalio.zongheng.uikit.NimUIKit;
import com.quadalio.zongheng.uikit.common.ui.drop.DropManager;
import com.quadalio.zongheng.widgets.AtyContainer;

public class LogoutHelper {

    public static void logout() {
        NimUIKit.clearCache();
        NimCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
        DropManager.getInstance().destroy();
        // Cookie removal needs a Context; the activity tracked as current is preferred, and the
        // application context is used when none is tracked.
        Context context = AtyContainer.getInstance().getCurrentActvity();
        if(context==null){
            context = MyApplication.getmContext();
        }
        CookieUtil.removeCookie(context);


    }

}
