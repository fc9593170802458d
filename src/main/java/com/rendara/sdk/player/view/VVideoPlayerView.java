/*
 * Black player view that creates its own SurfaceView during construction, places it in the
 * container at surfaceLayer, and hands out a lazily built controller from PlayerControllerFactory.
 * Every constructor ends in the three-argument one, which runs the surface setup.
 */
package com.rendara.sdk.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.rendara.sdk.player.controller.PlayerControllerFactory;
import com.rendara.sdk.player.controller.VPlayerController;

public final class VVideoPlayerView extends VPlayerContainerView {

    // 控制器
    private VPlayerController playerController;
    // surfaceview 所在的层次序号
    private int surfaceLayer = 2;

    public VVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupView();
    }

    public VVideoPlayerView(Context context) {
        this(context, null);
    }

    public VVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupView() {
        setBackgroundColor(getResources().getColor(android.R.color.black));
        initSurfaceView();
    }

    /**
     * Only the first call creates the controller, so only its layer reaches the factory; later
     * calls update surfaceLayer but return the cached controller. The surface added during
     * construction keeps the layer the field held at that time.
     */
    public VPlayerController getPlayerController(int surfaceLayer) {
        this.surfaceLayer = surfaceLayer;
        if (playerController == null) {
            playerController = PlayerControllerFactory.getDetailPlayerController(getContext(), this,
                    surfaceLayer);
        }
        return playerController;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(context);
        addSurfaceView(mSurfaceView, surfaceLayer);
        if (playerController != null) {
            playerController.updateSurfaceView(mSurfaceView);
        }
    }
}
