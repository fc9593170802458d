/* Stand-in for NetEase NIM's observer callback (com.netease.nimlib.sdk.Observer): one event per call. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
