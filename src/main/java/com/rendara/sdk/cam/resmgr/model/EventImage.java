/*
 * Describes a camera image, built either from a file on disk or from an EventFile record. The
 * record constructor derives the local path from the camera MAC, marks the image as downloaded
 * when the local length equals the recorded size, assigns the camera's album and records the path
 * of any attached video.
 */
package com.rendara.sdk.cam.resmgr.model;

import com.rendara.sdk.cam.resmgr.utils.UtilPath;
import com.rendara.sdk.cambase.model.EventFile;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;

/**
 * 本地图片事件
 * 
 */
public class EventImage extends BaseFile {
	/** 关联视频文件路径 */
	public String attachVideo;

	public EventImage() {

	}

	public EventImage(final String camMac, final String fileName) {
		this(new EventFile(camMac, fileName));
	}

	public EventImage(final File file) {
		// The camera MAC is taken from the album found for the file's parent directory. After
		// that, the path, size and state are overwritten with the real file's values.
		this(new EventFile(Album.getAlbumByPath(file.getAbsolutePath()).markFlag, file.getName()));
		filePath = file.getAbsolutePath();
		fileSize = file.length();
		fileState = STATE_COMPLETE;
	}

	public EventImage(final EventFile eventFile) {
		time = eventFile.start;
		cameraMAC = eventFile.cameraMAC;
		fileName = eventFile.name;
		filePath = UtilPath.getImage(eventFile.cameraMAC) + eventFile.name;
		fileSize = eventFile.fileSize;
		File newFile = new File(filePath);
		// A missing local file has length 0, so it counts as complete only when the recorded size
		// is also 0.
		fileState = newFile.length() == fileSize ? STATE_COMPLETE : STATE_UN_DOWN;
		fileType = getFileTypeByName(fileName);
		updateThumb();
		Album album = Album.get(cameraMAC);
		albumsId = album.id;
		if (eventFile.attach != null) {
			this.attachVideo = new EventVideo(eventFile.attach).filePath;
		}
	}

	@Override
	public String updateThumb() {
		if (fileThumb == null) {
			// The path is computed once and cached, so later calls keep the first path even if
			// filePath changes.
			fileThumb = UtilPath.getThumbCache(cameraMAC) + FileUtils.getUrlFileName(filePath) + "_thumb.JPG";
		}

		return fileThumb;
	}

	@Override
	public boolean isVideo() {
		return false;
	}

	/** 获得关联视频 */
	public EventVideo getAttachVideo() {
		if (attachVideo == null) return null;

		return null;
	}

	@Override
	public String toString() {
		return "EventImage{" +
				super.toString() +
				"attachVideo='" + attachVideo + '\'' +
				'}';
	}
}
