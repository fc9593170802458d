/*
 * Keeps one download task per file path for one camera, in insertion order, and hands the download
 * threads their next READY task. Files are added as FREE, moved between FREE and READY by
 * markReady and markFree, or dropped by removeFiles; all of these hold the map lock while
 * updateStates runs. The next-task methods choose by type and file time, removeFinished drops
 * DOWN_OK tasks, and getThumbPaths maps every queued path to a thumbnail cache file and a
 * camera-side name.
 */
package com.rendara.sdk.cam.resmgr;

import com.rendara.sdk.cam.resmgr.ICameraImageVideo.DOWN_STATE;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列
 * 描述： 对欲下载的Event文件进行排队
 */
final class DownloadQueue {
	/** 欲下载的文件任务队列 */
	private Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
	/**
	 * Camera MAC from its factory info; used only to locate the thumbnail cache folder.
	 */
	private String mac;

	DownloadQueue(Camera c) {
		mac = c.camFactoryInfo.mac;
	}

	final DownloadTask getTask(String path) {
		return tasks.get(path);
	}

	/**添加待下载的文件列表**/
	final void addFiles(List<BaseFile> list) {
		if ( list == null || list.isEmpty() ) {
			return;
		}

		synchronized (tasks) {
			for (BaseFile file : list) {
				// A path that is already queued keeps its task and state, so adding it again never
				// resets a READY or DOWNING task to FREE.
				if (getTask(file.filePath) == null) {
					tasks.put(file.filePath, new DownloadTask(file, DOWN_STATE.FREE));
				}
			}
		}
	}

	/**移除待下载的文件列表**/
	final void removeFiles(List<String> paths) {
		if ( paths == null || paths.isEmpty() ) {
			return;
		}

		synchronized (tasks) {
			updateStates(paths, null);
		}
	}

	/**
	 * 标记烈性状态：准备下载 包括图片和视频
	 * @param paths
	 */
	final void markReady(List<String> paths) {
		if ( paths == null || paths.isEmpty() ) {
			return;
		}

		synchronized (tasks) {
			updateStates(paths, DOWN_STATE.READY);
		}
	}

	/**
	 * 标记烈性状态：不下载 包括图片和视频
	 * @param paths
	 */
	final void markFree(List<String> paths) {
		if ( paths == null || paths.isEmpty() ) {
			return;
		}

		synchronized (tasks) {
			updateStates(paths, DOWN_STATE.FREE);
		}
	}

	/**更新下载任务状态**/
	private final void updateStates(List<String> paths, DOWN_STATE state) {
		// A null state means remove: matching tasks are first moved to FREE, as markFree would do,
		// and then deleted.
		boolean remove = (state == null);
		if ( remove ) {
			state = DOWN_STATE.FREE;
		}

		for (String path : paths) {
			DownloadTask downFile = tasks.get(path);
			if ( downFile == null ) {
				continue;
			}

			// Only two moves happen here: FREE to READY, and READY or DOWNING to FREE; DOWN_OK is
			// never touched and DOWNING is never made READY.
			switch (state) {
			case READY: {
				switch (downFile.state) {
				case FREE:
					downFile.state = DOWN_STATE.READY;
					break;
				default:
					break;
				}
				break;
			}
			case FREE: {
				switch (downFile.state) {
				case READY:
				case DOWNING:
					// A download thread still holding this task sees FREE in its onLoad check and
					// cancels, which is why removal sets FREE before deleting the entry.
					downFile.state = DOWN_STATE.FREE;
					break;
				default:
					break;
				}
				break;
			}
			default: {
				break;
			}
			}
		}

		// (进行删除)
		if ( remove ) {
			for (String path : paths) {
				tasks.remove(path);
			}
		}
	}

	/** 清除下载完成的任务 **/
	final void removeFinished() {
		synchronized (tasks) {
			Iterator<Map.Entry<String, DownloadTask>> iter = tasks.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, DownloadTask> entry = iter.next();
				DownloadTask task = entry.getValue();
				if (task.state == DOWN_STATE.DOWN_OK) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * 获取下一个可下载的视频对象
	 * @param flipping true 取最新的，false 取最早的
	 * @return
	 */
	final DownloadTask nextVideoTask(boolean flipping) {
		synchronized (tasks) {
			return selectTask(true, flipping);
		}
	}

	/**
	 * 获取下一个可下载的图片对象
	 * @param flipping true 取最新的，false 取最早的
	 * @return
	 */
	final DownloadTask nextImageTask(boolean flipping) {
		synchronized (tasks) {
			return selectTask(false, flipping);
		}
	}

	/**
	 * Only READY tasks count. For videos, the first TYPE_LOCK video in insertion order is returned
	 * at once. Otherwise it keeps the largest time when flipping is true and the smallest when
	 * false. Strict comparisons keep the earlier-inserted task on a tie, so READY videos at times
	 * 5, 9, 9 give the first 9. Returns null when none match.
	 */
	private final DownloadTask selectTask(boolean video, boolean flipping) {
		DownloadTask latestVideo = null;
		DownloadTask latestImage = null;

		Iterator<String> iter = tasks.keySet().iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			DownloadTask task = tasks.get(name);
			BaseFile file = task.file;

			// 只处理准备下载的任务
			if ( task == null || task.state != DOWN_STATE.READY ) {
				continue;
			}
			// When video is false, video files reach the else branch and are ignored there, so
			// only images are compared.
			if ( !file.isVideo() ) {
				if ( video ) {
					// 本次只取视频，跳过图片
					continue;
				}

				if ( latestImage == null ) {
					latestImage = task;
				} else {
					if ( flipping ) {
						if ( latestImage.file.time < task.file.time ) {// 取最新的
							latestImage = task;
						}
					} else {
						if ( latestImage.file.time > task.file.time ) {// 取最早的
							latestImage = task;
						}
					}
				}
			} else {
				if (video) {
					if (file.fileType == BaseFile.TYPE_LOCK) {
						// 类型 3 的视频直接返回
						return task;
					}
					if ( latestVideo == null ) {
						latestVideo = task;
					} else {
						if ( flipping ) {
							if ( latestVideo.file.time < task.file.time ) {// 取最新的
								latestVideo = task;
							}
						} else {
							if ( latestVideo.file.time > task.file.time ) {// 取最早的
								latestVideo = task;
							}
						}
					}
				}
			}
		}

		return video ? latestVideo : latestImage;
	}

	/** 获取欲下载的缩略图: 规则： 将对应缩略图文件转换为缩略图文件名称 **/
	final Map<String, String> getThumbPaths() {
		HashSet<String> paths;
		synchronized (tasks) {
			// Keys are copied under the lock so the loop runs without holding it; tasks in every
			// state are included, not only READY.
			paths = new HashSet<String>(tasks.keySet());
		}

		Map<String, String> files = new HashMap<String, String>();
		String thumbTag = BaseFile.getFileTypeFlag(BaseFile.TYPE_LOCK) + "_";
		for (String path : paths) {
			String name = FileUtils.getUrlFileName(path);
			// 不需要下载类型 3 文件的缩略图
			if (!name.startsWith(thumbTag)) {
				// Key is the local cache file, value the name asked of the camera: a name "A1"
				// maps cache folder + "A1_thumb.JPG" to "A1_T.jpg".
				files.put(UtilPath.getThumbCache(mac) + name + "_thumb.JPG", name + "_T.jpg");
			}
		}
		return files;
	}
}
