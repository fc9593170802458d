/*
 * Current playback mode, starting in live play on the secondary stream at 30 frames per second,
 * using CamCapability's constants.
 */
package com.rendara.sdk.cambase.model;

/**
 * 相机播放状态
 *
 */
public class CamPlayState {
    public static final int STATE_PLAY_LIVE = 1;
    public static final int STATE_PLAY_BACK = 2;
    
    public int state;
    public int curStreamType = CamCapability.S_STREAM;//当前码流类型
    public int curFrameRate = CamCapability.FRAME_30;//当前帧率

    public CamPlayState() {
        state = STATE_PLAY_LIVE;
    }
    
   
}
