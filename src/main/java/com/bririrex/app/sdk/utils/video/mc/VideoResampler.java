/*
 * Holds the verbose-log switch that MediaHelper checks before each detailed log, and the callback
 * interface that reports a job's start, percentage progress and end states.
 */
package com.bririrex.app.sdk.utils.video.mc;

import android.net.Uri;

/**
 * MediaCodec 视频处理的公共定义：日志开关及进度回调接口
 */
public class VideoResampler {

	/** 是否输出详细日志（由 VPlayerConfig.setVideoLibShowLog 统一控制） */
	public static boolean VERBOSE = false;

	/**
	 * 处理进度回调，参数为输出文件的 Uri
	 */
	public interface VideoResamplerListener {
		void onStart(Uri mediaUri);

		/** @param progress 0~100 */
		void onProgress(Uri mediaUri, int progress);

		void onFinish(Uri mediaUri);

		void onError(Uri mediaUri);

		void onInterrupt(Uri mediaUri);
	}
}
