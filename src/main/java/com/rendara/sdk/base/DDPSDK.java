/*
 * Sets up the SDK once per process. init reads package metadata into SDKInfo, builds the cache,
 * resource, pb and log directories, applies server prefixes from config.info, and restores the
 * access grant that VParams keeps as a Base64 string. All state is static and shared, and the
 * directory getters and getAppContext return null until init has run. The network work sits in a
 * VTask's doBackground: verifying key and secret with the server, which rewrites and saves the
 * grant, uploading stored crash records, and posting device details. isLegalWifiHead then checks
 * SSIDs against the grant's prefix list.
 */
package com.rendara.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.rendara.sdk.base.Crash.CrashDao;
import com.rendara.sdk.base.Crash.CrashInfo;
import com.rendara.sdk.base.model.TerminalClient;
import com.rendara.sdk.base.tools.VParams;
import com.rendara.sdk.base.tools.VTask;
import com.rendara.sdk.base.utils.DialogUtil;
import com.rendara.sdk.base.utils.StringUtils;
import com.bririrex.app.sdk.transport.impl.http.HttpRequest;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * DDP SDK 入口
 */
public final class DDPSDK {

	/**
	 * SDK 信息
	 */
	private static final SDKInfo sdkInfo = new SDKInfo();

	/**
	 * SDK 访问权限认证信息
	 */
	private static final AccessAuthentication accessAuthentication = AccessAuthentication.instance(false,null,null);

	/**
	 * SDK 访问权限认证信息存储KEY
	 */
	private static final String authStorageKey = "access_authen"+VParams.getDataString();

	/**
	 * sdk使用次数存储key
	 */
	private static final String useCountStorageKey = "sdk_user_time"+VParams.getDataInt();


	/**
	 * 应用程序Context
	 */
	private static Context appContext;

	/**
	 * sdk缓存根目录
	 */
	private static String cacheRootDir;

	/**
	 * sdk 官方资源根目录
	 */
	private static String resRootDir;

	/** 
	* @描述：pb 缓存目录
	*/ 
	private static String cachePathPb;

	/**
	 * SDK 是否初始化
	 */
	private static boolean initialized;


	/**
	 * SDK 是否认证
	 */
	private static boolean authenticated;


	/**
	 * 主UI线程
	 */
	private static Handler handler;

	/**
	 * Sent as the Cookie header by authenticate, uploadClientInfo and uploadCrashInfo; it stays
	 * the empty string unless a caller assigns it.
	 */
	public static String cookie = "";

	/**
	 * Private, so the class is used only through its static members.
	 */
	private DDPSDK(){
	}

	public void collectSDKOperation(String code){

	}

	/**
	 * 功能：程序启动时必须调用初始化
	 *
	 * @param app	应用程序Context
	 * @param resRootDir	SDK存放官方定义资源的目录
	 */
	public static final synchronized void init(Context app,String resRootDir){
		// A second call is ignored, but only once the first call has reached the end and set
		// initialized; init is synchronized, so concurrent calls run one after the other.
		if(initialized) {
			VLog.w(DDPSDK.class.getSimpleName(), "sdk has been init!");
			return;
		}

		// Without a context nothing is set and initialized stays false, so a later call with a
		// valid context still runs the full setup.
		if(app==null){
			VLog.w(DDPSDK.class.getSimpleName(), "context==NULL");
			return;
		}

		appContext = app;
		// Bound to the main looper, so getHandler posts to the UI thread whichever thread called
		// init.
		handler = new Handler(Looper.getMainLooper());

		// 加载SDK信息
		loadSdkInfo(appContext);

		//设置存储路径
		initStorageDirs(resRootDir);

		//加载配置文件
		loadLocalConfig();

		//初始化存储管理类
		VParams.init();

		// 初始化访问权限信息
		initAuthentication();

		// An invalid grant only shows a toast and a dialog; init still counts the use, builds the
		// task and marks itself initialized.
		if (!isAuthValid()) {
			Toast.makeText(app, "Ddp SDK authorization illegal.", Toast.LENGTH_LONG).show();
			DialogUtil.showAlertDialog("Ddp SDK authorization illegal.");
		}

		//统计sdk使用次数
		incrementSdkUseCount();

		// The order of steps inside doBackground matters: authenticate can replace the grant
		// before the uploads, and uploadClientInfo reads the use count that incrementSdkUseCount
		// has already raised for this launch.
		new VTask(){

			@Override
			protected Object doBackground(Object param) {

				// initAuthentication always sets authenticated to false, so this branch is taken
				// on each init.
				if(!authenticated) {
					//上传验证消息

					authenticate(sdkInfo);
				}
				//上传错误信息
				uploadCrashInfos();

				// 上传客户端信息
				uploadClientInfo();

				return null;
			}

			@Override
			protected void doPost(Object result) {
			}
		};

		// Set last, so an early return above leaves the SDK uninitialized and a later init can try
		// again.
		initialized = true;
	}

 	/**
	* @描述：增加sdk使用次数计数器，同时保存到存储
 	*/


	private static void incrementSdkUseCount(){
		// A missing entry counts as 0, so the first launch stores 1.
		int count = (Integer)VParams.getParam(useCountStorageKey , 0);
		count = count+1;
		VParams.putParam(useCountStorageKey , count);
	}

	/**
	 * 功能：初始化存储目录
	 *
	 * @param resRootDir	sdk官方资源根目录
	 */
	private final static void initStorageDirs(String resRootDir){
		//初始化sdk数据缓存目录
		String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Falls back to the data directory when external storage is not mounted; both cacheRootDir
		// and a default resRootDir build on this root.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			storageRoot = Environment.getDataDirectory().getAbsolutePath();
		}
		// Depends on loadSdkInfo having set appPackage first; for package com.a.b the result is
		// "<root>/Android/data/com.a.b/ddpaiSDK".
		cacheRootDir = storageRoot+"/Android/data/"+sdkInfo.appPackage + File.separator+DdpConstant.CACHE_DIR_NAME;
		// An empty or null argument puts resources at "<root>/ddpaiSDK"; otherwise "ddpaiSDK" is
		// appended to the given directory.
		if(TextUtils.isEmpty(resRootDir)) {
			DDPSDK.resRootDir = storageRoot+File.separator+DdpConstant.RESOURCE_DIR_NAME;
		}else{
			DDPSDK.resRootDir= new File(resRootDir, DdpConstant.RESOURCE_DIR_NAME).getAbsolutePath();
		}

		//pb缓存路径
		DDPSDK.cachePathPb = cacheRootDir+ File.separator + "pb";

		//创建目录
		FileUtils.createIfNoExists(DDPSDK.cacheRootDir);
		//创建相关数据缓存目录
		FileUtils.createIfNoExists(DDPSDK.cachePathPb);
		FileUtils.createIfNoExists(DDPSDK.resRootDir);
		// VLog is pointed at the log directory before that directory is created on the next line.
		VLog.udateStoragePath(cacheRootDir + File.separator + "log" + File.separator);
		FileUtils.createIfNoExists(cacheRootDir + File.separator + "log" + File.separator);
		VLog.i(DDPSDK.class.getSimpleName(), "resRootDir:"+DDPSDK.resRootDir+",cacheRootDir:"+cacheRootDir
		+", cachePathPb : " + DDPSDK.cachePathPb);
	}

	/**
	 * 功能：加载本地配置文件
	 *
	 */
	private static void loadLocalConfig() {
		// resRootDir must already be set by initStorageDirs, which is why init calls that first.
		String configPath = DDPSDK.resRootDir + File.separator + "config.info";
		File configFile = new File(configPath);
        FileInputStream fis = null;

		// With no config file ServerApiPre.init(null, null) runs, which keeps its built-in
		// prefixes; closing fis here does nothing because it is still null.
		if (!configFile.exists() || !configFile.isFile()) {
			IoUtils.closeSilently(fis);
			ServerApiPre.init(null, null);
			return;
		}

		String httpPrefix = null;
		String httpsPrefix = null;

		// If loading fails, or either property is absent, the prefixes passed on below are null,
		// and ServerApiPre again keeps its defaults.
		try {
            fis = new FileInputStream(configFile);
            Properties p = new Properties();
            p.load(fis);
			httpPrefix = p.getProperty("server_api_pre_http");
			httpsPrefix = p.getProperty("server_api_pre_https");
		} catch (Exception e) {
			VLog.e("GlobalConfig.initLocalConfigFile", e);
		} finally {
			IoUtils.closeSilently(fis);
		}

		// 初始化ServerApi地址前缀
		ServerApiPre.init(httpPrefix, httpsPrefix);
	}

	/**
	 * 功能：加载SDK信息
	 *
	 * @param context
	 */
	private final static void loadSdkInfo(Context context){
		// appPackage is assigned before anything can throw, so it is set even when the lookups
		// below fail; any failure, such as missing metadata, leaves the later fields null.
		try {
			sdkInfo.appPackage = context.getPackageName();
			ApplicationInfo info =
					context.getPackageManager().getApplicationInfo(sdkInfo.appPackage, PackageManager.GET_META_DATA);
			sdkInfo.appKey = info.metaData.getString("DDP_APPKEY");
			sdkInfo.appSecret = info.metaData.getString("DDP_APPSECRET");
			sdkInfo.appVersion = context.getPackageManager().getPackageInfo(sdkInfo.appPackage, 0).versionName;
			// The SDK version is fixed here rather than read from the package.
			sdkInfo.sdkVersion = "v1.0.0";
		}catch (Exception e){
			VLog.e("DDPSDK", e);
		}
	}

	/**
	 * 功能：初始化访问权限信息
	 *
	 */
	private final static void initAuthentication(){
		// Empty key or secret makes the grant invalid with null lists; because isAuthValid checks
		// isValid first with &&, those null lists are not read.
		authenticated = false;
		if(sdkInfo.appKey == null || TextUtils.isEmpty(sdkInfo.appKey)
				|| sdkInfo.appSecret == null || TextUtils.isEmpty(sdkInfo.appSecret)){
			VLog.i(DDPSDK.class.getSimpleName(), "sdk info invalid!");
			accessAuthentication.setValid(false);
			accessAuthentication.setModuleValidList(null);
			accessAuthentication.setWifiHeadList(null);

			return;
		}

		//加载存储在本地的认证信息
		AccessAuthentication savedAccessAuthen = loadSavedAuthentication();
		// No saved grant means a fresh install or cleared storage: the grant becomes valid for
		// every module in VALID_MODULES and for any Wi-Fi name through the "*" head.
		if(savedAccessAuthen == null){
			/**
			 * 存储的AccessAuthen信息为空时，
			 * 设为有效，并添加所有模块(VALID_MODULES);
			 * 再设置通配符*，匹配所有wifi的前缀开头
			 */
			VLog.i(DDPSDK.class.getSimpleName(), "Authentication not exist!");
			accessAuthentication.setValid(true);
			List<String> moduleValidList = accessAuthentication.getModuleValidList();
			moduleValidList.clear();
			for(String module:DdpConstant.VALID_MODULES){
				moduleValidList.add(module);
			}
			List<String> wifiHeadList = accessAuthentication.getWifiHeadList();
			wifiHeadList.clear();
			wifiHeadList.add("*");

		}else {
			/**
			 * 存储的AccessAuthen信息不为空时，直接使用存储的AccessAuthen
			 */
			VLog.i(DDPSDK.class.getSimpleName(), "savedAccessAuthentication = " + savedAccessAuthen);
			// A saved grant is taken as it stands, so the last server answer keeps applying across
			// launches until authenticate replaces it.
			accessAuthentication.setValid(savedAccessAuthen.isValid());
			accessAuthentication.setModuleValidList(savedAccessAuthen.getModuleValidList());
			accessAuthentication.setWifiHeadList(savedAccessAuthen.getWifiHeadList());
		}
	}

	/**
	 * 功能：将认证信息存储
	 *
	 * @param authentication     AccessAuthentication对象
	 */
	private static final void saveAuthentication(AccessAuthentication authentication) {
		// Encodes the grant as "valid:modules:heads", with list items joined by "///" and an empty
		// or null list written as "NULL". For example, valid true, modules [a, b] and heads [*]
		// give "true:a///b:*", which is then Base64-encoded and stored under authStorageKey.
		String saveStr = "";
		saveStr += authentication.isValid() + ":";
		List<String> moduleValidList = authentication.getModuleValidList();
		List<String> wifiHeadList = authentication.getWifiHeadList();
		if(moduleValidList!=null&&moduleValidList.size()!=0)
		for(int i=0;i<moduleValidList.size();i++) {
			saveStr+=(i<(moduleValidList.size()-1))? moduleValidList.get(i)+"///" : moduleValidList.get(i);
		}else saveStr+="NULL";
		saveStr+= ":";
		if(wifiHeadList!=null&&wifiHeadList.size()!=0)
		for(int i=0;i<wifiHeadList.size();i++) {
			saveStr+=(i<(wifiHeadList.size()-1))? wifiHeadList.get(i)+"///" : wifiHeadList.get(i);
		}else saveStr+="NULL";



		String saveStr2 = Base64.encodeToString(saveStr.getBytes(), Base64.DEFAULT);
		VParams.putParam(authStorageKey, saveStr2);
	}

	/**
	 * 功能：剔除特定字符，获取真实的AccessAuthentication信息
	 *
	 * @return
	 */
	private static final AccessAuthentication loadSavedAuthentication() {
		// Reverses saveAuthentication. An empty or missing entry, or a decoded string with fewer
		// than three ":" parts, returns null, which initAuthentication treats as no saved grant.
		AccessAuthentication savedAcsAuthen = null;
		String savedData = (String)VParams.getParam(authStorageKey, "");
		if(savedData!=null&&!TextUtils.isEmpty(savedData)){
			String result = new String(Base64.decode(savedData.getBytes(), Base64.DEFAULT));
			VLog.i(DDPSDK.class.getSimpleName(), "orginData:" + result);
			String[] splitData = result.split(":");
			VLog.i(DDPSDK.class.getSimpleName(), "splitData[] = " + splitData);
			if(splitData!=null) VLog.i(DDPSDK.class.getSimpleName(), "splitData.length = " + splitData.length);
			if(splitData!=null&&splitData.length>=3){
				String valid = splitData[0];
				String[] moduleValidArray = splitData[1].split("///");
				String [] wifiHeadArray = splitData[2].split("///");
				// Only the exact text "true" counts as valid.
				boolean isValid = "true".equals(valid);
				ArrayList<String> moduleValidList = new ArrayList<>();
				if(moduleValidArray!=null && moduleValidArray.length>0){
					for(String item:moduleValidArray) {
						// Drops the "NULL" marker, so a list saved as empty comes back as an empty
						// list rather than null.
						if(!"NULL".equals(item)) {
							moduleValidList.add(item);
						}
					}
				}

				ArrayList<String> wifiHeadList = new ArrayList<>();
				if(wifiHeadArray!=null && wifiHeadArray.length>0){
					for(String item:wifiHeadArray) {
						if(!"NULL".equals(item)) {
							wifiHeadList.add(item);
						}
					}
				}


				savedAcsAuthen = AccessAuthentication.instance(isValid, moduleValidList, wifiHeadList);
			}
		}

		return savedAcsAuthen;
	}

	/**
	 * 功能：认证SDK合法性
	 *
	 * @return
	 */
	private final static boolean isAuthValid(){
		// All three conditions must hold: valid, at least one module and at least one Wi-Fi head.
		return accessAuthentication.isValid() && !accessAuthentication.getModuleValidList().isEmpty()
				&& !accessAuthentication.getWifiHeadList().isEmpty();
	}

	/**
	 * 功能：验证SDK有效性
	 *
	 * @param sdkInfo
	 */
	private final static void authenticate(SDKInfo sdkInfo){
		// Sends package name, key and secret as JSON to the verify URL. The grant is changed and
		// saved only on HTTP 200; any other status or an exception keeps the grant set by
		// initAuthentication.
		HttpRequest request = HttpRequest.post(ServerApi.verifyIdentityUrl);
		request.contentType("application/json");
		request.header("Cookie", cookie);
		try{
			JSONObject params = new JSONObject();
			params.put("appId", sdkInfo.appPackage);
			params.put("appKey", sdkInfo.appKey);
			params.put("appSecret", sdkInfo.appSecret);
			request.send(params.toString());

			int rsp = request.code();
			String body = request.body();
			VLog.v(DDPSDK.class.getSimpleName(), String.format(
					"url:%s|param:%s|rsp:%s|rbody:%s",ServerApi.verifyIdentityUrl, params.toString(), rsp, body));
			if (rsp  == ServerConstant.HTTP_OK ) {
				JSONObject result = new JSONObject(body);

				try {

					// An empty error_code means the server accepted the credentials. A non-empty
					// one clears the grant, so it is saved as "false:NULL:NULL".
					if (StringUtils.isEmpty(result.optString("error_code"))) {
						boolean valid = result.optBoolean("valid");
						if (valid) {
							// Both lists arrive as JSON-array strings inside the response: modules
							// under "moduleValidList" and Wi-Fi heads under "wifiName".
							List moduleValidList = JsonUtils.toObjectList(JsonUtils.getObjectMapper(), result.optString("moduleValidList"), ArrayList.class, String.class);
							List wifiHeadList = JsonUtils.toObjectList(JsonUtils.getObjectMapper(), result.optString("wifiName"), ArrayList.class, String.class);
							accessAuthentication.setValid(valid);
							accessAuthentication.setModuleValidList(moduleValidList);
							accessAuthentication.setWifiHeadList(wifiHeadList);
						} else {
							accessAuthentication.setValid(valid);
							accessAuthentication.setModuleValidList(null);
							accessAuthentication.setWifiHeadList(null);
						}
					}else {
						VLog.e(DDPSDK.class.getSimpleName(),"the appKey or appSecret is null");
						accessAuthentication.setValid(false);
						accessAuthentication.setModuleValidList(null);
						accessAuthentication.setWifiHeadList(null);
					}

					// Runs after every branch above, so the next init starts from this answer
					// through loadSavedAuthentication.
					saveAuthentication(accessAuthentication);
				} catch (Exception e) {
					VLog.e(DDPSDK.class.getSimpleName(),e.toString());
				}

			}
		}catch (Exception e){
			VLog.e(DDPSDK.class.getSimpleName(), e);
		}
	}

	/**
	 * 功能：上传客户端信息
	 */
	private final static void uploadClientInfo() {
		// The response is only logged; a failure here changes no state.
		HttpRequest request = HttpRequest.post(ServerApi.savePhoneUrl);
		request.contentType("application/json");
		request.header("Cookie", cookie);
		try {
			TerminalClient terminalClient = buildTerminalClient();
			String orginStr = JsonUtils.getObjectMapper().writeValueAsString(terminalClient);
			request.send(orginStr);

			int rsp = request.code();
			String body = request.body();
			VLog.v(DDPSDK.class.getSimpleName(), String.format(
					"url:%s|param:%s|rsp:%s|rbody:%s", ServerApi.savePhoneUrl, orginStr, rsp, body));
			if (rsp == ServerConstant.HTTP_OK) {
				VLog.v(DDPSDK.class.getSimpleName(), "uploadClientInfo successful.");
			}
		} catch (Exception e) {
			VLog.e(DDPSDK.class.getSimpleName(),e.toString());
		}
	}

	/**
	 * 功能：构建客户端信息
	 *
	 * @return
	 */
	private final static TerminalClient buildTerminalClient(){
		TerminalClient terminalClient = new TerminalClient();
		terminalClient.appKey = sdkInfo.appKey;
		terminalClient.appVersion = sdkInfo.appVersion;
		terminalClient.sdkversion = sdkInfo.sdkVersion;
        // Tablet-sized screens report type 1; other devices report CLIENT_TYPE_ANDROID (0).
        terminalClient.type = PhoneUtils.isTablet() ? 1 : DdpConstant.CLIENT_TYPE_ANDROID;
		terminalClient.model = Build.MANUFACTURER + " " + Build.MODEL;
		terminalClient.systemInfo = Build.BRAND + " " + Build.VERSION.RELEASE;
		terminalClient.imei = PhoneUtils.getImei();
		// Reads the count after incrementSdkUseCount, so it includes the current launch.
		terminalClient.sdkUseCount = (Integer)VParams.getParam(useCountStorageKey, 0);
		terminalClient.sysType = sdkInfo.clientType;
		return terminalClient;
	}

	/**
	 * 功能：上传异常信息
	 */
	private final static void uploadCrashInfos(){
		// A record is deleted only after its own upload returns true; failed records stay in
		// CrashDao for the next init.
		List<CrashInfo> crashInfos = CrashDao.instance().queryAll();
		if(crashInfos.size() == 0){
			VLog.v(DDPSDK.class.getSimpleName(), "crashInfos.size() == 0 return");
			return;
		}else{
			if(crashInfos!=null && crashInfos.size()>0){
				for(CrashInfo info:crashInfos){
					if(uploadCrashInfo(info)){
						CrashDao.instance().delete(info);
					}
				}
			}
		}
	}

	/**
	 * 功能：上传CrashInfo信息
	 *
	 * @param crashInfo
	 */
	private final static boolean uploadCrashInfo(CrashInfo crashInfo){
		// Returns true only when the status is 200 and error_code is 0. For example,
		// {"error_code":0} gives true, {"error_code":5} gives false, and a body without error_code
		// reads as 0 through optInt and gives true. A body that is not JSON throws and gives
		// false.
		HttpRequest request = HttpRequest.post(ServerApi.saveCrashInfoUrl);
		request.contentType("application/json");
		request.header("Cookie", cookie);
		try{
			JSONObject param = new JSONObject();
			param.put("appKey", sdkInfo.appKey);
			param.put("appVersion", crashInfo.appVersion);
			param.put("sdkVersion", crashInfo.sdkVersion);
			param.put("clientType", crashInfo.clientType);
			param.put("crashTrace", crashInfo.crashTrace);
			param.put("crashTime", crashInfo.crashTime);
			param.put("camVersion", crashInfo.camVersion);
			param.put("camModel", crashInfo.camModel);
			param.put("camUuid", crashInfo.camUuid);
			param.put("phoneModel", crashInfo.phoneModel);
			param.put("phoneVersion",crashInfo.phoneVersion);
			request.send(param.toString());

			int rsp = request.code();
			String body = request.body();
			VLog.v(DDPSDK.class.getSimpleName(), String.format(
					"url:%s|param:%s|rsp:%s|rbody:%s", ServerApi.saveCrashInfoUrl, param.toString(), rsp, body));
			if ( rsp  != ServerConstant.HTTP_OK) return false;

			JSONObject result = new JSONObject(body);

			try {

				int errCode=result.optInt("error_code");
				String errInfo=result.optString("error_info");

				if(errCode==0){
					VLog.v(DDPSDK.class.getSimpleName(),"errInfo = "+errInfo);
				}else {
					VLog.e(DDPSDK.class.getSimpleName(),"errInfo = "+errInfo);
                    return false;
				}

			} catch (Exception e) {
				VLog.e(DDPSDK.class.getSimpleName(),e.toString());
                return false;
			}
		}catch (Exception e){
			VLog.e(DDPSDK.class.getSimpleName(), e);
            return false;
        }

		return true;
	}

	/**
	 * 功能：获取SDK缓存数据根目录
	 *
	 * @return
	 */
	public final static String getSDKCacheRootDir(){
		return cacheRootDir;
	}

	/**
	 * 功能：获取SDK缓存资源文件路径
	 *
	 * @return
	 */
	public final static String getSDKCachePathPb(){
		return cachePathPb;
	}


	/**
	 * 功能：获取SDK官方资源存储根目录
	 *
	 * @return
	 */
	public final static String getSDKResRootDir(){
		return resRootDir;
	}

	/**
	 * 功能：拷贝当前accessAuthentication实例对象
	 *
	 * @return
	 */
	final static AccessAuthentication copyAuthentication(){
		// If clone throws, the shared instance itself is returned, so changes made by the caller
		// would reach the live grant.
		AccessAuthentication copy = null;

		try {
			copy = accessAuthentication.clone();
		}catch (Exception e){
			copy = accessAuthentication;
		}

		return copy;
	}

	/**
	 * 功能：获取SDK Context
	 *
	 * @return
	 */
	public final static Context getAppContext(){return appContext;}

	/**
	 * 功能：SDK是否初始化
	 *
	 * @return
	 */
	final static boolean isInitialized(){return initialized;}

	/**
	 * 功能：获取SDK信息
	 *
	 * @return
	 */
	public final static SDKInfo getSDKInfo(){
		return sdkInfo;
	}

	/**
	 * 获取UI线程Handler
	 * @return
     */
	public final static Handler getHandler(){
		return handler;
	}

	/**
	 * true or false is passed straight to VLog.updateLevel.
	 */
	public static final void logDetail(boolean detail){
		VLog.updateLevel(detail);
	}

	/**
	 * 功能：wifi ssid 是否是合法的前缀
	 */
	public final static boolean isLegalWifiHead(String ssidName){
		// Returns false for an empty SSID or an empty or null head list.
		boolean isLegal = false;
		List<String> wifiHeadList = accessAuthentication.getWifiHeadList();
		if(!StringUtils.isEmpty(ssidName) && wifiHeadList!=null && wifiHeadList.size()>0){
			for(String head:wifiHeadList){
				// "*" matches any SSID; otherwise the SSID is lowercased and the head is compared
				// as stored, so only lowercase heads can match. For example, "VCam_01" against
				// head "vcam" becomes "vcam_01", which starts with "vcam" and is legal.
				if(head.equals("*") || ssidName.toLowerCase().startsWith(head)){
					isLegal = true;
					break;
				}
			}
		}
		VLog.v(DDPSDK.class.getSimpleName(), "isLegalWifiHead ssid = " + ssidName
				+ ", accessAuthentication = " + accessAuthentication
				+", isLegal = " + isLegal);
		return isLegal;
	}

}
