/*
 * Stand-in for the 1.0.x API of com.yanzhenjie:recyclerview-swipe that 1.1.4 renamed: Closeable,
 * the handle a menu-item click gets to close the opened swipe menu. In 1.1.4 this is
 * SwipeMenuBridge.closeMenu(); OnSwipeMenuItemClickListener hands one over that calls it.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    void smoothCloseMenu();
}
