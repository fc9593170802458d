/*
 * One predicate, shouldIgnore, decides per message whether to ignore it.
 */
package com.quadalio.zongheng.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 撤回消息过滤器
 */
public interface MsgRevokeFilter {

	boolean shouldIgnore(IMMessage message);

}
