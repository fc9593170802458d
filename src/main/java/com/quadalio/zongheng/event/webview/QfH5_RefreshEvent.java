package com.quadalio.zongheng.event.webview;

/**
 * 刷新h5
 */

public class QfH5_RefreshEvent {
}
