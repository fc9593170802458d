package com.bririrex.app.sdk.utils.decoder;

/**
 * 解码回调
 */
public interface IDecoderListener {

    /** 视频格式（宽高）变化 */
    void formatChanged(VMediaVideoFormater videoFormater);

    /** 解出第一帧，硬解时 bitmap 为 null */
    void onDecodeFristFrame(CacheBitmap bitmap);

    /** 解码结束，0 为正常结束，其它为错误码 */
    void decodeEnd(int reason);
}
