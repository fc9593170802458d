/* Stand-in for NetEase NIM's call result (com.netease.nimlib.sdk.InvocationFuture): the result reaches the callback on the main Looper. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
