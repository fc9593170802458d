/*
 * Reconciles the video and image records held by the two DAOs with the files actually on disk
 * under the trunk video and image folders, all on a background thread that the constructor starts.
 * syncRecords loads every database row into maps keyed by absolute path. It registers files that
 * have no row, deletes files that are too small or shorter than recorded, and marks rows whose
 * file is gone. onResumeReady is called once the database is reconciled. Only after that are
 * thumbnails refreshed for the surviving records and stray thumbnail files removed. The two record
 * maps are local to the thread and are shared only between syncRecords and the thumbnail pass.
 */
package com.rendara.sdk.cam.resmgr;

import android.text.TextUtils;

import com.rendara.sdk.cam.resmgr.dao.ImageDao;
import com.rendara.sdk.cam.resmgr.dao.VideoDao;
import com.rendara.sdk.cam.resmgr.model.Album;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.model.EventImage;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.rendara.sdk.cam.resmgr.model.GpsLatLng;
import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cam.resmgr.utils.UtilTrack;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply onResumeReady, which is invoked on the worker thread rather than the caller's
 * thread.
 */
abstract class ResourceResumer {
    ImageDao imageDao;
    VideoDao videoDao;

    /**
     * The DAO fields are assigned before the thread starts so the worker sees them; the scan
     * begins as soon as an instance is built.
     */
    ResourceResumer(ImageDao imageDao, VideoDao videoDao) {
        this.imageDao = imageDao;
        this.videoDao = videoDao;
        new Thread("ResResume") {
            @Override
            public void run() {
                HashMap<String, BaseFile> videoRecordMap = new HashMap<String, BaseFile>();
                HashMap<String, BaseFile> imageRecordMap = new HashMap<String, BaseFile>();
                syncRecords(videoRecordMap, imageRecordMap);
                // Runs before thumbnail cleanup, so a subclass sees reconciled records while
                // thumbnails may still be stale or missing.
                onResumeReady();
                HashSet<String> thumbPathSet = new HashSet<String>();
                Set<String> keys = videoRecordMap.keySet();
                for (String key : keys) {
                    // Each surviving record's updateThumb result is collected as a path to keep.
                    thumbPathSet.add(videoRecordMap.get(key).updateThumb());
                }
                keys = imageRecordMap.keySet();
                for (String key : keys) {
                    thumbPathSet.add(imageRecordMap.get(key).updateThumb());
                }

                // Any thumbnail file whose absolute path was not returned by updateThumb is
                // deleted, including thumbnails of records dropped from the maps in syncRecords.
                List<File> thumbFileList = listThumbFiles();
                for (File file : thumbFileList) {
                    if (!thumbPathSet.contains(file.getAbsolutePath())) {
                        file.delete();
                    }
                }
            }
        }.start();
    }

    /**
     * Looks exactly one level deep: each child of the thumbnail cache parent is listed, and only
     * regular files whose names end in the case-sensitive suffix "_thumb.JPG" are kept.
     */
    List<File> listThumbFiles() {
        List<File> result = new ArrayList<File>();
        File[] staDir = new File(UtilPath.getThumbCacheParent()).listFiles();
        if (staDir != null) {
            for (File file : staDir) {
                final String mac = file.getName();
                File[] tmp = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith("_thumb.JPG")) {
                            return true;
                        }
                        return false;
                    }
                });
                if (tmp != null) {
                    for (File file2 : tmp) {
                        if (file2.isFile()) {
                            result.add(file2);
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * Files placed directly in parent are skipped, because listFiles returns null for a
     * non-directory; only regular files one level down, minus ".nomedia", are returned.
     */
    List<File> listCachedFiles(String parent) {
        List<File> result = new ArrayList<File>();
        File[] staDir = new File(parent).listFiles();
        if (staDir != null) {
            for (File file : staDir) {
                final String mac = file.getName();
                File[] tmp = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !filename.equals(".nomedia");
                    }
                });
                if (tmp != null) {
                    for (File file2 : tmp) {
                        if (file2.isFile()) {
                            result.add(file2);
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * Returns the files, not bare names, from each subdirectory's "cache" folder.
     */
    List<File> listTrunkCacheFiles() {
        List<File> result = new ArrayList<File>();
        File[] staDir = new File(UtilPath.getTrunkVideo()).listFiles();
        if (staDir != null) {
            for (File file : staDir) {
                // Entries are not filtered with isFile here, so subdirectories inside a cache
                // folder are returned as well.
                File[] tmp = new File(file.getAbsolutePath() + "/cache/").listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !filename.equals(".nomedia");
                    }
                });
                if (tmp != null) {
                    for (File file2 : tmp) {
                        result.add(file2);
                    }
                }

            }
        }
        return result;
    }


    /**
     * Both record maps must be empty on entry; afterwards they hold every database row whose file
     * still exists plus every newly inserted record.
     */
    private void syncRecords(HashMap<String, BaseFile> videoRecordMap, HashMap<String, BaseFile> imageRecordMap) {
        HashMap<String, EventVideo> videoDbMap = new HashMap<String, EventVideo>();
        HashMap<String, EventImage> imageDbMap = new HashMap<String, EventImage>();
        List<EventVideo> tmpVideoList = videoDao.queryAll();
        for (EventVideo file : tmpVideoList) {
            videoDbMap.put(file.filePath, file);
        }
        List<EventImage> tmpImageList = imageDao.queryAll();
        for (EventImage file : tmpImageList) {
            imageDbMap.put(file.filePath, file);
        }
        // Record maps start as a copy of the database rows, then gain new files and lose rows
        // whose file is missing in the final loops.
        videoRecordMap.putAll(videoDbMap);
        imageRecordMap.putAll(imageDbMap);
        HashSet<String> videoCachePaths = new HashSet<String>();
        HashSet<String> imageCachePaths = new HashSet<String>();
        List<File> videoFiles = listCachedFiles(UtilPath.getTrunkVideo());
        List<File> frontJsonFiles = listTrunkCacheFiles();
        List<String> thumbFileNames = new ArrayList<String>();
        if (videoFiles != null) {
            for (File file : videoFiles) {
                if (file.isFile()) {
                    String filePath = file.getAbsolutePath();
                    videoCachePaths.add(filePath);
                    if (!videoDbMap.containsKey(filePath)) {
                        // A file with no row and a length under 1000 bytes is deleted outright and
                        // gets no record.
                        if (file.length() < 1000L) {
                            FileUtils.deleteFile(filePath);
                            videoCachePaths.remove(filePath);
                            continue;
                        }
                        EventVideo fi = new EventVideo(file);
                        fi.albumsId = Album.getAlbumByPath(fi.filePath).id;
                        fi.fileState = 1;
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The name is upper-cased before matching, so lower-case names also match;
                        // group 5 is the fourteen-digit timestamp parsed by format, and group 19
                        // is the second run of up to five digits.
                        Pattern pattern = Pattern.compile("((G|N|L|UE|ND)?)((_)?)((19|20)[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(0[0-9]|1[0-9]|2[0-3])([0-5][0-9])([0-5][0-9]))_((B|S|T)?)((_)?)([0-9]{0,5})((_)?)([0-9]{0,5})((_S)?).(FLV|MP4)");
                        Matcher m = pattern.matcher(file.getName().toUpperCase());
                        if (m.matches()) {
                            try {

                                fi.time = format.parse(m.group(5)).getTime();
                                if (!TextUtils.isEmpty(m.group(19))) {
                                    // For a name ending in "_12_60.MP4", group 19 is "60", giving
                                    // a duration of 60000.
                                    fi.duration = Long.parseLong(m.group(19)) * 1000;
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged; the record is still inserted
                                // with whatever time and duration the EventVideo constructor set.
                                VLog.e("ResResume", e.toString());
                            }
                        }
                        videoRecordMap.put(fi.filePath, fi);
                        videoDao.insert(fi);
                        thumbFileNames.add(fi.getThumbVideoName());
                    } else {
                        EventVideo ef = videoDbMap.get(filePath);
                        // An existing row is dropped to state 0 and its file deleted when the file
                        // is shorter than the recorded fileSize or the state is not 1. For
                        // example, 1,500,000 bytes on disk against 2,000,000 recorded triggers
                        // this.
                        if (file.length() < ef.fileSize || ef.fileState != 1) {
                            FileUtils.deleteFile(filePath);
                            videoCachePaths.remove(filePath);
                            ef.fileState = 0;
                            videoDao.update(ef);
                        } else {
                            thumbFileNames.add(ef.getThumbVideoName());
                        }
                    }
                }
            }
        }
        // Any name in a trunk cache folder that matches no kept video's thumbnail name is deleted,
        // including files left by videos removed above.
        for (int i = 0; i < frontJsonFiles.size(); i++) {
            if (!thumbFileNames.contains(frontJsonFiles.get(i).getName())) {
                FileUtils.deleteFile(frontJsonFiles.get(i).getAbsolutePath());
            }
        }

        // Images are handled after videos so that getPathByTimeSpan can also find videos inserted
        // earlier in this same pass.
        List<File> imageFiles = listCachedFiles(UtilPath.getTrunkImage());
        if (imageFiles != null) {
            for (File file : imageFiles) {
                if (file.isFile()) {
                    String filePath = file.getAbsolutePath();
                    imageCachePaths.add(filePath);
                    if (!imageDbMap.containsKey(filePath)) {
                        if (file.length() < 1000L) {
                            FileUtils.deleteFile(filePath);
                            imageCachePaths.remove(filePath);
                            continue;
                        }
                        EventImage fi = new EventImage(file);
                        fi.albumsId = Album.getAlbumByPath(fi.filePath).id;
                        // Coordinates are left at the EventImage defaults when the JPEG yields no
                        // GPS data.
                        GpsLatLng dd = UtilTrack.getGpsByJpegFile(file.getAbsolutePath());
                        if (dd != null) {
                            fi.latitude = dd.latitude;
                            fi.longitude = dd.longitude;
                        }
                        //查询关联视频
                        long timeStart = fi.time - 5000L;
                        // The window spans 5000 below to 5000 above the image time, so an image at
                        // time T looks for a video from the same cameraMAC between T-5000 and
                        // T+5000.
                        long timeEnd = 5000L + fi.time;
                        fi.attachVideo = videoDao.getPathByTimeSpan(fi.cameraMAC, timeStart, timeEnd);
                        fi.fileState = 1;
                        imageRecordMap.put(fi.filePath, fi);

                        imageDao.insert(fi);
                    } else {
                        EventImage ef = imageDbMap.get(filePath);
                        // Same truncation rule as for videos, but no thumbnail name is collected
                        // for images.
                        if (file.length() < ef.fileSize || ef.fileState != 1) {
                            FileUtils.deleteFile(filePath);
                            imageCachePaths.remove(filePath);
                            ef.fileState = 0;
                            imageDao.update(ef);
                        }
                    }
                }

            }
        }
        // Rows whose path was not kept in the cache path sets have no usable file; they leave the
        // record map, and only those still in state 1 are moved to state 2.
        Set<String> dbVideoPaths = videoDbMap.keySet();
        Set<String> dbImagePaths = imageDbMap.keySet();
        for (String dbPath : dbVideoPaths) {
            if (!videoCachePaths.contains(dbPath)) {
                BaseFile ef = videoRecordMap.remove(dbPath);
                // Rows already set to 0 above, or in any state other than 1, are removed from the
                // map without a database update.
                if (ef.fileState == 1) {
                    ef.fileState = 2;
                    videoDao.update((EventVideo) ef);
                }
            }
        }

        for (String dbPath : dbImagePaths) {
            if (!imageCachePaths.contains(dbPath)) {
                BaseFile ef = imageRecordMap.remove(dbPath);
                if (ef.fileState == 1) {
                    ef.fileState = 2;
                    imageDao.update((EventImage) ef);
                }
            }
        }

    }

    abstract void onResumeReady();
}
