/*
 * Thin entry points that open MessageActivity for a one-to-one or team conversation, differing
 * only in the session type they pass.
 */
package com.quadalio.zongheng.nim.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 打开聊天界面
 */
public class SessionHelper {

    /**
     * 单聊；对方的头像和昵称先放在 NimUtils 里
     */
    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    /**
     * 群聊
     */
    public static void startTeamSession(Context context, String tid) {
        MessageActivity.start(context, tid, SessionTypeEnum.Team);
    }
}
