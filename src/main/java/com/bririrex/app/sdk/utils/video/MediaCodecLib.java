/*
 * Re-encodes the H.264 video track of a media file into a new MP4 file. Each sample goes from a
 * MediaExtractor through a MediaCodec decoder into a MediaCodec encoder, and the encoded output
 * goes to a MediaMuxer. The calls must come in order: the constructor creates both codecs, init
 * opens the source and configures the encoder and then the decoder, handle runs the whole
 * pipeline, and destory releases everything. The fields sampleTimeUs, frameTimeUs, inputEnded and
 * decodeEnded carry timing and end-of-stream state from handle through onDecodeFrame into
 * onEncodeFrame. Decoded frames reach the encoder as byte buffers, not through a surface.
 */
package com.bririrex.app.sdk.utils.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class MediaCodecLib {
	/**
	 * Default size, used until init reads the real size from the video track.
	 */
	public static final int DFT_WIDTH = 1920;
	public static final int DFT_HIGHT = 1080;
	
	MediaMuxer muxer;
	MediaExtractor extractor;
	MediaCodec decoder;
	MediaCodec encoder;
	/**
	 * Format of the H.264 track that init finds; the decoder's configuration and the size of
	 * handle's read buffer both come from it.
	 */
	MediaFormat video;
	MediaFormat encodefmt;
	MediaFormat audiofmt;
	
	/**
	 * Holds the extractor's track number for the video track until onEncodeFrame replaces it.
	 */
	int videoIndex;
	int audioIndex;
	private int width;
	private int height;
	
	/**
	 * Holds the output path given to init, where handle creates the muxer, not the source path.
	 */
	String videpath;
	
	ByteBuffer[] decodeInputBuffers;
	ByteBuffer[] decodeOutputBuffers;
	ByteBuffer[] encodeInputBuffers;
	ByteBuffer[] encodeOutputBuffers;
	
	private boolean logEnabled;
	/**
	 * Time of the last sample that handle read; onDecodeFrame stamps each queued input with it.
	 */
	private long sampleTimeUs;
	/**
	 * Time of the last decoded frame, which onEncodeFrame uses as the encoder input time.
	 */
	private long frameTimeUs;
	/**
	 * Set once handle reaches the end of the source; it makes onDecodeFrame flag its input as end
	 * of stream and keep draining.
	 */
	private boolean inputEnded;
	/**
	 * Set when the decoder emits its end-of-stream buffer; onEncodeFrame then flags its own input
	 * and drains the encoder to its end.
	 */
	private boolean decodeEnded;
	 
	/**
	 * Both codecs are created here but left unconfigured, and a failure is rethrown unchecked
	 * through sneakyThrow.
	 */
	public MediaCodecLib() {
		try {
			encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			videoIndex = 0;
			audioIndex = 0;
			width = DFT_WIDTH;
			height = DFT_HIGHT;
			logEnabled = true;
		}
		catch(Exception ex){
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * @param videopath 输入的路径
	 * @param outputpath 输出的路径
	 */
	public boolean init(String videopath, String outputpath) {
		// On an IOException, everything opened so far is released and false is returned.
		this.videpath = outputpath;
		extractor = new MediaExtractor();
		boolean bRet = false;
		try {
			extractor.setDataSource(videopath); 
			
			int ntrack = extractor.getTrackCount();
			Log.v("MediaCodecLib", "trackCount:" + ntrack);
			// Each track with the H.264 MIME type becomes the video track and every other track
			// the audio track; when several match, the last one wins.
			for(int i = 0 ; i < ntrack ; ++i) {  
				MediaFormat tmpMf = extractor.getTrackFormat(i);  
				String mimetype = tmpMf.getString(MediaFormat.KEY_MIME);  
				if(mimetype.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {  
					this.video = tmpMf;
					videoIndex = i;
				}
				else {
					this.audiofmt = tmpMf;
					audioIndex = i;
				}
			}  
			// The encoder is sized from these values, so it can only be configured after this
			// point.
			width = video.getInteger(MediaFormat.KEY_WIDTH);
			height = video.getInteger(MediaFormat.KEY_HEIGHT);
			initEncoder();
			initDecoder();
			bRet = true;
		} catch (IOException e) {
			destory();
		} 
		return bRet;
	}

	public void initDecoder() {
		try {
			// The decoder that the constructor created is released and replaced by one for the
			// track's own MIME type.
			if(decoder != null) {
				decoder.release();
				decoder = null;
			}
			decoder = MediaCodec.createDecoderByType(video.getString(MediaFormat.KEY_MIME));
			/*
			 * surface为null,解码后的数据输出到缓冲区
			 * crypto参数用于加密的媒体数据,这里传入null
			 * 解码器的flags填写0
			 */
			decoder.configure(video, null, null, 0);  
			decoder.start(); 
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	public void initEncoder() {
		// The output size comes from width and height, which init takes from the source track.
		// It is 125000 bit/s at 25 fps, with a key frame every 10 seconds.
		encodefmt = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		encodefmt.setInteger(MediaFormat.KEY_BIT_RATE, 125000);  
		encodefmt.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
		encodefmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat());
		encodefmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
		encoder.configure(encodefmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);  
		encoder.start();
	}

	/**
	 * Runs the whole transcode on the calling thread, and init must have succeeded first. The
	 * muxer is created here and is started later by onEncodeFrame.
	 */
	public void handle() throws IOException {
		muxer = new MediaMuxer(videpath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        extractor.getTrackCount();
        extractor.selectTrack(videoIndex);
        
        // The read buffer holds width × height × 2 bytes (4,147,200 for 1920x1080), and each
        // compressed sample must fit in it.
        ByteBuffer buffer = ByteBuffer.allocate(video.getInteger(MediaFormat.KEY_WIDTH) * video.getInteger(MediaFormat.KEY_HEIGHT) * 2);
        int size = 0;
        boolean hasData = true;
        
        // Each pass reads one sample, records its time and then moves on. After advance has
        // returned false, the next read comes back negative and ends the loop.
        while(true) {
        	size = extractor.readSampleData(buffer, 0);
        	if(size < 0 && hasData == false) {
        		// At the end the decoder and encoder are told, so the frames they still hold are written.
        		inputEnded = true;
        		// The end signal is an empty sample with length 0.
        		onDecodeFrame(buffer.array(), 0, 0, 0);
        		break;
        	}
        	sampleTimeUs = extractor.getSampleTime();
        	hasData = extractor.advance();
        	if(logEnabled) {
        		Log.v("MediaCodecLib", "from file-- size:" + size + ",hasdata:" + hasData);
        	}
        	onDecodeFrame(buffer.array(), 0, size, 0);
        	buffer.clear();
        }
	}
	
	
	/**
	 * 解码一帧数据,并将解码后的数据送入编码器
	 */
	public void onDecodeFrame(byte[] data, int offset, int length, int timestramp) {
		// Feeds length bytes of data, starting at offset, to the decoder, stamped with
		// sampleTimeUs rather than a per-call time, and passes each frame the decoder yields to
		// onEncodeFrame.
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean queued = false;
		// The decoder's output keeps being drained until the sample is queued, and after the end of
		// the input until the decoder reports its end of stream.
		while(!queued || (inputEnded && !decodeEnded)) {
			// The buffer arrays are fetched on every pass so the dequeued indices match the current
			// arrays.
			decodeInputBuffers = decoder.getInputBuffers();
			decodeOutputBuffers = decoder.getOutputBuffers();
			//获取解码器可用缓冲区
			int inputBufferIndex = queued ? -1 : decoder.dequeueInputBuffer(100);
			if(inputBufferIndex >= 0) {
				if(logEnabled)  {
					Log.v("MediaCodecLib", "[decode] free inputBufferIndex:" + inputBufferIndex);
				}
				ByteBuffer inputBuffer = decodeInputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(data, offset, length);
				// On the final call inputEnded is set, so the empty buffer carries the
				// end-of-stream flag.
				decoder.queueInputBuffer(inputBufferIndex, 0, length, sampleTimeUs, inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
				queued = true;
			}
			
			// Everything already decoded is drained, and each frame is handed to the encoder with
			// its presentation time before its buffer is released.
			int outputBufferIndex = decoder.dequeueOutputBuffer(info, inputEnded ? 100 : 0);
			while (outputBufferIndex >= 0) {
				if(logEnabled) {
					Log.v("MediaCodecLib", "[decode] free outputBufferIndex:" + outputBufferIndex);
				}
				ByteBuffer outbuf = decodeOutputBuffers[outputBufferIndex];
				frameTimeUs = info.presentationTimeUs;
				// This flag is set before onEncodeFrame runs, so the last frame goes to the
				// encoder marked as end of stream.
				decodeEnded = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				onEncodeFrame(outbuf);
				decoder.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = decodeEnded ? -1 : decoder.dequeueOutputBuffer(info, 0);
			}
		}
	}
	
	
	/**
	 * Copies one decoded frame into an encoder input buffer and writes each encoded buffer that
	 * the encoder has ready to the muxer.
	 */
	public void onEncodeFrame(ByteBuffer outbuf) {
		int timeoutUs = 100;
		MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
		boolean queued = false;
		boolean encodeEnded = false;
		// The encoder's output keeps being drained until the frame is queued, and after the decoder's
		// end of stream until the encoder reports its own.
		while(!queued || (decodeEnded && !encodeEnded)) {
			encodeInputBuffers = encoder.getInputBuffers();
			encodeOutputBuffers = encoder.getOutputBuffers();
			int inIndex = queued ? -1 : encoder.dequeueInputBuffer(timeoutUs);
			if(inIndex >= 0) {
				if(logEnabled) {
					Log.v("MediaCodecLib", "[encode] free inputBufferIndex:" + inIndex);
				}
				ByteBuffer buffer = encodeInputBuffers[inIndex];
				buffer.clear();
				// The size is taken before put, because put moves outbuf's position up to its
				// limit.
				int sampleSize = outbuf.limit() - outbuf.position();
				buffer.put(outbuf);
				encoder.queueInputBuffer(inIndex, 0, sampleSize, frameTimeUs, decodeEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
				queued = true;
			}
			int outIndex = encoder.dequeueOutputBuffer(bi, decodeEnded ? timeoutUs : 0);
			if(outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The muxer's track takes the encoder's output format, which carries the codec config
				// data. From here on, videoIndex holds the muxer's track index, which writeSampleData uses.
				videoIndex = muxer.addTrack(encoder.getOutputFormat());
				muxer.start();
			}
			
			while(outIndex >= 0) {
				ByteBuffer outBuf = encodeOutputBuffers[outIndex];
				if(logEnabled) {
					Log.v("MediaCodecLib", "[encode] free outputBufferIndex:" + outIndex);
					Log.v("MediaCodecLib", "write one frame.");
				}
				// A buffer with no payload, such as a bare end-of-stream buffer, is released
				// without being written.
				if(bi.size > 0) {
					muxer.writeSampleData(videoIndex, outBuf, bi);
				}
				encoder.releaseOutputBuffer(outIndex, false);
				encodeEnded = (bi.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				outIndex = encodeEnded ? -1 : encoder.dequeueOutputBuffer(bi, 0);
			}
		}
	}
	
	/**
	 * Scans every codec and keeps the last encoder that lists H.264. From that encoder it picks
	 * the highest color format value between COLOR_FormatYUV411Planar and
	 * COLOR_FormatYUV422SemiPlanar, and the result stays 0 if none lies in that range.
	 */
	private int selectColorFormat() {
		MediaCodecInfo selectCodec = null;
		int count=MediaCodecList.getCodecCount();
		  //MediaCodecList.getCodecCount() 方法返回编码器和解码器总数
		for(int i = 0; i < count; i++){
		    MediaCodecInfo info = null;
		    info = MediaCodecList.getCodecInfoAt(i);
		    if(info.isEncoder()) {
		        //过滤掉解码器
		        String[] types = info.getSupportedTypes();
		        for(int j = 0; j < types.length; j++) {
		            if(types[j].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
		            	Log.i("MediaCodecLib", String.format("encoder %s types: %s", info.getName(), types[j]));
		                selectCodec = info;
		                break;
		            }
		        }
		    }
		}
		
		MediaCodecInfo ms = selectCodec;
		MediaCodecInfo.CodecCapabilities capabilities = ms.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
		int colorFormat = 0;
		for(int i = 0; i < capabilities.colorFormats.length; i++) {
			int format = capabilities.colorFormats[i];
			Log.i("MediaCodecLib", String.format("encoder %s supports color fomart %d", ms.getName(), format));
			
			if(format >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar
					&& format <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar) {
				if(format > colorFormat) {
					colorFormat = format;
				}
			}
		}
		Log.i("MediaCodecLib", String.format("encoder %s choose color format %d", ms.getName(), colorFormat));
		return colorFormat;
	}

	
	/**
	 * Stops and releases the muxer, extractor, encoder and decoder in that order, skipping any
	 * that are null.
	 */
	public void destory(){
		if (muxer != null) {  
			muxer.stop();  
		    muxer.release();  
		}
		if(extractor != null) {
			extractor.release();
		}
		if(encoder != null) {
			encoder.stop();
			encoder.release();
		}
		if(decoder != null) {
			decoder.stop();
			decoder.release();
		}
	}
	
	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original exception reaches the caller as is;
		// the RuntimeException return type lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}
	
}
