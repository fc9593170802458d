/*
 * Contract for a camera's image and video store: counting and listing files by download state or
 * time, starting, cancelling and deleting downloads, reporting per-file download state through
 * listeners, fetching playback thumbnails per camera, and inserting, updating or querying event
 * records in a database.
 */
package com.rendara.sdk.cam.resmgr;

import android.net.Uri;

import com.rendara.sdk.cam.resmgr.listener.UpdateThumbListener;
import com.rendara.sdk.cam.resmgr.listener.onDownloadStateListener;
import com.rendara.sdk.cam.resmgr.listener.onEventDownloadListener;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.model.EventImage;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.rendara.sdk.cam.resmgr.model.ThumbInfo;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.PlayFile;

import java.util.List;

public interface ICameraImageVideo {
	/**
	 * Download filter: CameraResMgr maps UN_DOWN to DAO state 0, DOWN_OK to 1, and BOTH to -1 when
	 * querying.
	 */
	public static enum COMPLETE{
		UN_DOWN,
		DOWN_OK,
		BOTH
	}
	/**
	 * Counts come back as int; CameraResMgr narrows the DAO's long result to fit.
	 */
	public int getImageSize(int brandId,COMPLETE complete);
	public int getVideoSize(int brandId,COMPLETE complete);
	public  List<EventImage> getImages(int brandId,COMPLETE complete,int size);
	public List<EventVideo> getVideos(int brandId,COMPLETE complete,int size);
	public  List<EventImage> getImages(int brandId,long filterTime,int size);
	public List<EventVideo> getVideos(int brandId,long filterTime,int size);
	
	//下载
	public void download(List<BaseFile> downFiles);
	public void cancelDownload(List<BaseFile> downFiles);
	public void delete(List<BaseFile> files);
	public DOWN_STATE getDownState(BaseFile file);
	public static enum DOWN_STATE{
		/**
		 * Only DOWN_OK sets code, to 100; FREE, READY and DOWNING use the no-argument constructor
		 * and keep the int default 0.
		 */
		FREE,READY,DOWNING,DOWN_OK(100);
		int code;
		DOWN_STATE(){}
		DOWN_STATE(int code){
			this.code = code;
		}
	}
	public void addDownloadStateListener(onDownloadStateListener listener);
	public void removeDownloadStateListener(onDownloadStateListener listener);
	public void addEventDownloadListener(onEventDownloadListener listener);
	public void removeEventDownloadListener(onEventDownloadListener listener);

	//缩略图获取
	public List<ThumbInfo> getThumbListByPlayFile(Camera camera, PlayFile playFile);
	public PlayFile getPlayFileByStartTime(Camera camera, long startTime);
	public void registerUpdateThumbListener(Camera camera, UpdateThumbListener listener, boolean isUpDownStart);
	public void unRegisterUpdateThumbListener(Camera camera, UpdateThumbListener listener);
	
	//数据库操作
	/**插入视频事件*/
	public Uri insertVideo2DataBase(EventVideo videoFile);
	/**插入图片事件*/
	public Uri insertImage2DataBase(EventImage imageFile);
	/**更新视频事件*/
	public void updateVideo2DataBase(EventVideo videoFile);
	/**更新图片事件*/
	public void updateImage2DataBase(EventImage imageFile);
	/**根据路径查询视频文件*/
	public EventVideo queryVideoByFilePath(String filePath);
	/**根据路径查询图片文件*/
	public EventImage queryImageByFilePath(String filePath);
	/**根据所属视频文件路径查询图片文件*/
	public EventImage queryImageByAttachVideoPath(String attachVideoPath);
	
	//特殊处理
	/**端上查询未下载视频和图片文件，并插入对应数据库*/
	public void doQueryUndownloadImageVideoAndUpdateDb(Camera camera);

}
