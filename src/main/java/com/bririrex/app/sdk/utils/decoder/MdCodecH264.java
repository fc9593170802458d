/*
 * Decodes H.264 units with an Android MediaCodec that renders straight onto a Surface, using two
 * threads. setSurface configures and starts the codec at 864x480 and starts a RenderThread.
 * decodeFrame, called by the feeding thread, waits for a free input buffer and queues one unit.
 * The render thread loops over drainOutput and sends each decoded buffer to the surface. The
 * released flag and codecLock are shared: destory sets released first so both loops stop, then
 * tears the codec down under the lock, so the render thread never sees a released codec.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * H264视频解码器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MdCodecH264 extends AbsH264Decoder {
    private static final String       TAG = "MdCodecH264";

    /**
     * Created once by setSurface and set back to null by destory; the render loop checks it for
     * null under codecLock.
     */
    private MediaCodec                codec;
    /**
     * Indexes returned by dequeueInputBuffer and dequeueOutputBuffer address these arrays, so they
     * must be fetched after start and refreshed when the output buffers change.
     */
    private ByteBuffer[]              inputBuffers, outputBuffers;
    private MediaCodec.BufferInfo     bufferInfo  = new MediaCodec.BufferInfo();
    private RenderThread              renderThread;
    /**
     * Volatile because decodeFrame's retry loop and the render loop read it without holding
     * codecLock.
     */
    private volatile boolean          released    = false;
    /**
     * Its size drives isNeedDrop in drainOutput; init empties it.
     */
    private List<Integer>             pendingFrames = new LinkedList<Integer>();
    /**
     * dequeueOutputBuffer reads this as microseconds, so it waits 50 µs there, while the render
     * loop sleeps 50 ms after a pass that renders nothing.
     */
    private int                       renderIntervalMs = 50;
    // Held by RenderThread while it uses the codec and by destory while it tears the codec down.
    private final Object              codecLock   = new Object();

    @Override
    public void init() {
        // Clears released so a render thread started afterwards does not exit at once.
        released = false;
        pendingFrames.clear();
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            // After the first successful call, later calls do nothing.
            if(isInited){
                VLog.v(TAG, "is inited.");
                return;
            }
            init();
            
            if (codec == null) {
                codec = MediaCodec.createDecoderByType("video/avc");
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", 864, 480);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                // Configuring with a surface lets releaseOutputBuffer(index, true) draw frames
                // without copying them out.
                codec.configure(format, surface, null, 0);
                renderThread = new RenderThread("mc_render");
            }
            codec.start();
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            // Started only after codec.start so drainOutput never runs on an unstarted codec.
            renderThread.start();
            
            VLog.v(TAG, "init decoder.");
            isInited = true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public CacheBitmap getShowCacheBitmap() {
        return null;
    }

    long decodeStartMillis;
    @SuppressWarnings({ "deprecation" })
    @Override
    public void decodeFrame(int nFormat, byte[] buf, int offset, int end) {
        if(VPlayerConfig.IS_SHOW_DECODER_LOG) {
            decodeStartMillis = System.currentTimeMillis();
        }
        // For example, offset 4 and end 1004 queue 1000 bytes.
        int len = end - offset;
        
        // The 30 µs timeout is retried until a slot frees up; once destory sets released, the loop
        // ends and the frame is not queued.
        int inputBufIndex = codec.dequeueInputBuffer(30);
        while (inputBufIndex < 0 && !released) {
            inputBufIndex = codec.dequeueInputBuffer(30);
        }
        if (inputBufIndex >= 0) {
            if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
                Log.d("decodeFrame","queueInputBuffer into:"+inputBufIndex);
            ByteBuffer buffer = inputBuffers[inputBufIndex];
            // Writes from position 0 so the queued region is offset 0 and size len; the
            // presentation time is -1 and there are no flags.
            buffer.rewind();
            buffer.put(buf, offset, len);
            codec.queueInputBuffer(inputBufIndex, 0, len, -1, 0);
        }
        if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
            Log.v(TAG, "decodeFrame time = "+(System.currentTimeMillis() - decodeStartMillis));
    }

    private int drainOutput() {
        // Runs only on RenderThread while it holds codecLock. Returns a non-negative buffer index
        // or a negative INFO_ code, and only non-negative values are rendered by the caller.
        int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, renderIntervalMs);
        switch (outputBufIndex) {
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
            VLog.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
            outputBuffers = codec.getOutputBuffers();
            break;
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            // Passes the decoder's new width and height to the listener.
            MediaFormat format = codec.getOutputFormat();
            VMediaVideoFormater formater = new VMediaVideoFormater();
            formater.width = format.getInteger(MediaFormat.KEY_WIDTH);
            formater.height = format.getInteger(MediaFormat.KEY_HEIGHT);
            if(mDecodeListener != null) mDecodeListener.formatChanged(formater);
            else VLog.e(TAG, "mDecodeListener == null");
            VLog.d(TAG, "New format " + format);
            break;
        case MediaCodec.INFO_TRY_AGAIN_LATER:
            Log.d(TAG, "dequeueOutputBuffer timed out!");
            break;
        default:
            if(outputBufIndex >= 0){
                if(mDecodeListener != null 
                        && !isFirstFrameDecoded){
                    // isFirstFrameDecoded makes onDecodeFristFrame fire once per decode session.
                    isFirstFrameDecoded = true;
                    mDecodeListener.onDecodeFristFrame(null);
                }
                
                // isNeedDrop becomes true once three or more entries are pending.
                isNeedDrop = pendingFrames.size() < 3 ? false : true;
            }
            break;
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            VLog.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
        }


        return outputBufIndex;
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized void decodeEnd(int reason) {
        VLog.v(TAG, "decodeEnd isInited："+isInited);
        // Does nothing before setSurface has succeeded.
        if(!isInited) return;
        
        destory();
        
        // The listener hears of the end only after the codec has been released, and is then
        // dropped.
        if (mDecodeListener != null) {
            mDecodeListener.decodeEnd(reason);
            mDecodeListener = null;
        }
        
        VLog.v(TAG, "media coder release.");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void destory() {
        if (isInited) {
            super.destory();
            // Set before taking codecLock. The render loop checks released inside the lock, so it
            // will not drain again once the lock is taken here.
            released = true;
            synchronized (codecLock) {
                if (codec != null) {
                    // Flush, then stop, then release, then null the reference, all under
                    // codecLock.
                    codec.flush();
                    codec.stop();
                    codec.release();
                    codec = null;
                }
            }
            if(renderThread != null){
                // The run loop checks both released and isInterrupted, so this is a second exit
                // signal.
                renderThread.interrupt();
            }
        }
    }

    @Override
    public boolean isHwDecode() {
        return true;
    }

    // Rethrows checked exceptions (e.g. IOException from the codec) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    

    class RenderThread extends Thread {
        public RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Each pass drains at most one output buffer while holding codecLock. It sleeps for
            // renderIntervalMs only when nothing was rendered, and that sleep is outside the lock,
            // so destory can take it between passes.
            while (!released && !isInterrupted()) {
                int outIndex = -1;
                synchronized (codecLock) {
                    if (codec != null && !released) {
                        outIndex = drainOutput();
                        if (outIndex >= 0) {
                            if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
                                Log.d("outIndex", "rend "+outIndex+" ,size:"+pendingFrames.size());
                            
                            codec.releaseOutputBuffer(outIndex, true);
                        }
                    }
                }
                if (outIndex < 0) {
                    VThreadUtil.sleep(renderIntervalMs);
                }
            }
        }
    }

}
