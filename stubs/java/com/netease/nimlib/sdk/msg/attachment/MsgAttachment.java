/* Stand-in for NetEase NIM's message attachment (com.netease.nimlib.sdk.msg.attachment.MsgAttachment): custom messages carry one. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
