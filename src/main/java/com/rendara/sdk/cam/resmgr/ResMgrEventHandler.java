/*
 * Turns camera callbacks into per-camera download work and keeps the local image, video and album
 * records in line with each camera. When a camera connects, a background thread first clears files
 * from the camera and from the database, then fetches the camera's event list. It prunes stale
 * rows and queues new image and video files into an EventDownMgr, then queues track files into a
 * TrackDownMgr. Both managers are kept per MAC in the two maps. Wi-Fi, disconnect and format
 * callbacks stop, resume or rebuild those managers. Three notifier objects pass download,
 * download-state and track events on to the registered listener sets, in the order the listeners
 * were added.
 */
package com.rendara.sdk.cam.resmgr;

import android.text.TextUtils;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.cam.resmgr.dao.ImageDao;
import com.rendara.sdk.cam.resmgr.dao.TrackDao;
import com.rendara.sdk.cam.resmgr.dao.VideoDao;
import com.rendara.sdk.cam.resmgr.listener.OnTrackStateListener;
import com.rendara.sdk.cam.resmgr.listener.onDownloadStateListener;
import com.rendara.sdk.cam.resmgr.listener.onEventDownloadListener;
import com.rendara.sdk.cam.resmgr.model.Album;
import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cam.resmgr.model.EventImage;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.listener.OnCamLifeCycleListener;
import com.rendara.sdk.cambase.listener.OnCamNetworkListener;
import com.rendara.sdk.cambase.listener.OnCamResourceListener;
import com.rendara.sdk.cambase.listener.OnCamSDCardListener;
import com.rendara.sdk.cambase.listener.OnCamSnapshotListener;
import com.rendara.sdk.cambase.model.CamSdCard;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.FileLoadTask;
import com.rendara.sdk.cambase.model.PlayFile;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ResMgrEventHandler implements OnCamLifeCycleListener,OnCamNetworkListener, OnCamResourceListener,
										 OnCamSDCardListener, OnCamSnapshotListener{
	ImageDao						imageDao;
	VideoDao						videoDao;
	TrackDao						trackDao;
	private  CameraServer			cameraServer;	
	/**
	 * Linked sets keep registration order, so listeners are called in the order they were added,
	 * and adding the same listener twice has no effect.
	 */
	Set<onEventDownloadListener>	eventListeners		= Collections.synchronizedSet(new LinkedHashSet<onEventDownloadListener>());
	Set<onDownloadStateListener>    downloadStateListeners  = Collections.synchronizedSet(new LinkedHashSet<onDownloadStateListener>());
	Set<OnTrackStateListener>		trackStateListeners	= Collections.synchronizedSet(new LinkedHashSet<OnTrackStateListener>());

	/**
	 * Plain HashMaps, each guarded by its own monitor, written from the connect thread and read
	 * from other callbacks. Every lookup must use the same camFactoryInfo.mac key.
	 */
	private HashMap<String, EventDownMgr>		cameraFileSyncs		= new HashMap<String, EventDownMgr>();
	/**
	 * Entries here are only ever added. Unlike event managers, a track manager stays in this map
	 * across disconnects and formats.
	 */
	private HashMap<String, TrackDownMgr>		cameraTrackSyncs	= new HashMap<String, TrackDownMgr>();

	/**
	 * Returns null when no manager is registered for the MAC, and every caller checks for that.
	 */
	private EventDownMgr getEventMgr(String mac){
		synchronized (cameraFileSyncs) {
			return cameraFileSyncs.get(mac);
		}
	}

	private EventDownMgr removeEventMgr(String mac){
		synchronized (cameraFileSyncs) {
			return cameraFileSyncs.remove(mac);
		}
	}

	private TrackDownMgr getTrackMgr(String mac){
		synchronized (cameraTrackSyncs) {
			return cameraTrackSyncs.get(mac);
		}
	}

	/**
	 * Copies the keys while holding the lock, so callers can loop over them without holding it.
	 * Each manager is then looked up on its own.
	 */
	private List<String> trackMacs(){
		synchronized (cameraTrackSyncs) {
			return new ArrayList<>(cameraTrackSyncs.keySet());
		}
	}
	ResMgrEventHandler(CameraServer cameraServer, ImageDao imageDao, VideoDao videoDao, TrackDao trackDao){
		this.cameraServer				= cameraServer;
		this.imageDao					= imageDao;
		this.videoDao					= videoDao;
		this.trackDao					= trackDao;
	}
    
    /**
     * Listener given to the download code. It counts downloads in flight and forwards each
     * callback to eventListeners. Cancel and exception pass null to endDownload, so only a finish
     * reaches the notifier and the camera-side delete.
     */
    final onEventDownloadListener fileDownloadListener = new onEventDownloadListener() {
		int downloadingCount;
		void beginDownload(){
			synchronized (this) {
				downloadingCount++;
			}
		}
		// The counter changes under this listener's own monitor. A finished file that is not a
		// lock file is reported to downloadStateNotifier first, then deleted from the camera on a
		// new thread. That thread stops at the first camera whose MAC matches, and any exception
		// inside it is discarded.
		void endDownload(final BaseFile file){
			synchronized (this) {
				downloadingCount--;
			}
			if(file != null && file.fileType != BaseFile.TYPE_LOCK) {
				downloadStateNotifier.onFileDownloaded(file);
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            for (Camera camera : cameraServer.getCameras()) {
                                if (camera.camFactoryInfo.mac.equals(file.cameraMAC)) {
                                    ArrayList<String> filesName = new ArrayList<>();
                                    filesName.add(file.fileName);
                                    cameraServer.deleteRes(camera, filesName);
                                    break;
                                }
                            }
                        }catch(Exception e){

                        }
                    }
                }.start();
            }
		}

		@Override
		public void onStart(BaseFile file, FileLoadTask task) {
			// The count goes up before listeners hear of the start, so it already covers the
			// download while they run.
			beginDownload();
			for(onEventDownloadListener listener : eventListeners){
				listener.onStart(file, task);
			}
		}

		@Override
		public void onLoad(BaseFile file, FileLoadTask task) {
			for(onEventDownloadListener listener : eventListeners){
				listener.onLoad(file, task);
			}
		}

		@Override
		public void onCancel(BaseFile file, FileLoadTask task) {
			endDownload(null);
			for(onEventDownloadListener listener : eventListeners){
				listener.onCancel(file, task);
			}
		}

		@Override
		public void onException(BaseFile file, FileLoadTask task, Exception e) {
			endDownload(null);
			for(onEventDownloadListener listener : eventListeners){
				listener.onException(file, task, e);
			}
		}

		@Override
		public void onFinish(BaseFile file, FileLoadTask task) {
			// endDownload runs, and may start the camera-side delete, before listeners receive
			// onFinish.
			endDownload(file);
			for(onEventDownloadListener listener : eventListeners){
				listener.onFinish(file, task);
			}
		}
	};
    /**
     * Fans each state change out to downloadStateListeners. onFileDownloaded is called from
     * endDownload above.
     */
    onDownloadStateListener downloadStateNotifier = new onDownloadStateListener() {
		@Override
		public void onDownloadStart(Camera camera) {
			for(onDownloadStateListener listener : downloadStateListeners){
				listener.onDownloadStart(camera);
			}
		}
		
		@Override
		public void onDownloadStop(Camera camera) {
			for(onDownloadStateListener listener : downloadStateListeners){
				listener.onDownloadStop(camera);
			}
		}
		
		@Override
		public void onFileDownloaded(final BaseFile file) {
			for(onDownloadStateListener listener : downloadStateListeners){
				listener.onFileDownloaded(file);
			}
		}

		@Override
		public void onFilesThumbUpdate(Camera camera) {
			for(onDownloadStateListener listener : downloadStateListeners){
				listener.onFilesThumbUpdate(camera);
			}
		}
	};
	/**
	 * Fans track downloads and deletions out to trackStateListeners.
	 */
	OnTrackStateListener trackStateNotifier = new OnTrackStateListener() {
		@Override
		public void onTrackDownloaded(Track track) {
			for(OnTrackStateListener listener : trackStateListeners){
				listener.onTrackDownloaded(track);
			}
		}

		@Override
		public void onTrackDelete(Track track, int action) {
			for(OnTrackStateListener listener : trackStateListeners){
				listener.onTrackDelete(track, action);
			}
		}
	};

	@Override
	public void onCameraAdded(Camera camera) {
	}

	@Override
	public void onCameraDeleted(Camera camera) {
	}

	@Override
	public void onCameraConnected(final  Camera camera) {
		//插入新相机，开始同步文件列表
		new Thread(){
			@Override
			public void run() {
				syncCameraFiles(camera);
				syncTracks(camera);
			}
		}.start();

	}
	/**
	 * Runs in three steps. It deletes files in state 2 from the camera, reconciles the database
	 * against the camera's event list, then saves the new files and queues them for download.
	 */
	final  void syncCameraFiles(Camera camera){
		// Copies the camera's current name into its album record on every connect.
		Album  album = Album.get(camera);
		album.name = camera.name;
		Album.updateName(album);
		List<String> needDelPaths = new ArrayList<>();
		List<BaseFile> deleteFile = new ArrayList<>();
		List<EventImage> loopImages = imageDao.getFilesByState(Album.get(camera).id, 2, 0);
		List<EventVideo> loopVideos = videoDao.getFilesByState(Album.get(camera).id, 2, 0);
		// GSENSOR files are skipped, so they stay on the camera and keep their rows.
		for(BaseFile file : loopImages) {
			if(file.fileType == BaseFile.TYPE_GSENSOR){
				continue;
			}
			needDelPaths.add(file.fileName);
			deleteFile.add(file);
		}
		for(BaseFile file : loopVideos) {
			if(file.fileType == BaseFile.TYPE_GSENSOR){
				continue;
			}
			needDelPaths.add(file.fileName);
			deleteFile.add(file);
		}
		if(!needDelPaths.isEmpty()) {
			// One batched delete for all the files. If it returns false, the rows are kept, so the
			// same files are picked up again on the next connect.
			boolean deleteResult = cameraServer.deleteRes(camera, needDelPaths);
			if(deleteResult){
				for(BaseFile file : deleteFile){
					if(file.isVideo()){
						videoDao.deleteByFilePath(file.filePath,false);
					}else{
						imageDao.deleteByFilePath(file.filePath,false);
					}
				}
			}
		}
		/*
		 * 从相机获取事件文件列表
		 */
		EventDownMgr eventDownMgr;
		// The manager is reused across reconnects for as long as it stays in the map. Disconnect
		// and a successful format remove it, so a new one is built here.
		synchronized (cameraFileSyncs) {
			eventDownMgr = cameraFileSyncs.get(camera.camFactoryInfo.mac);
			if(eventDownMgr == null){
				eventDownMgr = new EventDownMgr(cameraServer,this, camera);
				cameraFileSyncs.put(camera.camFactoryInfo.mac, eventDownMgr);
			}
		}
		DownloadQueue fileQueue 		= eventDownMgr.mQueue;
		ArrayList<BaseFile> addFiles		= new ArrayList<BaseFile>();
		// A null result skips both the parse and the pruning below. An empty list still prunes
		// every state-0 row.
		List<EventFile> eventFilesList = cameraServer.getResEventFiles(camera);
		if(eventFilesList!=null&&!eventFilesList.isEmpty()){
			for(EventFile eventFile : eventFilesList){
				// Only image and video events are kept. Other resource types are dropped.
				switch (eventFile.type) {
				case EVENT_IMAGE:
					EventImage image = new EventImage(eventFile);
					addFiles.add(image);
					break;

				case EVENT_VIDEO:
					EventVideo video = new EventVideo(eventFile);
					addFiles.add(video);
					break;
				default:
					break;
				}
			}
		}
		// Drops rows in state 0 that the camera no longer reports. For example, if the database
		// holds state-0 a.jpg and b.jpg and the camera lists only a.jpg, the b.jpg row is deleted.
		// The match uses the file classes' equals.
		if(eventFilesList!=null) {
			List<EventImage> loopImages2 = imageDao.getFilesByState(Album.get(camera).id, 0, 0);
			List<EventVideo> loopVideos2 = videoDao.getFilesByState(Album.get(camera).id, 0, 0);
			for (BaseFile file : loopImages2) {
				if (!addFiles.contains(file)) {
					imageDao.deleteByFilePath(file.filePath, false);
				}
			}
			for (BaseFile file : loopVideos2) {
				if (!addFiles.contains(file)) {
					videoDao.deleteByFilePath(file.filePath, false);
				}
			}
		}
		// Must come before addFiles, because it removes files already in state 1 or 2 from
		// addFiles, so those are not queued again. startDownload runs even when nothing was added.
		saveEventFiles(addFiles);
		fileQueue.addFiles(addFiles);
		eventDownMgr.startDownload();
	}
	/**
	 * Changes the list in place, using iterator.remove so the loop does not throw. An unknown path
	 * is inserted and announced with FILE_CHANGE_EVENT_ADD_NOTIFY_USER. A known path in state 1 or
	 * 2 is removed from the list. Any other state stays in the list and is queued again.
	 */
	final private void saveEventFiles(List<BaseFile> addFiles){
		Iterator<BaseFile> iterator = addFiles.iterator();
		while(iterator.hasNext()){
			BaseFile file = iterator.next();
			if(file.isVideo()){
				EventVideo dbFile = videoDao.getFile(file.filePath);
				if(dbFile == null){
					// The cast holds here because callers build video entries as EventVideo.
					videoDao.insert((EventVideo) file);
					cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_EVENT_ADD_NOTIFY_USER, file));
				}else{
					switch (dbFile.fileState) {
					case 1:
					case 2:
						iterator.remove();
						break;
					}
				}
			}else{
				EventImage dbFile = imageDao.getFile(file.filePath);
				if(dbFile == null){
					imageDao.insert((EventImage)file);
					cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_EVENT_ADD_NOTIFY_USER, file));
				}else{
					switch (dbFile.fileState) {
					case 1:
					case 2:
						iterator.remove();
						break;
					}
					// Fills in an attached video only when the camera reports one and the stored
					// row has none. This runs whatever the stored state is.
					if(!TextUtils.isEmpty(((EventImage) file).attachVideo)&&TextUtils.isEmpty(dbFile.attachVideo)){
						imageDao.updateAttachVideo(file.filePath,((EventImage)file).attachVideo);
						VLog.v("ResMgr","1getFileByAttachVideoPath = " +imageDao.getFileByAttachVideoPath(((EventImage) file).attachVideo));
					}
				}
			}
		}
	}
	/**
	 * The camera's track list is fetched before the lock is taken, so the network call never holds
	 * the map's monitor.
	 */
	final  private void syncTracks(Camera camera){
		List<TrackFile> camTracks = cameraServer.getResTrackFiles(camera);
		TrackDownMgr trackDownMgr;
		synchronized (cameraTrackSyncs) {
			trackDownMgr = cameraTrackSyncs.get(camera.camFactoryInfo.mac);
			if(trackDownMgr == null){
				trackDownMgr = new TrackDownMgr(cameraServer,this,camera);
				cameraTrackSyncs.put(camera.camFactoryInfo.mac,trackDownMgr);
				// Local tracks are loaded only when the manager is created. A reused manager keeps
				// what it already holds.
				trackDownMgr.loadLocalTracks();
			}
		}
		trackDownMgr.queue.addTrackFiles(camTracks);
		trackDownMgr.start2();
	}
	@Override
	public void onCameraDisConnected(Camera camera, int cusResultCode) {
		//断开相机连接，停止相机文件下载
		EventDownMgr eventDownMgr = removeEventMgr(camera.camFactoryInfo.mac);
		if(eventDownMgr != null){
			eventDownMgr.reset();
		}
		TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
		if(trackDownMgr != null){
			trackDownMgr.restart();
		}
	}

	/**
	 * Event downloads are stopped for the duration of the format but stay registered. Track
	 * downloads are stopped but stay registered.
	 */
	@Override
	public void onFormatStart(Camera camera, int cusResultCode) {
		EventDownMgr eventDownMgr = getEventMgr(camera.camFactoryInfo.mac);
		if(eventDownMgr != null){
			eventDownMgr.stop();
		}
		TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
		if(trackDownMgr != null){
			trackDownMgr.stop();
		}
	}

	@Override
	public void onFormatResult(Camera camera, boolean success) {
		// On success, this does the same teardown as a disconnect, then runs a full resync on a
		// new thread through onCameraConnected. On failure, it resumes the managers that
		// onFormatStart stopped.
		if(success){
			EventDownMgr eventDownMgr = removeEventMgr(camera.camFactoryInfo.mac);
			if(eventDownMgr != null){
				eventDownMgr.reset();
			}
			TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
			if(trackDownMgr != null){
				trackDownMgr.restart();
			}
			onCameraConnected(camera);
		}else{
			EventDownMgr eventDownMgr = getEventMgr(camera.camFactoryInfo.mac);
			if(eventDownMgr != null){
				eventDownMgr.startDownload();
			}
			TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
			if(trackDownMgr != null){
				trackDownMgr.start2();
			}
		}
	}

	@Override
	public void onStateChange(Camera camera, CamSdCard sdcard) {
		//TODO 磁盘状态改变(格式化,文件恢复,正在使用)忽略
	}

	@Override
	public void onEventFileChange(CHANGE event, Camera camera, EventFile eventFile) {
		//事件文件更新
		EventDownMgr eventDownMgr = getEventMgr(camera.camFactoryInfo.mac);
		if(eventDownMgr != null){
			DownloadQueue fileQueue = eventDownMgr.mQueue;
			BaseFile baseFile = null;
			switch (eventFile.type) {
			case EVENT_IMAGE:
				baseFile = new EventImage(eventFile);
				break;

			case EVENT_VIDEO:
				baseFile = new EventVideo(eventFile);
				break;
			default:
				break;
			}
			// Types other than image and video stop here.
			if(baseFile == null){
				return;
			}
			switch (event) {
			case ADD:
				ArrayList<BaseFile> baseFiles = new ArrayList<BaseFile>();
				baseFiles.add(baseFile);
				saveEventFiles(baseFiles);
				// The file is queued, but startDownload is not called here.
				fileQueue.addFiles(baseFiles);

				break;
			case DELETE:
				ArrayList<String> filePaths = new ArrayList<String>();
				filePaths.add(baseFile.filePath);
				// A file is always taken out of the queue, but its row is deleted only when its
				// state is not 1. Rows in state 1 survive the camera deleting the file.
				fileQueue.removeFiles(filePaths);
				if(baseFile.isVideo()){
					BaseFile dbFile = videoDao.getFile(baseFile.filePath);
					if(dbFile != null&&dbFile.fileState!=1) {
						videoDao.deleteByFilePath(baseFile.filePath, false);
					}
				}else{
					BaseFile dbFile = imageDao.getFile(baseFile.filePath);
					if(dbFile != null&&dbFile.fileState!=1) {
						imageDao.deleteByFilePath(baseFile.filePath, false);
					}
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onPlayFileChange(CHANGE event, Camera camera, PlayFile thumbFile) {
		VLog.v("ResMgr","onPlayFileChange CameraResMgr.instance().getCameraPlaybackMgr(camera).startDownloadThumbTask(camera)");
		// Updates the playback list before starting thumbnail downloads, so they work from the
		// changed list.
		PlaybackMgr playbackMgr = CameraResMgr.instance().getThumbManager(camera);
		playbackMgr.updatePlayBackList(event,thumbFile);
		playbackMgr.downloadThumbs(camera);
	}

	@Override
	public void onPlayFileInit(CHANGE event, Camera camera, List<PlayFile> thumbList) {
		PlaybackMgr playbackMgr = CameraResMgr.instance().getThumbManager(camera);
		// The list is replaced first, so both the download and the cleanup use the new list.
		playbackMgr.setPlayBackList(thumbList);
		playbackMgr.downloadThumbs(camera);
		playbackMgr.cleanUnusedThumbs(camera);
	}


	@Override
	public void onTrackFileChange(CHANGE eventType, Camera camera,TrackFile trackFile) {
		TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
		if(trackDownMgr == null){
		 return;
		}
		TrackDownQueue trackQueue = trackDownMgr.queue;
		// Only ADD is handled. Other change types are ignored.
		switch (eventType) {
			case ADD:
				List<TrackFile> trackFiles = new ArrayList<>();
				trackFiles.add(trackFile);
				trackQueue.addTrackFiles(trackFiles);
				trackDownMgr.start2();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCameraWifiConnected(Camera camera) {
		// Resumes whichever managers are registered. The thumbnail download runs even when neither
		// manager is registered.
		EventDownMgr eventDownMgr = getEventMgr(camera.camFactoryInfo.mac);
		if(eventDownMgr != null){
			eventDownMgr.startDownload();
		}
		TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
		if(trackDownMgr != null){
			trackDownMgr.start2();
		}

		VLog.v("ResMgr","onCameraWifiConnected CameraResMgr.instance().getCameraPlaybackMgr(camera).startDownloadThumbTask(camera)");
		CameraResMgr.instance().getThumbManager(camera).downloadThumbs(camera);
	}

	@Override
	public void onCameraWifiDisConnected(Camera camera) {
		// Unlike a disconnect, both managers stay registered, so a later Wi-Fi connect can resume
		// them.
		EventDownMgr eventDownMgr = getEventMgr(camera.camFactoryInfo.mac);
		if(eventDownMgr != null){
			eventDownMgr.stop();
		}
		TrackDownMgr trackDownMgr = getTrackMgr(camera.camFactoryInfo.mac);
		if(trackDownMgr != null){
			trackDownMgr.stop();
		}
	}

	@Override
	public void onCameraWifiRebootStart(Camera camera) {
	}

	@Override
	public void onCameraWifiRebootOk(Camera camera) {
	}

	@Override
	public void onCameraWifiNameChange(Camera camera, String newName) {
		VLog.v("ResMgr","onCameraWifiNameChange updateDao");
		// Saves the new name to the camera's album record.
		Album album = Album.get(camera);
		album.name = newName;
		Album.updateName(album);
	}

	@Override
	public void onCameraOnlineChange(Camera camera, boolean online) {
	}

	/**
	 * A live queue task wins. Without one, the stored row decides: state 1 gives DOWN_OK, and any
	 * other state, or no row, gives FREE. For example, a file that is not queued and has a state-1
	 * row reports DOWN_OK. A null file gives FREE.
	 */
	ICameraImageVideo.DOWN_STATE getDownloadState(BaseFile baseFile) {
		if (baseFile == null) {
			return ICameraImageVideo.DOWN_STATE.FREE;
		}
		EventDownMgr fileSyncMgr = getEventMgr(baseFile.cameraMAC);
		DownloadTask task = null;
		if (fileSyncMgr != null) {
			task = fileSyncMgr.mQueue.getTask(baseFile.filePath);
		}
		if (task != null)
			return task.state;
		else {
			BaseFile dbFile ;
			if(baseFile.isVideo()){
				dbFile = videoDao.getFile(baseFile.filePath);
			}else{
				dbFile = imageDao.getFile(baseFile.filePath);
			}
			if (dbFile != null && dbFile.fileState == 1)
				return ICameraImageVideo.DOWN_STATE.DOWN_OK;
			else
				return ICameraImageVideo.DOWN_STATE.FREE;
		}
	}
	/**
	 * Groups the files by camera MAC as both paths and objects. The two maps are filled together,
	 * so each MAC has an entry in both. Cameras without an event manager are skipped.
	 */
	void dispatchFilesAdded(List<BaseFile> files) {
		Map<String, List<String>> eventCamMap = new HashMap<>();
		Map<String, List<BaseFile>> eventCamMap2 = new HashMap<>();
		Set<String> liveSnapshot = new HashSet<>();

		for (BaseFile file : files) {
			List<String> cameraEvents = eventCamMap.get(file.cameraMAC);
			List<BaseFile> baseFiles = eventCamMap2.get(file.cameraMAC);
			if (cameraEvents == null) {
				cameraEvents = new ArrayList<>();
				eventCamMap.put(file.cameraMAC, cameraEvents);
				baseFiles = new ArrayList<>();
				eventCamMap2.put(file.cameraMAC, baseFiles);
			}
			cameraEvents.add(file.filePath);
			baseFiles.add(file);
			if (file.isVideo() && file.fileType == BaseFile.TYPE_LOCK) {
				liveSnapshot.add(file.cameraMAC);
			}
		}
		for (String mac : eventCamMap.keySet()) {
			EventDownMgr downMgr = getEventMgr(mac);
			if (downMgr != null) {
				downMgr.mQueue.addFiles(eventCamMap2.get(mac));
				downMgr.mQueue.markReady(eventCamMap.get(mac));
				// For a camera whose batch holds a video lock file, markCancelIfDownloading runs
				// after the files are queued and marked ready, and before startDownload.
				if (liveSnapshot.contains(mac)) {
					downMgr.markCancelIfDownloading();
				}
				downMgr.startDownload();
			}
		}
	}

	/**
	 * Only marks the paths free in each camera's queue. Database rows and local files are left
	 * untouched.
	 */
	void dispatchFilesRemoved(List<BaseFile> files) {
		Map<String, List<String>> eventCamMap = new HashMap<>();
		for (BaseFile file : files) {
			List<String> cameraEvents = eventCamMap.get(file.cameraMAC);
			if (cameraEvents == null) {
				cameraEvents = new ArrayList<>();
				eventCamMap.put(file.cameraMAC, cameraEvents);
			}
			cameraEvents.add(file.filePath);
		}
		for (String mac : eventCamMap.keySet()) {
			EventDownMgr downMgr = getEventMgr(mac);
			if (downMgr != null) {
				downMgr.mQueue.markFree(eventCamMap.get(mac));
			}
		}
	}
	/**
	 * First removes the paths from each camera's queue. Then, for each camera, it deletes every
	 * file's row with flag true along with its local file. If the camera has a manager, it asks
	 * the camera to delete the non-GSENSOR names in one batch, and on success deletes those rows
	 * with flag false. An exception is logged and ends processing of the remaining cameras.
	 */
	void deleteFiles(List<BaseFile> files) {
		Map<String, List<String>> eventCamMap = new HashMap<>();
		Map<String, List<BaseFile>> baseFileMap = new HashMap<>();
		for (BaseFile file : files) {
			List<String> cameraEvents = eventCamMap.get(file.cameraMAC);
			List<BaseFile> fileList = baseFileMap.get(file.cameraMAC);
			if (cameraEvents == null) {
				cameraEvents = new ArrayList<>();
				eventCamMap.put(file.cameraMAC, cameraEvents);
				fileList = new ArrayList<>();
				baseFileMap.put(file.cameraMAC, fileList);
			}
			cameraEvents.add(file.filePath);
			fileList.add(file);
		}
		for (String mac : eventCamMap.keySet()) {
			EventDownMgr downMgr = getEventMgr(mac);
			if (downMgr != null) {
				downMgr.mQueue.removeFiles(eventCamMap.get(mac));
			}
		}
		try {
			for (String mac : baseFileMap.keySet()) {
					EventDownMgr downMgr = getEventMgr(mac);
					List<BaseFile> fileList = baseFileMap.get(mac);
					List<String> filesName = new ArrayList<>();
					for (BaseFile baseFile : fileList) {
						if (baseFile.fileType != BaseFile.TYPE_GSENSOR) {
							filesName.add(baseFile.fileName);
						}
						if(baseFile.isVideo()){
							videoDao.deleteByFilePath(baseFile.filePath,true);
						}else{
							imageDao.deleteByFilePath(baseFile.filePath,true);
						}
						FileUtils.deleteFile(baseFile.filePath);
					}
					// A camera with no event manager gets no camera-side delete, but its local
					// rows and files are already gone.
					if(downMgr != null) {
						boolean deleteRes = cameraServer.deleteRes(downMgr.mCamera, filesName);
						if (deleteRes) {
							for (BaseFile baseFile : fileList) {
								if (baseFile.fileType == BaseFile.TYPE_GSENSOR) {
									continue;
								}
								if (baseFile.isVideo()) {
									videoDao.deleteByFilePath(baseFile.filePath, false);
								} else {
									imageDao.deleteByFilePath(baseFile.filePath, false);
								}
							}
					}
				}
			}
		}catch (Exception e){
			VLog.e("ResMgr.delete","",e);
		}

	}

	/**
	 * The enabled flag is static, so it applies to every track queue. It is set before each
	 * registered track manager is started or stopped. Event downloads are not affected.
	 */
	void setDownloadEnabled(boolean enable) {
		TrackDownQueue.enabled = enable;
		for (String mac : trackMacs()) {
			TrackDownMgr downMgr = getTrackMgr(mac);
			if (enable) {
				downMgr.start2();
			} else {
				downMgr.stop();
			}
		}
	}

	@Override
	public void onSnapshot(Camera camera, EventFile eventFile) {//图片截屏回调
		// Handles only image snapshots that come with a camera, network info and an event file.
		// The row is created in state 1, which getDownloadState reports as DOWN_OK. It is inserted
		// or updated by its local path, and its album is looked up by netInfo.camMAC.
		if(camera != null && camera.netInfo != null && eventFile != null && eventFile.type == ResFile.RES_TYPE.EVENT_IMAGE){
			EventImage eventImage = new EventImage();
			eventImage.time = eventFile.start;
			eventImage.filePath = eventFile.locaPath;
			eventImage.fileSize = eventFile.fileSize;
			eventImage.fileState = 1;
			eventImage.fileType = 2;
			eventImage.albumsId = Album.get(camera.netInfo.camMAC).id;
			if(imageDao.getFile(eventImage.filePath) == null){
				imageDao.insert(eventImage);
			}else{
				imageDao.update(eventImage);
			}
		}else{
			VLog.e("ResMgr", "onSnapshot illeageParams cam : " + camera + ", eventFile = " + eventFile);
		}
	}
   
}
