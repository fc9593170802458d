package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;

/**
 * 长连接收到数据时的处理者，回调在接收线程中执行
 */
public interface IDataHandler {

    /**
     * 处理已封装的异步返回消息
     */
    void handleData(AsynRspMsg msg);

    /**
     * 处理收到的原始数据，data 只在回调期间有效（接收缓冲会被复用）
     *
     * @param data 数据缓冲
     * @param len  有效字节数
     */
    void handleData(byte[] data, int len);

    /**
     * 接收过程异常结束
     *
     * @param reason 原因码：0 正常结束，4118 接收异常，4119 长时间无数据
     */
    void handleDataException(int reason);
}
