package com.quadalio.zongheng.nim.contact.constant;

/**
 * 修改个人信息项常量定义
 */
public class UserConstant {
    /**
     * 修改项 key定义
     */
    public static final int KEY_NICKNAME = 1;      // 昵称
    public static final int KEY_GENDER = 2;        // 性别
    public static final int KEY_BIRTH = 3;         // 生日
    public static final int KEY_PHONE = 4;         // 电话
    public static final int KEY_EMAIL = 5;         // 邮箱
    public static final int KEY_SIGNATURE = 6;     // 签名
    /**
     * Keys are distinct values 1 to 7, so a new key needs an unused value.
     */
    public static final int KEY_ALIAS = 7; // 别名
}
