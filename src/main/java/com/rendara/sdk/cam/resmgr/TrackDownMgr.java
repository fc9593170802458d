/*
 * Downloads a camera's GPS and sensor track files and turns them into stored Track records. start2
 * launches two worker threads, one per file kind. Each thread pulls TrackState tasks from the
 * shared TrackDownQueue and downloads missing files through CameraServer. A listener cancels the
 * transfer on stop, drops a file after three failures and unpacks tar archives. After each GPS
 * task's files are handled, buildTrackFromFiles merges the new points into the task's point file,
 * folds their statistics into the Track, writes a compressed copy and records the ready time in
 * the DAO. loadLocalTracks rebuilds Track rows from compressed copies left on disk.
 */
package com.rendara.sdk.cam.resmgr;

import android.text.TextUtils;

import com.rendara.sdk.base.utils.CommonUtil;
import com.rendara.sdk.cam.resmgr.model.EventPoint;
import com.rendara.sdk.cam.resmgr.model.Gprmc;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cam.resmgr.utils.UtilLatlng;
import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cam.resmgr.utils.UtilTrack;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.listener.OnFileLoadListener;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.FileLoadTask;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 轨迹下载管理
 *
 */
class TrackDownMgr {
    private String TAG = "TrackDownMgr";
    CameraServer cameraServer;
    Camera camera;
    ResMgrEventHandler trackMgr;
    /**
     * Source of tasks for both threads; restart replaces it, and the threads read this field again
     * each time they ask for the next task.
     */
    TrackDownQueue queue;
    /**
     * Read by both worker threads and their listeners; clearing it ends the download loops after
     * the current file and cancels any transfer still reporting progress.
     */
    private volatile boolean running;
    /**
     * True while a thread's loop is active, so start2 never launches a second thread of the same
     * kind.
     */
    boolean gpsDownloading;
    boolean sensorDownloading;

    TrackDownMgr(CameraServer cameraServer, ResMgrEventHandler trackMgr, Camera camera) {
        running = false;
        gpsDownloading = false;
        sensorDownloading = false;
        this.cameraServer = cameraServer;
        this.trackMgr = trackMgr;
        this.camera = camera;
        queue = new TrackDownQueue(camera, trackMgr.trackDao, trackMgr);
    }

    /**
     * Sets running before launching the threads, because their loops exit as soon as it is false.
     * If an earlier thread is still inside its loop, its flag blocks a second launch and that
     * thread simply carries on.
     */
    void start2() {
        running = true;
        this.startGpsDownload();
        this.startSensorDownload();
    }

    /**
     * Does not wait for the threads: each stops at its next check of running, and a transfer in
     * progress is cancelled from onLoad.
     */
    void stop() {
        running = false;
    }

    /**
     * Drops every pending task by replacing the queue. It does not relaunch threads and leaves
     * running false, so start2 must be called before downloads resume.
     */
    void restart() {
        stop();
        queue = new TrackDownQueue(camera, trackMgr.trackDao, trackMgr);
    }

    /**
     * 解压轨迹文件
     */
    private void unpackTrackFile(TrackState trackTask, TrackFile tf) {
        File file;
        // Only GPS and sensor tar archives are unpacked, into the task's directory; any other file
        // type is left as downloaded.
        switch (tf.type) {
            case GPS_TAR:
            case SENSOR_TAR:
                file = new File(tf.locaPath);
                // Anything under 100 bytes is treated as a broken archive: it is deleted and
                // nothing is unpacked.
                if (file.length() < 100) {// tar包长度异常
                    file.delete();
                    VLog.e(TAG, tf.locaPath + " file length exception.");
                    return;
                }
                String tempPath = tf.locaPath;
                // unTar is always given a path ending in .tar. A file named otherwise is first
                // renamed to tempfile.tar inside the task directory, so its original path no
                // longer exists afterwards.
                if (!tempPath.endsWith(".tar")) {
                    tempPath = trackTask.getDirPath() + "tempfile.tar";
                    file.renameTo(new File(tempPath));
                }
                // A failed unpack deletes the archive and logs it.
                if (!CommonUtil.unTar(tempPath,
                        trackTask.getDirPath(), true)) {
                    FileUtils.deleteFile(tempPath);
                    VLog.e(TAG, tempPath + " unTar fail. delete it.");
                }
                return;

            default:
                return;

        }
    }

    private final void startSensorDownload() {
        // Only one sensor thread runs at a time. The flag is cleared when the loop ends or throws.
        if (!sensorDownloading) {
            sensorDownloading = true;
            // The thread keeps the current task and file in its own fields so the listener
            // callbacks can act on the same objects the loop is working on.
            Thread thread = new Thread("downloadSensor") {

                TrackState currentTrackTask;
                TrackFile currentFile;

                @Override
                public void run() {
                    try {
                        downloadSensorTracks();
                        sensorDownloading = false;
                    } catch (Exception e) {
                        sensorDownloading = false;
                    }
                }

                // Works through the newest task that still has sensor files. A file already on
                // disk is dropped from the task at once. Otherwise only the listener removes it,
                // after a finished download or a third failure, and getFirstSensorFile is asked
                // again on each pass.
                void downloadSensorTracks() {
                    currentTrackTask = queue.nextSensorTask();
                    while (currentTrackTask != null) {
                        currentFile = currentTrackTask.getFirstSensorFile();
                        while (currentFile != null && running) {
                            File file = new File(currentFile.locaPath);
                            if (file.exists()) {
                                //本地已存在，直接从任务中移除
                                currentTrackTask.removeTrackFile(currentFile);
                            } else {
                                try {
                                    cameraServer.download(camera, currentFile.name, file, 1, loadListener);
                                } catch (Exception e) {
                                    VLog.e("trackDownMgr.downloadHistory", e);
                                }
                            }
                            currentFile = currentTrackTask.getFirstSensorFile();
                        }
                        // A stop ends the thread here, and the task stays in the queue with its
                        // remaining files.
                        if (!running) {
                            return;
                        }
                        currentTrackTask = queue.nextSensorTask();
                    }
                }

                // Failed attempts per local path, kept for this thread only. An entry is removed
                // on finish, on cancel or on the third failure.
                HashMap<String, Integer> failCounts = new HashMap<String, Integer>();

                OnFileLoadListener loadListener = new OnFileLoadListener() {

                    @Override
                    public void onStart(FileLoadTask loadTask) {
                    }

                    @Override
                    public void onLoad(FileLoadTask loadTask) {
                        // Checked on each progress callback, so a stop cancels a transfer in
                        // mid-file.
                        if (!running) {
                            loadTask.cancel();
                        }
                    }

                    @Override
                    public void onCancel(FileLoadTask loadTask) {
                        // A cancelled transfer leaves a partial file. It is deleted so the loop's
                        // exists check does not take it for a finished download.
                        failCounts.remove(loadTask.locaPath);
                        new File(loadTask.locaPath).delete();
                    }

                    @Override
                    public void onException(FileLoadTask loadTask, Exception e) {
                        // Example: the first failure stores 1 and the second 2. The third reaches
                        // 3, clears the entry and removes the file from the task so the loop moves
                        // on. The partial file is deleted after every failure.
                        if (!failCounts.containsKey(loadTask.locaPath)) {
                            failCounts.put(loadTask.locaPath, 1);
                        } else {
                            failCounts.put(loadTask.locaPath, failCounts.get(loadTask.locaPath) + 1);
                        }
                        if (failCounts.get(loadTask.locaPath) >= 3) {
                            failCounts.remove(loadTask.locaPath);
                            currentTrackTask.removeTrackFile(currentFile);
                        }
                        new File(loadTask.locaPath).delete();
                    }

                    @Override
                    public void onFinish(FileLoadTask loadTask) {

                        // The file leaves the task before unpacking, so a failed unpack does not
                        // cause a fresh download.
                        failCounts.remove(loadTask.locaPath);
                        currentTrackTask.removeTrackFile(currentFile);
                        unpackTrackFile(currentTrackTask, currentFile);
                    }
                };
            };
            thread.start();
        }
    }

    private final void startGpsDownload() {
        if (!gpsDownloading) {
            gpsDownloading = true;
            Thread thread = new Thread("downloadGps") {

                TrackState currentTrackTask;
                TrackFile currentFile;

                @Override
                public void run() {
                    try {
                        downloadGpsTracks();
                        gpsDownloading = false;
                    } catch (Exception e) {
                        gpsDownloading = false;
                    }
                }

                // Works through the newest unfinished task. A file already on disk only advances
                // readTime to its end time, and a downloaded one is handled by the listener.
                // Unlike the sensor loop, this loop removes no files itself.
                void downloadGpsTracks() {
                    currentTrackTask = queue.nextGpsTask();
                    while (currentTrackTask != null) {
                        currentFile = currentTrackTask.getNextFile();
                        while (currentFile != null && running) {
                            File file = new File(currentFile.locaPath);
                            if (file.exists()) {
                                currentTrackTask.readTime = currentFile.getEndTime();
                            } else {
                                try {
                                    cameraServer.download(camera, currentFile.name, file, 1, loadListener);
                                } catch (Exception e) {
                                    VLog.e("trackDownMgr.downloadHistory", e);
                                }
                            }
                            currentFile = currentTrackTask.getNextFile();
                        }
                        // Runs even after a stop, so points from files handled so far are merged
                        // before the thread exits.
                        buildTrackFromFiles(currentTrackTask);
                        if (!running) {
                            return;
                        }
                        // The downloaded notice goes out only for a task that is finished and not
                        // recent. A stopped thread has already returned before this check.
                        if (!currentTrackTask.isRecent() && currentTrackTask.isFinished()) {
                            trackMgr.trackStateNotifier.onTrackDownloaded(currentTrackTask.track);
                        }
                        currentTrackTask = queue.nextGpsTask();
                    }
                }

                // Separate from the sensor thread's map; counts and removal follow the same
                // three-failure rule.
                HashMap<String, Integer> failCounts = new HashMap<String, Integer>();

                OnFileLoadListener loadListener = new OnFileLoadListener() {

                    @Override
                    public void onStart(FileLoadTask loadTask) {
                    }

                    @Override
                    public void onLoad(FileLoadTask loadTask) {
                        if (!running) {
                            loadTask.cancel();
                        }
                    }

                    @Override
                    public void onCancel(FileLoadTask loadTask) {
                        failCounts.remove(loadTask.locaPath);
                        new File(loadTask.locaPath).delete();
                    }

                    @Override
                    public void onException(FileLoadTask loadTask, Exception e) {
                        if (!failCounts.containsKey(loadTask.locaPath)) {
                            failCounts.put(loadTask.locaPath, 1);
                        } else {
                            failCounts.put(loadTask.locaPath, failCounts.get(loadTask.locaPath) + 1);
                        }
                        if (failCounts.get(loadTask.locaPath) >= 3) {
                            failCounts.remove(loadTask.locaPath);
                            currentTrackTask.removeTrackFile(currentFile);
                        }
                        new File(loadTask.locaPath).delete();
                    }

                    @Override
                    public void onFinish(FileLoadTask loadTask) {
                        // Event files are parsed into event points and removed from the task.
                        // Other files stay in the task and only move readTime to their end time,
                        // which buildTrackFromFiles later stores as the ready time.
                        failCounts.remove(loadTask.locaPath);
                        unpackTrackFile(currentTrackTask, currentFile);
                        if (currentFile.type == ResFile.RES_TYPE.TRACK_EVENT) {//重大事件文件

                            parseGprmcFile(currentTrackTask, currentFile);
                            currentTrackTask.removeTrackFile(currentFile);
                        } else {
                            currentTrackTask.readTime = currentFile.getEndTime();
                        }
                    }
                };
            };
            thread.start();
        }
    }

    /**
     * 从事件文件中解析出GPRMC数据
     */
    private void parseGprmcFile(TrackState trackTask, TrackFile tf) {
        // Reads the points and event points of one event file. Sensor data counts as present if
        // any point carries a gsensor value or, failing that, any event point has type 4, 5 or 6.
        ArrayList<EventPoint> eventPoints = new ArrayList<EventPoint>();
        List<Gprmc> gprmcs = UtilTrack.getGprmcByFlie(trackTask.cameraMac,
                new File(tf.locaPath), eventPoints);
        boolean hasSensor = false;
        for (Gprmc r : gprmcs) {
            if (r.gsensor != null) {
                hasSensor = true;
                break;
            }
        }
        if (!hasSensor) {// 没有包含sensor,根据事件点类型判断。
            for (EventPoint ep : eventPoints) {
                switch (ep.type) {
                    case 4:
                    case 5:
                    case 6:
                    {
                        hasSensor = true;
                        break;
                    }
                }
            }
        }

        Track track = trackTask.track;
        // The flag only ever turns on: a track already marked as containing sensor data stays
        // marked.
        track.isContainSensor = track.isContainSensor ? true : hasSensor;
        track.eventPoints.addAll(eventPoints);
        // The new event points are stored at once rather than waiting for the next
        // buildTrackFromFiles.
        trackMgr.trackDao.update(track);// 更新事件点数据
    }

    /**
     * 根据短时间内文件构造轨迹
     */
    private void buildTrackFromFiles(TrackState trackTask) {
        // Reads only files newer than the ready time stored for the track, so each run merges just
        // what arrived since the previous build.
        Track track = trackTask.track;
        long lastReady = trackMgr.trackDao.getReadyTime(track.id);
        List<TrackFile> files = trackTask.listFilesSince(lastReady);// 过去时间至今的轨迹列表

		/*
		* 构建轨迹的统计值
		* */
        Gprmc start = null, last = null;
        boolean isContainSensor = false;
        double elevationPeak = 0, elevationLowly = 0, elevationClimb = 0, elevationSum = 0, mileage = 0;
        int speedPeak = 0, elevationTotal = 0;
        ArrayList<EventPoint> events = new ArrayList<EventPoint>();
        List<Gprmc> gprmcs = new ArrayList<Gprmc>();// gprmc新轨迹
        try {
            for (TrackFile file : files) {
                ArrayList<EventPoint> eventPoints = new ArrayList<EventPoint>();
                List<Gprmc> gprmcList = UtilTrack.getGprmcByFlie(
                        trackTask.cameraMac, new File(file.locaPath),
                        eventPoints);
                events.addAll(eventPoints);
                if (gprmcList.isEmpty()) {
                    continue;
                }
                Iterator<Gprmc> iter = gprmcList.iterator();
                while (iter.hasNext()) {
                    Gprmc r = iter.next();
                    // Points outside their own file's time window are removed before any statistic
                    // or compression. Example: a file starting at 1,000,000 ms with duration
                    // 60,000 keeps points from 1,000,000 to 1,060,000 inclusive.
                    if (r.time < file.start
                            || r.time > file.start + file.duration) {
                        iter.remove();
                        continue;
                    }
                    if (start == null) {
                        // The first kept point sets both start and last, so its distance to last
                        // is zero and mileage grows from the second point on.
                        last = start = r;
                    }
                    speedPeak = Math.max(speedPeak, r.speed);
                    mileage += UtilLatlng.distance(last, r);
                    if (!isContainSensor && r.gsensor != null
                            && r.gsensor.isValid) {
                        isContainSensor = true;
                    }

                    // Elevation statistics count only valid points with GPGGA data. The first
                    // counted point resets the lowest value, so the initial zero never wins. Climb
                    // adds only rises from a previous point that was also valid. Example: 100,
                    // 105, 103, 110 gives a climb of 5 + 7 = 12.
                    if (r.gpgga != null && r.isValid) {
                        elevationTotal++;
                        elevationSum += r.gpgga.elevation;
                        elevationLowly = elevationTotal == 1 || r.gpgga.elevation < elevationLowly ? r.gpgga.elevation : elevationLowly;
                        elevationPeak = r.gpgga.elevation > elevationPeak ? r.gpgga.elevation : elevationPeak;

                        if (last.gpgga != null && last.isValid ) {
                            if (r.gpgga.elevation > last.gpgga.elevation) {
                                elevationClimb += r.gpgga.elevation - last.gpgga.elevation;
                            }
                        }
                    }
                    last = r;
                }
                // Each file's points are compressed on their own before joining the list of new
                // points.
                gprmcs.addAll(UtilTrack.compresGprmcs(gprmcList));
            }
            // With no new points the ready time still moves to readTime, so the next run starts
            // from there.
            if (gprmcs.isEmpty()) {// 没有新的点数据
                trackMgr.trackDao.setReadyTime(track.id, trackTask.readTime);
                return;
            }
            // The stored points of the task's point file go in front of the new ones. The whole
            // list is compressed against maxGprmcCount and then overwrites that file.
            List<Gprmc> trackGprmcs = UtilTrack.getGprmcByFlie(
                    trackTask.cameraMac, new File(trackTask.getFullPath()));// 轨迹文件中的点数据
            // The time span runs from the first stored point, or from this run's first point when
            // the file held none, to this run's last point.
            Gprmc first = trackGprmcs.isEmpty() ? start : trackGprmcs.get(0);
            gprmcs.addAll(0, trackGprmcs);
            gprmcs = UtilTrack.compresGprmcs(gprmcs,
                    TrackDownQueue.maxGprmcCount);
            UtilTrack.gprmcSave(gprmcs, new File(trackTask.getFullPath()));

            // A track without elevation data so far has no lowest point yet to compare with.
            if (elevationTotal > 0) {
                track.elevationLowly = track.isContainElevation ? Math.min(track.elevationLowly, elevationLowly) : elevationLowly;
            }

            // These flags only turn on; mileage, climb and peaks accumulate over every build of
            // the track.
            track.isContainElevation = track.isContainElevation ? true : elevationTotal > 0;
            track.isContainGps = true;
            track.isContainSensor = track.isContainSensor ? true : isContainSensor;
            track.mileage += mileage;
            long span = last.time - first.time;
            if (span > 0) {
                // Divides the whole accumulated mileage by the span in milliseconds. Example:
                // mileage 10 over 1,800,000 ms gives 10 * 3,600,000 / 1,800,000 = 20. A zero span
                // leaves the previous average in place.
                track.speedAvg = (int) (track.mileage * 1000 * 3600 / span);
            }
            track.speedPeak = Math.max(track.speedPeak, speedPeak);
            track.elevationPeak = Math.max(track.elevationPeak, elevationPeak);
            track.elevationClimb += elevationClimb;
            try{
                // elevationStati keeps the running sum and count as sum/count, so the average
                // covers every build. If it cannot be parsed, only this run's values are used.
                // Example: stored 300.0/3 plus this run's 200 over 2 points gives 500.0/5 and an
                // average of 100.
                String[] elevationStatis = track.elevationStati.split("/");
                elevationSum += Double.parseDouble(elevationStatis[0]);
                elevationTotal += Double.parseDouble(elevationStatis[1]);
            }catch (Exception e){

            }
            track.elevationAvg = elevationSum / elevationTotal;
            track.elevationStati = elevationSum + "/" + elevationTotal;

            // Event points from the files are appended, then this run's first and last GPS points
            // are added through addEventPoint.
            track.eventPoints.addAll(events);
            EventPoint ep = EventPoint.build(EventPoint.TYPE_GPS_FIRST, start.time, track.cameraMAC);
            ep.setGprmc(start);
            track.addEventPoint(ep);
            ep = EventPoint.build(EventPoint.TYPE_GPS_LAST, last.time, track.cameraMAC);
            ep.setGprmc(last);
            track.addEventPoint(ep);
            StringBuilder sb = new StringBuilder();
            // The compressed copy is named GPS_<start>_<seconds read since start>_<event count>_<point
            // count>.txt, the form loadLocalTracks restores. The previous copy is deleted before the
            // new one is written.
            sb.append("GPS_").append(ResFile.formatTime(track.start));
            sb.append("_").append((trackTask.readTime - track.start) / 1000);
            sb.append("_").append(track.eventPoints.size());
            sb.append("_").append(gprmcs.size());
            sb.append(".txt");
            track.pathDetail = trackTask.getDirPath();
            if (!TextUtils.isEmpty(track.pathCompress)) {
                new File(track.pathCompress).delete();
            }

            // The copy lives in the camera's track directory, which loadLocalTracks scans. The DAO
            // row is updated before the ready time advances.
            track.pathCompress = UtilPath
                    .getTrack(trackTask.cameraMac) + sb.toString();
            FileUtils.copyFile(trackTask.getFullPath(), track.pathCompress, true);
            trackMgr.trackDao.update(track);
            trackMgr.trackDao.setReadyTime(track.id, trackTask.readTime);
        } catch (Exception e) {
            VLog.e(TAG, e);
            trackMgr.trackDao.setReadyTime(track.id, trackTask.readTime);
        }
    }

    /**
     * 从本地文件恢复轨迹
     */
    void loadLocalTracks() {
        // Restores a Track row for each compressed copy in the camera's track directory that the
        // DAO does not already reference by path. Files whose names do not match the pattern, or
        // whose contents yield no points, are deleted.
        File[] files = new File(UtilPath.getTrack(camera.camFactoryInfo.mac)).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        Pattern pattern = Pattern.compile("GPS_([0-9]{14})_([0-9]{1,8})(_([0-9]{1,8})_([0-9]{1,8}))?.txt");
        File file;
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            if(trackMgr.trackDao.isContainCompress(file.getAbsolutePath())){
                continue;
            }
            Matcher matcher2 = pattern.matcher(file.getName());
            if (!matcher2.matches()) {
                file.delete();
                continue;
            }
            long start = ResFile.parseTime(matcher2.group(1));
            // The second field is seconds, so GPS_<time>_120_3_500.txt gives a duration of 120,000
            // ms; the event and point counts are not read.
            long duration = Integer.parseInt(matcher2.group(2)) * 1000;
            boolean ok = restoreTrackFromFile(start, duration, camera.camFactoryInfo.mac, file);
            if (!ok) {
                file.delete();
            }
        }
    }

    private boolean restoreTrackFromFile(long start, long duration, String mac,
                                         File file) {
        // Recomputes every statistic from the stored points alone, with the same rules as
        // buildTrackFromFiles but without the time-window filter or earlier totals.
        List<Gprmc> gprmcs = UtilTrack.getGprmcByFlie(mac, file,
                new ArrayList<EventPoint>());
        boolean result = false;
        if (gprmcs.isEmpty()) {
            return result;
        }
        Gprmc start2 = null, last = null;
        boolean isContainSensor = false;
        double elevationPeak = 0, elevationLowly = 0, elevationClimb = 0, elevationSum = 0, mileage = 0;
        int speedPeak = 0, elevationTotal = 0;
        for (Gprmc r : gprmcs) {
            if (start2 == null) {
                last = start2 = r;
            }
            speedPeak = Math.max(speedPeak, r.speed);
            mileage += UtilLatlng.distance(last, r);
            if (!isContainSensor && r.gsensor != null && r.gsensor.isValid) {
                isContainSensor = true;
            }

            if (r.gpgga != null && r.isValid) {
                elevationTotal++;
                elevationSum += r.gpgga.elevation;
                elevationLowly = elevationTotal == 1 || r.gpgga.elevation < elevationLowly ? r.gpgga.elevation : elevationLowly;
                elevationPeak = r.gpgga.elevation > elevationPeak ? r.gpgga.elevation : elevationPeak;
                if (last.gpgga != null && last.isValid ) {
                    if (r.gpgga.elevation > last.gpgga.elevation) {
                        elevationClimb += r.gpgga.elevation - last.gpgga.elevation;
                    }
                }
            }
            last = r;
        }

        if (gprmcs.isEmpty()) {
            return result;
        }
        Track track = new Track();
        track.start = start;
        track.duration = duration;
        track.cameraMAC = mac;
        track.isContainElevation = elevationTotal > 0;
        track.isContainGps = true;
        track.isContainSensor = isContainSensor;
        track.mileage += mileage;
        track.speedAvg = (int) (track.mileage * 1000 * 3600 / (last.time - start2.time));
        track.speedPeak = speedPeak;
        track.elevationPeak = elevationPeak;
        track.elevationLowly = elevationLowly;
        track.elevationClimb = elevationClimb;
        track.elevationAvg = elevationSum / elevationTotal;
        track.elevationStati = elevationSum + "/" + elevationTotal;

        EventPoint ep = EventPoint.build(EventPoint.TYPE_GPS_FIRST, start2.time, track.cameraMAC);
        ep.setGprmc(start2);
        track.addEventPoint(ep);
        ep = EventPoint.build(EventPoint.TYPE_GPS_LAST, last.time, track.cameraMAC);
        ep.setGprmc(last);
        track.addEventPoint(ep);
        String p1 = ResFile.formatTime(track.start);
        String fn = "GPS_" + p1 + ".txt";
        // The detail path follows the cache layout that TrackDownQueue uses for a live task. The
        // compressed path is the file being restored, which loadLocalTracks matches on later
        // scans.
        track.pathDetail = UtilPath.getTrackCache(mac)
                + p1 + "/" + fn;
        if (!TextUtils.isEmpty(track.pathCompress)) {
            new File(track.pathCompress).delete();
        }

        track.pathCompress = file.getAbsolutePath();
        // Once the row is inserted, later scans skip this file.
        trackMgr.trackDao.insert(track);
        result = true;
        return result;
    }


}
