/* Stand-in for NetEase NIM's recent contact (com.netease.nimlib.sdk.msg.model.RecentContact): one conversation of the local list. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    /** The peer account (P2P) or the team id. */
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();
}
