package com.bririrex.app.sdk.transport.phraser;

import com.bririrex.app.sdk.transport.model.RspMsg;

/**
 * 设备原始响应的解析者，每种设备接口类型一个实现<br/>
 */
public interface IRawRspPhraser {

    /**
     * 把响应内容解析为指令结果
     *
     * @param responseStr    响应正文，可能为空
     * @param httpStatusCode HTTP 状态码
     * @return 指令结果，不会为空
     */
    RspMsg phrase(String responseStr, int httpStatusCode);
}
