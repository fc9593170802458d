package com.bririrex.app.sdk.utils.decoder;

import android.view.Surface;

/**
 * 直播流解码器接口。传输层通过 add2buffer 送入原始数据，解码线程循环调用 decode()，
 * 解码出的帧由 getShowCacheBitmap 取出显示（硬解时直接渲染到 Surface）。
 */
public interface IDecoder {

    /** 将接收到的数据放入接收缓存 */
    void add2buffer(byte[] buf, int len);

    /** 处理缓存中的数据，解出完整帧 */
    void decode();

    /** 解码一帧，数据为 buf[start, end) */
    void decodeFrame(int type, byte[] buf, int start, int end);

    /** 解码结束，reason 为 0 表示正常结束 */
    void decodeEnd(int reason);

    /** 是否硬解码 */
    boolean isHwDecode();

    /** 初始化解码器 */
    void init();

    /** 释放解码器 */
    void destory();

    /** 取出待显示的解码帧，没有时返回 null */
    CacheBitmap getShowCacheBitmap();

    /** 硬解码时的渲染目标 */
    void setSurface(Surface surface);
}
