/*
 * Software decoder behind the framing layer: each complete frame goes to the native VideoLib.
 * I-frames are split at 00 00 00 01 start codes into separate NAL submissions, and other frames
 * are sent whole. After every submission toImg copies any ready RGB565 picture into one of four
 * reusable CacheBitmap slots and stamps it with a synthetic timestamp. Consumers poll
 * getShowCacheBitmap for the occupied slot with the smallest timestamp, while the listener only
 * hears about the format and the first picture. Within this class slots are marked free again only
 * in initData, and running short of slots or pictures raises isNeedDrop in the parent.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.video.VideoLib;

import java.nio.ByteBuffer;

public class H264Decoder extends AbsH264Decoder {

    private static final String TAG                   = "SoftH264Decoder";

    /** 从视频流中取出一帧数据时使用的缓存大小 */
    private ByteBuffer          nalBuffer             = ByteBuffer.allocateDirect(102040);

    /** 视频流解码后产生的数据帧,格式为RGB565LE或Yuv420，其长宽与视频的原始大小一致 */
    private ByteBuffer          frameBuffer           = ByteBuffer.allocateDirect(40 * 1024);

    /**
     * 解码缓存bitmap个数
     */
    public static final int     CACHE_SIZE            = 4;
    private VideoLib            videoLib;
    public static final int     COLOR_FORMAT_YUV420   = 0;

    public static final int     COLOR_FORMAT_RGB565LE = 1;

    public static final int     COLOR_FORMAT_BGR32    = 2;

    // 帧间隔，单位微秒
    public static final int     FRAME_DATE            = 1000000 / 30;
    // DTS延时
    public static final int     DTS_DELAY             = 50000;

    // 解码缓存bitmap
    private CacheBitmap         cacheBitmap           = null;
    /**
     * 解码缓存bitmap列表
     */
    public CacheBitmap          cacheBitmapArray[]    = new CacheBitmap[CACHE_SIZE];

    private boolean             getFistIframe         = false;

    @Override
    public boolean isHwDecode() {
        return false;
    }

    @Override
    public void init() {
        if (!isInited) {
            videoLib = new VideoLib();
            // RGB565 output matches the Bitmap.Config.RGB_565 bitmaps filled in toImg, so the
            // pixel copy lines up.
            videoLib.nativeDecoderInit(COLOR_FORMAT_RGB565LE);
            for (int i = 0; i < CACHE_SIZE; i++) {
                CacheBitmap cmCacheBitmap = new CacheBitmap();
                cacheBitmapArray[i] = cmCacheBitmap;
            }
            // In this class this extra instance is only reset and recycled, never filled.
            cacheBitmap = new CacheBitmap();
            // Must come after the array is filled, since initData marks every slot free.
            initData();
            isInited = true;
        }
    }

    /**
     * Returns the first free slot; with none free it asks the framing layer to drop and returns
     * null, so the decoded picture is not kept.
     */
    public CacheBitmap getFreeCacheBitmap() {
        for (CacheBitmap cmpCacheBitmap : cacheBitmapArray) {
            if (cmpCacheBitmap != null && cmpCacheBitmap.isFree) {
                return cmpCacheBitmap;
            }
        }
        isNeedDrop = true;

        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "getFree over cache.");
        return null;
    }

    @Override
    public CacheBitmap getShowCacheBitmap() {

        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "getShowCacheBitmap---" + System.currentTimeMillis());
        CacheBitmap cmCacheBitmap = null;
        // Picks the occupied slot with the smallest dts; e.g. of 1050000 and 1083333 the first is
        // returned.
        for (CacheBitmap cmpCacheBitmap : cacheBitmapArray) {
            if (cmpCacheBitmap != null
                    && !cmpCacheBitmap.isFree
                    && (cmCacheBitmap == null || cmpCacheBitmap.dts < cmCacheBitmap.dts)) {
                cmCacheBitmap = cmpCacheBitmap;
            }
        }
        if (cmCacheBitmap == null) {
            // dropFrameStatic counts only while decoder logging is on.
            isNeedDrop = true;
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                dropFrameStatic++;
                Log.v(TAG, "null show，dropFrameStatic:" + dropFrameStatic);
            }
        } else
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "one show.");

        return cmCacheBitmap;
    }

    private long baseDTS = 0l;
    private long dropNum = 0l;

    private CacheBitmap toImg() {
        CacheBitmap cmCacheBitmap = null;
        if (videoLib.isFrameReady()) {

            int len = videoLib.getOutputByteSize();

            // Grows to the size the native side reports and keeps that capacity afterwards.
            if (len > frameBuffer.capacity()) {
                frameBuffer = ByteBuffer.allocateDirect(len);
            }
            frameBuffer.rewind();

            if (-1 == videoLib.decodeFrameToDirectBuffer(frameBuffer)) {
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) VLog.v(TAG, "decodeFrameToDirectBuffer error.");
            } else {
                if (videoLib.getFrameWidth() > 0 && videoLib.getFrameHeight() > 0) {
                    // The timeline starts from wall-clock microseconds at the first picture with a
                    // size, then advances by FRAME_DATE, 33333 µs, per picture.
                    if (0 == baseDTS) {
                        baseDTS = System.currentTimeMillis() * 1000;
                    }
                    cmCacheBitmap = getFreeCacheBitmap();
                    if (cmCacheBitmap != null) {
                        // Each slot's bitmap is created once, at the frame size current then, and
                        // reused afterwards.
                        if (cmCacheBitmap.bitmap == null) {
                            cmCacheBitmap.bitmap = Bitmap.createBitmap(videoLib.getFrameWidth(),
                                    videoLib.getFrameHeight(), Bitmap.Config.RGB_565);
                        }

                        if (null == cmCacheBitmap.bitmap) {
                            if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "get picture faild.");

                            return null;
                        }
                        cmCacheBitmap.bitmap.copyPixelsFromBuffer(frameBuffer);

                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "decode one picture.");
                        cmCacheBitmap.isFree = false;
                        // Shown 50000 µs after its base; e.g. base B gives dts B+50000, and the
                        // next picture gets B+83333.
                        cmCacheBitmap.dts = baseDTS + DTS_DELAY;
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "cmap.dts=" + cmCacheBitmap.dts);
                    }

                    // Advances even when no slot was free, so skipped pictures still use up their
                    // time.
                    baseDTS += FRAME_DATE;
                }
            }
        } else
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "img is not ready.");
        return cmCacheBitmap;
    }

    /**
     * 当前帧开始解码的时间
     */
    long startDecodeTime;

    @Override
    public void decodeFrame(int frameType, byte[] userData, int frameStartPos, int frameEndPos) {
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) startDecodeTime = System.currentTimeMillis();
        // I-frames go through handleIFrame so each NAL unit is submitted and polled separately.
        if (frameType == FRAME_TYPE_I) {
            handleIFrame(userData, frameStartPos, frameEndPos);
        } else {
            decNalUnits(userData, frameStartPos, frameEndPos);
            CacheBitmap bitmap = toImg();
            notifyRecFramImg(bitmap);
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "decodeFrame time = " + (System.currentTimeMillis() - startDecodeTime));
    }

    /** 该方法拆分I帧 并按照每个nal 送去解码 */
    private void handleIFrame(byte[] userData, int frameStartPos, int frameEndPos) {
        // Trace with start codes at 0, 20 and 30 in a frame ending at 5000: at 20 it submits
        // [0,20), at 30 it submits [20,30), and after the loop it submits [30,5000); each
        // submitted range begins with its own start code.
        int i = frameStartPos;
        int frameIndex = frameStartPos;
        int startCodeCount = 0;
        for (; i < frameEndPos;) {
            // 找startcode
            if (startCodeCount < 4 && userData[i] == 0 && userData[i + 1] == 0 && userData[i + 2] == 0
                    && userData[i + 3] == 1) {
                startCodeCount++;
                //第一次不解码，只拆分
                if (i == frameStartPos) {
                    if (i + 4 < userData.length) {
                        //打印独立nal
                        int typeH264 = userData[i + 4] & 0x1f;
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "in I Frame typeH264:" + typeH264);
                    }
                    i = i + 4;
                    continue;
                }

                decNalUnits(userData, frameIndex, i);
                CacheBitmap bitmap = toImg();
                notifyRecFramImg(bitmap);
                frameIndex = i;

                if (i + 4 < userData.length) {
                    //打印独立nal
                    int typeH264 = userData[i + 4] & 0x1f;
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "in I Frame typeH264:" + typeH264);
                }
                i = i + 4;
            } else {
                // After the fourth start code the search stops and the rest of the frame is sent
                // as one unit.
                if (startCodeCount < 4) i++;
                else {
                    decNalUnits(userData, frameIndex, frameEndPos);
                    CacheBitmap bitmap = toImg();
                    notifyRecFramImg(bitmap);
                    break;
                }
            }
        }
        // Sends the last unit when the loop reached the end with fewer than four start codes
        // found.
        if (startCodeCount > 0 && startCodeCount < 4 && frameIndex < frameEndPos) {
            decNalUnits(userData, frameIndex, frameEndPos);
            CacheBitmap bitmap = toImg();
            notifyRecFramImg(bitmap);
        }
    }

    private void notifyRecFramImg(CacheBitmap bitmap) {
        // Only the first picture seen while a listener is set reaches it, together with its size;
        // initData and destory re-arm this.
        if (bitmap == null) return;
        if (mDecodeListener != null && !isFirstFrameDecoded) {
            isFirstFrameDecoded = true;
            VMediaVideoFormater mf = new VMediaVideoFormater();
            mf.width = bitmap.bitmap.getWidth();
            mf.height = bitmap.bitmap.getHeight();
            mDecodeListener.formatChanged(mf);
            mDecodeListener.onDecodeFristFrame(bitmap);
        }
    }

    private void decNalUnits(byte[] userData, int startIndex, int endIndex) {
        int size = endIndex - startIndex;
        // The direct buffer is replaced when a unit exceeds its capacity, and rewind makes each
        // put start at position 0.
        if (size > nalBuffer.capacity()) {
            nalBuffer = ByteBuffer.allocateDirect(size);
        }

        nalBuffer.rewind();

        // 从userData数据中，取起始位置为startIndex，结束位置为endIndex的数据帧数据
        nalBuffer.put(userData, startIndex, size);

        // 将上面取到的那帧数据送入解码器中
        videoLib.nalUnitsFromDirectBuffer(nalBuffer, size, 0);
    }

    @Override
    protected void finalize() throws Throwable {
        destory();
        super.finalize();
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void initData() {
        // Also run by destory before the native decoder is released; it marks every slot free and
        // restarts the timeline.
        baseDTS = 0l;
        frame_length = 0;
        dropFrameStatic = 0;
        iframeMaxSize = 32 * 1024;
        isFirstFrameDecoded = false;
        for (CacheBitmap cacheBitmap : cacheBitmapArray)
            cacheBitmap.isFree = true;

        cacheBitmap.isFree = true;
    }

    // 释放解码器
    @Override
    public synchronized void destory() {
        // Synchronized on the same monitor as decodeBytes, so teardown waits for a decode in
        // progress.
        if (isInited) {
            VLog.v(TAG, "need img drop statis:" + dropFrameStatic);
            initData();
            videoLib.nativeDecoderDestroy();

            if (cacheBitmap != null && cacheBitmap.bitmap != null) {
                cacheBitmap.bitmap.recycle();
                cacheBitmap = null;
            }
            for (CacheBitmap cacheBitmap : cacheBitmapArray) {
                if (cacheBitmap != null && cacheBitmap.bitmap != null) {
                    cacheBitmap.bitmap.recycle();
                    cacheBitmap.bitmap = null;
                }
            }
            isInited = false;
        }
        // The parent then resets the framing positions and flags.
        super.destory();
    }

    @Override
    public void decodeEnd(int value) {
        // Acts only once per init: it tears down, reports the value to the listener and drops the
        // listener.
        if (isInited) {
        	destory();
        	if(mDecodeListener != null) {
        		mDecodeListener.decodeEnd(value);
        		mDecodeListener = null;
        	}
        	VLog.v(TAG, "soft decoder dstory.");
        }
    }


}
