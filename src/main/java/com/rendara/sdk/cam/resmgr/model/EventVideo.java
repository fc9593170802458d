/*
 * Describes a camera video, built from a file on disk, from an EventFile record, or synthesised as
 * a cropped clip. The record constructor derives the local path from the camera MAC, marks the
 * video as downloaded when the local length equals the recorded size and assigns the camera's
 * album. Thumbnail image and thumbnail video paths are derived from filePath and cached on first
 * request.
 */
package com.rendara.sdk.cam.resmgr.model;

import android.text.TextUtils;

import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.ResFile;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;

/** 本地视频事件 */
public class EventVideo extends BaseFile {
    private String thumbVideoPath;

    public EventVideo() {

    }

    public EventVideo(final String camMac, final String fileName) {
        this(new EventFile(camMac, fileName));
    }

    public EventVideo(final File file) {
        // The camera MAC comes from the album for the parent directory. Then the path, size and
        // state are replaced with the real file's values.
        this(new EventFile(Album.getAlbumByPath(file.getAbsolutePath()).markFlag, file.getName()));
        this.filePath = file.getAbsolutePath();
        this.fileSize = file.length();
        this.fileState = STATE_COMPLETE;
    }

    public EventVideo(final EventFile eventFile) {
        this.time = eventFile.start;
        this.duration = eventFile.duration;
        this.cameraMAC = eventFile.cameraMAC;
        this.fileName = eventFile.name;
        this.filePath = UtilPath.getVideo(eventFile.cameraMAC) + eventFile.name;
        this.fileSize = eventFile.fileSize;
        File newFile = new File(filePath);
        // A missing file has length 0, so it counts as complete only when the recorded size is 0.
        this.fileState = newFile.length() == fileSize ? STATE_COMPLETE : STATE_UN_DOWN;
        this.fileType = getFileTypeByName(fileName);
        Album album = Album.get(cameraMAC);
        this.albumsId = album.id;
    }

    @Override
    public String updateThumb() {
        // The path is cached after the first call.
        if (this.fileThumb == null)
            this.fileThumb = UtilPath.getThumbCache(this.cameraMAC)
                    + FileUtils.getUrlFileName(this.filePath) + "_thumb.JPG";

        return this.fileThumb;
    }

    @Override
    public boolean isVideo() {
        return true;
    }


    /** 获得摄像机缩略视频文件名 */
    public String getThumbVideoName() {
        return FileUtils.getUrlFileName(filePath) + "_S.mp4";
    }
    /** 获得摄像机缩略视频文件路径 */
    public String getThumbVideoPath() {
        // The path is computed once. As a side effect, an empty fileName is first filled in from
        // filePath.
        if (TextUtils.isEmpty(this.thumbVideoPath)) {
            if (TextUtils.isEmpty(fileName)) this.fileName = FileUtils.getFileName(filePath);
            thumbVideoPath = UtilPath.getVideoThumb(cameraMAC) + getThumbVideoName();
        }
        return thumbVideoPath;
    }

    public static EventVideo bulidCropVideo(final Camera camera, final long time, final long duration, final long crop) {
        // In this single-camera form the crop value appears only once in the name.
        return bulidCropVideo(camera, false, time, duration, crop);
    }

    public static EventVideo bulidCropVideo(final Camera camera, final boolean isDual, final long time, final long duration, final long crop) {
        EventVideo resFile = new EventVideo();
        // A crop clip is always a locked video, so its name starts with the lock flag "L".
        resFile.fileType = TYPE_LOCK;
        resFile.duration = duration;
        resFile.cameraMAC = camera.camFactoryInfo.mac;
        resFile.time = time;

        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(getFileTypeFlag(resFile.fileType)).append("_");
        nameBuilder.append(ResFile.formatTime(time)).append("_");
        // Integer division drops sub-second parts. For example, duration 60000 ms and crop 5000 ms
        // give "L_<time>_60_5.mp4", or "L_<time>_60_5_5.mp4" when dual. These are the four- and
        // five-part names that getDownloadName shortens, as long as the formatted time contains no
        // underscore.
        nameBuilder.append(resFile.duration / 1000L).append("_");
        nameBuilder.append(crop / 1000L);
        if (isDual) {
            nameBuilder.append("_").append(crop / 1000L);
        }
        resFile.fileName = nameBuilder.append(".mp4").toString();
        resFile.filePath = UtilPath.getVideo(resFile.cameraMAC) + resFile.fileName;
        // fileState keeps its default, so the clip starts out as not downloaded.
        resFile.albumsId = Album.get(resFile.cameraMAC).id;

        return resFile;
    }

    @Override
    public String toString() {
        return "EventVideo{" +
                super.toString() +
                "thumbVideoPath='" + thumbVideoPath + '\'' +
                '}';
    }
}
