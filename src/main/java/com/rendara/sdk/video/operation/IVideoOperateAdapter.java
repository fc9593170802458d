/*
 * Declares the video work an implementation provides: splitting a time range, mixing in audio,
 * compressing, grabbing one frame or a set of frames, and reading duration or resolution. Most
 * calls take a taskId, and three of them also take a VideoOperateListener for progress and
 * completion. getOperateResult reads a result back by taskId, while stop and stopAsync end the
 * current work.
 */
package com.rendara.sdk.video.operation;

public interface IVideoOperateAdapter {

    //视频分割
    public int splitVideo(long startSec,long endSec, long timestamp,
                          String noTypeInputFilePath, String noTypeOutputFilePath,
                          boolean updateBackMeta,String taskId);


    /**
     * 视频与音频混合
     */
    public void mixAudio(String videoPath, String audioPath, String outputPath,
                         long durationGap,VideoOperateListener listener,String taskId);

    /**
     * 视频压缩
     */
    public void zipVideo(String input, String output, boolean updateBackMeta, boolean concat,
                         String resolution, long bitrate, String outputVideoCodec,VideoOperateListener listener,String taskId);



    /**
     * 获取视频时长
     */
    public long getVideoDuration(String video);

    /**
     * 获得视频分辨率
     */
    public String getVideoResolution(String filePath);


    /**
     * 从视频中截取图片
     */
    public int extractImgFromVideo(String video, String outputDir, int x, int y, long start, String format);

    /**
     * 提取视频关键帧
     */
    public String[] extractImgsFromVideo(float span, String filename, String targetDir,
                                         VideoOperateListener listener,String taskId) throws Exception;

    /**
     * 停止当前操作
     */
    public void stop(VideoOperateListener listener);


    /**
     * 获取当前操作结果
     */
    public int getOperateResult(String taskId);

    /**
     * Unlike stop, this takes no listener to notify.
     */
    public void stopAsync();

}
