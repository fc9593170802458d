/*
 * Ends the session by clearing the saved cookie entity, cached login records, login flag, user
 * info, stored account and token, then signs out of the IM service and removes web cookies.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.db.DbUtil;
import com.quadalio.zongheng.js.CookieUtil;
import com.quadalio.zongheng.widgets.AtyContainer;

public class LoginOutUtils {

    public static void logout() {
        //移除上次保存的令牌
        MyApplication.setCookieEntity(null);
        //清除上次登陆用户的信息缓存
        DbUtil.getOtherLoginHelper().deleteAll();
        // 设置未登陆
        MyApplication.setLogin(false);
        //删除用户数据
        MyApplication.getInstance().setUserinfo(null);
        //删除账号
        SharedPreferencesUtil.saveUserAccount("");
        SharedPreferencesUtil.saveUserToken("");
        //退出云信
        NIMClient.getService(AuthService.class).logout();
        // Removing cookies needs a Context, so the current activity is used, or the application
        // context when there is none.
        Context context = AtyContainer.getInstance().getCurrentActvity();
        if (context == null) {
            context = MyApplication.getmContext();
        }
        CookieUtil.removeCookie(context);
    }
}
