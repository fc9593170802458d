/*
 * Runs the camera module as a single server that keeps the known cameras, loaded from CameraDao,
 * connects and logs on to one camera at a time, and passes camera events on to registered
 * listeners. Events are posted through notifyMsg as MsgData. CameraMsgHandler instances,
 * registered for every Msgid constant, send each message to the matching listener set, and
 * location messages are merged so that only the newest of each kind is delivered per step.
 * startCameraConnTask runs the Wi-Fi step on its own thread. logonCamera then does session,
 * authentication, base info and live-capture setup before the camera becomes currentCamera. Most
 * other methods wrap one RemoteOptor control command or move a file over HTTP.
 */
package com.rendara.sdk.cambase;

import android.text.TextUtils;

import com.rendara.sdk.base.BaseServer;
import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.ServerApi;
import com.rendara.sdk.base.ServerConstant;
import com.rendara.sdk.base.model.TerminalDevice;
import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.base.msg.MsgWatcher;
import com.rendara.sdk.base.utils.TimeUtils;
import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.RemoteOptor;
import com.rendara.sdk.cambase.db.CamWifiDao;
import com.rendara.sdk.cambase.db.CameraDao;
import com.rendara.sdk.cambase.exception.CamConnTaskException;
import com.rendara.sdk.cambase.listener.ICameraStateChange;
import com.rendara.sdk.cambase.listener.OnCamConnTaskListener;
import com.rendara.sdk.cambase.listener.OnCamDiagnoseListener;
import com.rendara.sdk.cambase.listener.OnCamLifeCycleListener;
import com.rendara.sdk.cambase.listener.OnCamNetworkListener;
import com.rendara.sdk.cambase.listener.OnCamPlayStateListener;
import com.rendara.sdk.cambase.listener.OnCamRealLocationListener;
import com.rendara.sdk.cambase.listener.OnCamRemoteButtonListener;
import com.rendara.sdk.cambase.listener.OnCamResource2NotifyUserListener;
import com.rendara.sdk.cambase.listener.OnCamResourceListener;
import com.rendara.sdk.cambase.listener.OnCamResourceListener.CHANGE;
import com.rendara.sdk.cambase.listener.OnCamSDCardListener;
import com.rendara.sdk.cambase.listener.OnCamSnapshotListener;
import com.rendara.sdk.cambase.listener.OnCamStatisticListener;
import com.rendara.sdk.cambase.listener.OnFileLoadListener;
import com.rendara.sdk.cambase.model.CamConfig;
import com.rendara.sdk.cambase.model.CamConfig.EDOG;
import com.rendara.sdk.cambase.model.CamConfig.LEVEL;
import com.rendara.sdk.cambase.model.CamConfig.PARAMS_KEY;
import com.rendara.sdk.cambase.model.CamConfig.PARKING_POWER_MODE;
import com.rendara.sdk.cambase.model.CamConfig.SWITCH;
import com.rendara.sdk.cambase.model.CamConfig.VIDEO_DISPLAY_MODE;
import com.rendara.sdk.cambase.model.CamConnTask;
import com.rendara.sdk.cambase.model.CamLogonInfo;
import com.rendara.sdk.cambase.model.CamPlayState;
import com.rendara.sdk.cambase.model.CamSdCard;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.FileLoadTask;
import com.rendara.sdk.cambase.model.GeneralParam;
import com.rendara.sdk.cambase.model.PlayFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.rendara.sdk.cambase.model.UCode;
import com.rendara.sdk.cambase.model.VNetworkInfo;
import com.rendara.sdk.cambase.network.NetworkConnectListener;
import com.rendara.sdk.cambase.network.NetworkMgr;
import com.rendara.sdk.cambase.network.NetworkSwitchListener;
import com.rendara.sdk.cambase.network.WifiHandler;
import com.rendara.sdk.cambase.utils.StringUtils;
import com.rendara.sdk.cambase.utils.VTask;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.impl.http.HttpRequest;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.utils.HttpFileUploader;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.DownloadException;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloader;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VStepRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像机模块。
 */
public final class CameraServer extends BaseServer implements ICameraAdapter, ICameraResources{
	/**
	 * Sent as GPS_SET_TrackDivideTime in queryAfterLogon after each successful logon; 15*60
	 * evaluates to 900.
	 */
	public static final int TRACE_SPLIT_TIME = 15*60;
	/**
	 * Return codes of setCameraWifiAccount, which returns 0 on success. A bad parameter or a
	 * broken prefix rule gives WIFI_ACCOUNT_PARAMS_EXCEPTION, a failed modify command gives
	 * WIFI_SAVE_FAIL, a failed Wi-Fi reboot gives WIFI_RESTART_FAIL, and two failed reconnect
	 * checks give WIFI_CONNECTED_FAIL.
	 */
	public static final int WIFI_CONNECTED_FAIL = 12345;   //连接手机失败
	public static final int WIFI_SAVE_FAIL = 13579;   //保存到摄像机失败
	public static final int WIFI_RESTART_FAIL = 24680;   //重启失败
	public static final int WIFI_ACCOUNT_PARAMS_EXCEPTION = 135790;   //参数不正常，为null或者为空
	/**
	 * Pause passed to TimeUtils.sleep in setCameraWifiAccount, between announcing the Wi-Fi reboot
	 * and reconnecting to the network.
	 */
	public static final int WIFI_RESTART_TIME = 3000;   //重启时长
	/**
	 * volatile so that the double-checked creation in intance hands other threads a fully built
	 * server.
	 */
	private static volatile CameraServer instance;
	CameraDao cameraDao;
	/**
	 * Synchronized list filled from the database in init. A camera is appended only after its
	 * first successful logon and is removed in deleteCamera; outside callers get copies through
	 * getCameras.
	 */
	private List<Camera> cameras;
	/**
	 * Camera that is logged on now. It is set at the end of a successful logon and cleared by
	 * disconnectCamera, and connecting to a different camera first disconnects this one.
	 */
	private Camera currentCamera;
	/**
	 * Non-null only while a connection task is in progress. startCameraConnTask refuses to start a
	 * second task while it is set, and the cancel, failure and success paths of the connect
	 * listener set it back to null.
	 */
	private CamConnTask connTask;
	//=========== 接口监听器 ===========
	private Set<OnCamLifeCycleListener> lifeCycleListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamLifeCycleListener>());
	/**
	 * One set per listener interface, filled by addCameraStateChangeListener. LinkedHashSet keeps
	 * registration order, so listeners are called in the order they were added. A listener that
	 * implements several interfaces sits in several sets and is called from each matching case.
	 */
	private Set<OnCamResourceListener> resourceListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamResourceListener>());
	private Set<OnCamResource2NotifyUserListener> resource2NotifyUserListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamResource2NotifyUserListener>());
	private Set<OnCamRealLocationListener> realLocationListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamRealLocationListener>());
	private Set<OnCamPlayStateListener> playStateListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamPlayStateListener>());
	private Set<OnCamSDCardListener> sdCardListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamSDCardListener>());
	private Set<OnCamRemoteButtonListener> remoteButtonListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamRemoteButtonListener>());
	private Set<OnCamDiagnoseListener> diagnoseListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamDiagnoseListener>());
	private Set<OnCamStatisticListener> statisticListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamStatisticListener>());
	private Set<OnCamNetworkListener> networkListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamNetworkListener>());
	private Set<OnCamSnapshotListener> snapshotListeners = Collections.synchronizedSet(new LinkedHashSet<OnCamSnapshotListener>());
	
	public static final int LIVE_SWITCH_TYPE = 1;
	public static final int PLAYBACK_SWITCH_TYPE = 2;
	
	
	/**
	 * Creates the single server lazily using double-checked locking. The first call runs init,
	 * which reads the database and registers the message watchers.
	 */
	public static CameraServer intance(){
		if(instance == null){
			synchronized(CameraServer.class){
				if(instance == null){
					instance = new CameraServer("sdk_vcam_base");
				}
			}
		}
		return instance;
	}
	
	private CameraServer(String name) {
		super(name);
		init();
	}

	private void init(){
		cameraDao = new CameraDao(context);
		cameras = Collections.synchronizedList(new ArrayList<Camera>());
		// Seeds the in-memory list with every stored camera, so cameras paired earlier are known
		// before any connection is made.
		cameras.addAll(cameraDao.queryAll());
		//注册消息监听
		try {
			// Registers a watcher for every public constant in Msgid by reflection, so adding a
			// constant there is enough to route it into dispatchMsg. Each field gets its own
			// CameraMsgHandler with its own merge buffers. A failing field read ends the loop and
			// is only logged, which leaves the later ids unwatched.
			Field[] fields = Msgid.class.getFields();
			for (Field field : fields) {
				watchMsg(field.getInt(null), 1000, new CameraMsgHandler());
			}
		} catch (Exception e) {
			VLog.e("CameraServer", e);
		}
		
		//通过后台任务上报摄像机信息
		new VTask(){
			// Background step that reports device info to the server through uploadCameraInfo;
			// doPost does nothing with the result.
			@Override
			protected Object doBackground(Object param) {
				uploadCameraInfo();
				return null;
			}

			@Override
			protected void doPost(Object result) {
			}
		};
	}
	
	/**
	 * Receives each posted message and turns it into calls on the matching listener set. The four
	 * location ids are not delivered directly: only the newest message per id is kept, and
	 * refreshRunnable delivers it on its next step.
	 */
	class CameraMsgHandler implements MsgWatcher{
		/**
		 * Holds at most one pending message per merged id; null means nothing new has arrived
		 * since the last step.
		 */
		private HashMap<Integer, MsgData> latestMsgData = new HashMap<Integer, MsgData>();
		Set<Integer> watchedMsgIds = new HashSet<Integer>();
		
		public CameraMsgHandler() {
			//搜集所有需要过滤消息
			watchedMsgIds.add(Msgid.REAL_LOCA_GPS_STATE);
			watchedMsgIds.add(Msgid.REAL_LOCA_LOCATION);
			watchedMsgIds.add(Msgid.REAL_LOCA_SENSOR);
			watchedMsgIds.add(Msgid.REAL_LOCA_EVENT_POINT);
			//初始化
			for (int msgid : watchedMsgIds) {
				latestMsgData.put(msgid, null);
			}
		}
		
		@Override
		public boolean onMsgOccur(MsgData msgData) {
			// A merged id overwrites any message of the same id not yet delivered. For example,
			// three location fixes that arrive before one step result in only the third being
			// delivered. Both branches return false, because dispatchMsg always returns false.
			if(watchedMsgIds.contains(msgData.msgid)){
				latestMsgData.put(msgData.msgid, msgData);
				refreshRunnable.resume();
				return false;
			}else{
				return dispatchMsg(msgData);
			}
		}
		
		/**
		 * Counts valid location fixes so that database writes in the REAL_LOCA_LOCATION case can
		 * be thinned out.
		 */
		int locationCount = 0;	//计数定位次数，用来选取更新数据库
		VStepRunnable refreshRunnable = new VStepRunnable("TrackService.updateCurLocation"){
			MsgData currentMsg = null;
			@Override
			public void onStep() {	
				// Takes each pending message and clears its slot before delivering it, so a
				// message is delivered at most once even if the runnable steps again with nothing
				// new.
				for (int msgid : watchedMsgIds) {
					currentMsg = latestMsgData.get(msgid);
					latestMsgData.put(msgid, null);
					if(currentMsg != null) dispatchMsg(currentMsg);
				}	
			}
		};
		
		/**
		 * Most cases cast msgData.data to Camera and read extra values under fixed keys, so
		 * senders must supply those types; a wrong type fails with ClassCastException at the cast.
		 * Returns false for every id.
		 */
		@SuppressWarnings("unchecked")
		private boolean dispatchMsg(MsgData msgData){
			switch(msgData.msgid){
				case Msgid.FILE_CHANGE_EVENT_ADD:
					Camera cameraS = (Camera)msgData.data;
					EventFile eventFileS = (EventFile) msgData.get("file");
					for(OnCamResourceListener listener : resourceListeners){
						listener.onEventFileChange(CHANGE.ADD, cameraS, eventFileS);
					}
					break;
				case Msgid.FILE_CHANGE_PLAY_ADD:
					Camera cameraPlayS = (Camera)msgData.data;
					PlayFile playFile = (PlayFile) msgData.get("file");
					for(OnCamResourceListener listener : resourceListeners){
						listener.onPlayFileChange(CHANGE.ADD, cameraPlayS, playFile);
					}
					break;
				case Msgid.FILE_CHANGE_EVENT_DEL:
					Camera cameraD = (Camera)msgData.data;
					EventFile eventFileD = (EventFile) msgData.get("file");
					for(OnCamResourceListener listener : resourceListeners){
						listener.onEventFileChange(CHANGE.DELETE, cameraD, eventFileD);
					}
					break;
					
				case Msgid.FILE_CHANGE_PLAY_DEL:
					Camera cameraPlayD = (Camera)msgData.data;
					PlayFile playFileD = (PlayFile) msgData.get("file");
					for(OnCamResourceListener listener : resourceListeners){
						listener.onPlayFileChange(CHANGE.DELETE, cameraPlayD, playFileD);
					}
					break;
					
				// Listeners are told only when the files list is present; a null list is dropped
				// without notice.
				case Msgid.FILE_CHANGE_PLAY_INIT:
					Camera cameraF = (Camera)msgData.data;
					List<PlayFile> playFileI = (List<PlayFile>) msgData.get("files");
					for(OnCamResourceListener listener : resourceListeners){
						if(playFileI != null) listener.onPlayFileInit(CHANGE.INIT, cameraF, playFileI);
					}
					break;
					
				case Msgid.FILE_CHANGE_TRACK_ADD:
					Camera cameraT = (Camera)msgData.data;
					TrackFile trackFile = (TrackFile) msgData.get("file");
					for(OnCamResourceListener listener : resourceListeners){
						listener.onTrackFileChange(CHANGE.ADD, cameraT, trackFile);
					}
					break;
				case Msgid.FILE_CHANGE_TRACK_DEL:
					Camera cameraTR = (Camera)msgData.data;
					TrackFile trackFileD = (TrackFile) msgData.get("file");
					for(OnCamResourceListener listener : resourceListeners){
						listener.onTrackFileChange(CHANGE.DELETE, cameraTR, trackFileD);
					}
					break;
				// Unlike the other cases, data is passed on untyped to the notify-user listeners.
				case Msgid.FILE_CHANGE_EVENT_ADD_NOTIFY_USER:
					//需要推送的消息
					Object obj = msgData.data;
					for(OnCamResource2NotifyUserListener listener : resource2NotifyUserListeners){
						listener.onEventFileChange(OnCamResource2NotifyUserListener.CHANGE.ADD, obj);
					}				
					break;
				case Msgid.REAL_LOCA_GPS_STATE:
					Camera cameraL = (Camera)msgData.data;
					for(OnCamRealLocationListener listener : realLocationListeners){
						listener.onGpsState(cameraL, cameraL.camGspState);
					}
					break;
				case Msgid.REAL_LOCA_SENSOR:
					Camera cameraG = (Camera)msgData.data;
					String gSensorData = (String) msgData.get("gsensordata");
					for(OnCamRealLocationListener listener : realLocationListeners){
						listener.onSensor(cameraG, gSensorData);
					}
					break;
					
				// Only a valid fix is kept: the RMC string must split into exactly 13 comma
				// fields, with status A at index 2 and non-empty fields 7 and 8. Any other fix is
				// dropped without notifying listeners.
				case Msgid.REAL_LOCA_LOCATION:
					Camera cameraLD = (Camera)msgData.data;
					String gpsdata = (String) msgData.get("gpsdata");
					String ggadata = (String) msgData.get("ggadata");
					String ggas[] = gpsdata.split(",");
					if(ggas.length == 13 && "A".equals(ggas[2]) && !TextUtils.isEmpty(ggas[7]) && !TextUtils.isEmpty(ggas[8])){
						cameraLD.camStatistic.lastGpRmc = gpsdata;
						cameraLD.camStatistic.lastGpgga = ggadata;
						// Saves every fifth valid fix, starting with the first: counts 0, 5 and 10
						// write to the database, while counts 1 to 4 only update memory and notify
						// listeners.
						if(locationCount%5==0){
							cameraDao.updateLastLocation(cameraLD);
						}
						locationCount++;
						for(OnCamRealLocationListener listener : realLocationListeners){
							listener.onLocation(cameraLD, gpsdata, ggadata);
						}					
					}
					break;
					
				case Msgid.REAL_LOCA_EVENT_POINT:
					Camera cameraP = (Camera)msgData.data;
					String sportData = (String) msgData.get("sportdata");
					String[] gxys = (String[]) msgData.get("gpsarr");
					for(OnCamRealLocationListener listener : realLocationListeners){
						listener.onEventPoint(cameraP, sportData, gxys);
					}					
					break;
				case Msgid.LIFE_CYCLE_ADD:
					Camera cameraA = (Camera)msgData.data;
					for(OnCamLifeCycleListener listener : lifeCycleListeners){
						listener.onCameraAdded(cameraA);
					}
					break;
				case Msgid.LIFE_CYCLE_DEL:
					Camera cameraR = (Camera)msgData.data;
					for(OnCamLifeCycleListener listener : lifeCycleListeners){
						listener.onCameraDeleted(cameraR);
					}
					break;
				case Msgid.CAM_WIFI_NAME_CHANGE:
					VLog.v("CameraServer", "case Msgid.CAM_WIFI_NAME_CHANGE");
					Camera cameraWNC = (Camera)msgData.data;
					for(OnCamNetworkListener listener : networkListeners){
						listener.onCameraWifiNameChange(cameraWNC, cameraWNC.name);
					}
					break;
				case Msgid.CAM_WIFI_NEARBY_STATE:
					Camera cameraOC = (Camera)msgData.data;
					for(OnCamNetworkListener listener : networkListeners){
						listener.onCameraOnlineChange(cameraOC, cameraOC.isOnLine);
					}
					break;
				case Msgid.LIFE_CYCLE_CONN:
					Camera cameraLD1 = (Camera)msgData.data;
					for(OnCamLifeCycleListener listener : lifeCycleListeners){
						listener.onCameraConnected(cameraLD1);
					}
					break;
				// Handled by disconnectCamera, which posts LIFE_CYCLE_DISCONN with the same cause,
				// so lifecycle listeners hear of it through that case.
				case Msgid.LIFE_CYCLE_DISCONN_BY_POWER_DOWN:
					Camera cameraLN = (Camera)msgData.data;
					int causeN = (Integer) msgData.get("cause");
					disconnectCamera(cameraLN,causeN);
					break;
				case Msgid.LIFE_CYCLE_DISCONN:
					Camera cameraLDL10 = (Camera)msgData.data;
					int cause10 = (Integer) msgData.get("cause");
					for(OnCamLifeCycleListener listener : lifeCycleListeners){
						listener.onCameraDisConnected(cameraLDL10,cause10);
					}
					break;
				// Starts Wi-Fi monitoring: scan results go to wifiListWatcher and network switches
				// go to networkSwitchListener.
				case Msgid.CAM_WIFI_NEED_MONITOR:
					NetworkMgr.instance().watchMsg(Msgid.PHONE_WIFI_NEARBY_STATE, wifiListWatcher);
					NetworkMgr.instance().registerNetworkSwitchListener(networkSwitchListener);
					break;
				// The handshake is resumed before network listeners hear of the connection; the
				// disconnect case below pauses it in the same order.
				case Msgid.CAM_WIFI_CONNECT:
					Camera cameraLC = (Camera)msgData.data;
					CameraHandshake.resume(cameraLC);
					for(OnCamNetworkListener listener : networkListeners){
						listener.onCameraWifiConnected(cameraLC);
					}
					break;
				case Msgid.CAM_WIFI_DIS_CONNECT:
					Camera cameraWD = (Camera)msgData.data;
					CameraHandshake.pauseCamera(cameraWD);
					for(OnCamNetworkListener listener : networkListeners){
						listener.onCameraWifiDisConnected(cameraWD);
					}
					break;
				case Msgid.CAM_WIFI_REBOOT_START:
					Camera cameraRS = (Camera)msgData.data;
					for(OnCamNetworkListener listener : networkListeners){
						listener.onCameraWifiRebootStart(cameraRS);
					}
					break;
				case Msgid.CAM_WIFI_REBOOT_OK:
					Camera cameraRO = (Camera)msgData.data;
					for(OnCamNetworkListener listener : networkListeners){
						listener.onCameraWifiRebootOk(cameraRO);
					}
					break;
				case Msgid.DIAGNOSE_HARDWARE_STATE:
					Camera cameraHW = (Camera)msgData.data;
					for(OnCamDiagnoseListener listener : diagnoseListeners){
						listener.onHardwareStateChange(cameraHW, cameraHW.camHardwareState);
					}
					break;
				case Msgid.SDCARD_STATE_CHANGFE:
					Camera cameraSCHG = (Camera)msgData.data;
					for(OnCamSDCardListener listener : sdCardListeners){
						listener.onStateChange(cameraSCHG, cameraSCHG.sdCard);
					}
					break;
				case Msgid.SDCARD_FORMAT_START: 
					Camera cameraFB = (Camera)msgData.data;
					int waittimeFB = (Integer) msgData.get("waittime");
					for(OnCamSDCardListener listener : sdCardListeners){
						listener.onFormatStart(cameraFB, waittimeFB);
					}
					break;
				case Msgid.SDCARD_FORMAT_RESULT: 
					Camera cameraFE = (Camera)msgData.data;
					boolean successFE = (Boolean) msgData.get("success");
					for(OnCamSDCardListener listener : sdCardListeners){
						listener.onFormatResult(cameraFE, successFE);
					}
					break;
				// logonCamera posts this same literal id when a camera's isLegal is false.
				case 393249: 
					Camera cameraCL = (Camera)msgData.data;
					for(OnCamDiagnoseListener listener : diagnoseListeners){
						listener.onCameraLegal(cameraCL, cameraCL.isLegal);
					}
					break;
				case Msgid.BUTTON_MATCH_START: 
					Camera cameraPB = (Camera)msgData.data;
					int waittimePB = (Integer) msgData.get("waittime");
					for(OnCamRemoteButtonListener listener : remoteButtonListeners){
						listener.onMatchStart(cameraPB, waittimePB);
					}
					break;
				case Msgid.BUTTON_MATCH_RESULT: 
					Camera cameraPE = (Camera)msgData.data;
					boolean successPE = (Boolean) msgData.get("success");
					for(OnCamRemoteButtonListener listener : remoteButtonListeners){
						listener.onMatchResult(cameraPE, successPE);
					}
					break;
				case Msgid.BUTTON_BATTERY_CHANGE: 
					Camera cameraRB = (Camera)msgData.data;
					for(OnCamRemoteButtonListener listener : remoteButtonListeners){
						listener.onBatteryChange(cameraRB, cameraRB.camButtonInfo);
					}
					break;
					
				case Msgid.STATISTIC_DATA_CHANGE:
					Camera cameraST = (Camera)msgData.data;
					for(OnCamStatisticListener listener : statisticListeners){
						listener.onStatisticChange(cameraST, cameraST.camStatistic);
					}
					break;
					
				case Msgid.FILE_CAMERA_SNAPSHOT_SUCCESS:
					Camera cameraSS = (Camera)msgData.data;
					EventFile eventFileSS = (EventFile) msgData.get("file");
					for(OnCamSnapshotListener listener : snapshotListeners){
						listener.onSnapshot(cameraSS, eventFileSS);
					}
					break;
				default:
					break;
			}
			return false;
		}

	}
	
	//处理扫描到的wifi列表，更新摄像机wifi名称和在线状态
	CameraMsgHandler wifiListWatcher = new CameraMsgHandler(){
		@SuppressWarnings("unchecked")
		@Override
		public boolean onMsgOccur(MsgData msgData) {
			// Checks each known camera against the scan results. A scanned network with the same
			// BSSID marks the camera as nearby, and a matching network with a new name may rename
			// the stored SSID.
			switch(msgData.msgid){
				case Msgid.PHONE_WIFI_NEARBY_STATE:
					List<WifiHandler.VWifi> vwifiList = (List<WifiHandler.VWifi>) msgData.data;
					for(Camera camera : getCameras()){
						boolean isOnline = false;
						for(WifiHandler.VWifi vwifi : vwifiList){
							if(vwifi.BSSID.equals(camera.netInfo.wifiBSSID)){
								// Example: a camera stored with SSID CAM_A whose BSSID now shows
								// up as CAM_B is given CAM_B, saved and announced with
								// CAM_WIFI_NAME_CHANGE, unless CAM_A is in that entry's
								// repeatSsidList.
								if(!vwifi.SSID.equals(camera.netInfo.wifiSSID)){
									if(vwifi.repeatSsidList == null || !vwifi.repeatSsidList.contains(camera.netInfo.wifiSSID)){//repeatSsidList为null或不包括相同的，就覆盖
										camera.netInfo.wifiSSID = vwifi.SSID;
										cameraDao.updateSSID(camera);
										VLog.v("CameraServer", "notifyMsg(new MsgData(Msgid.CAM_WIFI_NAME_CHANGE, camera));");
										CameraServer.this.notifyMsg(new MsgData(Msgid.CAM_WIFI_NAME_CHANGE, camera));
									}
								}
								isOnline = true;
								break;
							}
						}
						// The online state is posted only when it flips, so repeated scans with
						// the same result stay silent.
						if(camera.isOnLine != isOnline){
							camera.isOnLine = isOnline;
							CameraServer.this.notifyMsg(new MsgData(Msgid.CAM_WIFI_NEARBY_STATE, camera));
						}
					}
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	private final NetworkSwitchListener networkSwitchListener = new NetworkSwitchListener() {
		@Override
		public void onCameraWifiDisconnected(boolean isTurnToMobileNet) {
			// Reports a Wi-Fi loss only when a current camera exists and is connected; otherwise
			// nothing is posted.
			if(currentCamera == null || !(currentCamera == null ? false : currentCamera.isConnected)){
				return;
			}else{
				CameraServer.this.notifyMsg(new MsgData(Msgid.CAM_WIFI_DIS_CONNECT, currentCamera));
			}
		}
		
		@Override
		public void onInternetConnected(VNetworkInfo vni) {
			
		}
		
		@Override
		public void onCameraWifiConnected(Camera cam) {
			// Routes the connection through the message queue, so the CAM_WIFI_CONNECT case
			// resumes the handshake before telling network listeners.
			CameraServer.this.notifyMsg(new MsgData(Msgid.CAM_WIFI_CONNECT, cam));
		}
	};
	
	@Override
	public boolean OnAuthent() {
		VLog.v("CameraServer","OnAuthent accessAuthentication. = "+accessAuthentication+", model = sdk_vcam_base, index = "+accessAuthentication.getModuleValidList().indexOf("sdk_vcam_base"));
		// Authorized only when the access authentication is valid and its module list contains
		// this module's name.
		return accessAuthentication.isValid() && (accessAuthentication.getModuleValidList().indexOf("sdk_vcam_base") != -1);
	}

	@Override
	public void destroy() {

	}

	@Override
	public List<Camera> getCameras() {
		// Returns a copy, so callers can iterate over or change it without touching the
		// synchronized internal list.
		List<Camera> list = new ArrayList<Camera>(cameras);
		return list;
	}

	@Override
	public void deleteCamera(Camera camera) {
		if(camera == null) return;
		// Resolves the argument to the stored instance, because the caller's object may be a
		// different one with the same BSSID or MAC. A camera not in the list is ignored.
		camera = getCamera(camera.netInfo.wifiBSSID,camera.camFactoryInfo.mac);
		if(camera == null) return;
		//停止连接
		stopCameraConnTask(camera);
		// The connection is stopped before removal, so disconnectCamera still sees the camera as
		// current and clears it.
		cameras.remove(camera);
		cameraDao.delete(camera);
		notifyMsg(new MsgData(Msgid.LIFE_CYCLE_DEL, camera));
	}
	
	public Camera getCamera(String wifiBSSID, String camMAC) {
		// Matches on BSSID or MAC, whichever agrees, and the first such camera in list order wins.
		// If either argument is null the method returns null without searching.
		if(wifiBSSID == null || camMAC == null) return null;
		for (Camera cam : cameras) {
			if ((wifiBSSID != null && wifiBSSID.equals(cam.netInfo.wifiBSSID)) ||
					(camMAC != null && camMAC.equals(cam.camFactoryInfo.mac))) {
				return cam;
			}
		}
		return null;
	}

	@Override
	public CamConnTask startCameraConnTask(Camera camera,boolean enableCputGuard,
			final OnCamConnTaskListener listener) {
		// Only one connection task may run at a time. A second call while connTask is set returns
		// null and never calls the listener.
		if(connTask != null){
			return null;
		}
		boolean needRegister = false;
		// A camera already stored, found by BSSID or MAC, is connected as that stored instance.
		// Otherwise it is treated as new and is registered only after a successful logon.
		Camera cam = getCamera(camera.netInfo.wifiBSSID,camera.camFactoryInfo.mac);
		if(cam == null){
			needRegister = true;
		}else{
			camera = cam;
		}
		// connTask is created before the checks so that listener.onException can receive it; each
		// rejection then resets it to null.
		connTask = new CamConnTask(camera);
		//check
		if(camera == null || TextUtils.isEmpty(camera.netInfo.wifiSSID)
				|| TextUtils.isEmpty(camera.netInfo.wifiPWD)){
			if(listener != null) 
				listener.onException(new CamConnTaskException("camera wifi info can not be null.", 
						null,UCode.METHOD_PARAMS_ERROR), connTask);
			connTask = null;
			return null;
		}
		
		// SSIDs without a legal prefix are rejected before any network activity.
		if(!DDPSDK.isLegalWifiHead(camera.netInfo.wifiSSID)){
			if(listener != null) 
				listener.onException(new CamConnTaskException("connect wifi exception.", 
						null,131841), connTask);
			connTask = null;
			return null;
		}
		
		final Camera targetCamera = camera;
		final boolean isNewCamera = needRegister;
		// Switching cameras disconnects the current one first, which posts LIFE_CYCLE_DISCONN with
		// the user-call cause.
		if(currentCamera != null && !camera.equals(currentCamera)){
			disconnectCamera(currentCamera, UCode.DISCONN_CAUSE_USER_CALL_INTERFACE);
		}
		NetworkConnectListener connectListener = new NetworkConnectListener() {
			// Runs after NetworkMgr finishes the Wi-Fi step. A cancel requested while connecting
			// wins over the result. The cancel, failure and success paths clear connTask so a new
			// task can start.
			@Override
			public void onConnectResult(boolean result, boolean canRetry) {
				//手工停止
				if(connTask.isCancel()){
					connTask.setStatus(CamConnTask.STATUS_END_CANCEL);
					if(listener != null) listener.onCancel(connTask);
					connTask = null;
					return;
				}
				if(!result){
					connTask.setStatus(CamConnTask.STATUS_END_EXCEPTION);
					//连接wifi异常
					if(listener != null)
						listener.onException(new CamConnTaskException("connect wifi exception.", 
								getUException(),getUCode()), connTask);
					connTask = null;
					return;
				}
				
				connTask.setStatus(CamConnTask.STATUS_DEV_AUTH);
				// A new camera must answer the device-type query before logon; a fault ends the
				// task with DEV_OBTAIN_TYPE_FAILED.
				if(isNewCamera){
					//记录摄像头类型
					RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(targetCamera, AbsApi.G_DEV_TYPE, 
							null);
					if(rspMsg.faultNo != 0){
						if(listener != null) listener.onException(new CamConnTaskException(rspMsg.toString(), 
								null,UCode.DEV_OBTAIN_TYPE_FAILED), connTask);
						connTask = null;
						return;
					}
				}
				// Logon runs for new cameras and for known cameras not marked connected. A known
				// camera that is already connected succeeds at once in the else branch.
				if(isNewCamera || !targetCamera.isConnected){
					try{
						// A non-zero result from logonCamera means the failure was already
						// reported to the listener inside logonCamera.
						if(logonCamera(targetCamera,connTask,listener) == 0){
							// Copies the identity fields into netInfo, so the Wi-Fi record saved
							// through CamWifiDao carries the camera's MAC, UUID, model and name.
							targetCamera.netInfo.camMAC = targetCamera.camFactoryInfo.mac;
							targetCamera.netInfo.camUUID = targetCamera.camFactoryInfo.uuid;
							targetCamera.netInfo.camModel = targetCamera.model;
							targetCamera.netInfo.camName = targetCamera.name;
							CamWifiDao.instance().updateAndInsert(targetCamera.netInfo);
							
							targetCamera.logonDate = System.currentTimeMillis();
							targetCamera.isConnected = true;
							// The camera becomes current and its handshake starts before it is
							// stored and announced. listener.onSucceed runs before connTask is
							// cleared and before the post-logon queries are sent.
							setCurrentCamera(targetCamera);
							CameraHandshake.start(targetCamera);
							CameraHandshake.resume(targetCamera);
							if(isNewCamera){
								cameraDao.insert(targetCamera);
								cameras.add(targetCamera);
								CameraServer.this.notifyMsg(new MsgData(Msgid.LIFE_CYCLE_ADD, targetCamera));
							}
							if(listener != null){
								listener.onSucceed(targetCamera,connTask);
							}
							connTask = null;
							queryAfterLogon();
							CameraServer.this.notifyMsg(new MsgData(Msgid.LIFE_CYCLE_CONN, targetCamera));
						}
					}catch(Exception e){
						if(listener != null) {
							listener.onException(new CamConnTaskException("connect camera error.", 
									e,UCode.DEV_OBTAIN_TYPE_FAILED), connTask);
						}
						connTask = null;
						return;
					}
				}else{
					if(listener != null){
						listener.onSucceed(targetCamera,connTask);
					}
					connTask = null;
				}
			}

			// A successful pre-connect check completes the task at once through onConnectResult.
			// The returned value tells NetworkMgr whether that happened.
			@Override
			public boolean onPreConn(boolean result, boolean canRetry) {
				if(result){
					onConnectResult(result, canRetry);
				}
				return result;
			}

			// Reports progress to the listener and returns whether the task has been cancelled.
			@Override
			public boolean onConnecting() {
				if(listener != null) listener.onConnecting(connTask);
				return connTask.isCancel();
			}

			@Override
			public void onException(int errcode) {
			}
			
			// Sent one after another on the connection thread after success: running time, GPS
			// state, and the track split time TRACE_SPLIT_TIME.
			void queryAfterLogon(){
				//查询上电时长
				RemoteOptor.synSendCtrlCmd(targetCamera, AbsApi.DEV_QUERY_RUN_TIME,null);
				RemoteOptor.synSendCtrlCmd(targetCamera, AbsApi.GPS_STATE_QUERY,null);
				RemoteOptor.synSendCtrlCmd(targetCamera, AbsApi.GPS_SET_TrackDivideTime, TRACE_SPLIT_TIME);
			}
		};
		final boolean enable20IpGuard = enableCputGuard;
		final CamConnTask startedTask = connTask;
		// The Wi-Fi step gets 20000L as its time limit and runs on its own thread, so the task is
		// returned at once and the result arrives through connectListener.
		new Thread("CameraServer.startCameraConnTask"){
			@Override
			public void run() {
				NetworkMgr.instance().startNetworkConnectTask(startedTask, 
						20000L, enable20IpGuard,connectListener);
			}
		}.start();
		return startedTask;
	}

	/**
	 * 摄像机登陆操作建议使用startCameraConnTask接口
	 */
	int logonCamera(Camera cam,CamConnTask connTask,OnCamConnTaskListener listener){
		// Sends the session request, then authentication. The first non-zero faultNo is returned
		// after the listener is told, and 0 means logged on. Errors reach the listener only when
		// both connTask and listener are given.
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_LOGIN_SESSION_REQ, 
				null);
		if(rspMsg.faultNo != 0){
			//摄像头应答失败
			if(connTask != null && listener != null) 
				listener.onException(new CamConnTaskException(rspMsg.toString(), 
						null,131330), connTask);
			return rspMsg.faultNo;
		}
		rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_LOGIN_AUTH, 
				null);
		if(rspMsg.faultNo != 0){
			//摄像头登陆失败
			if(connTask != null && listener != null) 
				listener.onException(new CamConnTaskException(rspMsg.toString(), 
						null,131332), connTask);
			return rspMsg.faultNo;
		}
		// Extra setup runs when the camera is not connected, or when it is not current and its
		// logonLevel is 0 or less. This setup fetches base info, checks legality, and requires the
		// camera to accept live capture at 30 fps with stream type 0.
		if((!cam.equals(currentCamera) && cam.logonLevel <= 0) || !cam.isConnected){
			//更新基本信息
			RspMsg rstMsg = getCameraBaseInfo(cam);
			if(rstMsg.faultNo != 0){
				//获取信息失败
				if(connTask != null && listener != null) 
					listener.onException(new CamConnTaskException(rstMsg.toString(), 
							null,131331), connTask);
				return rstMsg.faultNo;
			}else{
				//必须在获取到基本信息后才能校验摄像机识别码
				if(!cam.isLegal){
					//为非法摄像机，提醒用户
					notifyMsg(new MsgData(393249, cam));
					if(connTask != null && listener != null) 
						listener.onException(new CamConnTaskException(rstMsg.toString(), 
								null,131841), connTask);
					return rstMsg.faultNo;
				}
			}
			//是否可拍摄
			boolean canLiveCap = false;
			boolean canLiveCapSet = false;
			RspMsg capMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.LIVE_VIDEO_CAP_REQ, null);
			if(capMsg.faultNo == 0) {
				canLiveCap = true;
			}
			// camPlayState is updated only when the set command also succeeds; otherwise the
			// previous frame rate and stream type stay.
			if(canLiveCap) {
				//设置拍摄参数
				CamPlayState dst = new CamPlayState();
				dst.curFrameRate = 30;
				dst.curStreamType = 0;
				capMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.LIVE_VIDEO_CAP_SET, dst);
				if(capMsg.faultNo == 0) {
					canLiveCapSet = true;
				}
				if(canLiveCapSet) {
					cam.camPlayState.curFrameRate = dst.curFrameRate;
					cam.camPlayState.curStreamType = dst.curStreamType;
				}
			}
			// If the capture request fails, its own faultNo is returned. If the request succeeds
			// but the set command fails, the set command's faultNo is returned.
			if(!canLiveCap || !canLiveCapSet) {
				if(connTask != null && listener != null) 
					listener.onException(new CamConnTaskException(rstMsg.toString(), 
							null,131333), connTask);
				return capMsg.faultNo;
			}
		}
		return rspMsg.faultNo;
	}

	/**
	 * 关闭摄像机所有连接
	 * @param cam
	 */
	void disconnectCamera(Camera cam,int cause){
		if(cam == null){
			return;
		}
		// Stops the handshake, marks the camera disconnected, and clears currentCamera if it was
		// this camera. It then posts LIFE_CYCLE_DISCONN with the cause so lifecycle listeners hear
		// of it. A null camera is ignored.
		CameraHandshake.stopCamera(cam);
		cam.isConnected = false;
		if(cam.equals(currentCamera)){
			setCurrentCamera(null);
		}
		notifyMsg(new MsgData(Msgid.LIFE_CYCLE_DISCONN, cam).put("cause", cause));
	}

	private void setCurrentCamera(Camera cam) {
		this.currentCamera = cam;
	}

	private boolean syncDeviceTime(Camera cam){
		// Date and time are sent as two commands; only the result of the time command decides
		// success.
		RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_SET_DATE,null);
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_SET_TIME,null);
		return rspMsg.faultNo == 0;
	}
	private RspMsg getCameraBaseInfo(Camera cam){
		// A failed time sync is logged and does not stop base info retrieval. Only the
		// DEV_GET_BASE_INFO response is returned; the result of the update-source query is
		// ignored.
		if(!syncDeviceTime(cam)){
			VLog.i("CameraServer", "getCameraBaseInfo.synDateTime2Device failed.");
		}
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_GET_BASE_INFO,null);
		RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_QUERY_UPDATE_SOURCE,null);
		return rspMsg;
	}
	
	@Override
	public boolean stopCameraConnTask(Camera cam) {
		boolean result = false;
		if(cam == null){
			return result;
		}
		// A task still running for the same BSSID is cancelled, and the connect listener reports
		// onCancel when NetworkMgr calls back.
		try {
			//在连接过程中，先停止连接任务
			if(connTask != null && cam.netInfo.wifiBSSID.equals(connTask.camera.netInfo.wifiBSSID)){
				connTask.cancel();
				disconnectCamera(cam, UCode.DISCONN_CAUSE_USER_CALL_INTERFACE);
			}
			// The current camera is always disconnected; any other camera is disconnected only if
			// it is marked connected.
			if(!cam.equals(currentCamera)){
				if(cam.isConnected){
					disconnectCamera(cam, UCode.DISCONN_CAUSE_USER_CALL_INTERFACE);
				}
			}else{
				disconnectCamera(cam, UCode.DISCONN_CAUSE_USER_CALL_INTERFACE);
			}
			// Returns true unless an exception was thrown along the way, for example from a null
			// netInfo or BSSID.
			result = true;
		} catch (Exception e) {
			VLog.e("CameraServer", e);
		}
		return result;
	}	
	
	@Override
	public Camera getCurrentConnectCamera() {
		return currentCamera;
	}

	@Override
	public Camera getLastLogonCamera() {
		Camera lastCamera = null;
		// Picks the highest logonDate. Ties keep the earliest camera in list order, and an empty
		// list gives null.
		if(cameras != null && cameras.size() > 0){
			lastCamera = cameras.get(0);
			for(Camera camera : cameras){
				if(camera.logonDate > lastCamera.logonDate) lastCamera = camera;
			}
		}
		return lastCamera;
	}
	
	@Override
	public void addCameraStateChangeListener(ICameraStateChange listener) {
		// A listener that implements several callback interfaces is added to each matching set;
		// one that implements none is ignored.
		for (Set listenerSet : listenersFor(listener)) {
			listenerSet.add(listener);
		}
	}

	@Override
	public void removeCameraStateChangeListener(ICameraStateChange listener) {
		for (Set listenerSet : listenersFor(listener)) {
			listenerSet.remove(listener);
		}
	}
	
	@Override
	public int setCameraWifiAccount(Camera cam, String ssid, String pwd) {
		if (StringUtils.isEmpty(ssid) || StringUtils.isEmpty(pwd) || cam == null) {
			VLog.e("CameraServer", "setCameraWifiAccount name is empty or password is empty or cam == null. return null");
			return WIFI_ACCOUNT_PARAMS_EXCEPTION;
		}

		//不允许修改wifi名称前缀
		String[] ssidParts = cam.netInfo.wifiSSID.split("_");
		// Keeps the part before the first underscore fixed: with a current SSID of CAM_1234, the
		// new name must start with CAM_. A current SSID without an underscore splits into one
		// part, so any new name is accepted.
		if (ssidParts.length > 1 && !ssid.startsWith(ssidParts[0] + "_")) {
			VLog.e("CameraServer", "can not change wifi name prefixion");
			return WIFI_ACCOUNT_PARAMS_EXCEPTION;
		}

		// A JSON failure is only printed, so the command may go out with fewer fields.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("username", ssid);
			jObject.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_LOGIN_MODIFY_AUTH_USER, jObject.toString());
		if (rspMsg.faultNo != 0) {
			return WIFI_SAVE_FAIL;
		}
		
		int netId = -1;
		// The old network id is looked up only when the name changes. Otherwise netId stays -1
		// when it is passed to removeWifiConfigByNetworkId.
		if(!cam.netInfo.wifiSSID.equals(ssid)){//如果名称发生变化，再删除原WIFI信息
			VLog.v("CameraServer","wifi name change");
			netId = NetworkMgr.instance().getWifiNetworkIdByBssid(cam.netInfo.wifiBSSID);
		}
		
		// The new credentials are stored in memory and in the database before the reboot, so they
		// stay even if the reboot or the reconnect later fails.
		cam.netInfo.wifiSSID = ssid;
		cam.netInfo.wifiPWD = pwd;
		//直接更新数据库
		updateDbCameraNameOrPswByBssid(cam);
		
		//重启
		rspMsg = reBootWIFI(cam);
		// A successful reboot has already posted CAM_WIFI_DIS_CONNECT through reBootWIFI, which
		// pauses the handshake.
		if(rspMsg.faultNo != 0){
			return WIFI_RESTART_FAIL;
		}
		
		NetworkMgr.instance().removeWifiConfigByNetworkId(netId);
		notifyMsg(new MsgData(Msgid.CAM_WIFI_REBOOT_START, cam));
		// Blocks the calling thread for WIFI_RESTART_TIME, then for up to two connect checks that
		// each get a 20000L limit.
		TimeUtils.sleep(WIFI_RESTART_TIME);
		//连接
		NetworkMgr.instance().connectToWifi(ssid, pwd);
		boolean isWifiOk = NetworkMgr.instance().isCameraWifiOk(ssid, 20000L, cam.ipAddrStr);
		if(!isWifiOk){
			NetworkMgr.instance().connectToWifi(ssid, pwd);
			isWifiOk = NetworkMgr.instance().isCameraWifiOk(ssid, 20000L, cam.ipAddrStr);
			if(!isWifiOk){
				return WIFI_CONNECTED_FAIL;
			}
		}
		notifyMsg(new MsgData(Msgid.CAM_WIFI_REBOOT_OK, cam));
		return 0;
	}
	
	@Override
	public RspMsg enableButtonPairMode(Camera cam) {
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.SETTING_ButtonMatch, null); 
		return rspMsg;
	}

	@Override
	public RspMsg formatCameraSDCard(Camera cam) {
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_SDCARD_FORMAT, null); 
		return rspMsg;
	}

	@Override
	public CamSdCard getRemoteStorageStatis(Camera cam) {
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.API_GetStorageInfo, null);
		if(rspMsg.faultNo != 0){
			VLog.v("CameraServer", "get device storage fail.");
		}else{
			VLog.v("CameraServer", "get device storage success.");
		}
		// Returns cam.sdCard whether or not the query succeeded; after a failure it holds whatever
		// was stored before.
		return cam.sdCard;
	}	
			
	
	@SuppressWarnings("unchecked")
	@Override
	public List<CamLogonInfo> getLogonInfos(Camera cam) {
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_GetLogonInfo,null);
		List<CamLogonInfo> clogins = null;
		if(rspMsg.faultNo != 0){
			VLog.v("CameraServer", "get logon info to device fail.");
		}else{
			VLog.v("CameraServer", "get logon info to device success.");
			//去掉第一条记录
			clogins = (List<CamLogonInfo>)rspMsg.cusObj;
			// The device's first entry is dropped. The list is null when the command fails.
			if(clogins.size() > 0) clogins.remove(0);
		}
		return clogins;
	}		
	
	@Override
	public JsonRspMsg generalQueryParams(Camera camera, String[] params) {
		RspMsg cmdResult = RemoteOptor.synSendCtrlCmd(camera, AbsApi.DEV_GENERAL_QUERY_PARAM, params);
		JsonRspMsg rspMsg = null;
		// A non-JSON response is wrapped with an empty jsonRstData, so callers always get a
		// JsonRspMsg.
		if(cmdResult instanceof JsonRspMsg){
			rspMsg = (JsonRspMsg) cmdResult;
		}else{
			rspMsg = new JsonRspMsg();
			rspMsg.cusObj = cmdResult.cusObj;
			rspMsg.dataStr = cmdResult.dataStr;
			rspMsg.device = cmdResult.device;
			rspMsg.faultNo = cmdResult.faultNo;
			rspMsg.jsonRstData = new JSONObject();
		}
		
		if(rspMsg.faultNo == 0){
			// Each requested key is applied to the camera in rspMsg.device, not to the camera
			// argument. Keys that applyParam does not match are ignored.
			JSONObject comm = JsonUtils.unpackGeneralRes2Comm(rspMsg.jsonRstData);
			for(String key : params){
				applyParam(key, comm, (Camera)rspMsg.device);
			}
		}
		return rspMsg;
	}
	
	/**
	 * 应用参数
	 * @param key
	 * @param jsonObject
	 * @param camera
	 */
	private void applyParam(String key, JSONObject jsonObject, Camera camera){
		// Copies one queried value from the unpacked response into camera.config. A missing value
		// reads as 0 through optInt and as an empty string through optString, which the converters
		// below turn into their default.
		if(StringUtils.isEmpty(key) || jsonObject == null || camera == null){
			return;
		}
		if(PARAMS_KEY.SPEAKER.key.equals(key)){
			camera.config.sound = jsonObject.optInt(key);
		}else if(PARAMS_KEY.MIC.key.equals(key)){
			camera.config.mic = toSwitch(jsonObject.optString(key));
		}else if(PARAMS_KEY.IMG_FETCH_VIDEO_BEFORE.key.equals(key)){
			// This key combines two values: both 0 gives OFF, both positive gives ON, and anything
			// else gives NA. For example, before 10 and after 0 gives NA.
			int iBefore = jsonObject.optInt(PARAMS_KEY.IMG_FETCH_VIDEO_BEFORE.key);
			int iAfter = jsonObject.optInt(PARAMS_KEY.IMG_FETCH_VIDEO_AFTER.key);
			camera.config.imageVideoAssociated = ((iBefore == 0 && iAfter == 0) ? SWITCH.OFF : ((iBefore > 0 && iAfter > 0) ? SWITCH.ON : SWITCH.NA));
		}else if(PARAMS_KEY.IMG_QUALITY.key.equals(key)){
			camera.config.graphicQC = toLevel(jsonObject.optString(key));
		}else if(PARAMS_KEY.DISPLAY_MODE.key.equals(key)){
			camera.config.displayMode = toDisplayMode(jsonObject.optInt(key));
		}else if(PARAMS_KEY.TIME_OSD.key.equals(key)){
			camera.config.osdVideo = toSwitch(jsonObject.optString(key));
		}else if(PARAMS_KEY.SPEED_OSD.key.equals(key)){
			camera.config.osdSpeed = toSwitch(jsonObject.optString(key));
		}else if(PARAMS_KEY.BOOT_SOUND.key.equals(key)){
			camera.config.bootSound = toSwitch(jsonObject.optString(key));
		}else if(PARAMS_KEY.PARKING_MODE.key.equals(key)){
			camera.config.parkingMode = toSwitch(jsonObject.optString(key));
		}else if(PARAMS_KEY.HORIZONTAL_MIRROR.key.equals(key)){
			camera.config.horizontalMirrorMode = toSwitch(jsonObject.optString(key));
		}else if(PARAMS_KEY.GSENSOR_MODE.key.equals(key)){
			int org = jsonObject.optInt(key);
			// Device values -1, 0, 1 and 2 are listed against the NA, HIGH, MIDDLE and LOW level
			// keys and then converted to a LEVEL.
			String afterMap = JsonUtils.turnInt2String(org,new int[]{-1,0,1,2},new String[]{
					CamConfig.LEVEL.NA.key,CamConfig.LEVEL.HIGH.key,CamConfig.LEVEL.MIDDLE.key,CamConfig.LEVEL.LOW.key});
			camera.config.gSensor = toLevel(afterMap);
		}else if(PARAMS_KEY.PARKING_POWER_MGR.key.equals(key)){
			camera.config.parkingPowerMode = toParkingPowerMode(jsonObject.optInt(key));
		}else if(PARAMS_KEY.EDOG.key.equals(key)){
			// Device words na, on, off, on_no_data and off_no_data are listed against the EDOG
			// keys, turned into an int, and then into an EDOG.
			String[] beforWords = new String[]{"na","on","off","on_no_data","off_no_data"};
			int[] afterIntervals = new int[]{CamConfig.EDOG.NA.key,CamConfig.EDOG.ON_DATA.key,CamConfig.EDOG.OFF_DATA.key,
					CamConfig.EDOG.ON_NULL.key,CamConfig.EDOG.OFF_NULL.key};
			int afterRst = JsonUtils.turnString2Int(jsonObject, key, beforWords, afterIntervals);
			camera.config.edog = toEdog(afterRst);
		}else if(PARAMS_KEY.SYSTEM_RUN_TIME.key.equals(key)){
			camera.config.cameraRunTime = jsonObject.optInt(key);
		}
		
	}
	
	
	/**
	 * Each to* helper checks the constants' keys in turn and keeps its default (NORMAL here, NA in
	 * the others) when nothing matches. Every conversion is logged.
	 */
	private VIDEO_DISPLAY_MODE toDisplayMode(int org){
		VIDEO_DISPLAY_MODE result = VIDEO_DISPLAY_MODE.NORMAL;
		if(VIDEO_DISPLAY_MODE.NORMAL.key == org){
			result = VIDEO_DISPLAY_MODE.NORMAL;
		}else if(VIDEO_DISPLAY_MODE.MOVIE.key == org){
			result = VIDEO_DISPLAY_MODE.MOVIE;
		}
		VLog.v("CameraServer", "turnInt2DisplayMode org = "+org+", rst = "+result);
		return result;
	}
	
	private EDOG toEdog(int org){
		EDOG result = EDOG.NA;
		if(EDOG.NA.key == org){
			result = EDOG.NA;
		}else if(EDOG.ON_DATA.key == org){
			result = EDOG.ON_DATA;
		}else if(EDOG.OFF_DATA.key == org){
			result = EDOG.OFF_DATA;
		}else if(EDOG.ON_NULL.key == org){
			result = EDOG.ON_NULL;
		}else if(EDOG.OFF_NULL.key == org){
			result = EDOG.OFF_NULL;
		}
		VLog.v("CameraServer", "turn2Edog org = "+org+", rst = "+result);
		return result;
	}
	
	private PARKING_POWER_MODE toParkingPowerMode(int org){
		PARKING_POWER_MODE result = PARKING_POWER_MODE.NA;
		if(PARKING_POWER_MODE.NA.key == org){
			result = PARKING_POWER_MODE.NA;
		}else if(PARKING_POWER_MODE.MINUTE_15.key == org){
			result = PARKING_POWER_MODE.MINUTE_15;
		}else if(PARKING_POWER_MODE.HOUR_1.key == org){
			result = PARKING_POWER_MODE.HOUR_1;
		}else if(PARKING_POWER_MODE.HOUR_6.key == org){
			result = PARKING_POWER_MODE.HOUR_6;
		}else if(PARKING_POWER_MODE.DAY_1.key == org){
			result = PARKING_POWER_MODE.DAY_1;
		}else if(PARKING_POWER_MODE.NEVER.key == org){
			result = PARKING_POWER_MODE.NEVER;
		}
		VLog.v("CameraServer", "turn2ParkingPowerMode org = "+org+", rst = "+result);
		return result;
	}
	
	private LEVEL toLevel(String org){
		LEVEL result = LEVEL.NA;
		if(LEVEL.HIGH.key.equals(org)){
			result = LEVEL.HIGH;
		}else if(LEVEL.MIDDLE.key.equals(org)){
			result = LEVEL.MIDDLE;
		}else if(LEVEL.LOW.key.equals(org)){
			result = LEVEL.LOW;
		}else if(LEVEL.NA.key.equals(org)){
			result = LEVEL.NA;
		}
		VLog.v("CameraServer", "turn2Level org = "+org+", level = "+result);
		return result;
	}
	
	private SWITCH toSwitch(String org){
		SWITCH result = SWITCH.NA;
		if(SWITCH.ON.key.equals(org)){
			result = SWITCH.ON;
		}else if(SWITCH.OFF.key.equals(org)){
			result = SWITCH.OFF;
		}else if(SWITCH.NA.key.equals(org)){
			result = SWITCH.NA;
		}
		VLog.v("CameraServer", "turn2Switch org = "+org+", rst = "+result);
		return result;
	}

	@Override
	public RspMsg generalSaveParams(Camera camera, GeneralParam params) {
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(camera, AbsApi.DEV_GENERAL_SAVE_PARAM, 
				params);
		return rspMsg;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<EventFile> getResEventFiles(Camera cam) {
		ArrayList<EventFile> fList = null;
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.RES_EVENT_QUERY,null);
		if(rspMsg.faultNo == 0) fList = (ArrayList<EventFile>)rspMsg.cusObj;
		return fList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PlayFile> getResPlayFiles(Camera cam) {
		ArrayList<PlayFile> fList = null;
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.PLAYBACK_FILE_LIST_QUERY,null);
		if(rspMsg.faultNo == 0) fList = (ArrayList<PlayFile>)rspMsg.cusObj;
		return fList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TrackFile> getResTrackFiles(Camera cam) {
		// Merges three listings and skips any query that fails. Returns null only when all three
		// fail, and an empty list when at least one succeeded but found no files.
		boolean isSup = false;
		ArrayList<TrackFile> fList = new ArrayList<TrackFile>();
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.TRACK_FILES_QUERY,null);
		if(rspMsg.faultNo == 0){
			fList.addAll((ArrayList<TrackFile>)rspMsg.cusObj);
			isSup = true;
		}
		rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.GPS_FILE_TAR_QUERY,null);
		if(rspMsg.faultNo == 0){
			fList.addAll((ArrayList<TrackFile>)rspMsg.cusObj);
			isSup = true;
		}
		rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.GSENSOR_FILE_TAR_QUERY,null);
		if(rspMsg.faultNo == 0){
			fList.addAll((ArrayList<TrackFile>)rspMsg.cusObj);
			isSup = true;
		}
		if(isSup) return fList;
		return null;
	}
	
	@Override
	public List<String> getResTrackCache(Camera camera) {
		ArrayList<String> tList = new ArrayList<String>();
		BufferedReader bf = null;
		try {
			// Downloads current.gpx with one thread into a cache file named after the camera's
			// MAC, then reads it line by line. Any failure is logged, and the lines read so far
			// are returned, possibly none.
			File targetFile = new File(getCache(FileUtils.forceTrimFileName(camera.camFactoryInfo.mac)));
			download(camera, "current.gpx", targetFile,1,null);
			
			bf = new BufferedReader(new FileReader(targetFile));  
			String line = null;  
            while ((line = bf.readLine())!= null) {  
                tList.add(line);
            }  
        }catch(IOException e){  
            VLog.e("CameraServer", e);
        }catch(Exception e){
			VLog.e("CameraServer", e);
		}finally{
            IoUtils.closeSilently(bf);  
        }
		return tList;
	}
	
	@Override
	public boolean deleteRes(Camera camera, List<String> resUrls) {
		// Deletes all given URLs in one command; returns true only when the camera reports faultNo
		// 0.
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(camera, AbsApi.RES_EVENT_DEL, resUrls);
		if(rspMsg.faultNo == 0){
			return true;
		}
		return false;
	}

	@Override
	public FileLoadTask download(Camera camera, String remoteFileName,final File localFile,int thNum,
			final OnFileLoadListener listener) throws IllegalArgumentException,
			DownloadException, TransportUnInitiallizedException {
		if(camera == null || remoteFileName == null || localFile == null){
			throw new IllegalArgumentException("camera && locaSourceFile can not be null");
		}
		if(TextUtils.isEmpty(camera.ipAddrStr)){
			throw new IllegalArgumentException("camera.ipAddrStr can not be null");
		}
		// Clamps the thread count, so 0 becomes 1 and 16 becomes 10.
		if(thNum < 1) thNum = 1;// 线程数限制在1到10之间
		if(thNum > 10) thNum = 10;
		// Files are fetched from the root path on port 80 of the camera's ipAddrStr.
		String remoteUrl = "http://"+camera.ipAddrStr+":"+80+"/"+remoteFileName;
		final FileLoadTask task = new FileLoadTask(0, localFile.getAbsolutePath(), remoteUrl);
		DownloadProgressListener loadL = new DownloadProgressListener(){

			@Override
			public void onStart(long fileSize) {
				task.length = fileSize;
				if(listener != null) listener.onStart(task);
			}

			@Override
			public void onDownloadSize(long loadLength) {
				task.loadLength = loadLength;
				if(listener != null) listener.onLoad(task);
			}

			@Override
			public void onDownError(TransportException e) {
				if(listener != null) listener.onException(task, e);
			}
			
			@Override
			public void onStopped(String retObj) {
				if(listener != null) listener.onCancel(task);
			}

			@Override
			public void onFinish(String retObj) {
				if(listener != null) listener.onFinish(task);
			}

			@Override
			public boolean isInterrupt() {
				// Lets the transport stop once the task is cancelled.
				return task.isCancel();
			}
		};
		// More than one thread uses ParallelDownloader, and its startup failures are wrapped in
		// DownloadException. One thread goes through the camera's own transport, which is passed
		// the negation of isLimitDownloadSpeed.
		if(thNum > 1) {
		    ParallelDownloader loader = new ParallelDownloader(remoteUrl, localFile, thNum);
		    try {
			    loader.startDownload(loadL);
		    } catch(Exception e) {
		    	throw new DownloadException("ParallelDownloader startException",e);
		    }
		} else {
		    camera.getTransport().download(remoteFileName, localFile, loadL, !camera.isLimitDownloadSpeed());
		}
		return null;
	}
	
	@Override
	public FileLoadTask upload(Camera camera, final File locaSourceFile, String remoteFileName, 
			String md5File,final OnFileLoadListener listener) throws IllegalArgumentException,
		TransportException {
		if(camera == null || locaSourceFile == null){
			throw new IllegalArgumentException("camera && locaSourceFile can not be null");
		}
		if(TextUtils.isEmpty(camera.ipAddrStr)){
			throw new IllegalArgumentException("camera.ipAddrStr can not be null");
		}
		if(TextUtils.isEmpty(remoteFileName)) {
			remoteFileName = locaSourceFile.getName();
		}
		// The MD5 is sent as a control command before the upload. A failure there is logged and
		// the upload still goes ahead.
		if(!TextUtils.isEmpty(md5File)){
			try{
				JSONObject jobj = new JSONObject();
				jobj.put("filename",remoteFileName);
				jobj.put("md5",md5File);
				RemoteOptor.synSendCtrlCmd(camera,
						AbsApi.DEV_SEND_MD5_CODE, jobj.toString());
			}catch(Exception e){
				VLog.e("CameraServer", "",e);
			}
		}
		// Uploads go to the camera's UploadFile endpoint. An empty remote name has already been
		// replaced by the local file name.
		String remoteUrl = String.format("http://%s/UploadFile",camera.ipAddrStr);
		final String newRemoteFileName = remoteFileName;
		final FileLoadTask task = new FileLoadTask(1, locaSourceFile.getAbsolutePath(), remoteUrl);
		UploadProgressListener loadL = new UploadProgressListener(){
			@Override
			public void onStart(long fileSize) {
				task.setStart(fileSize);
				if(listener != null) listener.onStart(task);
			}

			@Override
			public void onUploadSize(long loadLength) {
				task.loadLength = loadLength;
				if(listener != null) listener.onLoad(task);
				//已取消时抛出异常以中断上传
				if(task.isCancel()){
					throw new NullPointerException();
				}
			}

			@Override
			public void onUpError(Exception e) {
				if(listener != null) {
					// After a cancel, the abort thrown from onUploadSize arrives here and is
					// reported as onCancel instead of onException.
					if(task.isCancel()){
						listener.onCancel(task);
					}else{
						listener.onException(task, e);
					}
				}
			}

			@Override
			public void onFinish(String retObj) {
				if(listener != null) listener.onFinish(task);
			}
		};
		HttpFileUploader loader = new HttpFileUploader();
		loader.startUpload(remoteUrl, null, newRemoteFileName, locaSourceFile, loadL);
		// The task is returned so the caller can cancel it; a cancel takes effect at the next
		// progress callback.
		return task;
	}

	
	/**
	 * Collects every listener set whose interface the listener implements; null gives an empty
	 * list.
	 */
	private final List<Set> listenersFor(ICameraStateChange listener) {
		List<Set> listenerSets = new ArrayList<Set>();
		if (listener != null) {
			if (listener instanceof OnCamLifeCycleListener)
				listenerSets.add(lifeCycleListeners);
			if (listener instanceof OnCamSnapshotListener)
				listenerSets.add(snapshotListeners);
			if (listener instanceof OnCamResourceListener)
				listenerSets.add(resourceListeners);

			if (listener instanceof OnCamResource2NotifyUserListener)
				listenerSets.add(resource2NotifyUserListeners);
			
			if (listener instanceof OnCamRealLocationListener)
				listenerSets.add(realLocationListeners);
			if (listener instanceof OnCamPlayStateListener)
				listenerSets.add(playStateListeners);
			if (listener instanceof OnCamSDCardListener)
				listenerSets.add(sdCardListeners);
			if (listener instanceof OnCamRemoteButtonListener)
				listenerSets.add(remoteButtonListeners);
			if (listener instanceof OnCamDiagnoseListener)
				listenerSets.add(diagnoseListeners);
			if (listener instanceof OnCamStatisticListener)
				listenerSets.add(statisticListeners);
			if (listener instanceof OnCamNetworkListener)
				listenerSets.add(networkListeners);
		}
		return listenerSets;
	}

	@Override
	protected String getOnAuthentIllegelMsg() {
		return "Camera module authorization illegal.";
	}
	
	@Override
	public RspMsg enableSuperDownloadMode(Camera camera, boolean isEnable) {
		return RemoteOptor.synSendCtrlCmd(camera, AbsApi.DEV_SUPER_DOWNLOAD, isEnable);
	}
	
	@Override
	public void updateDbCameraNameOrPswByBssid(Camera cam) {
		cameraDao.updateDbCameraNameOrPswByBssid(cam);
	}
	
	@Override
	public RspMsg reBootWIFI(Camera cam) {
		// On success posts CAM_WIFI_DIS_CONNECT, so dispatchMsg pauses the handshake and tells
		// network listeners.
		RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(cam, AbsApi.DEV_REBOOT_WIFI, null);
		if(rspMsg.faultNo == 0){
			CameraServer.this.notifyMsg(new MsgData(Msgid.CAM_WIFI_DIS_CONNECT, cam));
		}
		return rspMsg;
	}
	
	private TerminalDevice buildTerminalDevice(){
		TerminalDevice ter = new TerminalDevice();
		ter.appKey = DDPSDK.getSDKInfo().getAppKey();
		// Only the first camera in the list is reported; with no cameras only appKey is set. A
		// missing version or config falls back to an empty string and 0.
		if(cameras != null && cameras.size() > 0){
			Camera camera = cameras.get(0);
			ter.name = camera.getName();
			ter.version = (camera.camVersionInfo != null ? camera.camVersionInfo.cameraVersion : "");
			ter.runTime = camera.config != null ? camera.config.cameraRunTime : 0;
			
			if(camera.camFactoryInfo != null){
				ter.orderNum = camera.camFactoryInfo.orderNum;
				ter.testDate = camera.camFactoryInfo.testDate;
				ter.uuid = camera.camFactoryInfo.uuid;
				ter.macAddr = camera.camFactoryInfo.mac;
			}
		}
		return ter;
	}
	//上报摄像机的信息
	private void uploadCameraInfo() {
		// Posts the terminal as JSON with an empty Cookie header. The response is only logged, and
		// any exception is caught and logged.
		HttpRequest request = HttpRequest.post(ServerApi.COLLECT_DEVICE_INFO);
		request.contentType("application/json");
		request.header("Cookie", "");
		try {
			TerminalDevice terminal = buildTerminalDevice();
			String param = JsonUtils.getObjectMapper()
					.writeValueAsString(terminal);
			request.send(param);
			//rsp msg log
			int rspcode = request.code();
			String rsp = request.body();
			VLog.v("CameraServer",
					String.format("url:%s|param:%s|rsp:%s|rbody:%s",
							ServerApi.COLLECT_DEVICE_INFO, param, rspcode,rsp));
			if (rspcode == ServerConstant.HTTP_OK) {
			    VLog.v("CameraServer","uploadCameraInfo successful.");
			}
		} catch (Exception e) {
			VLog.e("CameraServer",e.toString());
		}
	}


}
