/*
 * Single-method predicate reporting whether a given message should be ignored.
 */
package com.quadalio.zongheng.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {

	boolean shouldIgnore(IMMessage message);

}
