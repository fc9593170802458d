/* Stand-in for NetEase NIM's sign-in observers (com.netease.nimlib.sdk.auth.AuthServiceObserver). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    /** The observer gets every change of NIMClient.getStatus(); register false removes it. */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
