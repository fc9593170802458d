package com.quadalio.zongheng.uikit.session;

/**
 * 当前聊天对象的资料：打开会话前设置，聊天界面显示对方头像和昵称时读取
 */
public class NimUtils {

    /** 对方头像地址 */
    public static String toUserAvater;

    /** 对方昵称 */
    public static String toUserName;
}
