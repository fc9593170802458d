/*
 * Runs the SDK's video edits through one lazily created singleton: metadata lookups, compression
 * with optional muting or background-music replacement or mixing, single and batch frame grabs,
 * and trimming. Most long jobs run on VThreadPool. They try VideoMcLib first when the shared
 * media-support check passes and the process-wide mcDisabled flag is clear, and fall back to
 * VideoLib (or a file copy) otherwise, or when VideoMcLib returns anything other than 0 or -5.
 * Callers poll status through getOperateResult, which reads operateResults keyed by task key,
 * while callbacks go to the listener stored in listeners under the output path. When VideoMcLib
 * returns 0, the job's ResamplerProgressListener, not the runnable, reports completion and clears
 * the listener entry.
 */
package com.rendara.sdk.video.operation;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rendara.sdk.base.BaseServer;
import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.utils.StringUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoMcLib;
import com.bririrex.app.sdk.utils.video.mc.MediaHelper;
import com.bririrex.app.sdk.utils.video.mc.VideoResampler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频裁剪、压缩及音频处理操作实现类
 */
public class VideoOperateServer extends BaseServer implements IVideoOperateAdapter{

    /**
     * Set once, inside the class lock in instance(); volatile so that a thread skipping the lock
     * still sees a fully built object.
     */
    private static volatile VideoOperateServer sInstance;
    /**
     * Levels returned by parseResolutionLevel. The keep, mute and replace paths test for a level
     * of at least 4, so only QUALITY_UHD lets them use VideoMcLib.
     */
    public static final int QUALITY_DEFUALT = 0;
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_MID = 2;
    public static final int QUALITY_HD = 3;
    public static final int QUALITY_UHD = 4;
    /**
     * One callback per job, keyed by output path rather than task key. A second job with the same
     * output path replaces the first job's listener, and a job started with a null listener can
     * pick up one left under that path.
     */
    private Map<String, VideoOperateListener> listeners;
    /**
     * Status per task key, as read by getOperateResult. A later job with the same key overwrites
     * the entry, and this class never removes entries.
     */
    private Map<String, Integer> operateResults;
    /**
     * Static media-support cache: checkMediaSupport probes only once, with whichever file arrives
     * first, and every later file on any thread gets that same answer.
     */
    private static boolean mediaSupportChecked;
    private static boolean mediaSupported;
    /**
     * Set for the whole process when VideoMcLib.getImgFromVideo returns -3. Once true, every
     * compress, mute, replace and keep job goes straight to VideoLib or a plain copy, and nothing
     * in this class clears it.
     */
    private static boolean mcDisabled;

    /**
     * Private, so instance() is the only way to get an object. The model name goes to BaseServer
     * and matches the module id that OnAuthent looks for.
     */
    private VideoOperateServer(String model){
        super(model);
        initMaps();
    }

    /**
     * Both maps are wrapped as synchronized because the caller's thread writes them before
     * submitting a job, and pool threads read and update them while the job runs.
     */
    private void initMaps(){
        listeners = Collections.synchronizedMap(new HashMap<String, VideoOperateListener>());
        operateResults = Collections.synchronizedMap(new HashMap<String, Integer>());
    }

    /**
     * Double-checked locking: the unlocked read keeps later calls cheap, and the second check
     * inside the lock stops two racing threads from each building an instance.
     */
    public static VideoOperateServer instance(){
        if(sInstance == null){
            synchronized (VideoOperateServer.class){
                if(null == sInstance){
                    // Runs only on first creation, before the constructor, so VideoLib's temporary
                    // files go under the SDK cache root from the start.
                    VideoLib.updateTemPath(DDPSDK.getSDKCacheRootDir());
                    sInstance = new VideoOperateServer("sdk_app_video_opt");
                }
            }
        }
        return sInstance;
    }

    /**
     * Grants access only when the authentication object is valid and its module list contains this
     * server's id; indexOf returning -1 means the id is absent. The log message is built from the
     * same list before the check.
     */
    @Override
    public boolean OnAuthent() {
        VLog.v("VideoOperateServer","OnAuthent "
                + "accessAuthentication. = "+ accessAuthentication+
                ", model = sdk_app_video_opt"+
                ", index = " + accessAuthentication.getModuleValidList().indexOf("sdk_app_video_opt"));
        return accessAuthentication.isValid() && 
                accessAuthentication.getModuleValidList().indexOf("sdk_app_video_opt") != -1;
    }

    @Override
    protected String getOnAuthentIllegelMsg() {
        return "Video opt module authorization illegal.";
    }

    /**
     * 获取视频分辨率
     * @return:720x1280 type string
     */
    @Override
    public String getVideoResolution(String path){
        // Returns an empty string for a null or empty path and whenever neither lookup finds
        // anything, so callers must handle "" as well as a value such as "1920x1080".
        String resolution = "";
        if(path == null || path.isEmpty()){
            return resolution;
        }

        // MediaHelper reads the file directly. Any exception it throws is swallowed, and control
        // drops through to the MediaStore lookup.
        if(checkMediaSupport(path)){
            try {
                Uri uri = Uri.parse("file://" + path);
                int width = MediaHelper.GetWidth(uri);
                int height = MediaHelper.GetHeight(uri);
                // Width comes first, so a portrait clip of 1080 by 1920 gives "1080x1920";
                // parseResolutionLevel ranks both orders alike.
                resolution = width + "x" + height;
                return resolution;
            } catch (Exception e) {
            }
        }

        // Fallback: ask MediaStore for an indexed video whose DATA column equals the path exactly.
        // A file MediaStore has not indexed yields no row and leaves the result "".
        String where = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = {path};
        // Sorted newest first, so when several rows share the path, the RESOLUTION of the most
        // recently added row is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, "date_added desc");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                resolution = cursor.getString (cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
            }
            cursor.close();
        }
        VLog.v("VideoOperateServer","resolution=" + resolution);

        return resolution;

    }

    /**
     * 获取视频时长
     * @return 视频时长，单位ms
     */
    @Override
    public long getVideoDuration(String path) {
        // -1 is the answer for a null or empty path and for a file that neither source can
        // describe.
        long timeDur = -1;
        if(path == null || path.isEmpty()){
            return timeDur;
        }

        if(checkMediaSupport(path)){
            try {
                Uri uri = Uri.parse("file://" + path);
                // The duration from MediaHelper is returned as is, with no check for a zero or
                // negative value.
                timeDur = MediaHelper.GetDuration(uri);
                return timeDur;
            } catch (Exception e) {
            }
        }
        
        ContentResolver content = context.getContentResolver();
        Cursor cursor =  content.query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATA },
                MediaStore.Video.Media.DATA + "=?",
                new String[]{ path },
                null);
        if(cursor != null){
            // The query already filters on DATA, yet each row's path is compared again before its
            // DURATION is read. The first match ends the scan.
            while (cursor.moveToNext()) {
                String rowPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                if (path.equals(rowPath)) {
                    timeDur = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    break;
                }
            }
            cursor.close();
        }
        return timeDur;
    }

    /**
     * 获取文件操作任务的状态
     * @param taskKey 任务key
     * @return   0 未开始 1 正在执行 2  执行成功 3 执行失败
     */
    @Override
    public int getOperateResult(String taskKey){
        // A key that was never stored, including one whose job has not been submitted yet, reads
        // as 0 rather than null.
        int result = 0;
        try {
            if(this.operateResults.get(taskKey) == null){
                result = 0;
            } else {
                // The map is read twice. Entries are never removed, so the second read cannot be
                // null after the first was not; it may return a newer status if a job updated it
                // in between.
                result = this.operateResults.get(taskKey);
            }
        } catch (Exception e) {
            VLog.e("VideoOperateServer", e);
        }
        return result;
    }

    /**
     * 根据参数对视频进行压缩、静音、替换或混合bgm音乐
     */
    @Override
    public void zipVideo(String inputVideoFile, String outPutFile, boolean keepHd, boolean isMute, String bgmFile, long duration,
            String resolution, VideoOperateListener listener, String taskKey){
        // Null or empty paths return without touching either map, so getOperateResult keeps
        // reporting whatever was last stored for taskKey, or 0.
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        
        // Dispatch on three inputs. isMute with a bgm file replaces the audio track, isMute alone
        // removes it, a bgm file alone mixes it in, and neither only compresses or keeps the
        // video. keepHd picks the non-compressing variant; of those, mute, replace and keep
        // consult resolution, while mixAudio and every compressing variant ignore it.
        if (isMute) {
            if (bgmFile != null && !bgmFile.isEmpty()) {
                // replaceAudio
                if(keepHd){
                    startReplaceAudio(inputVideoFile, outPutFile, bgmFile, duration, resolution,listener, taskKey);
                }else{
                    startZipAndReplaceAudio(inputVideoFile, outPutFile, bgmFile, duration, listener, taskKey);
                }
            } else {
                // mute video
                if(keepHd){
                    startMuteVideo(inputVideoFile, outPutFile, resolution,listener, taskKey);
                }else{
                    startZipAndMuteVideo(inputVideoFile, outPutFile, listener, taskKey);
                }
            }
            
        } else {
            if (bgmFile != null && !bgmFile.isEmpty()) {
                // mixAudio
                if(keepHd){
                    // With keepHd, mixing goes through the public mixAudio, which calls VideoLib
                    // only and never tries VideoMcLib.
                    mixAudio(inputVideoFile, outPutFile, bgmFile, duration, listener, taskKey);
                }else{
                    startZipAndMixAudio(inputVideoFile, outPutFile, bgmFile, duration, listener, taskKey);
                }
            } else {
                // zip video
                if(keepHd){
                    startKeepVideo(inputVideoFile, outPutFile, resolution,listener, taskKey);
                }else {
                    startZipVideo(inputVideoFile, outPutFile, listener, taskKey);
                }
            }
        }

    }

    /**
     * 混合视频音频及本地的bgm音乐
     * @param inputVideoFile 输入视频文件
     * @param outPutFile  合成的目标文件
     * @param bgmFile 本地的bgm音乐
     * @param duration bgm混合的时长
     */
    @Override
    public void mixAudio(String inputVideoFile, String outPutFile, String bgmFile, long duration, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            // Registered before submission so the runnable finds it under the output path. A null
            // listener leaves any existing entry for that path in place.
            listeners.put(outPutFile, listener);
        }
        // Status stays idle from here until a pool thread starts the job, so a caller polling
        // right after this call sees idle, not in progress.
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);

        VThreadPool.start(new VRunnable("mixAudio:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                // Re-read from the map instead of using the captured argument, so a listener
                // registered later under the same output path receives the callbacks.
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    // An interrupt request before work starts ends the job with the error status
                    // only. No onError is sent, and the map entry stays.
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                try {
                    // Duration arrives in milliseconds and VideoLib takes seconds: 15000 ms
                    // becomes 15.0f.
                    flag = VideoLib.getInstance().mixAudio(inputVideoFile, bgmFile, outPutFile, duration / ((float)1000));
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    // On an exception the listener is looked up again; the entry is removed only
                    // when one exists.
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                // Only 0 counts as success. Any other return code gives the error status and
                // onError.
                if(0 == flag){
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                // Removing the entry after the final callback lets a later job reuse this output
                // path without inheriting this listener.
                listeners.remove(outPutFile);
            }
            
        });
    }

    /**
     * 停止视频合成
     */
    @Override
    public void stop(VideoOperateListener listener){
        // Runs on the pool, so the caller is not blocked. The listener gets onStart(null), then
        // onFinish(null) or onError(null); null is passed because no output path applies.
        VThreadPool.start(new VRunnable("stop covert....") {
            
            @Override
            public void vrun() {
                if(listener != null){
                    listener.onStart(null);
                }
                try {
                    VideoLib.getInstance().stopConvert();
                    // Poll budget in milliseconds: 3000 / 100 allows at most 30 checks, about
                    // three seconds, while VideoLib still reports an operation running.
                    int timWait = 3000;
                    while(VideoLib.getInstance().isOprating){
                        // Leaves the wait early once VideoLib reports the conversion stopped.
                        if(VideoLib.getInstance().isStoppedConvert()){
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupted sleep abandons the wait and reports onError(null)
                            // without trying again.
                            VLog.e("VideoOperateServer",e);
                            if(listener != null){
                                listener.onError(null);
                            }
                            return ;
                        }
                        timWait -= 100;
                        // When the budget runs out, the loop ends and onFinish is still sent.
                        // onFinish therefore means the wait ended, not that VideoLib confirmed the
                        // stop.
                        if(timWait <= 0){
                            break;
                        }
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    if(listener != null){
                        listener.onError(null);
                    }
                    return ;
                }
                if(listener != null){
                    listener.onFinish(null);
                }
            }
        });
    }

    /**
     * 异步停止正在执行的视频合成任务
     */
    @Override
    public void stopAsync(){
        // Stops both libraries without waiting and without a listener. An exception from the first
        // call skips the second and is only logged.
        try {
            VideoLib.getInstance().stopAsync();
            VideoMcLib.getInstance().stopAsync();
        } catch (Exception e) {
            VLog.e("VideoOperateServer", e.toString());
        }
    }

    /**
     * 视频帧截取--调用同步方法
     * @param startTime 相邻截帧的时间间隔，单位s
     * @param inputFile 传入的视频
     * @param cropTempFile 视频切片存放的缓存目录
     * @throws Exception
     */
    @Override
    public String[] extractImgsFromVideo(float startTime, String inputFile, String cropTempFile, VideoOperateListener listener, String taskKey) throws Exception{
        // Runs on the caller's thread and blocks until all frames are taken. The listener argument
        // is not registered; progress goes to it, or to a listener stored under inputFile when it
        // is null.
        String[] retCropFiles = null;

        // Status is set before validation, so an invalid input leaves the task marked as failed
        // rather than unknown.
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        // These early returns mark the task failed and give null.
        if(inputFile == null || inputFile.isEmpty() || !FileUtils.isVideo(inputFile)){
            operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
            return null;
        }
        File videoFile = new File(inputFile);
        if(!videoFile.exists()){
            operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
            return null;
        }

        long callStart = System.currentTimeMillis();
        VLog.v("VideoOperateServer","extractImgsFromVideo:" + inputFile);
        VLog.v("VideoOperateServer","extractImgsFromVideo start: " + callStart);
        String cropTempDir = null;
        // With no directory given, a per-video folder under the SDK cache root is used. Otherwise
        // the folder is <cropTempFile>/<video file name>_crop_temp.
        if(cropTempFile == null || cropTempFile.isEmpty()){
            cropTempDir = createCropTempDir(inputFile);
        } else {
            cropTempDir = cropTempFile + "/" + FileUtils.getUrlFileName(inputFile) + "_crop_temp";
        }
        // Also needed for the caller-supplied branch, which only builds the path and does not
        // create it.
        FileUtils.createIfNoExists(cropTempDir);

        String videoFileName = cropTempDir + "/crop_";
        int retCode = -5;
        // The loop always takes ten frames: i runs from 0 to 9 (maxMinuteSize / 1 is 10), with no
        // check against the video's length.
        int maxMinuteSize = 10;
        for (int i = 0; i < maxMinuteSize / 1; i++) {
            // Interrupt is checked before every frame, so a request stops the batch between frames
            // by throwing, with status error.
            VideoOperateListener progressListener =  listener != null ? listener : listeners.get(inputFile);
            if(progressListener != null && progressListener.interrupt()){
                operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                throw new Exception("extractImgsFromVideo end failed.");
            }
            operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
            // idx is fixed at 0, so the frames are named crop_00.jpeg through crop_09.jpeg in this
            // folder, and a rerun writes the same names.
            final int idx = 0;
            String videoCropFile = videoFileName + idx +  i + ".jpeg";
            // Frame i is taken at i * startTime seconds, at 96x54. With startTime 2.0 the times
            // are 0, 2, 4 … 18 s.
            retCode = VideoLib.getInstance().extractImgFromVideo(inputFile, videoCropFile, "96x54", i * startTime);
            if(progressListener != null){
                // Progress is (i+1) * 10, giving 10, 20 … 100. It is sent with each frame's path
                // before that frame's return code is checked.
                progressListener.onProgressChanged(inputFile, (i+1) * 10, videoCropFile);
            }
            // Only -5 aborts. Other non-zero codes are ignored and the loop goes on, leaving the
            // directory listing to decide success.
            if(retCode == -5){
                operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                throw new Exception("extractImgsFromVideo end failed.");
            }
        }
        VLog.v("VideoOperateServer","extractImgsFromVideo end:cost-" + (System.currentTimeMillis() - callStart));
        File cropDir = new File(cropTempDir);
        // The folder is checked again after extraction. If it is missing, the result is null with
        // error status.
        if(!cropDir.exists() || !cropDir.isDirectory()){
            operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
            return null;
        } else {
            // The directory listing may hold files from earlier runs. Entries containing
            // "_temp_cover.jpeg", and entries not ending in ".jpeg", are skipped; only the
            // other jpeg entries are returned, as full paths.
            retCropFiles = cropDir.list();
            List<String> frames = new ArrayList<String>();
            boolean ok = false;
            if(retCropFiles != null){
                for (int i = 0; i < retCropFiles.length; i++) {
                    if(retCropFiles[i].contains("_temp_cover.jpeg")){
                        continue;
                    }
                    if(retCropFiles[i].endsWith(".jpeg")){
                        ok = true;
                        frames.add(cropTempDir +"/"+ retCropFiles[i]);
                    }
                }
            }
            // Converted to an array of full paths in File.list order, which Java does not
            // guarantee, so callers should not assume time order.
            retCropFiles = frames.toArray(new String[0]);
            // One jpeg is enough for success, even if fewer than ten frames were written in this
            // run.
            if(ok){
                operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
            }else {
                operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                return null;
            }
        }
        return retCropFiles;
    }

    /**
     * 抽取视频帧作为视频封面
     * @param gap 抽取帧所在的时间点，单位毫秒
     * @param inputFile 输入视频
     * @param outputFile 抽取的帧文件
     * @param w 抽取的帧图宽度
     * @param h 抽取的帧图高度
     * @return 0是成功，其他是错误
     */
    @Override
    public int extractImgFromVideo(String inputFile, String outputFile, int w, int h, long gap, String taskKey){
        // Width and height become a size string such as "96x54", and the gap in milliseconds
        // becomes seconds: 1500 ms becomes 1.5f. Either library returning 0 means success.
        return extractFrameFromVideo(inputFile, outputFile, w + "x" + h, gap/((float) 1000), taskKey);
    }

    /**
     * 裁剪视频
     * @param startTime 裁剪开始时间点，单位ms
     * @param endTime 裁剪结束时间点，单位ms
     * @param videoTotalDur 视频总时长，单位ms
     * @param inputFile 输入视频
     * @param outPutFile 裁剪后输出视频
     * @param notDelVideo true保留截取的部分视频，false删除截取的部分视频
     * @return 0是成功，其他是错误
     */
    @Override
    public int splitVideo(long startTime, long endTime, long videoTotalDur, String inputFile, String outPutFile, boolean notDelVideo, String taskKey){
        VLog.v("VideoOperateServer", "inputFile=" + inputFile + ",outPutFile=" + outPutFile + ",isInclude=" + notDelVideo);
        // Idle and in progress are written back to back, so a poller will rarely see idle for this
        // synchronous call.
        setOperateResult(taskKey, VideoOperateListener.STATE_IDEL);
        int retCode = -1;
        try {
            setOperateResult(taskKey, VideoOperateListener.STATE_INPROCESS);
            // Keep mode extracts [startTime, endTime] as a start offset and a length in seconds:
            // start 2000 ms and end 5000 ms give splitVideo(2.0, 3.0).
            if (notDelVideo) {
                retCode = VideoLib.getInstance().splitVideo(
                        startTime / ((float) 1000), (endTime - startTime) / ((float) 1000),
                        inputFile, outPutFile);
            } else { 
                // Removing a leading segment keeps everything from endTime to the end: total 10000
                // and end 4000 give splitVideo(4.0, 6.0). If startTime is 0 and endTime equals the
                // total, this branch still wins and passes a length of 0.
                if(startTime == 0){
                    retCode = VideoLib.getInstance().splitVideo(
                            endTime / ((float) 1000),
                            (videoTotalDur - endTime) / ((float) 1000),
                            inputFile, outPutFile);
                }else if(endTime == videoTotalDur){
                    // Removing a trailing segment keeps 0 to startTime: start 7000 gives
                    // splitVideo(0, 7.0).
                    retCode = VideoLib.getInstance().splitVideo(
                            0,
                            startTime / ((float) 1000), inputFile,
                            outPutFile);
                } else {
                    // A middle segment is cut out by delVideo, which takes both bounds in seconds
                    // rather than a start and a length.
                    retCode = VideoLib.getInstance().delVideo(
                            startTime / ((float) 1000),
                            endTime / ((float) 1000), inputFile,
                            outPutFile);
                }
            }
            if(retCode == 0){
                setOperateResult(taskKey, VideoOperateListener.STATE_FINISH);
            } else {
                setOperateResult(taskKey, VideoOperateListener.STATE_ERROR);
            }
        } catch (Exception e) {
            // An exception leaves retCode at -1 and the status at error.
            VLog.e("VideoOperateServer",e);
            setOperateResult(taskKey, VideoOperateListener.STATE_ERROR);
        }

        return retCode;
    }

    /**
     * Probes MediaHelper.isSupport only on the first call, stores the answer in static fields and
     * returns it for every later file. The check and the store do not happen under a lock, so two
     * first callers may both probe.
     */
    private boolean checkMediaSupport(String file){
        if(mediaSupportChecked){
            return mediaSupported;
        }
        
        mediaSupported = MediaHelper.isSupport(file);
        mediaSupportChecked = true;
        return mediaSupported;
    }
    
    /**
     * Compressing job: VideoMcLib.zipVideo runs first when allowed, with a progress listener that
     * reports the finish itself.
     */
    private void startZipVideo(String inputVideoFile, String outPutFile, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("zipVideo:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                // jumpFinish records that VideoMcLib returned 0 or -5 and no VideoLib retry
                // happened.
                boolean jumpFinish = false;
                try {
                    // mcDisabled is read when the job runs, so a -3 from a frame grab made after
                    // submission still sends this job to VideoLib.
                    if(checkMediaSupport(inputVideoFile) && !mcDisabled){
                        flag = VideoMcLib.getInstance().zipVideo(inputVideoFile, outPutFile, new ResamplerProgressListener(outPutFile, listener, taskKey));
                        // 0 or -5 from VideoMcLib means no fallback. Any other code reruns the
                        // whole job with VideoLib on the same output path.
                        if(flag == 0 || flag == -5){
                            jumpFinish = true;
                        }else{
                            flag = VideoLib.getInstance().zipVideo(inputVideoFile, outPutFile);
                        }
                    }else{
                        flag = VideoLib.getInstance().zipVideo(inputVideoFile, outPutFile);
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    // With flag 0 and jumpFinish set, ResamplerProgressListener.onFinish owns the
                    // finish status, the callback and the map removal, so returning here avoids a
                    // second onFinish. A -5 takes the else branch below and is reported as an
                    // error by this runnable.
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
        
    }
    
    /**
     * Compresses and mixes in bgmFile in one job, with the same VideoMcLib-then-VideoLib order as
     * plain compression.
     */
    private void startZipAndMixAudio(String inputVideoFile, String outPutFile, String bgmFile, long duration, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("zipAndMixAudio:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                boolean jumpFinish = false;
                try {
                    if(checkMediaSupport(inputVideoFile) && !mcDisabled){
                        // VideoMcLib gets the duration in milliseconds as given, while both
                        // VideoLib calls receive seconds: 20000 stays 20000 here and becomes 20.0f
                        // there.
                        flag = VideoMcLib.getInstance().zipAndMixAudio(inputVideoFile,bgmFile,outPutFile,duration,
                                new ResamplerProgressListener(outPutFile, listener, taskKey));
                        if(flag == 0 || flag == -5){
                            jumpFinish = true;
                        }else{
                            flag = VideoLib.getInstance().zipAndMixAudio(inputVideoFile,bgmFile,outPutFile, duration / ((float)1000));
                        }
                    }else{
                        flag = VideoLib.getInstance().zipAndMixAudio(inputVideoFile,bgmFile,outPutFile, duration / ((float)1000));
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
    }
    
    /**
     * Mutes without compression. VideoMcLib is used only when the resolution parses to UHD, such
     * as "2560x1440"; otherwise VideoLib does the work.
     */
    private void startMuteVideo(String inputVideoFile, String outPutFile, String resolution, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("MuteVideo:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                boolean jumpFinish = false;
                try {
                    // parseResolutionLevel returns 0 for a null or malformed string, so a missing
                    // resolution always sends the job to VideoLib.
                    if(checkMediaSupport(inputVideoFile) && parseResolutionLevel(resolution) >= 4 && !mcDisabled){
                        flag = VideoMcLib.getInstance().muteVideo(inputVideoFile, outPutFile, new ResamplerProgressListener(outPutFile, listener, taskKey));
                        if(flag == 0 || flag == -5){
                            jumpFinish = true;
                        }else{
                            flag = VideoLib.getInstance().muteVideo(inputVideoFile, outPutFile);
                        }
                    }else{
                        flag = VideoLib.getInstance().muteVideo(inputVideoFile, outPutFile);
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                // Reached after VideoLib ran, after VideoMcLib returned 0, or after VideoMcLib
                // returned -5 with no retry.
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
    }
    
    /**
     * Compresses and drops the audio in one job; resolution plays no part in choosing the library.
     */
    private void startZipAndMuteVideo(String inputVideoFile, String outPutFile, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("zipAndMuteVideo:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                // Each job reads the registry under its own output path, so concurrent jobs with
                // distinct outputs never see each other's listeners.
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                boolean jumpFinish = false;
                try {
                    if(checkMediaSupport(inputVideoFile) && !mcDisabled){
                        flag = VideoMcLib.getInstance().zipAndMuteVideo(inputVideoFile, outPutFile, new ResamplerProgressListener(outPutFile, listener, taskKey));
                        if(flag == 0 || flag == -5){
                            jumpFinish = true;
                        }else{
                            flag = VideoLib.getInstance().zipAndMuteVideo(inputVideoFile, outPutFile);
                        }
                    }else{
                        flag = VideoLib.getInstance().zipAndMuteVideo(inputVideoFile, outPutFile);
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
    }
    
    /**
     * Replaces the audio track with bgmFile while keeping quality. As with muting, VideoMcLib is
     * tried only for UHD input.
     */
    private void startReplaceAudio(String inputVideoFile, String outPutFile, String bgmFile, long duration, String resolution, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("replaceAudio:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                boolean jumpFinish = false;
                try {
                    if(checkMediaSupport(inputVideoFile) && parseResolutionLevel(resolution) >= 4 && !mcDisabled){
                        // Here VideoMcLib receives the duration in seconds, unlike the zip-and-mix
                        // and zip-and-replace variants, which pass milliseconds.
                        flag = VideoMcLib.getInstance().replaceAudio(inputVideoFile,bgmFile,outPutFile,duration / ((float)1000),
                                new ResamplerProgressListener(outPutFile, listener, taskKey));
                        if(flag == 0 || flag == -5){
                            jumpFinish = true;
                        }else{
                            flag = VideoLib.getInstance().replaceAudio(inputVideoFile,bgmFile,outPutFile, duration / ((float)1000));
                        }
                    }else{
                        flag = VideoLib.getInstance().replaceAudio(inputVideoFile,bgmFile,outPutFile, duration / ((float)1000));
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
    }
    
    /**
     * Compresses and replaces the audio in one job. The VideoMcLib call gets the duration in
     * milliseconds, the VideoLib calls in seconds.
     */
    private void startZipAndReplaceAudio(String inputVideoFile, String outPutFile, String bgmFile, long duration, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("zipAndReplaceAudio:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                boolean jumpFinish = false;
                try {
                    if(checkMediaSupport(inputVideoFile) && !mcDisabled){
                        flag = VideoMcLib.getInstance().zipAndReplaceAudio(inputVideoFile,bgmFile,outPutFile,duration,
                                new ResamplerProgressListener(outPutFile, listener, taskKey));
                        if(flag == 0 || flag == -5){
                            jumpFinish = true;
                        }else{
                            flag = VideoLib.getInstance().zipAndReplaceAudio(inputVideoFile,bgmFile,outPutFile, duration / ((float)1000));
                        }
                    }else{
                        flag = VideoLib.getInstance().zipAndReplaceAudio(inputVideoFile,bgmFile,outPutFile, duration / ((float)1000));
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
    }
    
    /**
     * Produces an uncompressed result at outPutFile: VideoMcLib.keepVideo for UHD input when
     * allowed, and FileUtils.copyFile otherwise.
     */
    private void startKeepVideo(String inputVideoFile, String outPutFile, String resolution, VideoOperateListener listener, String taskKey){
        if(inputVideoFile == null || inputVideoFile.isEmpty() || outPutFile == null || outPutFile.isEmpty()){
            return;
        }
        
        // Same input and output path means nothing to do, so success is reported at once on the
        // caller's thread without touching the listener map.
        if(inputVideoFile.equals(outPutFile)){
            setOperateResult(taskKey, VideoOperateListener.STATE_FINISH);
            if(listener != null){
                listener.onFinish(outPutFile);
            }
            return;
        }
        
        // Below UHD, or without VideoMcLib, the file is copied synchronously on the caller's
        // thread. onFinish is sent when the copy succeeds, and onError with status 3 when it
        // fails.
        if(!checkMediaSupport(inputVideoFile) || parseResolutionLevel(resolution) < 4 || mcDisabled){
            if(FileUtils.copyFile(inputVideoFile, outPutFile)){
                setOperateResult(taskKey, VideoOperateListener.STATE_FINISH);
                if(listener != null){
                    listener.onFinish(outPutFile);
                }
            }else{
                setOperateResult(taskKey, VideoOperateListener.STATE_ERROR);
                if(listener != null){
                    listener.onError(outPutFile);
                }
            }
            return;
        }
        
        // Only this asynchronous branch registers the listener; the synchronous branches above
        // call it directly.
        if(listener != null){
            listeners.put(outPutFile, listener);
        }
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        
        VThreadPool.start(new VRunnable("keepVideoMaxQuality:" + FileUtils.getFileName(inputVideoFile)){
            @Override
            public void vrun() {
                
                VideoOperateListener listener = listeners.get(outPutFile);
                operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
                if(listener != null){
                    if(listener.interrupt()){
                        operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                        return;
                    }
                    listener.onStart(outPutFile);
                }

                int flag = -1;
                boolean jumpFinish = false;
                try {
                    // No VideoLib fallback here: any code other than 0 or -5 leads to a plain file
                    // copy, and a successful copy sets flag to 0 so that this runnable reports the
                    // finish.
                    flag = VideoMcLib.getInstance().keepVideo(inputVideoFile, outPutFile, new ResamplerProgressListener(outPutFile, listener, taskKey));
                    if(flag == 0 || flag == -5){
                        jumpFinish = true;
                    }else{
                        if(FileUtils.copyFile(inputVideoFile, outPutFile)){
                            flag = 0;
                        }else{
                            VLog.i("VideoOperateServer", "COPY inputVideoFile :"
                                        + inputVideoFile
                                        + " to outPutFile:"
                                        + outPutFile
                                        + "faild");
                            flag = -1;
                        }
                    }
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    listener = listeners.get(outPutFile);
                    if(listener != null){
                        listener.onError(outPutFile);
                        listeners.remove(outPutFile);
                    }
                    return;
                }
                listener = listeners.get(outPutFile);
                if(0 == flag){
                    if(jumpFinish){
                        return;
                    }
                    operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                    if(listener != null){
                        listener.onFinish(outPutFile);
                    }
                }else{
                    operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
                    if(listener != null){
                        listener.onError(outPutFile);
                    }
                }
                listeners.remove(outPutFile);
            }
            
        });
        
    }
    
    /**
     * Maps a "WxH" string to a QUALITY_ level, where each tier needs both sides large enough.
     * "1920x1080" gives QUALITY_HD (3). "2560x1080" is also HD because its short side is below
     * 1440. "1280x720" gives QUALITY_MID, "640x480" QUALITY_LOW, and an empty, unsplittable or
     * non-numeric string gives QUALITY_DEFUALT (0).
     */
    private int parseResolutionLevel(String relution){
        int result = 0;
        VLog.v("VideoOperateServer","relution=" + relution);
        if (StringUtils.isEmpty(relution)){
            return result;
        }
        if (relution != null && relution.contains("x")) {
            // Parts past the second are ignored, so "1920x1080x30" parses as 1920 by 1080.
            String[] arry = relution.split("x");
            if (arry != null && arry.length >= 2) {
                int wh[] = new int[2];
                try {
                    wh[0] = Integer.parseInt(arry[0]);
                    wh[1] = Integer.parseInt(arry[1]);
                } catch (Exception e) {
                    VLog.e("VideoOperateServer",e);
                    return result;
                }
                VLog.v("VideoOperateServer","wh[0]=" + wh[0] + ",wh[1]=" + wh[1]);
                // Comparing the longer and the shorter side instead of width and height makes
                // "1080x1920" rank the same as "1920x1080".
                int maxWh = Math.max(wh[0], wh[1]);
                int minWh = Math.min(wh[0], wh[1]);
                if (maxWh >= 2560 && minWh >= 1440) {
                    result = QUALITY_UHD;
                } else if (maxWh >= 1920 && minWh >= 1080) {
                    result = QUALITY_HD;
                } else if (maxWh >= 1280 && minWh >= 720) {
                    result = QUALITY_MID;
                } else if (maxWh > 0 && minWh > 0) {
                    result = QUALITY_LOW;
                }
            }
        }
        return result;
    }
    
    /**
     * Plain write to the status map, used by the synchronous methods and the keep path.
     */
    private void setOperateResult(String taskKey, int status){
        operateResults.put(taskKey, status);
    }
    
    /**
     * Builds and creates the default frame folder <SDK cache root>/<video file name>_crop_temp.
     * When the input path already contains "_crop_temp", the folder name comes from
     * FileUtils.getFileNameNoEx instead. Returns null for a null input.
     */
    private String createCropTempDir(final String inputFile) {
        String cropTempFile = null;
        if(inputFile == null){
            return cropTempFile;
        }
        cropTempFile = DDPSDK.getSDKCacheRootDir() + "/" + FileUtils.getUrlFileName(inputFile) + "_crop_temp";
        if(inputFile.contains("_crop_temp")){
            cropTempFile = FileUtils.getFileNameNoEx(inputFile) + "_crop_temp";
        }
        FileUtils.createIfNoExists(cropTempFile);
        File mediaFlagFile = new File(cropTempFile + ".nomedia");
        if(!mediaFlagFile.exists()){
            try {
                // A .nomedia file inside the folder keeps Android's media scanner from indexing
                // the grabbed frames.
                File file = new File(cropTempFile, ".nomedia");
                file.createNewFile();
            } catch (IOException e) {
                VLog.e("VideoOperateServer",e);
            }
        }

        return cropTempFile;
    }
    
    // 抽取单帧图片，优先使用VideoMcLib，失败时回退到VideoLib
    private int extractFrameFromVideo(String inputFile, String outPutFile, String size, float startTime, String taskKey){
        operateResults.put(taskKey, VideoOperateListener.STATE_IDEL);
        int retCode;
        // Uses the same media-support cache as the other paths.
        if(checkMediaSupport(inputFile)){
            operateResults.put(taskKey, VideoOperateListener.STATE_INPROCESS);
            // VideoMcLib takes the time in microseconds: 1.5 s becomes 1,500,000.
            retCode = VideoMcLib.getImgFromVideo(inputFile, outPutFile, (long) (startTime * 1000 * 1000));
            if (retCode == 0) {
                operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
                return retCode;
            }else{
                // A -3 here turns VideoMcLib off for every later compress, mute, replace and keep
                // job in the process. This method still tries VideoMcLib on later calls, because
                // it checks only media support.
                if(retCode == -3){
                    mcDisabled = true;
                }
            }
        }
        
        // VideoLib takes seconds and the size string. It runs when media support is off or when
        // VideoMcLib did not return 0.
        retCode = VideoLib.getInstance().extractImgFromVideo(inputFile, outPutFile, size, startTime);

        if(retCode == 0){
            operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
        } else {
            operateResults.put(taskKey, VideoOperateListener.STATE_ERROR);
        }
        
        return retCode;
    }
    
    /**
     * Passes VideoMcLib progress and completion on to the job's VideoOperateListener and status
     * entry. Each job creates its own instance holding its output path and task key.
     */
    private class ResamplerProgressListener implements VideoResampler.VideoResamplerListener{
        
        VideoOperateListener listener;
        String outputPath;
        String taskKey;
        /**
         * Highest progress forwarded so far; it starts at -1 so the first report, even 0, gets
         * through.
         */
        int lastProgress = -1;
        
        ResamplerProgressListener(String outputFile, VideoOperateListener l, String key){
            listener = l;
            outputPath = outputFile;
            taskKey = key;
        }
        
        @Override
        public void onError(Uri mediaUri) {
        }

        @Override
        public void onFinish(Uri mediaUri) {
            // Does the work the runnable skips when VideoMcLib returned 0: marks the task
            // finished, notifies the current listener under the output path and removes that
            // entry. The status is set even when no listener is registered.
            operateResults.put(taskKey, VideoOperateListener.STATE_FINISH);
            listener = listeners.get(outputPath);
            if(listener != null){
                listener.onFinish(outputPath);
                listeners.remove(outputPath);
            }
        }

        @Override
        public void onInterrupt(Uri mediaUri) {
            if(listener == null){
            }
        }

        @Override
        public void onProgress(Uri mediaUri, int progress) {
            // Only strictly rising values are forwarded, so reports 10, 10, 25, 20, 30 reach the
            // listener as 10, 25, 30. The frame-path argument is null because these jobs produce
            // video, not images.
            listener = listeners.get(outputPath);
            if(listener != null && lastProgress < progress){
                lastProgress = progress;
                listener.onProgressChanged(outputPath, progress, null);
            }
        }

        @Override
        public void onStart(Uri mediaUri) {
            // Not forwarded: every runnable has already sent onStart before VideoMcLib starts.
        }
        
    }
}
