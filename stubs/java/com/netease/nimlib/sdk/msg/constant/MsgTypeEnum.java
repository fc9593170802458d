/* Stand-in for NetEase NIM's message types (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum): text and custom (attachment) messages. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    custom;
}
