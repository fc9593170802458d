/* Stand-in for NetEase NIM's message direction (com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum). */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In;
}
