/* Stand-in for NetEase NIM's abortable call result (com.netease.nimlib.sdk.AbortableFuture). */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** The callback is not called after this; returns false if the result was already delivered. */
    boolean abort();
}
