/*
 * Lists every command the app exchanges with a camera, each carrying a module number from
 * ApiHandlerMgr, a named command string and a query-string form. RemoteOptor passes a constant's
 * module and the camera's devApiType to ApiHandlerMgr.getMsgHandler, then asks that handler's
 * getRealCmd for the text to send. If that text is empty, it sends nothing and returns a blank
 * RspMsg. The handler decides which string is used, so many constants leave one of the two strings
 * empty. Several constants also share a command name, so the constant itself, not its string,
 * tells commands apart.
 */
package com.rendara.sdk.cambase.api;

import com.bririrex.app.sdk.transport.constant.TransportConstants;

/**
 * An enum to store the information of API that is to be send of receive
 * 发送和接收的一些以http形式传输的命令请求和应答
 */
public enum AbsApi {

	// 远程邮箱命令交换
	MAIL_CMD(ApiHandlerMgr.MAIL_MODULE, "API_GetMailboxData"),

	// 设备(远程)
	G_DEV_TYPE(ApiHandlerMgr.DEV_MODULE, "query_devinfo","query_devinfo"),// 查询设备型号
	/**
	 * From here on the three-argument constructor is used; an empty third argument gives the same
	 * empty nvtCmd that MAIL_CMD gets from the two-argument one.
	 */
	DEV_LOGIN_AUTH(ApiHandlerMgr.DEV_MODULE, "API_RequestCertificate",""), // 向设备请求认证
	/**
	 * Query forms ending in str= or par= stop at an empty parameter, so the value to set is not
	 * part of the constant.
	 */
	DEV_LOGIN_MODIFY_AUTH_USER(ApiHandlerMgr.DEV_MODULE, "API_AuthModify","custom=1&cmd=3003&str="), // 向sdk设备请求认证-修改用户名
	DEV_LOGIN_MODIFY_AUTH_PWD(ApiHandlerMgr.DEV_MODULE, "API_AuthModify","custom=1&cmd=3004&str="), // 向sdk设备请求认证-修改密码
	DEV_LOGIN_SESSION_REQ(ApiHandlerMgr.DEV_MODULE, "API_RequestSessionID","custom=1&cmd=3023"), // 向设备请求sesssion
	DEV_ROUTER_AUTH_SET(ApiHandlerMgr.DEV_MODULE, "API_SetRouterAuth",""), // 设置路由器验证信息请求指令
	DEV_ROUTER_STATUS_QUERY(ApiHandlerMgr.DEV_MODULE, "API_GetRouterStatus",""), // 获取路由器当前状态请求指令
	DEV_LOGOUT(ApiHandlerMgr.DEV_MODULE, "API_Logout",""), // 离开APP
	/**
	 * An empty cmdName with only a query form; DEV_SEND_UPDATE_CMD and the switch and setter
	 * constants below follow the same pattern.
	 */
	DEV_HEARTBEAT(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3016"), // 发送心跳包
	DEV_GET_BASE_INFO(ApiHandlerMgr.DEV_MODULE, "API_GetBaseInfo","custom=1&cmd=3014"), // 获取设备信息
	DEV_GET_MODULE_STATE(ApiHandlerMgr.DEV_MODULE, "API_GetModuleState",""), // 查询设备当前状态
	DEV_REBOOT(ApiHandlerMgr.DEV_MODULE, "API_Reboot",""), // 重启设备
	DEV_REBOOT_WIFI(ApiHandlerMgr.DEV_MODULE, "API_RestartWifi","custom=1&cmd=3018"), // 重启设备Wi-Fi
	DEV_GENERAL_QUERY_PARAM(ApiHandlerMgr.DEV_MODULE, "API_GeneralQuery",""), // 通用参数查询
	DEV_REALEASE_ASSOCIATION_OPT(ApiHandlerMgr.DEV_MODULE, "API_UnbindWifiNetWork",""), // 解除关联操作
	DEV_GET_BSSID_CARMERA(ApiHandlerMgr.DEV_MODULE, "API_GetWifiNetWorkInfo",""), // 获取摄像机wifi之前连接的wifi和密码
	DEV_GENERAL_SAVE_PARAM(ApiHandlerMgr.DEV_MODULE, "API_GeneralSave",""), // 通用参数存储
	DEV_SPERAKER_TURN(ApiHandlerMgr.DEV_MODULE, "API_SpeakerTurn",""), // APP提示音开关
	DEV_SEND_MD5_CODE(ApiHandlerMgr.DEV_MODULE, "API_UpdFileMd5",""), // 发送md5码到设备
	DEV_SEND_UPDATE_CMD(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3013"), // 发送设备升级指令
	/**
	 * Shares API_GeneralSave with DEV_GENERAL_SAVE_PARAM, as DEV_QUERY_RUN_TIME shares
	 * API_GeneralQuery; a handler can only tell such pairs apart by the enum constant it receives.
	 */
	DEV_SEND_PHONE_IMEI(ApiHandlerMgr.DEV_MODULE, "API_GeneralSave",""), // 发送手机IMEI码到设备
	DEV_SEND_LOGON_INFO(ApiHandlerMgr.DEV_MODULE, "API_SetLogonInfo",""), // 发送登录记录到设备
	DEV_SDCARD_FORMAT(ApiHandlerMgr.DEV_MODULE, "API_MmcFormat","custom=1&cmd=3010&par=1"), // dvr格式化SD卡
	DEV_SUPER_DOWNLOAD(ApiHandlerMgr.DEV_MODULE, "API_SuperDownload",""), // 远程高速文件下载
	/**
	 * Both strings are empty, so if the handler's getRealCmd returns an empty string for it,
	 * synSendCtrlCmd sends no request.
	 */
	DEV_STOP_CAMERA_UPLOAD_VIDEO(ApiHandlerMgr.DEV_MODULE, "",""), // 停止视频on line上传
	DEV_STOP_DOWNLOAD_PROGRESS(ApiHandlerMgr.DEV_MODULE, "APP_StopDownload",""), // 停止摄像机下载
	SETTING_ButtonMatch(ApiHandlerMgr.DEV_MODULE, "API_ButtonMatch",""),//一键配对
    DEV_QUERY_RUN_TIME(ApiHandlerMgr.DEV_MODULE, "API_GeneralQuery",""),//查询设备开机时间

	DEV_QUERY_TrackInfo(ApiHandlerMgr.DEV_MODULE, "API_TrackInfoQuery",""), // 查询TrackInfo

	DEV_GET_STORAGE_INFO(ApiHandlerMgr.DEV_MODULE, "API_GetStorageInfo",""), // 获取储存空间
    DEV_GetLogonInfo(ApiHandlerMgr.DEV_MODULE,"API_GetLogonRecord",""),//获取登录记录
	DEV_MIC_SWITCH(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2007&par="), // 麦克开关
	DEV_DATA_IMPRINT_SWITCH(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2008&par="), // 日期时间水印开关
	DEV_AUTO_RECODE_SWITCH(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2012&par="), // 停车录制开关
	DEV_MOTION_DET_SWITCH(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2006&par="), // 移动检测开关
	DEV_WDR_SWITCH(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2004&par="), // 宽动态范围开关
	DEV_RESET_FACTORY(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3011"), // 恢复出厂设置命令
	DEV_GET_VERSION(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3012"), // 向设备获取版本号命令
	DEV_SET_DATE(ApiHandlerMgr.DEV_MODULE, "API_SyncDate","custom=1&cmd=3005&str="), // 向设备同步日期命令
	DEV_SET_TIME(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3006&str="), // 向设备同步时间命令
	DEV_SET_TVMODE(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3009&par="), // 切换设备到TV模式命令
	DEV_SET_RECORD_INTERVAL_TIME(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2003&par="), // 设置录像循环录制时长命令
	/**
	 * Same command name and module as DEV_GET_STORAGE_INFO, so both resolve to the same handler.
	 */
	API_GetStorageInfo(ApiHandlerMgr.DEV_MODULE, "API_GetStorageInfo",""), // 获取录制设备存储卡存储信息命令
	API_GetGpsStarAlmanac(ApiHandlerMgr.DEV_MODULE, "API_GetGpsStarAlmanac",""), // 下发Gps星历
	DEV_SET_GSENSOR_SENSITIVITY(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2011&par="), // 设置摄像机GSensor灵敏度
	DEV_GET_BATTERY_STATUS(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3019"), // 查询摄像机电池状态
	DEV_S3_BUCKET_AUTH_SET(ApiHandlerMgr.DEV_MODULE, "API_S3_AuthSet",""), // 设置S3存储空间认证信息
	DEV_S3_BUCKET_AUTH_GET(ApiHandlerMgr.DEV_MODULE, "API_S3_AuthGet",""), // 获取S3存储空间认证信息
	DEV_SDCARD_STATUS_QUERY(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3024"), // SD卡状态查询
	DEV_QUERY_UPDATE_SOURCE(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3025"), // 查询摄像机更新源
	DEV_QUERY_UPDATE_UPLOAD_URL(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=3026"), // 查询摄像机更新上传url
	DEV_SET_UUID(ApiHandlerMgr.DEV_MODULE, "API_SetUuid",""), // 设置摄像机uuid
	DEV_RECORD_STATUS_QUERY(ApiHandlerMgr.DEV_MODULE, "","custom=1&cmd=2016"), // 录制状态查询
	DEV_GET_CAM_WIFI_CAPACITY(ApiHandlerMgr.DEV_MODULE, "API_GetCamWifiCapacity",""), // 获取摄像机wifi能力
	/**
	 * These two repeat the command names of DEV_GET_BSSID_CARMERA and
	 * DEV_REALEASE_ASSOCIATION_OPT.
	 */
	DEV_GET_WIFI_NETWORK_INFO(ApiHandlerMgr.DEV_MODULE,"API_GetWifiNetWorkInfo",""),
	DEV_UNBIND_WIFI_NETWORK(ApiHandlerMgr.DEV_MODULE,"API_UnbindWifiNetWork",""),
	DEV_GET_SIM_STATE(ApiHandlerMgr.DEV_MODULE,"API_GetCamSimState",""),
	DEV_SET_SIM_STATE(ApiHandlerMgr.DEV_MODULE,"API_SetCamSimState",""),
	/**
	 * Uses the same command name as DEV_SET_SIM_STATE.
	 */
	DEV_PAUSE_SIMCARD_STATE(ApiHandlerMgr.DEV_MODULE,"API_SetCamSimState",""),
	DEV_GET_SIM_FLOW_INFO(ApiHandlerMgr.DEV_MODULE,"API_QueryFlow","" ),
	DEV_GET_TEST_DATE(ApiHandlerMgr.DEV_MODULE,"API_GetTestdate","" ),
	DEV_QUERY_VOD_STATUS_INFO(ApiHandlerMgr.DEV_MODULE,"API_GetTopvdnStat",""),
	DEV_STOP_VOD_LIVE_ACTION(ApiHandlerMgr.DEV_MODULE,"API_StopTopvdnLive",""),
	DEV_OPR_CALLREQUEST_ACTION(ApiHandlerMgr.DEV_MODULE,"API_SetTopvdnMediaCallQeq",""),
	DEV_QUERY_NET_DATA_INFO(ApiHandlerMgr.DEV_MODULE,"API_GetDataNetInfo",""),
	//查询设备存储的文件大小
	RES_GET_EACH_FILE_SIZE(ApiHandlerMgr.DEV_MODULE,"API_GetEachFileSize",""),
	//用于获取摄像机事件文件个数(统计用)
	RES_GET_EVENT_NUM_FOR_STATIS(ApiHandlerMgr.DEV_MODULE,"APP_EventListReq",""),

	// 直播(远程)
	LIVE_VIDEO_CAP_SET(ApiHandlerMgr.VIDEO_MODULE, "APP_AvCapSet",""), // 设置视频码流编码格式（分辨率、帧率、比特率等）
	/**
	 * The live, playback and recording groups all use VIDEO_MODULE, so getMsgHandler returns one
	 * shared handler for them per devApiType.
	 */
	LIVE_VIDEO_CAP_REQ(ApiHandlerMgr.VIDEO_MODULE, "APP_AvCapReq",""), // 获取视频码流编码格式（分辨率、帧率、比特率等）
	LIVE_MODE_QUERY(ApiHandlerMgr.VIDEO_MODULE, "API_PlayModeQuery",""), // 查询设备当前模式
	LIVE_CAMERACAPTURE(ApiHandlerMgr.VIDEO_MODULE, "API_CameraCapture","custom=1&cmd=1001"), // 控制设备截照指令
	LIVE_LIVE_CTRL(ApiHandlerMgr.VIDEO_MODULE, "","custom=1&cmd=2015&par="), // 直播暂停开关命令

	// 回放(远程)
	PLAYBACK_FILE_LIST_QUERY(ApiHandlerMgr.VIDEO_MODULE, "APP_PlaybackListReq",""), // 回放的视频文件列表查询
	PLAYBACK_LIVE_SWITCH(ApiHandlerMgr.VIDEO_MODULE, "APP_PlaybackLiveSwitch",""), // 视频文件回放或直播切换命令
	SET_VIDEO_LOCK(ApiHandlerMgr.VIDEO_MODULE, "API_SetLockFile",""), // 设置视频文件加锁或减锁的指令
	QUERY_VIDEO_LOCK_LIST(ApiHandlerMgr.VIDEO_MODULE, "APP_LockedListReq",""), // 加锁文件列表查询的指令

	// 视频录制(远程设备)
	SET_CAPTURE_SIZE(ApiHandlerMgr.VIDEO_MODULE, "","custom=1&cmd=1002&par="), // 拍照分辨率设置
	SET_RECORD_SIZE(ApiHandlerMgr.VIDEO_MODULE, "","custom=1&cmd=2002&par="), // 录像分辨率设置
	SET_LIVE_SIZE(ApiHandlerMgr.VIDEO_MODULE, "","custom=1&cmd=2010&par="), // 直播分辨率设置
	PLAY_MODE_SWITCH(ApiHandlerMgr.VIDEO_MODULE, "","custom=1&cmd=3001&par="), // 摄像机模式设置
	/**
	 * Carries both a command name and a query form, like DEV_SDCARD_FORMAT and DEV_SET_DATE, so
	 * the handler has both forms available.
	 */
	VIDEO_RECORD_OPT(ApiHandlerMgr.VIDEO_MODULE, "API_RecordOpt","custom=1&cmd=2001&par="), // 设备录制操作命令
	VIDEO_RECORD_SETCLIPREGION(ApiHandlerMgr.VIDEO_MODULE, "API_SetClipRegion",""), // 设置视频加锁片段裁剪区间
	VIDEO_RECORD_GETCLIPREGION(ApiHandlerMgr.VIDEO_MODULE, "API_GetClipRegion",""), // 获取视频片段裁剪区间

	// GPS轨迹相关(远程设备)
	GPS_STATE_QUERY(ApiHandlerMgr.GPS_MODULE, "API_GetGpsState",""), // 查询GPS开启状态的命令
	GPS_SET_PACKBACK_FILE(ApiHandlerMgr.GPS_MODULE, "API_SetGpsDownloadInfo",""), // 设置GPS下载参数
	GPS_SET_TrackDivideTime(ApiHandlerMgr.GPS_MODULE, "API_TrackDivideTime",""), // 配置GPS轨迹分段时间
	GPS_FILE_TAR_QUERY(ApiHandlerMgr.GPS_MODULE, "API_GpsFileListReq",""), // 查询可下载保存的轨迹文件的命令
	GSENSOR_FILE_TAR_QUERY(ApiHandlerMgr.GPS_MODULE, "API_GsensorFileListReq",""), // 查询事件文件gps
	TRACK_FILES_QUERY(ApiHandlerMgr.GPS_MODULE, "API_TrackList",""), // 查询轨迹文件列表

	// 资源文件(远程设备)
	RES_EVENT_DEL(ApiHandlerMgr.ALBUM_MODULE, "APP_DeleteEvent","custom=1&cmd=4003&str="), // 删除事件视频命令
	/**
	 * APP_EventListReq also appears on RES_GET_EVENT_NUM_FOR_STATIS, but that one is in
	 * DEV_MODULE, so the two reach different handlers.
	 */
	RES_EVENT_QUERY(ApiHandlerMgr.ALBUM_MODULE, "APP_EventListReq","custom=1&cmd=3015");// 查询事件视频列表命令

	/**
	 * Index into ApiHandlerMgr's per-type handler cache; values match its *_MODULE constants.
	 */
	public int module;

	public String cmdName;

	/**
	 * Empty for MAIL_CMD and for every constant given an empty third argument.
	 */
	public String nvtCmd;

	/**
	 * Returned by ApiHandlerMgr.getHttpUrlPre when devApiType is 0.
	 */
	public static final String HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";
	
	private AbsApi(int module, String cmdName) {
		// Each constant's construction writes this text into the static TransportConstants field,
		// so once the enum class is loaded that field holds the same prefix as HTTP_URL_PRE.
		TransportConstants.HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";
		this.module = module;
		this.cmdName = cmdName;
		this.nvtCmd = "";
	}

	private AbsApi(int module, String cmdName, String nvtCmd) {
		TransportConstants.HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";
		this.module = module;
		this.cmdName = cmdName;
		this.nvtCmd = nvtCmd;
	}
}
