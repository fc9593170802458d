/* Stand-in for NetEase NIM's friend service (com.netease.nimlib.sdk.friend.FriendService): the blacklist, kept in memory. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

public interface FriendService {
    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);

    boolean isInBlackList(String account);
}
