/*
 * Mutable width and height pair that reports a decoded video format.
 */
package com.bririrex.app.sdk.utils.decoder;

/**
 * 解码出的视频格式
 */
public class VMediaVideoFormater {
    public int width;
    public int height;

    public VMediaVideoFormater() {
    }
}
