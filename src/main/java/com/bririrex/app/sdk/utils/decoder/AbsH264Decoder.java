/*
 * Frames a byte stream into length-prefixed packets and hands each one to a subclass decoder.
 * add2buffer copies incoming bytes into recvBuf under lock, blocking while it is full. decodeBytes
 * moves them behind any leftover bytes in decodeBuf, scans for 8-byte headers (marker bytes 0x0a
 * 0x0b 0x0c, a type byte, a big-endian length) and passes each complete payload to decodeFrame.
 * Bytes of an unfinished frame are moved to the front of decodeBuf for the next call, and both
 * buffers grow when a frame cannot fit.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.util.Log;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VTimer;

public abstract class AbsH264Decoder implements IDecoder {
    private static final String    TAG                  = "AbsH264Decoder";

    /**
     * Upper bound on an accepted frame length and on buffer growth.
     */
    private static int             MAX_BUFFER           = 5 * 1024 * 1024;
    private int                    decodeNum;
    private int                    dropNum;
    // 解码缓存大小
    private byte                   decodeBuf[]          = new byte[128 * 1024];
    // 数据缓存大小
    private byte                   recvBuf[]            = new byte[64 * 1024];
    /**
     * Backlog threshold for dropping; getBufferSize overwrites it with the size of a frame that
     * needed more room, and destory restores it.
     */
    public int                     iframeMaxSize        = 32 * 1024;
    /**
     * Count of carried-over bytes at the start of decodeBuf.
     */
    protected int                  decodePos            = 0;
    /**
     * Bytes waiting in recvBuf; it is also read outside the lock, in decode and in the backlog
     * check.
     */
    protected volatile int                  recvPos              = 0;
    /**
     * Raised by a waiting producer, by a backlog or by the subclass; each time it is set, at most
     * one frame with type bit 2 is skipped before it is cleared.
     */
    protected boolean              isNeedDrop           = false;
    // 同步锁
    private Object                 lock                 = new Object();
    // buffer头信息大小
    public final static int        HEAD_LENGTH          = 8;
    // buffer里数据大小信息
    public final static int        HEAD_DATA_LEGTH_OFFSET = 4;
    // 数据类型信息
    public final static int        FRAME_TYPE_I         = 0;
    /**
     * Survives between calls so a pending frame's length still gates the early return in
     * decodeBytes.
     */
    protected int                  frame_length         = 0;
    // 解码器是否初始化
    public boolean                 isInited             = false;
    // 解码回调
    protected IDecoderListener     mDecodeListener;

    private VTimer                 timer;

    protected int                  dropFrameStatic      = 0;
    protected boolean              isFirstFrameDecoded  = false;

    public void setDecoderListener(IDecoderListener listener) {
        mDecodeListener = listener;
    }

    @Override
    public void add2buffer(final byte[] buf, int len) {
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "add2buffer begin--wait lock -->");
        synchronized (lock) {
            // The >= keeps at least one byte free; e.g. recvPos 60000 plus len 6000 gives 66000
            // against 65536, so the producer waits until decodeBytes empties recvBuf and notifies.
            while (recvPos + len >= recvBuf.length) {
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "sectmpBuf is full:" + (recvPos + len));

                // 缓存不够，则等待缓存数据清空后，继续。
                try {
                    isNeedDrop = true;
                    lock.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and discards this chunk.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // 拷贝存入接收缓存数据。 len是数据长度。
            System.arraycopy(buf, 0, recvBuf, recvPos, len);
            recvPos += len;
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "add2buffer--own lock....");
    }

    @Override
    public void decode() {
        // Uses the internal receive buffer; decodeBytes reads recvBuf and recvPos whatever its
        // first two arguments are.
        if (recvPos > 0) {
            decodeBytes(recvBuf, recvPos, null);
        }
    }

    // 解码，解码时候加锁，这样保证只有一个线程进入
    public synchronized void decodeBytes(byte[] userData, int userDataLen, IDecoderListener listener) {
        if (listener != null) mDecodeListener = listener;
        int tmpBufLeng = 0;

        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "decodeBytes begin--wait lock -->");
        synchronized (lock) {

            // If the combined data would overflow decodeBuf, both buffers are discarded to
            // resynchronise; e.g. 100000 carried bytes plus 40000 received exceeds 131072.
            if (decodePos + recvPos > decodeBuf.length) {
                decodePos = 0;
                recvPos = 0;
                lock.notify();
                return;
            }

            // 取出接收缓存数据
            System.arraycopy(recvBuf, 0, decodeBuf, decodePos, recvPos);
            // 解码区数据总长度
            tmpBufLeng = decodePos + recvPos;

            recvPos = 0;
            lock.notify();
            // 取出数据后，及时唤醒等待的接收线程继续接收数据。
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "decodeBytes--own lock....");

        int i = 0;
        // 已处理完的数据位置，其后的数据保留到下次解码
        int startPos = 0;
        // 保证当前解码数据至少一帧
        if (tmpBufLeng < frame_length + HEAD_LENGTH) {
            // Everything is kept as carry-over until at least one header plus the pending frame
            // length is present.
            decodePos = tmpBufLeng;

            // 数据不足，等待数据补充
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "data destitute,cur:" + tmpBufLeng + ",need:" + (frame_length + HEAD_LENGTH));

            return;
        }

        // Stops eight bytes before the end so the whole header can be read.
        while (i < (tmpBufLeng - HEAD_LENGTH) && i >= 0) {
            // 找到头
            if ((decodeBuf[i] == 0xa && decodeBuf[i + 1] == 0xb && decodeBuf[i + 2] == 0xc)) {
                // 间隔头信息后，解析帧数据长度
                frame_length = ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 0] << 24) & 0xff000000);
                frame_length |= ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 1] << 16) & 0xff0000);
                frame_length |= ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 2] << 8) & 0xff00);
                frame_length |= (decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 3] & 0xff);

                // 帧长度超出缓存上限或为负，视为无效头，继续查找
                if (frame_length < 0 || frame_length > MAX_BUFFER - HEAD_LENGTH) {
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.e(TAG, "invalid frame length:" + frame_length);
                    frame_length = 0;
                    i++;
                    continue;
                }

                int frameType = decodeBuf[i + 3] & 0xFF;

                if ((i + HEAD_LENGTH + frame_length) <= tmpBufLeng) {
                    if (frameType == FRAME_TYPE_I) {
                        decodeFrame(frameType, decodeBuf, i + HEAD_LENGTH, i + HEAD_LENGTH + frame_length);
                    } else if (isNeedDrop && (frameType & 2) != 0) {
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.e(TAG, "drop --,prio:" + frameType);
                        // The dropped frame's bytes are still consumed below, and clearing the
                        // flag limits the skip to this frame.
                        dropNum++;
                        isNeedDrop = false;
                    } else {
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.e(TAG, "decodeFrame profff:" + frameType);
                        decodeNum++;
                        decodeFrame(frameType, decodeBuf, i + HEAD_LENGTH, i + HEAD_LENGTH + frame_length);

                        // 积压数据过多，后续丢帧
                        if (recvPos + (tmpBufLeng - HEAD_LENGTH - i - frame_length) > iframeMaxSize) {
                            // Backlog is unread input plus the bytes after this frame; e.g. 50000
                            // buffered with a 10000-byte frame at 0 leaves 39992, above 32768, so
                            // dropping starts.
                            isNeedDrop = true;
                        }
                    }
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "profff:" + frameType + "," + "tmpPos:" + decodePos + new StringBuilder().append("," + "sectmpPos:").append(recvPos).append(",startPos:").append(startPos)
                            .append(",tmpbufLeng:").append(tmpBufLeng).toString());
                    i += HEAD_LENGTH;
                    i += frame_length;

                    frame_length = 0;
                    startPos = i;
                    continue;
                } else {
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.v(TAG, "i:" + i + "," + "data destitute ，tmpbufLeng：" + tmpBufLeng + ",i + frame_length:" + (i + frame_length));
                    // 缓存空间不足以接收数据，扩大缓存空间
                    if ((frame_length + HEAD_LENGTH) > recvBuf.length) {
                        // Example: a 100000-byte frame needs 100008, getBufferSize returns 131072,
                        // and the new buffers are 524288 bytes for decoding and 262144 for
                        // receiving.
                        int bufferSize = getBufferSize(frame_length + HEAD_LENGTH, 32 * 1024);
                        byte[] decodeTmpBuf = new byte[bufferSize * 4];
                        byte[] recvTmpBuf = new byte[bufferSize * 2];
                        // Swapped under the lock so add2buffer never copies into an array being
                        // replaced; the old contents are carried over.
                        synchronized (lock) {
                            System.arraycopy(decodeBuf, 0, decodeTmpBuf, 0, decodeBuf.length);
                            System.arraycopy(recvBuf, 0, recvTmpBuf, 0, recvBuf.length);
                            decodeBuf = decodeTmpBuf;
                            recvBuf = recvTmpBuf;
                        }
                    }
                    // The partial frame stays buffered for the next call.
                    break;
                }
            } else {
                i++;
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) Log.e(TAG, "@@@@@@@@");
            }
        }

        // 剩下的数据继续缓存
        {
            // Moves the unconsumed tail to the front; e.g. 50000 bytes with startPos 30008 leaves
            // 19992 bytes, and decodePos becomes 19992.
            decodePos = tmpBufLeng - startPos;
            if (startPos != 0) System.arraycopy(decodeBuf, startPos, decodeBuf, 0, tmpBufLeng - startPos);
        }
    }

    // 记录最大帧长度，缓存大小成倍增长，直到能容纳该帧或达到上限
    private int getBufferSize(int size, int iframeMaxSize) {
        // The parameter shadows the field: the field takes the frame size while the local doubles
        // until it covers size or four times it is no longer below MAX_BUFFER, so the result can
        // be smaller than size.
        this.iframeMaxSize = size;
        while (iframeMaxSize < size && iframeMaxSize * 4 < MAX_BUFFER) {
            iframeMaxSize *= 2;
        }
        return iframeMaxSize;
    }

    @Override
    public abstract boolean isHwDecode();

    @Override
    public abstract void init();

    public void initData() {
    };

    // 释放解码器
    @Override
    public void destory() {
        // Buffers keep their current size and contents; only positions, flags and thresholds
        // return to their start values.
        decodePos = 0;
        recvPos = 0;
        isNeedDrop = false;

        frame_length = 0;
        dropFrameStatic = 0;

        iframeMaxSize = 32 * 1024;

        isInited = false;
        isFirstFrameDecoded = false;
    }
}
