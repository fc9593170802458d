package com.quadalio.zongheng.event.webview;

/**
 * H5页面加载完成。
 */
public class QFH5_PageFinishedEvent {
}
