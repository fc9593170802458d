/*
 * Groups a camera's track files into download tasks and hands them to the download threads.
 * addTrackFiles offers each file to the existing TrackStates and opens a new task, backed by a
 * stored or new Track, when none accepts it. It then prunes stored tracks beyond maxTracks.
 * nextGpsTask and nextSensorTask scan from the newest task and return null while enabled is false.
 */
package com.rendara.sdk.cam.resmgr;

import com.rendara.sdk.cam.resmgr.dao.TrackDao;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class TrackDownQueue {
	private TrackDao trackDao;
	private ResMgrEventHandler trackMgr;
	private String cameraMac;
	static int maxTracks = 20;
	static int maxGprmcCount = 10000;
	/**
	 * While false, both next-task methods return null, so the download threads end at once.
	 */
	static boolean enabled = false;
	/**
	 * Tasks are appended in creation order, and the next-task scans read from the end so newer
	 * tasks come first.
	 */
	private List<TrackState> tasks = Collections.synchronizedList(new ArrayList<TrackState>());

	TrackDownQueue(Camera camera, TrackDao trackDao, ResMgrEventHandler trackMgr) {
		this.cameraMac = camera.camFactoryInfo.mac;
		this.trackDao = trackDao;
		this.trackMgr = trackMgr;
	}

	/**
	 * 事件文件与其他轨迹文件分开，分别放入下载任务
	 */
	void addTrackFiles(List<TrackFile> fs) {
		if (fs == null || fs.isEmpty()) {
			return;
		}
		ArrayList<TrackFile> files1 = new ArrayList<TrackFile>();
		ArrayList<TrackFile> files2 = new ArrayList<TrackFile>();
		for (TrackFile tf : fs) {
			// Event files are synced before the others, so they open or join tasks first.
			if (tf.type == ResFile.RES_TYPE.TRACK_EVENT) {
				files1.add(tf);
			} else {
				files2.add(tf);
			}
		}
		syncTracks(files1);
		syncTracks(files2);
	}

	private void syncTracks(List<TrackFile> files) {
		if (files == null || files.isEmpty()) {
			return;
		}
		// After sorting, each file goes to the first task, in creation order, whose addTrackFile
		// accepts it.
		TrackFile.sort(files);
		// 有连贯的轨迹的文件放到一起
		for (TrackFile tf : files) {
			boolean isAdd = false;
			for (TrackState task : tasks) {
				isAdd = task.addTrackFile(tf);
				if (isAdd) {
					break;
				}
			}
			if (!isAdd) {
				// 新建一个GPS下载任务
				TrackState task = new TrackState();
				tasks.add(task);
				Track t = trackDao.getTrackByStartTime(cameraMac,
						tf.start);
				// A track already stored with the same start time is reused, keeping its ready
				// time and statistics.
				if (t == null) {
					t = new Track();
					t.start = tf.start;
					t.duration = tf.duration;
					t.cameraMAC = cameraMac;
					// 插入轨迹到数据库
					trackDao.insert(t);
				}
				task.track = t;
				task.readTime = trackDao.getReadyTime(t.id);
				task.cameraMac = t.cameraMAC;
				String p = ResFile.formatTime(t.start);
				task.rootDir = UtilPath.getTrackCache(t.cameraMAC);
				task.subDir = p + "/";
				task.fileName = "GPS_" + p + ".txt";
				// The task directory exists before the first file is added to the task.
				FileUtils.createIfNoExists(task.getDirPath());
				task.addTrackFile(tf);
				t.pathDetail = task.getDirPath();
				trackDao.updateDetailPath(t.id, t.pathDetail);
			}
		}
		// 更新DB中的轨迹时间
		HashSet<Long> ids  = new HashSet<Long>();
		for (TrackState task : tasks) {
			trackDao.updateTime(task.track);
			ids.add(task.track.id);
		}
		// 删除超过最大轨迹数量的轨迹
		List<Track> ts = trackDao.queryAll();
		Iterator<Track> iter = ts.iterator();
		while (iter.hasNext()) {
			Track t = iter.next();
			if (ids.contains(t.id)) { // 为正在使用中的轨迹
				iter.remove();
			}
		}
		Collections.sort(ts, new Comparator<Track>() {
			@Override
			public int compare(Track lhs, Track rhs) {
				return compareByStartDesc(lhs, rhs);
			}

			public int compareByStartDesc(Track track1, Track track2) {
				if (track1.start > track2.start) {
					return -1;
				} else if (track1.start < track2.start) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		// Example: with maxTracks 20 and 5 tracks in use, the 15 newest other tracks are kept and
		// the rest deleted. With 20 or more in use, every other stored track is deleted.
		int tsize = maxTracks - ids.size();
		tsize = tsize < 0 ? 0 : tsize;
		for (int i = tsize; i < ts.size(); i++) {
			int count = trackDao.deleteTrack(ts.get(i));
			if (count > 0) {
				trackMgr.trackStateNotifier.onTrackDelete(ts.get(i),0);
			}
		}
	}

	/**
	 * gps轨迹,从最后加入的任务开始查找未完成的任务
	 */
	TrackState nextGpsTask() {
		if (!enabled) {
			return null;
		}
		TrackState t = null;
		for (int i = tasks.size() - 1; i >= 0; i--) {
			t = tasks.get(i);
			if (!t.isFinished()) {
				return t;
			}
		}
		return null;
	}

	/**
	 * sensor文件,从最后加入的任务开始查找仍有sensor文件的任务
	 */
	TrackState nextSensorTask() {
		if (!enabled) {
			return null;
		}
		TrackState t = null;
		for (int i = tasks.size() - 1; i >= 0; i--) {
			t = tasks.get(i);
			if (!t.hasNoSensorFiles()) {
				return t;
			}
		}
		return null;
	}
}
