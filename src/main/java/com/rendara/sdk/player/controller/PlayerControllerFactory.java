/*
 * Builds the controller for a player container view. The synchronized static factory is the only
 * way in, and each call returns a new VLiveAndPlaybackController whatever type value is passed.
 */
package com.rendara.sdk.player.controller;

import android.content.Context;

import com.rendara.sdk.player.view.VPlayerContainerView;

/**
 * desc   :播放器控制器创建工厂
 */

public final class PlayerControllerFactory {

    /**实况播放和回放共用一个浏览界面播放*/
    public static final int TYPE_PLAYER_LIVE = 0;

    /**
     * desc:播放器浏览界面控制器创建
     * @param vPlayerContainerView
     * @param type 浏览界面类型。例如：实况播放和回放共用一个浏览界面播放
     * @return
     */
    public static synchronized VPlayerController getDetailPlayerController(Context context,VPlayerContainerView vPlayerContainerView, int type) {
        VPlayerController controller = null;
        switch (type) {
            case TYPE_PLAYER_LIVE:
                controller = new VLiveAndPlaybackController(context ,vPlayerContainerView);
                break;

            // Unknown types get the same live-and-playback controller instead of null, so callers
            // never receive null from this method.
            default:
                controller = new VLiveAndPlaybackController(context ,vPlayerContainerView);
                break;
        }

        return controller;
    }


}
