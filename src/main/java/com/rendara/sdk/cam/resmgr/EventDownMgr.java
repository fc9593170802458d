/*
 * Downloads a camera's queued event files on three background threads, for thumbnails, images and
 * videos, which startDownload starts together. Each start method sets its own flag, so only one
 * thread of each kind runs. The image and video threads keep taking the newest READY task from
 * mQueue and fetch it through camServer. Their load callbacks update the task state, the DAO
 * records and fileDownloadListener. mRun stops every loop and transfer. mCancel stops only the
 * current video and its thumbnail video. beginDownload and endDownload count the image and video
 * threads, so the notifier gets one start and one stop.
 */
package com.rendara.sdk.cam.resmgr;

import com.rendara.sdk.cam.resmgr.ICameraImageVideo.DOWN_STATE;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.model.EventImage;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.rendara.sdk.cam.resmgr.model.GpsLatLng;
import com.rendara.sdk.cam.resmgr.utils.UtilTrack;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.listener.OnFileLoadListener;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.FileLoadTask;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 描述: 相机资源下载管理
 */
final class EventDownMgr {
	private String tag = "EventDownMgr";
	/**
	 * Cleared by stop and reset; every loop and load callback checks it and cancels the transfer
	 * in progress.
	 */
	private volatile boolean mRun = false;
	/**
	 * Each is set while its thread runs and cleared in that thread's finally block; the start
	 * methods return early while it is set.
	 */
	volatile boolean mImgDown = false;
	volatile boolean mVidDown = false;
	volatile boolean mThumbDown = false;
	/** 取消当前下载中的视频 */
	private volatile boolean mCancel = false;
	/** 下载并发数 */
	private int mConcurDown = 0;

	CameraServer camServer;
	Camera mCamera;
	ResMgrEventHandler mMgr;
	/** 下载队列 */
	DownloadQueue mQueue;
	/** 当前视频下载任务 */
	DownloadTask mTask;

	EventDownMgr(CameraServer cs, ResMgrEventHandler evtMgr, Camera c) {
		camServer = cs;
		mMgr = evtMgr;
		mCamera = c;
		mQueue = new DownloadQueue(c);
	}

	void startDownload() {
		mRun = true;
		startThumbDownload();
		startImageDownload();
		startVideoDownload();
	}

	void stop() {
		mRun = false;
	}

	/**
	 * Asks the video thread to drop its current file, but only while that thread runs and the
	 * current file's fileState is not 3. The video thread reassigns mTask meanwhile, so any
	 * exception here is ignored and the flag is left unset. downloadVideos clears it at the start
	 * of each pass.
	 */
	void markCancelIfDownloading() {
		if (mVidDown) {
			try { // 必须正在下载
				if (mTask != null && mTask.file.fileState != 3)
					mCancel = true;
			} catch (Exception ignore) {}
		}
	}

	/**
	 * Stops all loops and replaces the queue with an empty one; the threads read the mQueue field
	 * on every call.
	 */
	void reset() {
		stop();
		mQueue = new DownloadQueue(mCamera);
	}

	/** 标记开始下载 */
	private final void beginDownload() {
		// Guarded by this. The first counted thread sends onDownloadStart and the count's return
		// to 0 sends onDownloadStop: image starts (0 to 1, start sent), video starts (1 to 2),
		// image ends (2 to 1), video ends (1 to 0, stop sent).
		synchronized (this) {
			if (mConcurDown == 0) {
				mMgr.downloadStateNotifier.onDownloadStart(mCamera);
			}
			++mConcurDown;
		}
	}

	/** 标记下载结束 */
	private final void endDownload() {
		synchronized (this) {
			--mConcurDown;
			if (mConcurDown == 0) {
				mMgr.downloadStateNotifier.onDownloadStop(mCamera);
			}
		}

		// Each counted thread drops DOWN_OK tasks from the queue as it ends.
		mQueue.removeFinished();// 清除下载完成的任务
	}

	/**
	 * 下载视频缩略图
	 * 
	 * @param video
	 * @param downState 下载对应视频的状态
	 */
	private void downloadThumbVideo(final EventVideo video, final DOWN_STATE downState) {
		// 首先确认是否支持获取视频的小流文件，否则不能下载
		if(null==video || null == downState) return;

		if (!mCamera.camCapability.isSuportSmallStream) {
			return;
		}
		if (video.fileType == BaseFile.TYPE_LOCK) {// 该类型不下载子流文件
			return;
		}
		// Deleted on cancel or failure, so the next pass of the retry loop fetches it again.
		final File thumbVideo = new File(video.getThumbVideoPath());

		OnFileLoadListener listener = new OnFileLoadListener() {
			@Override
			public void onStart(FileLoadTask task) {
				VLog.v(tag, video.fileName + ":onStart thumnailVideo");
			}

			@Override
			public void onLoad(FileLoadTask task) {
				if (!mRun || mCancel) {
					task.cancel();
				}
				// downState was captured when this method was called, so later changes to the
				// task's state do not reach this check.
				if (downState == DOWN_STATE.FREE) {
					task.cancel();
				}
			}

			@Override
			public void onCancel(FileLoadTask task) {
				VLog.v(tag, video.getThumbVideoName() + " download thumnailVideo onCancel, downSize = " + thumbVideo.length());
				thumbVideo.delete();
			}

			@Override
			public void onException(FileLoadTask task, Exception exception) {
				VLog.w(tag, video.getThumbVideoName() + " download thumnailVideo onException, downSize = " + thumbVideo.length());
				thumbVideo.delete();
			}

			@Override
			public void onFinish(FileLoadTask task) {
				// Anything under 1000 bytes counts as a failure: the content is logged and
				// onException deletes the file, so the next pass retries.
				if (task.loadLength < 1000) {
					logFileContent(new File(task.locaPath), task.locaPath + "file lenght < 1000 Byte");
					onException(task, new RuntimeException("file lenght < 1000 Byte"));
					return;
				}
				VLog.v(tag, video.fileName + " download thumnailVideo finish, downSize = " + thumbVideo.length());
			}
		};
		// Up to 3 passes. A pass downloads only when the file is missing, so once one leaves a
		// file the rest do nothing; mRun or mCancel end the loop early.
		int tryCount = 3;
		for (int i = 0; i < tryCount; i++) {
			if (!mRun || mCancel) {
				break;
			}
			if (!thumbVideo.exists())
				try {
					camServer.download(mCamera, video.getThumbVideoName(), thumbVideo, 1, listener);
				} catch (Exception ignore) {
					VLog.e(tag, ignore);
				}
		}
	}

	// ---------------------------------------------------------------------------------------
	synchronized void startVideoDownload() {
		// The synchronized method checks and sets the flag together, so two callers cannot both
		// start a video thread.
		if (mVidDown) {
			return;
		}
		mVidDown = true;

		new Thread(tag + "_downloadVideo") {
			EventVideo video;
			DownloadTask downloadTask;
			// Failures per local path; cleared on cancel and after the third failure.
			HashMap<String, Integer> exceptions = new HashMap<>();

			OnFileLoadListener listener = new OnFileLoadListener() {
				@Override
				public void onStart(FileLoadTask task) {
					video.fileSize = task.length;
					// DOWNING can still be turned FREE by markFree, which onLoad then sees and
					// cancels.
					downloadTask.state = DOWN_STATE.DOWNING;
					downloadTask.state.code = 0;
					// Inserts a DB record the first time a path is seen; otherwise only its size
					// is updated.
					if (mMgr.videoDao.getFile(task.locaPath) == null) {
					    mMgr.videoDao.insert(video);
					}else{
					    video.fileSize = task.length;
	                    mMgr.videoDao.updateFileSize(video.filePath, video.fileSize);
					}
					mMgr.fileDownloadListener.onStart(video, task);
				}

				@Override
				public void onLoad(FileLoadTask task) {
					if (task.loadLength < 1 || task.length < 1) {
						downloadTask.state.code = 0;
					} else if (task.loadLength >= task.length) {
						downloadTask.state.code = 100;
					} else {
						// Percent done, e.g. 250 of 1000 bytes gives 25; zero lengths give 0 and
						// reaching or passing the length gives 100.
						downloadTask.state.code = (int) (task.loadLength * 100 / task.length);
					}
					mMgr.fileDownloadListener.onLoad(video, task);
					if (!mRun || mCancel) {
						task.cancel();
					}
					// FREE means markFree or removeFiles ran on another thread during this
					// transfer.
					if (downloadTask.state == DOWN_STATE.FREE) {// 不下载
						task.cancel();
					}
				}

				@Override
				public void onCancel(FileLoadTask task) {
					downloadTask.state.code = 0;
					// Back to READY so nextVideoTask can pick it again, unless it was set FREE.
					if (downloadTask.state != DOWN_STATE.FREE) {// 未标记为不下载则重新就绪
						downloadTask.state = DOWN_STATE.READY;
					}
					exceptions.remove(task.locaPath);
					new File(task.locaPath).delete();
					mMgr.fileDownloadListener.onCancel(video, task);
				}

				@Override
				public void onException(FileLoadTask task, Exception exception) {
					if (!exceptions.containsKey(task.locaPath)) {
						exceptions.put(task.locaPath, 1);
					} else {
						exceptions.put(task.locaPath, exceptions.get(task.locaPath) + 1);
					}
					downloadTask.state.code = 0;
					// The third failure makes the task FREE through the queue, so it is no longer
					// picked, and clears its count. Failures 1 and 2 return it to READY, so the
					// loop may choose it again at once.
					if (exceptions.get(task.locaPath) >= 3) {
						List<String> paths = new ArrayList<String>();
						paths.add(video.filePath);
						mQueue.markFree(paths);
						exceptions.remove(task.locaPath);
					} else if (downloadTask.state != DOWN_STATE.FREE) {// 未标记为不下载则重新就绪
						downloadTask.state = DOWN_STATE.READY;
					}
					new File(task.locaPath).delete();
					mMgr.fileDownloadListener.onException(video, task, exception);
					VLog.e(tag, "downloadVideo.onException " + task.locaPath, exception);
				}

				@Override
				public void onFinish(FileLoadTask task) {
					if (task.loadLength < 1000) {
						logFileContent(new File(task.locaPath), task.locaPath + "file lenght < 1000 Byte");
						onException(task, new RuntimeException("file lenght < 1000 Byte"));
						return;
					}

					downloadTask.state.code = 100;
					// DOWN_OK keeps selectTask from choosing it; endDownload removes it from the
					// queue later.
					downloadTask.state = DOWN_STATE.DOWN_OK;
					mMgr.videoDao.updateState(task.locaPath, 1);
					mMgr.videoDao.scanFileByPath(new String [] {task.locaPath});
					VLog.v(tag, "downloadVideo.onFinish " + task.locaPath);
					

					mMgr.fileDownloadListener.onFinish(video, task);
				}
			};

			@Override
			public void run() {
				try {
					// endDownload in finally keeps the shared counter balanced even if the loop
					// throws, and mVidDown is cleared last so a new thread can start.
					beginDownload();
					try {
						downloadVideos();
					} finally {
						endDownload();
					}
				} catch (Exception e) {
					VLog.e(tag, "downloadVideo.run Exception ", e);
				} finally {
					mVidDown = false;
				}
			}

			public void downloadVideos() {
				// 选择最新的待下载视频任务
				mTask = mQueue.nextVideoTask(true);
				downloadTask = mTask;

				while (mTask != null) {

					// Cleared per pass so one cancel affects only the file that was current when
					// it was set.
					mCancel = false;
					// 取出任务对应的文件
					video = (EventVideo) mTask.file;

					if (!mRun) {
						break;
					}
					// 首先下载视频的子流文件
					downloadThumbVideo(video, downloadTask.state);

					if (mCancel)
						continue;
					// 如果文件已经存在，直接修改状态标志位并取下一个任务
					File file = new File(video.filePath);
					// A file already on disk is not fetched. A FileLoadTask carrying its length
					// goes through onStart and onFinish, so the DB and listeners update as for a
					// real download. A file under 1000 bytes is deleted there as a failure.
					if (file.exists()) {
						FileLoadTask fileLoadTask = new FileLoadTask(0, video.filePath, video.fileName);
						fileLoadTask.length = file.length();
						fileLoadTask.loadLength = file.length();
						listener.onStart(fileLoadTask);
						listener.onFinish(fileLoadTask);
						mTask = mQueue.nextVideoTask(true);
						downloadTask = mTask;
						continue;
					}

					int down_video_type = 1;

					if (video.fileType == BaseFile.TYPE_LOCK) // 类型 3 的视频使用下载方式 6
						down_video_type = 6;

					try {
						camServer.download(mCamera, video.getDownloadName(), file, down_video_type, listener);
					} catch (Exception e) {
						VLog.e("downloadMgr.downloadVideo", e);
					}

					// Whatever the transfer's outcome, the newest READY task comes next; a failed
					// or cancelled one put back to READY can be that task.
					mTask = mQueue.nextVideoTask(true);
					downloadTask = mTask;
				}
			}
		}.start();
	}

	/**
	 * Image counterpart of the video thread, with the same state and retry rules; only mRun, not
	 * mCancel, stops a transfer, and no thumbnail video is fetched.
	 */
	synchronized void startImageDownload() {
		if (mImgDown) {
			return;
		}
		mImgDown = true;

		new Thread(tag + "_downloadImage") {
			DownloadTask downloadTask;
			EventImage image;
			HashMap<String, Integer> exceptions = new HashMap<>();

			OnFileLoadListener listener = new OnFileLoadListener() {
				@Override
				public void onStart(FileLoadTask task) {
					image.fileSize = task.length;
					downloadTask.state = DOWN_STATE.DOWNING;
					downloadTask.state.code = 0;
					if (mMgr.imageDao.getFile(task.locaPath) == null) {
	                    mMgr.imageDao.insert(image);
	                }else{
	                    image.fileSize = task.length;
	                    mMgr.imageDao.updateFileSize(image.filePath, image.fileSize);
	                }
					mMgr.fileDownloadListener.onStart(image, task);
					
				}

				@Override
				public void onLoad(FileLoadTask task) {
					if (task.loadLength < 1 || task.length < 1) {
						downloadTask.state.code = 0;
					} else if (task.loadLength >= task.length) {
						downloadTask.state.code = 100;
					} else {
						downloadTask.state.code = (int) (task.loadLength * 100 / task.length);
					}
					mMgr.fileDownloadListener.onLoad(image, task);
					if (!mRun) {
						task.cancel();
					}
					if (downloadTask.state == DOWN_STATE.FREE) {// 不下载
						task.cancel();
					}
				}

				@Override
				public void onCancel(FileLoadTask task) {
					downloadTask.state.code = 0;
					if (downloadTask.state != DOWN_STATE.FREE) {// 未标记为不下载则重新就绪
						downloadTask.state = DOWN_STATE.READY;
					}
					exceptions.remove(task.locaPath);
					new File(task.locaPath).delete();
					mMgr.fileDownloadListener.onCancel(image, task);
				}

				@Override
				public void onException(FileLoadTask task, Exception exception) {
					if (!exceptions.containsKey(task.locaPath)) {
						exceptions.put(task.locaPath, 1);
					} else {
						exceptions.put(task.locaPath, exceptions.get(task.locaPath) + 1);
					}
					downloadTask.state.code = 0;
					if (exceptions.get(task.locaPath) >= 3) {
						List<String> paths = new ArrayList<String>();
						paths.add(image.filePath);
						mQueue.markFree(paths);
						exceptions.remove(task.locaPath);
					} else if (downloadTask.state != DOWN_STATE.FREE) {// 未标记为不下载则重新就绪
						downloadTask.state = DOWN_STATE.READY;
					}
					new File(task.locaPath).delete();
					mMgr.fileDownloadListener.onException(image, task, exception);
					VLog.e(tag, "downloadImage.onException " + task.locaPath, exception);
				}

				@Override
				public void onFinish(FileLoadTask task) {
					if (task.loadLength < 1000) {
						logFileContent(new File(task.locaPath), task.locaPath + "file lenght < 1000 Byte");
						onException(task, new RuntimeException("file lenght < 1000 Byte"));
						return;
					}

					downloadTask.state.code = 100;
					downloadTask.state = DOWN_STATE.DOWN_OK;

					// GPS position read from the JPEG is stored in the DB only when one is found.
					GpsLatLng latLng = UtilTrack.getGpsByJpegFile(task.locaPath);
					if (latLng != null) {
						VLog.v(tag, "downloadImage.onFinish name = " + task.locaPath + ", latlng.latitude = "
						        + latLng.latitude + ", latlng.longitude = " + latLng.longitude);
						mMgr.imageDao.updateGps(task.locaPath, true, 0, latLng.latitude,
						        latLng.longitude);
					}
					mMgr.imageDao.updateState(task.locaPath, 1);
					mMgr.imageDao.scanFileByPath(new String [] {task.locaPath});
					VLog.v(tag, "downloadImage.onFinish " + task.locaPath);

					mMgr.fileDownloadListener.onFinish(image, task);
				}
			};

			@Override
			public void run() {
				try {
					beginDownload();
					try {
						downloadImages();
					} finally {
						endDownload();
					}
				} catch (Exception e) {
					VLog.e(tag, "downloadImage.run Exception ", e);
				} finally {
					mImgDown = false;
				}
			}

			public void downloadImages() {
				downloadTask = mQueue.nextImageTask(true);

				while (downloadTask != null) {
					// 取出任务对应的文件
					image = (EventImage) downloadTask.file;

					if (!mRun) {
						break;
					}
					File file = new File(image.filePath);
					if (file.exists()) {
						FileLoadTask task = new FileLoadTask(0, image.filePath, image.fileName);
						task.length = file.length();
						task.loadLength = file.length();
						listener.onStart(task);
						listener.onFinish(task);
						downloadTask = mQueue.nextImageTask(true);
						continue;
					}

					try {
						camServer.download(mCamera, image.getDownloadName(), file, 1, listener);
					} catch (Exception e) {
						VLog.e("downloadMgr.downloadThumb", e);
					}

					downloadTask = mQueue.nextImageTask(true);
				}
			}
		}.start();
	}

	/**
	 * The thumbnail pass is not counted by beginDownload. onFilesThumbUpdate is sent once after
	 * the pass, even if it stopped early. Failed thumbnails are logged and deleted, and are not
	 * retried in this pass.
	 */
	public synchronized void startThumbDownload() {
		if (mThumbDown) {
			return;
		}
		mThumbDown = true;

		new Thread(tag + "_downloadThumb") {

			OnFileLoadListener listener = new OnFileLoadListener() {
				@Override
				public void onStart(FileLoadTask task) {
				}

				@Override
				public void onLoad(FileLoadTask task) {
					if (!mRun) {
						task.cancel();
					}
				}

				@Override
				public void onCancel(FileLoadTask task) {
					new File(task.locaPath).delete();
				}

				@Override
				public void onException(FileLoadTask task, Exception exception) {
					VLog.e(tag, "downloadThumb.onException " + task.locaPath, exception);
					new File(task.locaPath).delete();
					
				}

				@Override
				public void onFinish(FileLoadTask task) {
					VLog.v(tag, "downloadThumb.onFinish " + task.locaPath);
				}
			};

			@Override
			public void run() {
				try {
					downloadMissing();
					mMgr.downloadStateNotifier.onFilesThumbUpdate(mCamera);
				} catch (Exception e) {
					VLog.e(tag, "downloadThumb.run Exception ", e);
				} finally {
					mThumbDown = false;
				}
			}

			public void downloadMissing() {
				// Targets are taken once per pass; files queued later wait for the next pass.
				Map<String, String> thumbs = mQueue.getThumbPaths();

				for (String thumb : thumbs.keySet()) {
					if (!mRun) {
						break;
					}
					File file = new File(thumb);
					// Thumbnails already in the cache are skipped, so a rerun fetches only the
					// missing ones.
					if (!file.exists()) {
						String path = thumbs.get(thumb);
						try {
							camServer.download(mCamera, path, file, 1, listener);
						} catch (Exception e) {
							VLog.e("downloadMgr.downloadThumb", e);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Logs the file as text after head, with lines joined without separators; read errors are
	 * ignored and the reader is always closed.
	 */
	private final void logFileContent(File file, String head) {
		if (file == null || !file.exists())
			return;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuilder msg = new StringBuilder(head).append("\n");
			String str = null;
			while ((str = reader.readLine()) != null) {
				msg.append(str);
			}
			VLog.w(tag, msg.toString());
		} catch (Exception e) {

		} finally {
			IoUtils.closeSilently(reader);
		}
	}

	
}
