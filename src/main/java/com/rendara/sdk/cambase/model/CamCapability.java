/*
 * Mutable capability record for a camera: stream-index and frame-rate constants, a default of 30
 * fps, thumbnail, small-stream and GPS support flags, bitrates in kbps, and audio and resolution
 * strings.
 */
package com.rendara.sdk.cambase.model;

public class CamCapability implements Cloneable {
    // 相机内部码流的值和服务器接口中的码流关系(0:主码流，1:次码流)
    public static final int B_STREAM = 0;
    /**
     * CamPlayState uses S_STREAM and FRAME_30 as its default stream and frame rate.
     */
    public static final int S_STREAM = 1;
    // 帧率
    public static final int FRAME_7 = 7;
    public static final int FRAME_15 = 15;
    public static final int FRAME_30 = 30;

    // 帧率
    public int frameRate = 30;

    // 是否支持生成缩略图
    public boolean isSupportThumb = true;

    // 是否支持辅码流
    public boolean isSuportSmallStream = false;

    // 是否支持独立的GPS模块
    public boolean isSuportGps = false;

    // 码流（单位：kbps）
    public int lbBitrate;
    public int hbBitrate;
    public int lsBitrate;
    public int hsBitrate;
    public int msBitrate;
    public int mbBitrate;

    public int bitRate;
    public int audioSampleRate;// 音频采样率
    public String audioType; // 音频编码格式
    // 分辨率:格式如: 1920*1080

    public String resolutionRatio;

}
