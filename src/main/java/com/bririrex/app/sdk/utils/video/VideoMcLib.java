/*
 * Edits video files by copying compressed samples from MediaExtractor into an MP4 MediaMuxer
 * without decoding, and grabs still frames with MediaMetadataRetriever. Each public edit method
 * either returns RET_DISABLED at once or calls remux with a different track choice: muteVideo
 * drops input audio, keepVideo keeps it, and replaceAudio drops it and appends an AAC track from a
 * second file. remux is synchronized, so only one edit runs at a time on the shared singleton. The
 * volatile stopped flag is the only state shared with stopAsync, which another thread sets to end
 * the copy loops early.
 */
package com.bririrex.app.sdk.utils.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.video.mc.VideoResampler;
import com.bririrex.app.sdk.utils.video.mc.VideoResampler.VideoResamplerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 基于 MediaExtractor/MediaMuxer/MediaCodec 的视频处理。
 * <p>
 * 不需要重新编码的操作（静音、替换为 AAC 音频、保持原画质）直接重新封装轨道；
 * 需要编码器管线的压缩、混音等操作返回 {@link #RET_DISABLED}，由调用方改用 VideoLib。
 * <p>
 * 返回值：0 成功（已通过 listener 回调 onFinish）；-1 失败；-3 不可用；-5 被 stopAsync 中断（已回调 onInterrupt）。
 */
@SuppressLint("NewApi")
public class VideoMcLib {
	private static final String TAG = "VideoMcLib";

	public static final int RET_OK        = 0;
	public static final int RET_FAILED    = -1;
	public static final int RET_WRITE_ERR = -2;
	public static final int RET_DISABLED  = -3;
	public static final int RET_STOPPED   = -5;

	/**
	 * Minimum sample buffer of 1 MiB; remux raises it to the largest KEY_MAX_INPUT_SIZE among the
	 * copied tracks.
	 */
	private static final int DFT_BUFFER_SIZE = 1024 * 1024;
	/**
	 * A bgm track is accepted only with this MIME, because its samples are copied without
	 * transcoding.
	 */
	private static final String MIME_AAC = "audio/mp4a-latm";

	private static volatile VideoMcLib instance;

	/**
	 * Set by stopAsync from another thread and polled once per sample. remux resets it to false on
	 * entry, so a stop requested before remux starts has no effect.
	 */
	private volatile boolean stopped = false;

	/**
	 * Creates the shared instance lazily with double-checked locking; the volatile field makes the
	 * finished instance visible to other threads.
	 */
	public static VideoMcLib getInstance() {
		if (instance == null) {
			synchronized (VideoMcLib.class) {
				if (instance == null) {
					instance = new VideoMcLib();
				}
			}
		}
		return instance;
	}

	/**
	 * 截取视频中指定时间的一帧，按输出文件扩展名保存为 png 或 jpeg
	 * @param timeUs 时间，单位微秒
	 */
	public static int getImgFromVideo(String inputFile, String outputFile, long timeUs) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(inputFile);
			// OPTION_CLOSEST_SYNC returns the sync frame nearest timeUs, so the picture can come
			// from a slightly different time than the one asked for.
			bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (Exception e) {
			VLog.e(TAG, e);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		if (bitmap == null) {
			VLog.v(TAG, "no frame at " + timeUs + "us in " + inputFile);
			return RET_FAILED;
		}
		// PNG only for a name ending in .png in any letter case; anything else, e.g. shot.bmp, is
		// written as JPEG at quality 90.
		Bitmap.CompressFormat format = outputFile.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputFile);
			// A false result from compress maps to RET_WRITE_ERR, as does a failure to open the
			// file; the finally block recycles the bitmap in both cases.
			return bitmap.compress(format, 90, out) ? RET_OK : RET_WRITE_ERR;
		} catch (Exception e) {
			VLog.e(TAG, e);
			return RET_WRITE_ERR;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			bitmap.recycle();
		}
	}

	/** 压缩需要编码器管线，不可用 */
	public int zipVideo(String inputFile, String outputFile, VideoResamplerListener listener) {
		return RET_DISABLED;
	}

	/** 压缩并混音需要编码器管线，不可用 */
	public int zipAndMixAudio(String inputFile, String bgmFile, String outputFile, long duration, VideoResamplerListener listener) {
		return RET_DISABLED;
	}

	/** 静音：去掉音频轨道，视频轨道原样封装 */
	public int muteVideo(String inputFile, String outputFile, VideoResamplerListener listener) {
		// With keepAudio false and no bgm, every input audio track is dropped and only video
		// tracks are written.
		return remux(inputFile, false, null, 0, outputFile, listener);
	}

	/** 压缩并静音需要编码器管线，不可用 */
	public int zipAndMuteVideo(String inputFile, String outputFile, VideoResamplerListener listener) {
		return RET_DISABLED;
	}

	/**
	 * 替换音频：视频轨道原样封装，音频取自 bgm（只支持 AAC，其它格式需要转码，返回不可用）
	 * @param duration bgm 时长，单位秒，不超过视频长度
	 */
	public int replaceAudio(String inputFile, String bgmFile, String outputFile, float duration, VideoResamplerListener listener) {
		// Seconds become microseconds, e.g. 2.5 gives 2,500,000; a value of 0 limits the bgm only
		// by the video duration.
		return remux(inputFile, false, bgmFile, (long) (duration * 1000 * 1000), outputFile, listener);
	}

	/** 压缩并替换音频需要编码器管线，不可用 */
	public int zipAndReplaceAudio(String inputFile, String bgmFile, String outputFile, long duration, VideoResamplerListener listener) {
		return RET_DISABLED;
	}

	/** 保持原画质：所有轨道原样重新封装 */
	public int keepVideo(String inputFile, String outputFile, VideoResamplerListener listener) {
		// keepAudio true copies video and audio tracks; tracks of any other MIME type are still
		// left out.
		return remux(inputFile, true, null, 0, outputFile, listener);
	}

	/** 异步停止正在进行的处理，处理线程在下一个采样处结束 */
	public void stopAsync() {
		stopped = true;
	}

	/**
	 * 将 inputFile 的视频轨道（keepAudio 时包括音频轨道）以及 bgmFile 的 AAC 音频轨道写入 outputFile
	 */
	private synchronized int remux(String inputFile, boolean keepAudio, String bgmFile, long bgmLimitUs,
			String outputFile, VideoResamplerListener listener) {
		stopped = false;
		Uri outUri = Uri.fromFile(new File(outputFile));
		MediaExtractor extractor = new MediaExtractor();
		MediaExtractor bgmExtractor = null;
		MediaMuxer muxer = null;
		boolean muxerStarted = false;
		int ret = RET_FAILED;
		try {
			extractor.setDataSource(inputFile);
			int trackCount = extractor.getTrackCount();
			// Maps each input track index to its muxer track; -1 marks a track that was not
			// selected.
			int[] outTracks = new int[trackCount];
			long durationUs = 0;
			int bufferSize = DFT_BUFFER_SIZE;
			boolean hasVideo = false;

			// 先检查 bgm，格式不支持时在写文件之前返回
			int bgmTrack = -1;
			// The bgm is checked before the muxer exists, so a non-AAC bgm returns RET_DISABLED
			// without creating the output file or calling the listener.
			if (bgmFile != null) {
				bgmExtractor = new MediaExtractor();
				bgmExtractor.setDataSource(bgmFile);
				for (int i = 0; i < bgmExtractor.getTrackCount(); i++) {
					if (MIME_AAC.equalsIgnoreCase(bgmExtractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME))) {
						bgmTrack = i;
						break;
					}
				}
				if (bgmTrack < 0) {
					VLog.v(TAG, "bgm is not aac, need transcode:" + bgmFile);
					return RET_DISABLED;
				}
			}

			muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			// The input's rotation metadata is carried over as an orientation hint, because the
			// copied samples are not rotated.
			muxer.setOrientationHint(getRotation(inputFile));
			for (int i = 0; i < trackCount; i++) {
				outTracks[i] = -1;
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				boolean isVideo = mime != null && mime.startsWith("video/");
				boolean isAudio = mime != null && mime.startsWith("audio/");
				if (isVideo || (isAudio && keepAudio)) {
					extractor.selectTrack(i);
					outTracks[i] = muxer.addTrack(format);
					hasVideo |= isVideo;
					// Duration is the longest among the copied tracks and drives both progress and
					// the bgm limit; if no track has KEY_DURATION it stays 0, and no progress is
					// reported until the final 100.
					if (format.containsKey(MediaFormat.KEY_DURATION)) {
						durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
					}
					if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
						bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
					}
				}
			}
			// An input with no video track fails; the exception is caught below and reported as
			// RET_FAILED with onError.
			if (!hasVideo) {
				throw new IllegalStateException("no video track:" + inputFile);
			}
			int bgmOutTrack = -1;
			if (bgmExtractor != null) {
				bgmExtractor.selectTrack(bgmTrack);
				bgmOutTrack = muxer.addTrack(bgmExtractor.getTrackFormat(bgmTrack));
			}

			// Every addTrack call must come before start, which is why the bgm track is added
			// above.
			muxer.start();
			muxerStarted = true;
			if (listener != null) listener.onStart(outUri);

			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int lastProgress = -1;
			while (true) {
				if (stopped) {
					ret = RET_STOPPED;
					break;
				}
				info.offset = 0;
				// readSampleData returns a negative size once every selected track is exhausted,
				// which ends the loop.
				info.size = extractor.readSampleData(buffer, 0);
				if (info.size < 0) {
					break;
				}
				int track = extractor.getSampleTrackIndex();
				info.presentationTimeUs = extractor.getSampleTime();
				info.flags = toBufferFlags(extractor.getSampleFlags());
				// Samples arrive interleaved across the selected tracks in extractor order.
				// getSampleTrackIndex reports only selected tracks, so outTracks never gives -1
				// here.
				muxer.writeSampleData(outTracks[track], buffer, info);
				extractor.advance();

				if (listener != null && durationUs > 0) {
					// Progress is sample time over duration, capped at 99 until the end: 2,500,000
					// of 10,000,000 µs gives 25. Only increases are reported, so interleaved audio
					// and video timestamps never move it back.
					int progress = (int) Math.min(99, info.presentationTimeUs * 100 / durationUs);
					if (progress > lastProgress) {
						lastProgress = progress;
						listener.onProgress(outUri, progress);
					}
				}
			}

			// Bgm samples are written after all video samples, starting from the bgm's own start
			// time.
			if (ret != RET_STOPPED && bgmExtractor != null) {
				// bgm 不超过视频长度和指定时长
				long limitUs = durationUs;
				// The limit is the smaller positive value of video duration and bgmLimitUs. A 10 s
				// video with a 6 s limit stops the bgm at 6,000,000 µs; with bgmLimitUs 0 it stops
				// at 10 s.
				if (bgmLimitUs > 0 && (limitUs <= 0 || bgmLimitUs < limitUs)) limitUs = bgmLimitUs;
				while (true) {
					if (stopped) {
						ret = RET_STOPPED;
						break;
					}
					info.offset = 0;
					info.size = bgmExtractor.readSampleData(buffer, 0);
					if (info.size < 0) break;
					info.presentationTimeUs = bgmExtractor.getSampleTime();
					if (limitUs > 0 && info.presentationTimeUs > limitUs) break;
					info.flags = toBufferFlags(bgmExtractor.getSampleFlags());
					muxer.writeSampleData(bgmOutTrack, buffer, info);
					bgmExtractor.advance();
				}
			}

			// Stopping the muxer finishes the MP4; muxerStarted is cleared so that finally does
			// not stop it a second time.
			muxer.stop();
			muxerStarted = false;
			// An interrupted run deletes the partial file and reports onInterrupt instead of
			// onFinish.
			if (ret == RET_STOPPED) {
				new File(outputFile).delete();
				if (listener != null) listener.onInterrupt(outUri);
			} else {
				ret = RET_OK;
				if (listener != null) {
					listener.onProgress(outUri, 100);
					listener.onFinish(outUri);
				}
			}
		} catch (Exception e) {
			VLog.e(TAG, e);
			ret = RET_FAILED;
		} finally {
			// Stops the muxer only when an exception left it started, then releases the muxer and
			// extractors on every path, ignoring errors from close.
			if (muxer != null) {
				try {
					if (muxerStarted) muxer.stop();
				} catch (Exception e) {
				}
				try {
					muxer.release();
				} catch (Exception e) {
				}
			}
			extractor.release();
			if (bgmExtractor != null) bgmExtractor.release();
		}
		// Failure cleanup runs after the muxer is released: the partial output is removed and
		// onError is called once.
		if (ret == RET_FAILED) {
			new File(outputFile).delete();
			if (listener != null) listener.onError(outUri);
		}
		if (VideoResampler.VERBOSE) VLog.v(TAG, "remux " + inputFile + " -> " + outputFile + " ret:" + ret);
		return ret;
	}

	private static int toBufferFlags(int sampleFlags) {
		// Only the sync flag is carried over; any other extractor flag is dropped.
		return (sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
	}

	/**
	 * Missing or non-numeric rotation metadata, or a read failure, gives 0.
	 */
	private static int getRotation(String file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file);
			String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			return rotation == null ? 0 : Integer.parseInt(rotation);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
