/* Stand-in for NetEase NIM's sign-in service (com.netease.nimlib.sdk.auth.AuthService); NIMClient.getService returns the local one. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Any non-empty account + token is accepted (the backend stand-in issued the token); an empty one fails with 302. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
