/*
 * Wraps WifiManager and ConnectivityManager to turn Wi-Fi on, scan for access points, save and
 * enable network configurations, and test whether the current link is the expected camera Wi-Fi.
 * getCameraWifiList stores its deduplicated scan in nearbyWifis, which getNearbyWifis and isNearby
 * read later. connectToWifi builds a configuration, calls NetworkMgr.removeDeviceWifis, then adds
 * and enables the network. The isCameraWifiOk checks read the connection info and fall back to
 * NetworkMgr's host ping. Many methods sleep or ping, so they block the calling thread.
 */
package com.rendara.sdk.cambase.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.rendara.sdk.cambase.model.VNetworkInfo;
import com.rendara.sdk.cambase.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 只对WIFI具体实现
 * 封装了WIFI后台所有功能
 * 
 */
public class WifiHandler implements IWifiAdapter {
	/** 1：开放式网络，2：WAP加密，3：WPA_PSK加密(默认) */
	public static final int APP_WIFI_ENCY_TYPE_FLAG = 3;
	/** 毫秒 */
	public static final int WIFI_ENABLE_TIMEOUT = 10 * 1000;
	private static final String TAG = "WifiHandler";
	/**
	 * isCameraWifiOk and isCameraWifiOK treat a current BSSID equal to this value as unknown and
	 * accept the link only if the ping succeeds.
	 */
	public static final String DEFAULT_BSSID = "00:00:00:00:00:00";
	/**
	 * Priority assigned only to WPA_PSK configurations built by buildConfiguration.
	 */
	public static final int DEFAULT_CONFIG_PRIORITY = 49577;
	
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	private NetworkMgr networkMgr;
	/**
	 * Holds every scanned access point before prefix filtering; each getCameraWifiList call
	 * replaces it, with an empty list when Wi-Fi stays off.
	 */
	private List<VWifi> nearbyWifis;
	/**
	 * Read only by isCameraWifiOK, which compares the current link against its ssid, macAddress
	 * and bssid.
	 */
	private VNetworkInfo cameraNetInfo;
	
	public WifiHandler(NetworkMgr networkMgr,WifiManager wifiManager,ConnectivityManager connectivityManager,
					   VNetworkInfo cameraNetworkInfo) {
		this.networkMgr = networkMgr;
		this.wifiManager = wifiManager;
		this.connectivityManager = connectivityManager;
		this.cameraNetInfo = cameraNetworkInfo;
		this.nearbyWifis = new ArrayList<VWifi>();
	}
	
	/**
	 * Only requests the change and does not wait; callers that need Wi-Fi on must poll
	 * isWifiEnabled, as getCameraWifiList does.
	 */
	protected void openWifi() {
		if (wifiManager.isWifiEnabled() == false) {
			VLog.v(TAG, "[wifi]setWifiEnabled - true");
			wifiManager.setWifiEnabled(true);
		}
	}
	
	protected void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			VLog.v(TAG, "[wifi]setWifiEnabled - false");
			wifiManager.setWifiEnabled(false);
		}
	}
	
	/**
	 * Makes up to 4 attempts 500 ms apart, blocking for at most about 1.5 s; the outcome is
	 * ignored because callers read whatever getScanResults returns.
	 */
	protected void startScan() {
		boolean started = wifiManager.startScan();
		int tryTime = 0;
		while (started == false && tryTime < 3) {
			tryTime++;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			started = wifiManager.startScan();
		}
	}
	
	@Override
	public List<VWifi> getCameraWifiList(String[] prefixes) {
		openWifi();
		int sleep = 0;
		// Polls every 300 ms and stops once the accumulated sleep exceeds 10000 ms, which happens
		// after 34 sleeps (10200 ms).
		while (wifiManager.isWifiEnabled() == false) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			sleep += 300;
			if (sleep > WIFI_ENABLE_TIMEOUT) {
				break;
			}
		}
		List<VWifi> rtnList = new ArrayList<VWifi>();
		// If Wi-Fi is still off, the empty list is cached as well, so isNearby then matches
		// nothing.
		if (wifiManager.isWifiEnabled() == false) {
			this.nearbyWifis = rtnList;
			return rtnList;
		}

		startScan();
		List<ScanResult> wifiList = null;
		// 每次等待3秒，共计约15秒
		for (int i = 0; i < 15; i += 3) {
			try {
				wifiList = wifiManager.getScanResults();
			} catch (Exception e1) {
				VLog.e(TAG, e1);
			}
			if (wifiList != null && wifiList.size() > 0) {
				for (ScanResult scanResult : wifiList) {
					if (scanResult.BSSID == null || scanResult.SSID == null) {
						continue;
					}
					boolean isRepeat = false;
					// Scan entries with the same BSSID are merged into one VWifi. For example,
					// BSSID X seen as "A" and then "B" gives repeatSsidList [A, B] with SSID "B",
					// so the last SSID seen wins.
					for (VWifi vwifi : rtnList) {
						if (!vwifi.BSSID.equals(scanResult.BSSID)) {
							continue;
						}
						if (vwifi.repeatSsidList == null) {
							vwifi.repeatSsidList = new ArrayList<String>();
							vwifi.repeatSsidList.add(vwifi.SSID);
						}
						vwifi.repeatSsidList.add(scanResult.SSID);
						vwifi.SSID = scanResult.SSID;
						isRepeat = true;
						break;
					}
					if (isRepeat) {
						continue;
					}
					VWifi wifi = new VWifi();
					wifi.SSID = scanResult.SSID;
					wifi.BSSID = scanResult.BSSID;
					rtnList.add(wifi);
				}
				if (rtnList.size() > 0) {
					break;
				}
			}
			// An interrupt during this sleep ends the polling early with whatever has been
			// collected so far.
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				break;
			}
		}
		// The full list is cached before filtering, so isNearby can see networks that do not match
		// any prefix.
		this.nearbyWifis = rtnList;
		rtnList = new ArrayList<VWifi>();
		// Null or empty prefixes return an empty list. Matching ignores case, and an entry that
		// matches several prefixes is added once per match.
		if (prefixes != null && prefixes.length > 0) {
			for (VWifi vWifi : nearbyWifis) {
				for (String prefix : prefixes) {
					if (vWifi.SSID.toLowerCase().startsWith(prefix.toLowerCase())) {
						rtnList.add(vWifi);
					}
				}
			}
		}
		return rtnList;
	}
	
	@Override
	public boolean connectToWifi(String ssid,String password) {
		// Defaults to type 3, WPA_PSK.
		return connectToWifi(ssid, password, WifiHandler.APP_WIFI_ENCY_TYPE_FLAG);
	}
	
	/**
	 * 控制WAP连接
	 * 
	 * 加密类型，1：开放式网络，2：WAP加密，3：WPA_PSK加密
	 */
	protected boolean connectToWifi(String ssid, String password, int flag) {
		VLog.v(TAG, "[wifi]start enableNetwork - " + ssid);
		// If not connection
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Already on this SSID (quotes stripped, case ignored): nothing is added or enabled. The
		// method returns true in that case, so callers must verify the link themselves.
		if (wifiInfo != null && removeDoubleQue(wifiInfo.getSSID()).equalsIgnoreCase(ssid)) {
			VLog.v(TAG, "[wifi] is connected - " + ssid);
		} else {
			// The first attempt uses the default SSID quoting; the retry below inverts it.
			WifiConfiguration wifiConfig = buildConfiguration(ssid, password, flag, false);
			networkMgr.removeDeviceWifis();
			int netID = wifiManager.addNetwork(wifiConfig);
			if(netID < 0) {
				// 添加失败时换一种SSID引号格式重试
				wifiConfig = buildConfiguration(ssid, password, flag, true);
				networkMgr.removeDeviceWifis();
				netID = wifiManager.addNetwork(wifiConfig);
			}
	
			// Passing true asks the system to disable the other saved networks so this one is
			// chosen. Success requires both a valid id and an accepted enable.
			boolean isEnable = wifiManager.enableNetwork(netID, true);
			VLog.v(TAG, "[wifi]end enableNetwork - " + wifiConfig.SSID + "  netID: " + netID + "," + "isEnable:"+isEnable);
			return netID >= 0 && isEnable;
		}
		return true;
	}
	
	/** 去到已连接的wifi */
    protected void randomConnWifi() {
    	List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if(configs != null) {
	        for(WifiConfiguration config : configs) {
		        if (config.preSharedKey != null && config.networkId > -1) {
					wifiManager.enableNetwork(config.networkId,false);//false,不断开
		        	VLog.i(TAG, "random connect wifi, try to connect: " + config.SSID);
				}
			}
        }
    }
    
    /** 启用当前或指定的wifi,不断开其他网络 */
    protected void weakConnToWifi(String ssid) {
    	if(ssid == null) {
    		return;
    	}
    	WifiInfo curInfo = wifiManager.getConnectionInfo();
    	if(curInfo != null && curInfo.getSSID() != null
    			&& ssid.equals(removeDoubleQue(curInfo.getSSID())) && curInfo.getNetworkId() > -1) {
    		wifiManager.enableNetwork(curInfo.getNetworkId(), false);//false,不断开
    	} else {
    		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
    		if(configs == null || configs.isEmpty()) {
    			return;
    		}
    		for(WifiConfiguration config : configs) {
    			if (ssid.equals(removeDoubleQue(config.SSID))) {
    				wifiManager.enableNetwork(config.networkId,false);//false,不断开
    				break;
    			}
    		}
    	}
    }
	
	/**
	 * 配置
	 * 
	 * @param ssid
	 * @param password
	 * @param parity
	 *            1：开放式网络，2：WAP加密，3：WPA_PSK加密
	 * @return
	 */
	private WifiConfiguration buildConfiguration(String ssid, String password, int parity, boolean flipQuoting) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// On API 21 and above, except one manufacturer, the SSID is stored without quotes;
		// otherwise it is wrapped in quotes. flipQuoting swaps the choice, so "cam" on API 23 is
		// tried as cam first and as "\"cam\"" on the retry.
		boolean isAndroid5_0 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& Build.MANUFACTURER.toLowerCase().contains("meizu") == false;// 魅族特例
		if (flipQuoting) {
			isAndroid5_0 = !isAndroid5_0;
		}
		if (isAndroid5_0) {
			config.SSID = StringUtils.removeDoubleQue(ssid);
		} else {
			config.SSID = "\"" + ssid + "\"";
		}
		// clean first
		WifiConfiguration configured = findConfiguredNetwork(ssid);
		if (configured != null) {
			wifiManager.removeNetwork(configured.networkId);
		}

		// None
		if (parity == 1) {
			config.wepKeys[0] = null;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		// WEP
		if (parity == 2) {
			// The key in quotes is taken as an ASCII WEP key. hiddenSSID lets the network be
			// joined even when it is not broadcasting.
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		// WPA
		if (parity == 3) {
			VLog.v(TAG, "--------SSID:"+ssid);
			// Quoting marks the password as an ASCII passphrase; both WPA and RSN with TKIP and
			// CCMP are allowed.
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.status = WifiConfiguration.Status.ENABLED;
			config.priority = DEFAULT_CONFIG_PRIORITY;
		}
		return config;
	}
	
	
	/**
	 * 找到已经配置好的wifi
	 * @param ssid
	 * @return
	 */
	private WifiConfiguration findConfiguredNetwork(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null || configs.isEmpty()) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			if (removeDoubleQue(config.SSID).equals(ssid)) {
				return config;
			}
		}
		return null;
	}
	
	/**
	 * Returns a new list holding every saved configuration, with no filtering for cameras, or an
	 * empty list when the system returns null.
	 */
	protected List<WifiConfiguration> getCameraWifiConfigs() {
		List<WifiConfiguration> configs = new ArrayList<WifiConfiguration>();
		List<WifiConfiguration> configuredList = wifiManager.getConfiguredNetworks();
		if(configuredList != null) {
			for(WifiConfiguration ifg : configuredList) {
				configs.add(ifg);
			}
		}
		return configs;
	}
	
	/**
	 * Requires the current unquoted SSID to equal ssid. It then accepts either the unknown BSSID
	 * with a successful ping, or a connected Wi-Fi NetworkInfo, or a successful ping.
	 */
	protected boolean isCameraWifiOk(String ssid,String ip) {
		boolean isOk = false;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// wifi不存在
		if (wifiInfo == null) {
			return isOk;
		}
		String curSSID = wifiInfo.getSSID();
		String curBSSID = wifiInfo.getBSSID();
		if (curSSID == null || curBSSID == null) {
			return isOk;
		}
		curSSID = removeDoubleQue(curSSID);

		// SSID不匹配
		if (!curSSID.equals(ssid)) {
			return isOk;
		}
		curBSSID = removeDoubleQue(curBSSID);
		if(curBSSID.equals(DEFAULT_BSSID) && networkMgr.pingHostByQueryInfo(ip)){
			return true;
		}
		// 获取wifi是否连上外网
		boolean isConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		if((!isConnected) && (!networkMgr.pingHostByQueryInfo(ip))){
			return isOk;
		}

		return true;
	}
	
	/**
	 * Compares only the SSID and does no connectivity test.
	 */
	protected boolean isConnectSSIDChecked(String ssid) {
		boolean checked = false;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// wifi不存在
		if (wifiInfo != null) {
			String curSSID = wifiInfo.getSSID();
			if (curSSID != null) {
				if(removeDoubleQue(curSSID).equals(ssid)){
					checked = true;
				}
			}
		}

		return checked;
	}
	
	/**
	 * A connected Wi-Fi counts as internet Wi-Fi only while NetworkMgr does not report the camera
	 * Wi-Fi as connected.
	 */
	protected boolean isInternetWifiOK(){
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo != null){
			if(!networkMgr.isCameraWifiConnected()){
				return networkInfo.isConnected();
			}
		}
		return false;
	}
	
	protected boolean isWifiConnected(){
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo != null){
			return networkInfo.isConnected();
		}
		return false;
	}
	
	/**
	 * Checks once a second until timeout ms have passed, then makes one final check. For example,
	 * 5000 gives about five checks plus the final one. On the main thread the ip becomes null
	 * before it reaches the ping. Any exception is logged and gives false.
	 */
	protected boolean isCameraWifiOk(String ssid, long timeout,String ip) {
		if(StringUtils.isEmpty(ssid)) {
			return false;
		}
		Looper myLooper = Looper.myLooper();
		Looper mainLooper = Looper.getMainLooper();
		try {
			if(myLooper == mainLooper){
				ip = null;
			}
			long start = System.currentTimeMillis();
			while (System.currentTimeMillis() - start < timeout) {
				if(isCameraWifiOk(ssid, ip)){
					return true;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					VLog.e(TAG, e.toString());
				}
			}
			return isCameraWifiOk(ssid,ip);
		}catch (Exception e){
			VLog.e(TAG, e);
		}
		return false;
	}
	
	/**
	 * @param ssid
	 *            摄像头wifi的MAC
	 * @param tag
	 *            日志信息标识
	 * @return true,wifi与希望是匹配的 false,不匹配
	 */
	protected boolean isCameraWifiOK(String ssid, String tag,String ipAdress) {
		boolean isOk = false;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// wifi不存在
		if (wifiInfo == null) {
			VLog.v(TAG, "@@@camera wifi not match.");
			return isOk;
		}
		String curSSID = wifiInfo.getSSID();
		String curBSSID = wifiInfo.getBSSID();
		if (curSSID == null || curBSSID == null) {
			VLog.v(TAG, tag + " @@@camera wifi not match. bssid:-" + curBSSID + " ssid:-" + curSSID);
			return isOk;
		}
		// Matches the timed overload: on the main thread the ping receives a null address.
		if(Looper.myLooper() == Looper.getMainLooper()){
			ipAdress = null;
		}
		boolean isOldBssidRemain = false;
		// BSSID不匹配
		if (!removeDoubleQue(curBSSID).equals(ssid)) {
			// oldBssidRemain 检查是否存在上次设置的wifi,如果存在跳过BSSID比对
			isOldBssidRemain =
					( removeDoubleQue(curSSID).equals(tag) 
								&& !curSSID.equals(cameraNetInfo.ssid)
								&& ( removeDoubleQue(curBSSID).equals(removeDoubleQue(cameraNetInfo.macAddress)) 
									|| curBSSID.equals(cameraNetInfo.bssid)) );
			if(!isOldBssidRemain){
				if(removeDoubleQue(curBSSID).equals(DEFAULT_BSSID) && networkMgr.pingHostByQueryInfo(ipAdress)){
					VLog.v(TAG, tag + " @@@camera wifi not match. bssid-:" + curBSSID + " isOldBssidRemain:" + isOldBssidRemain + " and isConnected:" + true);
					return true;
				}else{
					VLog.v(TAG, tag + " @@@camera wifi not match. bssid-:" + curBSSID + " ssid:" + curSSID);
					return isOk;
				}
			}
		}
		// 获取wifi是否连上外网
		if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
				|| networkMgr.pingHostByQueryInfo(ipAdress)){//会调用ping,所以这个函数不要在主线程使用
			isOk = true;
		}
		VLog.v(TAG, tag + " @@@camera wifi match. isConnected:" + isOk + " isOldBssidRemain:" + isOldBssidRemain);
		return isOk;
	}

	/**
	 * True only when the SSID, after StringUtils.removeDoubleQue and lower-casing, starts with a
	 * listed prefix; "*" entries are skipped.
	 */
	protected static boolean isCameraWifi(String ssid) {
		boolean rtn = true;
		ssid = StringUtils.removeDoubleQue(ssid);
		// 支持的前缀定义在这里
		String[] supportPre = new String[] { "vyou" };
		boolean match = false;
		for( String pre : supportPre ) {
			if(pre.equals("*") == false && ssid.toLowerCase().startsWith(pre)) {
				match = true;
				break;
			}
		}
		if(match == false) {
			rtn = false;
		}
		return rtn;
	}
	
    @SuppressWarnings("rawtypes")
	protected int getWifiLastConnDetailsBySsid(String wifiSsid) {
    	int rtn = 0;
		if (StringUtils.isEmpty(wifiSsid)) {
			return rtn;
		}
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null || configs.isEmpty()) {
			return rtn;
		}
		for (WifiConfiguration config : configs) {
			if (config == null || !removeDoubleQue(config.SSID).equals(wifiSsid) || config.status != WifiConfiguration.Status.DISABLED) {
				continue;
			}
			try {
				Class wifiConfigClazz = Class.forName(WifiConfiguration.class.getName());
				Field field = wifiConfigClazz.getDeclaredField("disableReason");
				field.setAccessible(true);
				rtn = field.getInt(config);
			} catch (Exception e) {
				VLog.e(TAG, e);
			}
			break;
		}
		VLog.i(TAG, "WI-FI Connect failed detail code: " + rtn);
		return rtn;
	}
	
    protected List<VWifi> getNearbyWifis() {
    	return nearbyWifis;
    }
    
    /**
     * Exact, case-sensitive match against the cached scan; a merged BSSID is compared only by its
     * last SSID.
     */
    protected boolean isNearby(String ssid) {
    	if(ssid == null || nearbyWifis == null) {
    		return false;
    	}
    	boolean isNearby = false;
    	for(VWifi vWifi : nearbyWifis) {
    		if(ssid.equals(vWifi.SSID)) {
    			isNearby = true;
    			break;
    		}
    	}
    	return isNearby;
    }
    
	/**
	 * Strips the first and last characters when the name starts with a quote and is longer than 2.
	 * For example, "\"cam\"" becomes cam, and "\"\"" is left as it is. Names that
	 * StringUtils.isEmpty reports empty become "".
	 */
	public static String removeDoubleQue(String name) {
		if (StringUtils.isEmpty(name)) {
			name = "";
		} else if (name.startsWith("\"") && name.length() > 2) {
			name = name.substring(1, name.length() - 1);
		}
		return name;
	}
	
	/**
	 * One scan entry. repeatSsidList stays null until a second SSID is seen for the same BSSID.
	 */
	public static class VWifi implements Comparable<VWifi> {
		public String SSID = "";
		public String BSSID = "";
		public ArrayList<String> repeatSsidList;
		public String wifiPwd = "1234567890";

		@Override
		public int compareTo(VWifi another) {
			int rn = 1;
			if (another != null) {
				String s1 = SSID;
				if (s1 == null) {
					s1 = this.SSID;
				}
				String s2 = another.SSID;
				if (s2 == null) {
					s2 = another.SSID;
				}
				rn = s1.compareToIgnoreCase(s2);
				if (rn > 0) {
					rn = 1;
				} else if (rn < 0) {
					rn = -1;
				}
			}
			return rn;
		}
	}
}
