/*
 * Callbacks through which a session module sends messages, checks long-press support and expands
 * or collapses the input panel.
 */
package com.quadalio.zongheng.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    // 消息发送，发送消息入口
    boolean sendMessage(IMMessage message);

    // 是否允许长按消息项
    boolean isLongClickEnabled();

    // 输入区域展开
    void onInputPanelExpand();

    // 点击输入框以外的区域时，需要收起输入区域
    void shouldCollapseInputPanel();

}
