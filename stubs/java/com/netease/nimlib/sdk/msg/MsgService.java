/* Stand-in for NetEase NIM's message service (com.netease.nimlib.sdk.msg.MsgService): messages are kept in memory on this device. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Keeps the message; there is no server, so MsgServiceObserve's receive observers get it back. Fails with 1000 when not signed in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Up to limit messages of the session, oldest first, skipping the offset newest ones. */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, int offset, int limit);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Removes the session from the recent contacts; its messages stay. */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** The recent contacts, the session with the newest message first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();
}
