/*
 * Turns a framed byte stream into H.264 units and feeds them, on the caller's thread, to a
 * MediaCodec that renders to a Surface. A producer calls add2buffer, which appends bytes to
 * tmpBuffer and blocks when it is full. A consumer calls decode, which moves those bytes under
 * lock to the end of frameBuffer and wakes the producer. It then scans frameBuffer for 8-byte
 * headers: three fixed marker bytes, a type byte, and a big-endian payload length. Each complete
 * payload goes to queueAndRelease. A partial tail is shifted to the front and kept for the next
 * call. setSurface must come before decode.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;

import java.nio.ByteBuffer;

public class MediaCodecH264 {
	public static final int HEAD_LENGTH = 8;
	//包结构类型偏移量
	public static final int HEAD_TYPE_OFFSET = 3;
	//包结构数据长度偏移量
	public static final int HEAD_DATA_LEGTH_OFFSET = 4;

	/**
	 * Static, so every instance shares these buffers; parseStream can replace them with larger
	 * ones.
	 */
	private static byte[] frameBuffer = new byte[128 * 1024];
	private static byte[] tmpBuffer = new byte[64 * 1024];
	private static int maxBufferSize = 5 * 1024 * 1024;// 5M

	private MediaCodec codec;
	private ByteBuffer[] inputBuffers, outputBuffers;

	private Surface surface;

	/**
	 * Backlog threshold used to decide frame dropping; calcBufferSize raises it.
	 */
	public int iframeMaxSize = 32 * 1024;

	/**
	 * Count of unparsed bytes at the front of frameBuffer, used only by the consumer.
	 */
	private int tmpPos = 0;
	/**
	 * Count of bytes waiting in tmpBuffer; it is written under lock by both threads but read
	 * without the lock in decode.
	 */
	private volatile int sectmpPos = 0;
	private boolean dropFrames = false;
	private Object lock = new Object();
	
	/**
	 * Length from the last header whose payload was incomplete, kept across calls so parsing waits
	 * until enough bytes arrive.
	 */
	private int frameLength = 0;
	
	@SuppressLint("NewApi")
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	private boolean released = false;
	
	public boolean isInited = false;
	
	private long lastOutputTime = System.currentTimeMillis();

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public synchronized void init() {
		try {
			if(!isInited){
				// Creates the codec only once per isInited cycle, using the surface stored by
				// setSurface.
				codec = MediaCodec.createDecoderByType("video/avc");
				MediaFormat format = MediaFormat.createVideoFormat("video/avc", 864, 480);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
						MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

				codec.configure(format, surface, null, 0);
				codec.start();
				inputBuffers = codec.getInputBuffers();
				outputBuffers = codec.getOutputBuffers();
				isInited = true;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		init();
	}

	public void add2buffer(byte[] buf, int len) {
		synchronized (lock) {
			// Waits while appending would reach capacity. For example, with 60000 bytes pending
			// and len 6000 in a 65536-byte buffer, 66000 >= 65536, so it waits and sets
			// dropFrames.
			while (sectmpPos + len >= tmpBuffer.length) {
				if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
					Log.v("MediaCodecH264", "sectmpBuf is full:" + (sectmpPos + len));
				try {
					dropFrames = true;
					lock.wait();
				} catch (InterruptedException e) {
					// On interrupt the flag is restored and this chunk is discarded.
					Thread.currentThread().interrupt();
					return;
				}
			}
			System.arraycopy(buf, 0, tmpBuffer, sectmpPos, len);
			sectmpPos += len;
		}
	}

	public void decode() {
		if (isInited && sectmpPos > 0) {
			parseStream(tmpBuffer, sectmpPos);
		}
	}

	private synchronized void parseStream(byte[] buf, int len) {
		synchronized (lock) {
			// If the new bytes cannot fit after the kept tail, both buffers are emptied, all
			// pending bytes are lost, and the producer is woken.
			if (tmpPos + sectmpPos > frameBuffer.length) {
				tmpPos = 0;
				sectmpPos = 0;
				lock.notify();
				return;
			}
			System.arraycopy(tmpBuffer, 0, frameBuffer, tmpPos, sectmpPos);
			len = tmpPos + sectmpPos;

			sectmpPos = 0;
			lock.notify();
		}

		// Stops early while fewer bytes are held than the pending frame needs. For example, with
		// frameLength 40000 and len 30000 (less than 40008), all bytes are kept for the next call.
		if((len - 0) < (frameLength + MediaCodecH264.HEAD_LENGTH)){
			tmpPos = len;
			if(VPlayerConfig.IS_SHOW_DECODER_LOG) {
				Log.v("MediaCodecH264", "data destitute,cur:" + len + ",need:" + (frameLength + MediaCodecH264.HEAD_LENGTH));
			}
			return;
		}

		int startPos = 0;
		// The bound keeps all eight header bytes inside the data; a mismatch moves the scan
		// forward one byte to resynchronise.
		for (int i = 0; i < len - MediaCodecH264.HEAD_LENGTH;) {
			if(frameBuffer[i] != 0x0A || frameBuffer[i + 1] != 0x0B || frameBuffer[i + 2] != 0x0C){
				i++;
				if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
					Log.e("MediaCodecH264", "@@@@@@@@");
				continue;
			}
			
			// The masks undo sign extension of Java bytes, so 00 00 12 34 gives 4660.
			frameLength = (frameBuffer[i + HEAD_DATA_LEGTH_OFFSET] << 24) & 0xFF000000;
			frameLength |= (frameBuffer[i + HEAD_DATA_LEGTH_OFFSET + 1] << 16) & 0x00FF0000;
			frameLength |= (frameBuffer[i + HEAD_DATA_LEGTH_OFFSET + 2] << 8) & 0x0000FF00;
			frameLength |= (frameBuffer[i + HEAD_DATA_LEGTH_OFFSET + 3]) & 0x000000FF;
			// A negative length (top bit set) or one above 5 MiB minus the header is treated as a
			// false marker.
			if (frameLength < 0 || frameLength > maxBufferSize - MediaCodecH264.HEAD_LENGTH) {
				if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
					Log.e("MediaCodecH264", "invalid frame length:" + frameLength);
				frameLength = 0;
				i++;
				continue;
			}
			int prio = frameBuffer[i + HEAD_TYPE_OFFSET] & 0xFF;
			
			if (i + MediaCodecH264.HEAD_LENGTH + frameLength <= len) {
				if (prio == 0) {
					queueAndRelease(frameBuffer, i + MediaCodecH264.HEAD_LENGTH, i
							+ MediaCodecH264.HEAD_LENGTH + frameLength);
				} else {
					// Type 0 is always queued. A type with bit value 2 is skipped only while
					// dropFrames is set, and skipping it clears the flag.
					if (dropFrames && (prio & 2) != 0) {
						if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
							Log.e("MediaCodecH264", "drop --,prio:" + prio);
						dropFrames = false;
					} else {
						queueAndRelease(frameBuffer, i + MediaCodecH264.HEAD_LENGTH,
								i + MediaCodecH264.HEAD_LENGTH + frameLength);
						// Bytes still unparsed after this frame; if they plus the producer's
						// pending bytes exceed iframeMaxSize, the next droppable frame is skipped.
						int leng = len - MediaCodecH264.HEAD_LENGTH - i - frameLength;
						if (sectmpPos + leng > iframeMaxSize) {
							dropFrames = true;
						}
					}
				}
				
				if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
					Log.v("MediaCodecH264", "profff:" + prio + ",tmpPos:" + tmpPos + ",sectmpPos:" + sectmpPos
							+ ",startPos:" + startPos + ",tmpbufLeng:" + len);

				i += MediaCodecH264.HEAD_LENGTH;
				i += frameLength;
				// startPos marks the first byte not yet consumed.
				startPos = i;
				frameLength = 0;
			} else {
				if(VPlayerConfig.IS_SHOW_DECODER_LOG) 
					Log.v("MediaCodecH264", "i:" + i + ",data destitute ，tmpbufLeng：" + len 
							+ ",i + frame_length:" + (i + frameLength));
				
				// Grows both buffers when one frame cannot fit. For frameLength 100000 the need is
				// 100008, calcBufferSize returns 131072, tmpBuffer becomes 262144 bytes and
				// frameBuffer becomes 524288 bytes. The swap is done under lock because the
				// producer writes tmpBuffer.
				if(frameLength + HEAD_LENGTH > tmpBuffer.length){
					int buffSize = calcBufferSize(frameLength + HEAD_LENGTH, 32 * 1024); 
					byte[] newTemp = new byte[buffSize * 2];
					byte[] newFrame = new byte[buffSize * 4];
					
					synchronized (lock) {
						System.arraycopy(frameBuffer, 0, newFrame, 0, frameBuffer.length);
						System.arraycopy(tmpBuffer, 0, newTemp, 0, tmpBuffer.length);
						frameBuffer = newFrame;
						tmpBuffer = newTemp;
					}
				}
				break;
			}
		}
		// If no frame completed, startPos is 0 and all len bytes stay.
		tmpPos = len - startPos;
		if (startPos != 0) {
			System.arraycopy(frameBuffer, startPos, frameBuffer, 0, len - startPos);
		}
	}
	
	private int calcBufferSize(int length, int basic){
		// Also raises the backlog threshold to the frame's full size.
		iframeMaxSize = length;
		int res = basic;
		// Doubles from basic until it reaches length, or until four times the result would reach
		// the 5 MiB cap.
		while(res < length && res * 4 < maxBufferSize){
			res *= 2;
		}
		return res;
	}

	@SuppressLint("NewApi")
    private void queueAndRelease(byte[] buf, int start, int stop) {
		
		int len = stop - start;
		
		// Timeouts are in microseconds, so each wait is 10 ms. While no input slot is free, ready
		// output is rendered without waiting, to free the codec.
		int inputBufIndex = codec.dequeueInputBuffer(10 * 1000);
		while (inputBufIndex < 0 && !released) {
			int drainIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
			if (drainIndex >= 0) {
				codec.releaseOutputBuffer(drainIndex, true);
			} else if (drainIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = codec.getOutputBuffers();
			}
			inputBufIndex = codec.dequeueInputBuffer(10 * 1000);
		}
		if (inputBufIndex >= 0) {
			
			ByteBuffer buffer = inputBuffers[inputBufIndex];
			buffer.rewind();
			buffer.put(buf, start, len);
			codec.queueInputBuffer(inputBufIndex, 0, len, -1, 0);
		}
		
		// After queuing, at most one more output buffer is drained.
		int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, 10 * 1000);
		switch (outputBufIndex) {
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
			Log.d("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
			outputBuffers = codec.getOutputBuffers();
			break;
		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
			Log.d("DecodeActivity", "New format " + codec.getOutputFormat());
			break;
		case MediaCodec.INFO_TRY_AGAIN_LATER:
			Log.d("DecodeActivity", "dequeueOutputBuffer timed out!");
			break;
		default:
			// Logs the gap since the last rendered frame, then renders this one.
			long now = System.currentTimeMillis();
			Log.v("MediaCodecH264", "cost time :" + (now - lastOutputTime));
			lastOutputTime  = now;
			codec.releaseOutputBuffer(outputBufIndex, true);
			break;
		}

		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			Log.d("DecodeActivity", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
		}
		
	}

	public void stop() {
		if (codec != null) {
			codec.stop();
		}
	}

	public void initData() {
		// Resets the parse state only; the static buffers keep their current size and contents.
		tmpPos = 0;
		sectmpPos = 0;
		dropFrames = false;
		frameLength = 0;
		iframeMaxSize = 32 * 1024;
	}

	@SuppressLint("NewApi")
	public synchronized void destory() {
		VLog.v("MediaCodecH264", "destory");
		
		initData();
		
		// Clearing isInited makes decode a no-op, and lets init create a fresh codec later.
		isInited = false;
		
		codec.stop();
		codec.release();

	}

	// Rethrows checked exceptions (e.g. IOException from the codec) without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
