/*
 * Wraps one int hideMenu value, set by the constructor and replaceable through setHideMenu;
 * nothing here limits its range.
 */
package com.quadalio.zongheng.event.webview;

/**
 * 隐藏菜单
 */

public class QfH5_HideMenuEvent {
    private int hideMenu;

    public QfH5_HideMenuEvent(int hideMenu) {
        this.hideMenu = hideMenu;
    }

    public int getHideMenu() {
        return hideMenu;
    }

    public void setHideMenu(int hideMenu) {
        this.hideMenu = hideMenu;
    }
}
