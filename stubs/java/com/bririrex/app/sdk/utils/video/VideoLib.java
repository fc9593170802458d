/*
 * Stand-in for the SDK's native VideoLib (com.bririrex.app.sdk.utils.video.VideoLib): the JNI
 * soft H.264 decoder and the ffmpeg-style video editor, whose .so is not part of this repository.
 * Written from its callers (H264Decoder, VideoOperateServer, FileBlockDownloadLoader, VPlayerConfig).
 * Without the native library nothing is decoded or edited: the decoder methods report no frame
 * (-1 / false / 0) and every editing method returns the non-zero error code ERR_NO_NATIVE, so the
 * callers take their error paths. No output file is written.
 */
package com.bririrex.app.sdk.utils.video;

import java.nio.ByteBuffer;

public class VideoLib {
    /** Error code returned by every editing method: the native codec is not present. */
    public static final int ERR_NO_NATIVE = -1;

    public static boolean isShowLog = false;

    private static String temPath;
    private static VideoLib instance;

    /** True while an editing operation runs (never, in this stand-in). */
    public volatile boolean isOprating = false;

    private volatile boolean stopped = false;

    public VideoLib() {
    }

    public static VideoLib getInstance() {
        if (instance == null) {
            synchronized (VideoLib.class) {
                if (instance == null) {
                    instance = new VideoLib();
                }
            }
        }
        return instance;
    }

    /** Working directory for the native editor's temporary files. */
    public static void updateTemPath(String path) {
        temPath = path;
    }

    // ---- soft decoder ----

    public int nativeDecoderInit(int colorFormat) {
        return -1;
    }

    public void nativeDecoderDestroy() {
    }

    public int nalUnitsFromDirectBuffer(ByteBuffer buffer, int size, int pts) {
        return -1;
    }

    public boolean isFrameReady() {
        return false;
    }

    public int getOutputByteSize() {
        return 0;
    }

    public int decodeFrameToDirectBuffer(ByteBuffer buffer) {
        return -1;
    }

    public int getFrameWidth() {
        return 0;
    }

    public int getFrameHeight() {
        return 0;
    }

    // ---- editing (times in seconds) ----

    public int splitVideo(float start, float length, String inputFile, String outputFile) {
        return ERR_NO_NATIVE;
    }

    public int delVideo(float start, float end, String inputFile, String outputFile) {
        return ERR_NO_NATIVE;
    }

    public int zipVideo(String inputFile, String outputFile) {
        return ERR_NO_NATIVE;
    }

    public int zipAndMixAudio(String inputFile, String bgmFile, String outputFile, float duration) {
        return ERR_NO_NATIVE;
    }

    public int mixAudio(String inputFile, String bgmFile, String outputFile, float duration) {
        return ERR_NO_NATIVE;
    }

    public int muteVideo(String inputFile, String outputFile) {
        return ERR_NO_NATIVE;
    }

    public int zipAndMuteVideo(String inputFile, String outputFile) {
        return ERR_NO_NATIVE;
    }

    public int replaceAudio(String inputFile, String bgmFile, String outputFile, float duration) {
        return ERR_NO_NATIVE;
    }

    public int zipAndReplaceAudio(String inputFile, String bgmFile, String outputFile, float duration) {
        return ERR_NO_NATIVE;
    }

    /** @param size "WxH" of the image, @param time seconds into the video */
    public int extractImgFromVideo(String inputFile, String outputFile, String size, float time) {
        return ERR_NO_NATIVE;
    }

    // ---- control ----

    public void stopConvert() {
        stopped = true;
    }

    public boolean isStoppedConvert() {
        return stopped || !isOprating;
    }

    public void stopAsync() {
        stopped = true;
    }
}
