/* Stand-in for NetEase NIM's message observers (com.netease.nimlib.sdk.msg.MsgServiceObserve). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgServiceObserve {
    /** Register false removes the observer. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
