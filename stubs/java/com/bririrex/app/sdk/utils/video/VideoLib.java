/*
 * Stand-in for the SDK's native VideoLib (com.bririrex.app.sdk.utils.video.VideoLib): the JNI
 * soft H.264 decoder and the ffmpeg-style video editor, whose .so is not part of this repository.
 * Written from its callers (H264Decoder, VideoOperateServer, FileBlockDownloadLoader, VPlayerConfig).
 * Without the native library nothing is decoded or re-encoded: the decoder methods report no frame
 * (-1 / false / 0) and the editing methods that need the codec return the non-zero error code
 * ERR_NO_NATIVE, so the callers take their error paths. splitVideo only copies samples, which
 * the served mp4parser library does without a codec: it cuts MP4 files for real.
 */
package com.bririrex.app.sdk.utils.video;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class VideoLib {
    /** Error code returned by every editing method: the native codec is not present. */
    public static final int ERR_NO_NATIVE = -1;
    /** Error code of splitVideo: the input is no readable MP4 or the range lies outside it. */
    public static final int ERR_CUT = -2;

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

    /**
     * Keeps [start, start + length) of the input. The cut starts at the video's key frame at or
     * before start, so the output decodes from its first frame; the other tracks are cut at the
     * same time.
     */
    public int splitVideo(float start, float length, String inputFile, String outputFile) {
        isOprating = true;
        try {
            Movie movie = MovieCreator.build(inputFile);
            List<Track> tracks = movie.getTracks();
            double from = start;
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    from = Math.min(from, keyFrameTime(track, start));
                }
            }
            double to = start + length;
            Movie cut = new Movie();
            for (Track track : tracks) {
                if (length <= 0 || sampleAt(track, start) >= track.getSamples().size()) {
                    return ERR_CUT;
                }
                long first = sampleAt(track, from), end = sampleAt(track, to);
                cut.addTrack(new ClippedTrack(track, first, Math.max(end, first + 1)));
            }
            Container out = new DefaultMp4Builder().build(cut);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                out.writeContainer(fos.getChannel());
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return ERR_CUT;
        } finally {
            isOprating = false;
        }
    }

    /** The index of the first sample starting at or after the given second. */
    private static long sampleAt(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long time = 0;
        int i = 0;
        while (i < durations.length && time / timescale < seconds) {
            time += durations[i++];
        }
        return i;
    }

    /** The start, in seconds, of the last key frame at or before the given second. */
    private static double keyFrameTime(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples(); // 1-based sample numbers
        double timescale = track.getTrackMetaData().getTimescale();
        double keyTime = 0;
        long time = 0;
        for (int i = 0; i < durations.length && time / timescale <= seconds; i++) {
            if (Arrays.binarySearch(sync, i + 1) >= 0) {
                keyTime = time / timescale;
            }
            time += durations[i];
        }
        return keyTime;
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
