/*
 * Process-wide facade over camera images, videos and tracks: plain reads go straight to the image,
 * video and track DAOs, while download, cancel, delete, camera sync and listener registration are
 * handed to one ResMgrEventHandler that holds the listener collections. That handler is built in
 * the constructor with the shared CameraServer and registered as its camera-state listener, so
 * instance() must set cameraServer before constructing. Thumbnail and play-file lookups go through
 * one PlaybackMgr per camera, created on first use and kept in a map. Track retention limits are
 * written into static TrackDownQueue fields, so they apply class-wide.
 */
package com.rendara.sdk.cam.resmgr;

import android.net.Uri;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.utils.StringUtils;
import com.rendara.sdk.cam.resmgr.dao.ImageDao;
import com.rendara.sdk.cam.resmgr.dao.TrackDao;
import com.rendara.sdk.cam.resmgr.dao.VideoDao;
import com.rendara.sdk.cam.resmgr.listener.OnTrackStateListener;
import com.rendara.sdk.cam.resmgr.listener.UpdateThumbListener;
import com.rendara.sdk.cam.resmgr.listener.onDownloadStateListener;
import com.rendara.sdk.cam.resmgr.listener.onEventDownloadListener;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.model.EventImage;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.rendara.sdk.cam.resmgr.model.ThumbInfo;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.PlayFile;
import com.bririrex.app.sdk.utils.VLog;

import java.util.HashMap;
import java.util.List;

/**
 * 相机资源管理器,涉及删除、下载等相关操作
 */
public class CameraResMgr implements ICameraImageVideo,ICameraTrack{
	private static CameraServer cameraServer;
	/**
	 * volatile so the double-checked lock in instance() never publishes a reference to a partly
	 * constructed object.
	 */
	private static volatile CameraResMgr singleton;
	private VideoDao videoDao;
	private ImageDao imageDao;
	private TrackDao trackDao;
	/**
	 * Holds the event, download-state and track-state listener collections that the add/remove
	 * methods below mutate directly, besides handling downloads, deletes and camera sync.
	 */
	private ResMgrEventHandler downloadManager;
	
	//缩略图处理
	private HashMap<Camera,PlaybackMgr> thumbManagers;//每个相机播放管理器一对一
	
	
	private CameraResMgr(){
		initDaos();
	}
	
	/**
	 * Double-checked locking: the first null test skips the lock once built, the second stops two
	 * racing threads from each creating an instance.
	 */
	public static CameraResMgr instance(){
		if (singleton == null) {
			synchronized (CameraResMgr.class) {
				if (singleton == null) {
					// Must be assigned before new CameraResMgr(): initDaos passes it to the
					// handler and registers a listener on it, which would fail on a null server.
					cameraServer = CameraServer.intance();
					singleton = new CameraResMgr();
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Order matters: the DAOs must exist before the handler that receives them, and the handler
	 * before it is registered with the camera server.
	 */
	void initDaos(){
		imageDao = new ImageDao(DDPSDK.getAppContext());
		videoDao = new VideoDao(DDPSDK.getAppContext());
		trackDao = new TrackDao(DDPSDK.getAppContext());
		downloadManager = new ResMgrEventHandler(cameraServer,imageDao,videoDao,trackDao);
		cameraServer.addCameraStateChangeListener(downloadManager);
		
		thumbManagers = new HashMap<Camera, PlaybackMgr>();
		new ResourceResumer(imageDao,videoDao){
			@Override
			void onResumeReady() {
			}
		};
	}
	
	public void destory() {
		
	}
	
	@Override
	public int getImageSize(int brandId,COMPLETE complete) {
		// Maps the filter to a DAO state code: DOWN_OK to 1, UN_DOWN to 0, and BOTH falls through
		// to -1; a null filter throws NullPointerException at the switch. The long count is
		// narrowed to int.
		switch (complete) {
		case DOWN_OK:
			return (int)imageDao.getSize(brandId,1);
		case UN_DOWN:
			return (int)imageDao.getSize(brandId,0);
		}
		return (int)imageDao.getSize(brandId,-1);
	}
	
	@Override
	public int getVideoSize(int brandId,COMPLETE complete) {
		// Same state mapping as getImageSize, applied to the video DAO.
		switch (complete) {
		case DOWN_OK:
			return (int)videoDao.getSize(brandId,1);
		case UN_DOWN:
			return (int)videoDao.getSize(brandId,0);
		}
		return (int)videoDao.getSize(brandId,-1);
	}
	
	@Override
	public  List<EventImage> getImages(int brandId,COMPLETE complete, int size) {
		// UN_DOWN queries state 0, DOWN_OK state 1, BOTH state -1; size is passed through
		// unchanged.
		switch (complete) {
		case UN_DOWN:
			return imageDao.getFilesByState(brandId, 0, size);
		case DOWN_OK:
			return imageDao.getFilesByState(brandId, 1, size);
		}
		return imageDao.getFilesByState(brandId,-1,size);
	}
	@Override
	public List<EventVideo> getVideos(int brandId,COMPLETE complete, int size) {
		switch (complete) {
		case UN_DOWN:
			return videoDao.getFilesByState(brandId, 0, size);
		case DOWN_OK:
			return videoDao.getFilesByState(brandId, 1, size);
		}
		return videoDao.getFilesByState(brandId,-1, size);
	}
	/**
	 * Time-filtered overload: no state filter, filterTime and size go straight to the DAO.
	 */
	@Override
	public List<EventImage> getImages(int brandId,long filterTime, int size) {
		return imageDao.getFilesByTime(brandId,filterTime, size);
	}
	@Override
	public List<EventVideo> getVideos(int brandId,long filterTime, int size) {
		return videoDao.getFilesByTime(brandId,filterTime, size);
	}
	@Override
	public void download(List<BaseFile> downFiles) {
		// Null or empty lists are ignored, so the handler never receives an empty batch;
		// cancelDownload and delete follow the same rule.
		if(downFiles == null || downFiles.isEmpty())return;
		downloadManager.dispatchFilesAdded(downFiles);
	}
	
	@Override
	public void cancelDownload(List<BaseFile> downFiles) {
		if(downFiles == null || downFiles.isEmpty())return;
		downloadManager.dispatchFilesRemoved(downFiles);	
	}
	
	@Override
	public void delete(List<BaseFile> files) {
		if(files == null || files.isEmpty())return;
		downloadManager.deleteFiles(files);
	}

	@Override
	public DOWN_STATE getDownState(BaseFile file) {
		return downloadManager.getDownloadState(file);
	}

	/**
	 * Listeners live in the handler's collections, not in this class; null is ignored on both add
	 * and remove.
	 */
	@Override
	public void addEventDownloadListener(onEventDownloadListener listener ) {
		if (listener != null) {
			downloadManager.eventListeners.add(listener);
		}
	}
	@Override
	public void removeEventDownloadListener(onEventDownloadListener listener ) {
		if (listener != null) {
			downloadManager.eventListeners.remove(listener);
		}
	}

	@Override
	public void addDownloadStateListener(onDownloadStateListener listener) {
		if (listener != null) {
			downloadManager.downloadStateListeners.add(listener);
		}
	}

	@Override
	public void removeDownloadStateListener(onDownloadStateListener listener) {
		if (listener != null) {
			downloadManager.downloadStateListeners.remove(listener);
		}
	}

	/**
	 * Thumbnail calls resolve the camera's PlaybackMgr first, creating it on first use, so an
	 * unseen camera gets a fresh manager rather than an error.
	 */
	@Override
	public List<ThumbInfo> getThumbListByPlayFile(Camera camera,PlayFile playFile) {
		PlaybackMgr playbackMgr =getThumbManager(camera);
		return playbackMgr.getThumbInfos(playFile);
	}
	
	@Override
	public PlayFile getPlayFileByStartTime(Camera camera,long startTime) {
		PlaybackMgr playbackMgr =getThumbManager(camera);
		return playbackMgr.findPlayFile(startTime);
	}
	
	@Override
	public void registerUpdateThumbListener(Camera camera,UpdateThumbListener listener,boolean isUpDownStart) {
		PlaybackMgr playbackMgr =getThumbManager(camera);
		playbackMgr.registerListener(listener,isUpDownStart);
	}

	@Override
	public void unRegisterUpdateThumbListener(Camera camera,UpdateThumbListener listener) {
		PlaybackMgr playbackMgr =getThumbManager(camera);
		playbackMgr.unregisterListener(listener);
	}
	
	@Override
	public Uri insertVideo2DataBase(EventVideo videoFile) {
		Uri uri = null ;
		if (videoFile == null) {
			VLog.e("CameraResMgr", "insertVideo2DataBase video == null");
			return uri;
		}
		// The insert runs before the media scan of the same path, and the scan runs even when the
		// returned Uri is null.
		uri = videoDao.insert(videoFile);
		videoDao.scanFileByPath(new String[] { videoFile .filePath});
		return uri;
	}
	@Override
	public Uri insertImage2DataBase(EventImage imageFile) {
		Uri uri = null;
		if (imageFile == null) {
			VLog.e("CameraResMgr", "insertImage2DataBase image == null");
			return uri;
		}
		uri = imageDao.insert(imageFile);
		imageDao.scanFileByPath(new String[] { imageFile.filePath });
		return uri;
	}
	
	/**
	 * A null argument is logged and skipped; nothing is thrown.
	 */
	@Override
	public void updateVideo2DataBase(EventVideo videoFile) {
		if (videoFile == null) {
			VLog.e("CameraResMgr", "insetVideo2DataBase video == null");
			return;
		}
		videoDao.update(videoFile);
	}
	
	@Override
	public void updateImage2DataBase(EventImage imageFile) {
		if (imageFile == null) {
			VLog.e("CameraResMgr", "updateImage2DataBase video == null");
			return;
		}
		imageDao.update(imageFile);
	}
	
	@Override
	public EventVideo queryVideoByFilePath(String filePath) {
		EventVideo videoFile = null;
		// An empty or null path is rejected by StringUtils.isEmpty, returning null without asking
		// the DAO.
		if (StringUtils.isEmpty(filePath)) {
			VLog.e("CameraResMgr", "queryVideoByFilePath path empty.");
			return videoFile;
		}
		videoFile = videoDao.getFile(filePath);
		return videoFile;
	}
	
	@Override
	public EventImage queryImageByFilePath(String filePath) {
		EventImage imageFile = null;
		if (StringUtils.isEmpty(filePath)) {
			VLog.e("CameraResMgr", "queryImageByFilePath path empty.");
			return imageFile;
		}
		imageFile = imageDao.getFile(filePath);
		return imageFile;
	}
	
	@Override
	public EventImage queryImageByAttachVideoPath(String attachVideoPath) {
		EventImage image = null;
		if (StringUtils.isEmpty(attachVideoPath)) {
			VLog.e("CameraResMgr", "queryImageByAttachVideoPath path empty");
			return image;
		}
		image = imageDao.getFileByAttachVideoPath(attachVideoPath);
		return image;
	}

	
	@Override
	public void doQueryUndownloadImageVideoAndUpdateDb(Camera camera) {
		if(camera == null){
			VLog.e("CameraResMgr", "doQueryUndownloadImageVideo camera = null, return");
			return ;
		}
		downloadManager.syncCameraFiles(camera);
		
	}
	
	
	@Override
	public void setTrackAutoDownload(boolean enable) {
		downloadManager.setDownloadEnabled(enable);
	}

	@Override
	public void setTrackKeepNumber(int maxNum) {
		//输入检查及调整
		int mNum = maxNum;
		// Clamps into KEEP_NUMBER_MIN..KEEP_NUMBER_MAX (5..100): 200 becomes 100, 0 becomes 5, 30
		// stays 30.
		if(mNum>KEEP_NUMBER_MAX) mNum = KEEP_NUMBER_MAX;
		if(mNum<KEEP_NUMBER_MIN) mNum = KEEP_NUMBER_MIN;
		// Static field, so the limit applies to every TrackDownQueue at once.
		TrackDownQueue.maxTracks = mNum;
	}

	@Override
	public void setTrackCompressionPointSize(int size) {
		// Unlike the keep number this is not clamped: zero or negative values are stored as given.
		TrackDownQueue.maxGprmcCount = size;
	}

	@Override
	public List<Track> getTrackAll() {
		return trackDao.queryAllReady();
	}

	@Override
	public void deleteTrack(Track track) {
		int rlt = trackDao.deleteTrack(track);
		// Listeners hear about the delete only when the DAO returns a positive result; this call
		// always passes 0 as the second argument.
		if(rlt>0)
			downloadManager.trackStateNotifier.onTrackDelete(track, 0);
	}

	@Override
	public Track getTrack(Camera camera,long startTime) {
		if(camera == null) return null;
		// Tracks are keyed by the camera's factory MAC plus start time; a null camera returns
		// null, but a null camFactoryInfo would throw NullPointerException.
		return trackDao.getTrackByTime(camera.camFactoryInfo.mac,startTime);
	}

	@Override
	public Track getTrackLive(Camera camera) {
		if(camera == null) return null;
		return trackDao.getLive(camera.camFactoryInfo.mac);
	}

	@Override
	public void addTrackStateListener(OnTrackStateListener listener) {
		if(listener!=null){
			downloadManager.trackStateListeners.add(listener);
		}
	}

	@Override
	public void removeTrackStateListener(OnTrackStateListener listener) {
		if(listener!=null){
			downloadManager.trackStateListeners.remove(listener);
		}
	}


	/**
	 * Lazily creates one PlaybackMgr per Camera key; lookup relies on Camera's equals and
	 * hashCode, a null camera is a valid HashMap key, and this class never removes entries.
	 */
	PlaybackMgr getThumbManager(Camera camera){
		PlaybackMgr thumbMgr = thumbManagers.get(camera);
		
		if(thumbMgr == null){
			thumbMgr = new PlaybackMgr();
			thumbManagers.put(camera,thumbMgr);
		}
		return thumbMgr;
	}


}
