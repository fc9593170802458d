/*
 * Holds one lazily created instance; destroy clears it only when called on the current instance,
 * so an old reference cannot drop a newer one.
 */
package com.quadalio.zongheng.uikit.common.ui.drop;

/**
 * 未读数气泡拖拽的管理器（单例）。本应用的会话列表不做拖拽消除，
 * 退出登录时 destroy 释放这个单例，下次 getInstance 得到新的。
 */
public class DropManager {

    private static DropManager instance;

    public static synchronized DropManager getInstance() {
        if (instance == null) {
            instance = new DropManager();
        }
        return instance;
    }

    public void destroy() {
        synchronized (DropManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
