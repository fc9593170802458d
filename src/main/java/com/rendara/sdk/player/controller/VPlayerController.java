/*
 * Base for player controllers. The constructor stores the container view, takes its surface,
 * builds the player library through the subclass's initPlayerLib and registers a WeakHandler with
 * the shared libvlc EventHandler. Each message reaching that handler is passed on to the subclass
 * through handleAsynMsgExt.
 */
package com.rendara.sdk.player.controller;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceView;

import com.rendara.sdk.player.view.VPlayerContainerView;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.widget.WeakHandler;

import org.videolan.libvlc.EventHandler;

/**
 * desc   :播放器通用父类，封装播放器基本功能
 */

public abstract class VPlayerController implements IPlayer {

    /**
     * Static: each new controller overwrites the context shared by all instances.
     */
    protected  static Context context;
    protected SurfaceView surfaceView;
    protected VPlayerContainerView vPlayerContainerView;
    protected AbsMediaPlayerLib mLib;

    protected WeakHandler<VPlayerController> uiHandler = new WeakHandler<VPlayerController>(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            handleAsynMsgExt(msg);
        }
    };

    public VPlayerController(Context context ,VPlayerContainerView vPlayerContainerView) {
        this.context = context;
        this.vPlayerContainerView = vPlayerContainerView;
        this.surfaceView = vPlayerContainerView.getSurfaceView();
        // Runs before the subclass's field initializers, so subclass fields are not set yet.
        initPlayerLib();
        registerHandler(EventHandler.getInstance());
    }

    private void registerHandler(EventHandler eventHandler) {
        eventHandler.addHandler(uiHandler);
    }

    /**
     * Only swaps the stored reference; initPlayerLib is not run again.
     */
    public void updateSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public abstract void initPlayerLib();
    public abstract void setZoomMode(int state);
    public abstract AbsMediaPlayerLib.PLAYER_STATUS getMpStatus();
    protected abstract void handleAsynMsgExt(Message msg);
}
