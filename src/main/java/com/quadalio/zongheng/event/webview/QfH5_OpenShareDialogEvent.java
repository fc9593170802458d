package com.quadalio.zongheng.event.webview;

/**
 * 打开分享弹窗的事件。
 */
public class QfH5_OpenShareDialogEvent {
}
