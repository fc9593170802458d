/*
 * Reads a video's width, height and duration from its metadata, and checks whether the device can
 * do MediaCodec work with AVC. Each getter opens and releases its own retriever, so reading all
 * three values opens the file three times. isSupport depends only on the API level and the codec
 * list, and VideoResampler.VERBOSE decides whether the detailed logs are written.
 */
package com.bririrex.app.sdk.utils.video.mc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.bririrex.app.sdk.utils.VLog;

/**
 * 通过 MediaMetadataRetriever 读取视频信息，并判断本机能否使用 MediaCodec 处理视频
 */
public class MediaHelper {
	private static final String TAG = "MediaHelper";
	private static final String MIME_AVC = "video/avc";

	/** 视频宽度，读取失败时抛出异常 */
	public static int GetWidth(Uri uri) {
		// extractMetadata returns null when the key is missing, and Integer.parseInt(null) then
		// throws NumberFormatException; that is the failure the doc comment means.
		return Integer.parseInt(extract(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
	}

	/** 视频高度，读取失败时抛出异常 */
	public static int GetHeight(Uri uri) {
		return Integer.parseInt(extract(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
	}

	/** 视频时长，单位ms，读取失败时抛出异常 */
	public static long GetDuration(Uri uri) {
		return Long.parseLong(extract(uri, MediaMetadataRetriever.METADATA_KEY_DURATION));
	}

	/**
	 * 本机是否支持 MediaCodec 处理：需要 MediaMuxer（API 18）及 AVC 编解码器。
	 * 结果只与机器有关（调用方会缓存），file 仅用于日志。
	 */
	public static boolean isSupport(String file) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return false;
		}
		try {
			// Both an AVC decoder (false) and an AVC encoder (true) must exist; each is found by
			// its own pass over the codec list.
			if (!hasCodec(false) || !hasCodec(true)) {
				VLog.v(TAG, "no avc codec.");
				return false;
			}
			if (VideoResampler.VERBOSE) VLog.v(TAG, "media codec supported, file:" + file);
			return true;
		} catch (Exception e) {
			VLog.e(TAG, e);
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private static boolean hasCodec(boolean encoder) {
		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder() != encoder) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				// The match ignores case, so a codec that lists "VIDEO/AVC" also counts.
				if (MIME_AVC.equalsIgnoreCase(type)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String extract(Uri uri, int key) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Only the path part of the Uri is passed, so the Uri must name a local file path.
			retriever.setDataSource(uri.getPath());
			String value = retriever.extractMetadata(key);
			if (VideoResampler.VERBOSE) VLog.v(TAG, uri + " key " + key + "=" + value);
			return value;
		} finally {
			try {
				// Errors from release are swallowed, so they neither replace the returned value
				// nor hide an exception from setDataSource.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
