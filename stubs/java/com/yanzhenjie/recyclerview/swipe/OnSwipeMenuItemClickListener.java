/*
 * Stand-in for the 1.0.x API of com.yanzhenjie:recyclerview-swipe that 1.1.4 renamed:
 * OnSwipeMenuItemClickListener, the 1.0.x menu-item click callback (closeable, adapter position,
 * menu position, direction: SwipeMenuRecyclerView.LEFT_DIRECTION 1 or RIGHT_DIRECTION -1). It is a
 * 1.1.4 SwipeMenuItemClickListener, so it can be given to 1.1.4's
 * SwipeMenuRecyclerView.setSwipeMenuItemClickListener: the 1.1.4 callback passes the bridge's
 * values on, with the bridge's closeMenu() as the Closeable.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener extends SwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);

    @Override
    default void onItemClick(final SwipeMenuBridge menuBridge) {
        onItemClick(new Closeable() {
            @Override
            public void smoothCloseMenu() {
                menuBridge.closeMenu();
            }
        }, menuBridge.getAdapterPosition(), menuBridge.getPosition(), menuBridge.getDirection());
    }
}
