/*
 * Holds the processing state of one track from one camera. It files the track's GPS, sensor and
 * event files into separate lists and hands them out one at a time. addTrackFile accepts a file
 * only if it starts inside the track's time window, drops repeated names, and stretches the track
 * duration to cover the file. getNextFile and isFinished both compare against readTime, which
 * callers move forward as files are read, and removeTrackFile drops a file once it is handled.
 * equals and hashCode use only cameraMac and track, so read progress and file lists do not affect
 * identity.
 */
package com.rendara.sdk.cam.resmgr;

import com.rendara.sdk.cam.resmgr.consts.ConstTrack;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 轨迹文件的处理状态
 */
class TrackState{
    /**
     * Its start and duration bound which files addTrackFile accepts, and the duration grows as
     * later files are added.
     */
    Track track;
    /**
     * Compared with each file's end time in getNextFile and with the track end in isFinished.
     */
    long readTime = 0;//上次读取到的时间
    //轨迹事件文件
    TrackFile trackEventFile;
    //gpx的二进制文件
    private final List<TrackFile> gpsTarFiles = new ArrayList<>();
    //gpx单个文件
    private final List<TrackFile> gpsSingleFiles = new ArrayList<>();
    //传感器二进制文件
    private final List<TrackFile> sensorTarFiles = new ArrayList<>();
    //传感器单个文件
    private final List<TrackFile> sensorSingleFiles = new ArrayList<>();
    private final Set<String> fileNames = Collections.synchronizedSet(new HashSet<String>());//轨迹文件名，防止重复添加
    String rootDir;//轨迹文件根目录
    String subDir;//轨迹文件相对根目录路径
    String cameraMac;//行车记录仪mac
    //数据关联的.gpx文件
    String fileName;

    /**
     * 轨迹结束时间距今是否不足15分钟
     */
    boolean isRecent(){
        // Example: a track starting at 0 with duration 600000 ends at 600000; at time 1200000 the
        // gap is 600000, under 900000, so this returns true.
        return System.currentTimeMillis() - track.start - track.duration < 15 * 60 * 1000l;
    }

    String getDirPath(){
        return rootDir + subDir;
    }

    String getFullPath(){
        return rootDir + subDir + fileName;
    }

    /**
     * Files are picked by name, not by reading their times. Each .gpx name is compared as a string
     * with the time one second before sinceTime, formatted by ResFile.formatTime. Only files whose
     * built type is GPS_SINGLE are returned, ordered by TrackFile.sort.
     */
    List<TrackFile> listFilesSince(long sinceTime){
        final String lastName = ResFile.formatTime(sinceTime-1000);
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if(filename.endsWith(".gpx") && filename.compareTo(lastName)>0){
                    return true;
                }
                return false;
            }
        };
        File dir = new File(getDirPath());
        // File.list returns null when the directory is missing or cannot be listed; that case and
        // an empty match both give an empty list.
        String[] fileNames = dir.list(filter);
        List<TrackFile> trackFileList = new ArrayList<TrackFile>();
        if(fileNames == null || fileNames.length == 0){
            return trackFileList;
        }
        // One formatter is built per call and shared by every TrackFile.build in the loop.
        SimpleDateFormat sdfMin = new SimpleDateFormat(ConstTrack.TIME_FORMAT_CAMERA);
        for(String fileName:fileNames){
            TrackFile trackFile = TrackFile.build(cameraMac, fileName, sdfMin);
            trackFile.locaPath = getDirPath() + fileName;
            if(trackFile.type == ResFile.RES_TYPE.GPS_SINGLE){
                trackFileList.add(trackFile);
            }
        }
        TrackFile.sort(trackFileList);
        return trackFileList;
    }

    /**
     * The event file, when set, is returned first. Otherwise it picks the first tar GPS file, in
     * insertion order, that ends after readTime, then the first single GPS file that does. It
     * returns null if none qualifies.
     */
    TrackFile getNextFile(){
        TrackFile file = null;
        if(trackEventFile == null){
            for(TrackFile f:gpsTarFiles){
                if(f.getEndTime() > readTime){
                    file = f;
                    break;
                }
            }
            if(file == null){
                for(TrackFile f:gpsSingleFiles){
                    if(f.getEndTime() > readTime){
                        file = f;
                        break;
                    }
                }
            }
        }else{
           file = trackEventFile;
        }

        return file;
    }

    boolean isFinished(){
        // True once readTime reaches the track end; addTrackFile can extend duration, so a
        // finished state can become unfinished after a later file is added.
        return track.start + track.duration <= readTime;
    }

    boolean hasNoSensorFiles(){
        return sensorTarFiles.isEmpty() && sensorSingleFiles.isEmpty();
    }

    /**
     * Tar sensor files take precedence over single ones; returns null when both lists are empty.
     */
    TrackFile getFirstSensorFile(){
        TrackFile file = null;
        if(!sensorTarFiles.isEmpty()){
            file = sensorTarFiles.get(0);
        }else if(!sensorSingleFiles.isEmpty()){
            file = sensorSingleFiles.get(0);
        }
        return file;
    }

    void removeTrackFile(TrackFile f){
        // Compared by reference. addTrackFile puts the event file in both trackEventFile and
        // gpsTarFiles, so it is removed from both here. Its name stays in fileNames, so adding the
        // same name again returns true but stores nothing.
        if(trackEventFile == f){
            trackEventFile = null;
            gpsTarFiles.remove(f);
            return;
        }
        switch (f.type){
            case GPS_TAR:
                gpsTarFiles.remove(f);
                break;
            case GPS_SINGLE:
                gpsSingleFiles.remove(f);
                break;
            case SENSOR_TAR:
                sensorTarFiles.remove(f);
                break;
            case SENSOR_SINGLE:
                sensorSingleFiles.remove(f);
                break;
            case TRACK_EVENT:
                trackEventFile = null;
                gpsTarFiles.remove(f);
                break;
            default:
                break;
        }
    }

    public boolean addTrackFile(TrackFile trackFile){
        // Returns false only for null or an out-of-window file; duplicates and zero-length files
        // return true without being stored.
        boolean result = false;
        if(trackFile == null){
            VLog.e("TrackState", "addTrackFile trackFile = null");
        }else if(trackFile.start < track.start
                || trackFile.start > (track.start + track.duration + 15 * 60 * 1000l)){
            //文件起始时间须不早于轨迹起始时间，且不晚于轨迹结束后15分钟
        }else{
            // Reached only inside the window; for example, track start 600000 with duration
            // 1200000 accepts file starts from 600000 through 2700000. The local path is set
            // before the duplicate check, so a repeated name still gets it.
            trackFile.locaPath = getDirPath() + trackFile.name;
            // Set.add returns false when the name is already present, so a repeated name is
            // reported as handled without being stored twice.
            if(!fileNames.add(trackFile.name)){
                result = true;
            }else if(trackFile.duration < 1){
                VLog.v("TrackState", "addTrackFile exception: " + trackFile);
                result = true;
            }else{
                switch (trackFile.type){
                    // No break: the event file falls through into GPS_TAR and is also added to
                    // gpsTarFiles.
                    case TRACK_EVENT:
                        trackEventFile = trackFile;
                        //事件文件同时加入gpsTarFiles
                    case GPS_TAR:
                        gpsTarFiles.add(trackFile);
                        break;
                    case GPS_SINGLE:
                        gpsSingleFiles.add(trackFile);
                        break;
                    case SENSOR_TAR:
                        sensorTarFiles.add(trackFile);
                        break;
                    case SENSOR_SINGLE:
                        sensorSingleFiles.add(trackFile);
                        break;
                    default:
                        break;
                }
                // The track end moves out to this file's end when that is later. With track start
                // 600000 and file end 1800000, duration becomes at least 1200000.
                track.duration = Math.max(track.duration, trackFile.getEndTime() - track.start);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackState i = (TrackState) o;

        return (cameraMac != null ? cameraMac.equals(i.cameraMac) : i.cameraMac == null)
                && (track != null ? track.equals(i.track) : i.track == null);
    }

    @Override
    public int hashCode() {
        int result = cameraMac != null ? cameraMac.hashCode() : 0;
        result = 31 * result + (track != null ? track.hashCode() : 0);
        return result;
    }
}
