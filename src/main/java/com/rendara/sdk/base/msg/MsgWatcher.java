package com.rendara.sdk.base.msg;

/**
 * 消息监听接口定义。
 */
public interface MsgWatcher {
	/**
	 * 消息处理接口.
	 *
	 * @param msgData 处理消息内容.
	 */
	boolean onMsgOccur(MsgData msgData);
}
