/*
 * Clears the chat peer's avatar and name cached in NimUtils static fields.
 */
package com.quadalio.zongheng.uikit;

import com.quadalio.zongheng.uikit.session.NimUtils;

/**
 * 云信 UI 组件的入口：退出登录时清掉组件里缓存的会话资料
 */
public class NimUIKit {

    /**
     * 清空缓存：当前聊天对象的头像和昵称
     */
    public static void clearCache() {
        NimUtils.toUserAvater = null;
        NimUtils.toUserName = null;
    }
}
