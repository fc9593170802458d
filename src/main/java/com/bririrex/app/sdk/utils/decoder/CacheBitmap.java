/*
 * Mutable frame slot pairing a decoded bitmap with its timestamp and a free flag for reuse.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.graphics.Bitmap;

/**
 * 解码缓存帧
 */
public class CacheBitmap {
    /** 解码后的图像 */
    public Bitmap  bitmap;
    /** 是否空闲（已显示，可以再次写入） */
    public boolean isFree = true;
    /** 显示时间戳，单位微秒 */
    public long    dts;

    public CacheBitmap() {
    }
}
