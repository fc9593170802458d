/*
 * Moves the phone's Wi-Fi between camera access points and the network it used before, and reports
 * each switch to listeners. A lazily created singleton gets the Wi-Fi and connectivity system
 * services, shares one VNetworkInfo snapshot with a WifiHandler, and registers a receiver for
 * scan, network-state and connectivity broadcasts. recordOriginalNetwork has to fill the snapshot
 * before restoreNetwork can use it; restoreNetwork removes the camera Wi-Fi configs and then turns
 * Wi-Fi off, keeps the current link or re-enables the recorded network. Connection attempts poll
 * Wi-Fi state in timed loops, stop when the listener's onConnecting returns true, report a UCode
 * through NetworkConnectListener, and send switch events to the registered NetworkSwitchListeners.
 */
package com.rendara.sdk.cambase.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.rendara.sdk.base.BaseServer;
import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.base.utils.TimeUtils;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.model.CamConnTask;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.UCode;
import com.rendara.sdk.cambase.model.VNetworkInfo;
import com.rendara.sdk.cambase.utils.StringUtils;
import com.rendara.sdk.cambase.utils.VTask;
import com.bririrex.app.sdk.utils.VLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像设备网络模块
 */
public class NetworkMgr extends BaseServer implements INetworkAdapter {

    //WIFI状态变化列表
    public static final int ACTION_CAMERA_WIFI_DISCONNECTED = 1;
    /**
     * notifyNetworkSwitchChange uses these action codes to pick the listener callback and the type
     * it casts data to: 1 casts to Boolean, 2 to Camera and 3 to VNetworkInfo.
     */
    public static final int ACTION_CAMERA_WIFI_CONNECTED = 2;
    public static final int ACTION_INTERNET_CONNECTED = 3;
    //常量定义
    public static final int CONNECT_TIME_OUT = 20000;
    public static final int BG_DEV_CONNECT_TIME_OUT = 40000;

    /**
     * volatile is needed by the double-checked locking in instance(), so that a thread reading the
     * field sees a fully constructed manager.
     */
    private static volatile NetworkMgr instance = null;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    public WifiHandler wifiHandler;
    /**
     * Snapshot of the Wi-Fi state taken before switching to a camera. init passes this same object
     * to WifiHandler, so both read and write one shared instance.
     */
    private VNetworkInfo originalNetwork;

    /**
     * restoreNetwork increments this on every call. It checks for internet only when the value
     * before the increment is divisible by 3, which is the 1st, 4th, 7th call and so on.
     */
    private int switchCount = 0;//切换计数
    /**
     * Updated only when a notification carries non-null data. notifyCameraNetworkOk reads it to
     * skip repeated camera-connected notifications unless they are forced.
     */
    private int lastSwitchType = ACTION_CAMERA_WIFI_DISCONNECTED;//wifi状态变更类型
    /**
     * Here it is only cancelled, by cancelDevConnTask, and queried, by isDevConnTaskRunning.
     */
    private BgConnApCameraTask bgConnTask = new BgConnApCameraTask(null);//后台WiFi连接任务
    /**
     * Set at the end of init. restoreNetwork and notifyNetworkSwitchChange do nothing while it is
     * false.
     */
    private boolean initialized = false;
    /**
     * The receiver writes this from NETWORK_STATE_CHANGED broadcasts. connectCameraWifi reads it
     * to tell an IP failure from an authentication failure after a timeout.
     */
    private NetworkInfo.DetailedState wifiDetailedState;

    /*wifi变化连接listener*/
    private ArrayList<NetworkSwitchListener> switchListeners = new ArrayList<>();//wifi状态变化监听器
    /**
     * Starts at 0, so the first nearby notification always passes the 2-second throttle.
     */
    private long lastNotifyTime;

    /**
     * init runs inside the constructor, so the services, the snapshot and the receiver exist
     * before instance() publishes the object.
     */
    private NetworkMgr(String name) {
        super(name);
        init();
    }

    /**
     * The inner null check stops two threads from both creating a manager. CAM_WIFI_NEED_MONITOR
     * is posted only when a new instance is created, which also happens again after destroy()
     * clears the field.
     */
    public static NetworkMgr instance() {
        if (instance == null) {
            synchronized (NetworkMgr.class) {
                if (instance == null) {
                    instance = new NetworkMgr("");
                    CameraServer.intance().notifyMsg(new MsgData(Msgid.CAM_WIFI_NEED_MONITOR, null));
                }
            }
        }
        return instance;
    }

    ;

    @Override
    public void recordOriginalNetwork() {
        // With Wi-Fi off, or with no connection info, only wifiInfo and isWifiConnected are reset.
        // The ssid, bssid and macAddress left by an earlier record stay in place.
        originalNetwork.isWifiEnable = wifiManager.isWifiEnabled();
        if (!originalNetwork.isWifiEnable) {
            originalNetwork.wifiInfo = null;
            originalNetwork.isWifiConnected = false;
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                originalNetwork.wifiInfo = null;
                originalNetwork.isWifiConnected = false;
            } else {
                originalNetwork.wifiInfo = wifiInfo;
                originalNetwork.bssid = wifiInfo.getBSSID();
                originalNetwork.ssid = wifiInfo.getSSID();
                originalNetwork.macAddress = wifiInfo.getMacAddress();
                // The connected flag comes from ConnectivityManager's Wi-Fi network entry rather
                // than from WifiInfo. A null entry counts as not connected.
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                originalNetwork.isWifiConnected = wifiNetwork == null ? false : wifiNetwork.isConnected();
            }
        }
        VLog.i(NetworkMgr.class.getSimpleName(), "recordOriginalNetwork " + originalNetwork.toString());
    }

    @Override
    public void restoreOriginalNetwork() {
        restoreNetwork(true);
    }

    ;

    /**
     * Steps run in this order: cancel the background task, remove the camera configs (which
     * notifies listeners), maybe announce internet, then restore the recorded Wi-Fi state. Without
     * the initialized guard, the managers and the snapshot could be null.
     */
    private void restoreNetwork(boolean notifyInternet) {
        if (!initialized) {
            return;
        }
        // Cancelling before the configs are removed keeps the background task from rejoining a
        // camera network while it is being removed.
        cancelDevConnTask();
        removeDeviceWifis();
        // Post-increment means the test uses the old count. Example: counts 0, 3 and 6 trigger the
        // check; counts 1, 2, 4 and 5 do not.
        if ((switchCount++) % 3 == 0) {
            if (isInternetConnected()) {
                notifyNetworkSwitchChange(ACTION_INTERNET_CONNECTED, originalNetwork);
            }
        }
        // If Wi-Fi was off when recorded, it is simply closed again, with no reconnect attempt.
        if (!originalNetwork.isWifiEnable) {
            wifiHandler.closeWifi();
        } else {
            if (originalNetwork.wifiInfo != null) {
                if (isInternetWifiConnected()) {///WIFI已联接
                    WifiInfo currentWifi = wifiManager.getConnectionInfo();
                    // Both sides must have a non-empty current BSSID that matches. On a match the
                    // snapshot takes the fresh WifiInfo and nothing is reconnected.
                    boolean isSameBssid = !StringUtils.isEmpty(currentWifi.getBSSID()) && currentWifi.getBSSID().equals(originalNetwork.wifiInfo.getBSSID());
                    if (isSameBssid) {
                        originalNetwork.wifiInfo = currentWifi;
                        return;
                    }
                }
                // A network id of -1 means there was no saved configuration. Otherwise
                // enableNetwork with true disables other networks, so the phone goes back to the
                // recorded one.
                if (originalNetwork.wifiInfo.getNetworkId() > -1) {
                    wifiManager.enableNetwork(originalNetwork.wifiInfo.getNetworkId(), true);
                    originalNetwork.wifiInfo.getSSID();
                    originalNetwork.wifiInfo.getBSSID();
                    return;
                }
            }
            // Reached when Wi-Fi was enabled but the record has no WifiInfo or no valid network
            // id, so WifiHandler chooses a network itself.
            VLog.i(NetworkMgr.class.getSimpleName(), "normal wifi record exception.");
            wifiHandler.randomConnWifi();
        }
    }

    @Override
    public void removeCameraWifi(Camera camera) {
        // A config matches only if it has WifiHandler's default priority and its unquoted SSID
        // equals the camera's SSID. Only the first match is removed.
        List<WifiConfiguration> configs = wifiHandler.getCameraWifiConfigs();
        if (camera != null && configs != null && !configs.isEmpty()) {
            for (WifiConfiguration config : configs) {
                if (config.priority == WifiHandler.DEFAULT_CONFIG_PRIORITY
                        && camera.netInfo.wifiSSID.equals(WifiHandler.removeDoubleQue(config.SSID))) {
                    wifiManager.removeNetwork(config.networkId);
                    break;
                }
            }
        }
    }

    /**
     * 删除所有的摄像头添加的wifi
     */
    protected void removeDeviceWifis() {
        // Listeners hear of the disconnect before any config is removed. Unlike removeCameraWifi,
        // this removes every config that matches the priority and isCameraWifi.
        notifyNetworkSwitchChange(ACTION_CAMERA_WIFI_DISCONNECTED, true);
        List<WifiConfiguration> configs = wifiHandler.getCameraWifiConfigs();
        if (configs != null && !configs.isEmpty()) {
            for (WifiConfiguration config : configs) {
                if (config.priority == WifiHandler.DEFAULT_CONFIG_PRIORITY
                        && WifiHandler.isCameraWifi(WifiHandler.removeDoubleQue(config.SSID))) {
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
    }

    /**
     * Returns an empty string, not null, when there is no connection info, and the result has its
     * double quotes stripped.
     */
    protected String getCurWifiBssid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? StringUtils.removeDoubleQue(wifiInfo.getBSSID()) : "";
    }

    ;

    // Retrieve WifiInfo
    protected String getCurWifiSsid() {
        // Same as getCurWifiBssid, but for the SSID, which the platform may report wrapped in
        // quotes.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? StringUtils.removeDoubleQue(wifiInfo.getSSID()) : "";
    }

    ;

    @Override
    public boolean OnAuthent() {
        return super.OnAuthent();
    }

    /**
     * 初始化WIFI相关服务并注册网络状态广播
     */
    private void init() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        originalNetwork = new VNetworkInfo();
        // WifiHandler gets this manager, both system services and the shared snapshot, so its
        // checks and reconnects use the same record.
        wifiHandler = new WifiHandler(this, wifiManager, connectivityManager, originalNetwork);
        IntentFilter filter = new IntentFilter();
        // Scan results and network-state changes both drive the nearby notification. Network-state
        // changes also update wifiDetailedState.
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // destroy() unregisters this receiver, so the two calls must stay paired.
        context.registerReceiver(wifiStateReceiver, filter);
        initialized = true;
    }

    /**
     * With a null listener, startInternetConnectTask builds its task only when neither mobile nor
     * Wi-Fi internet is detected. The snapshot is recorded afterwards.
     */
    protected void initOriginalNetwork() {
        startInternetConnectTask(null);

        recordOriginalNetwork();
    }

    /**
     * Each broadcast is wrapped in a VTask. doBackground handles the intent that the receiver
     * captured, and doPost gets its result.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            new VTask() {

                @Override
                protected Object doBackground(Object arg) {
                    return handleWifiEvent(arg);
                }

                @Override
                protected void doPost(Object keyResult) {
                    // handleWifiEvent returns null on every path, so the cast passes null to
                    // onWifiEventDone.
                    onWifiEventDone((Integer) keyResult);
                }

                protected Integer handleWifiEvent(Object arg) {
                    VLog.v(NetworkMgr.class.getSimpleName(), "wifiStateRecv intent.getAction() = " + intent.getAction());
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                        VLog.v(NetworkMgr.class.getSimpleName(), "BroadcastReceiver wifiStateRecv action:SCAN_RESULTS_AVAILABLE_ACTION");
                        notifyDeviceNearby();
                    } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        // The platform puts a NetworkInfo extra on this broadcast. A null extra
                        // skips both the nearby notification and the state update.
                        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (networkInfo != null) {
                            notifyDeviceNearby();
                            // This value is kept for later. After a timed-out camera connection it
                            // becomes WIFI_OBTAIN_IP_FAILED or WIFI_AUTH_FAILED.
                            wifiDetailedState = networkInfo.getDetailedState();
                            VLog.v(NetworkMgr.class.getSimpleName(), "BroadcastReceiver wifiStateRecv action:NETWORK_STATE_CHANGED_ACTION: " + wifiDetailedState + " isConnected():" + networkInfo.isConnected() + " name:" + networkInfo.getExtraInfo());
                            switch (wifiDetailedState) {
                                case CONNECTED: {
                                    break;
                                }
                                case CONNECTING:
                                    break;
                                case AUTHENTICATING:
                                    break;
                                case DISCONNECTING:
                                    break;
                                case DISCONNECTED:
                                    break;
                                case FAILED:
                                    break;
                                case IDLE:
                                    break;
                                case SCANNING:
                                    break;
                                case OBTAINING_IPADDR:/// 网络联通，只剩拉取IP了
                                    break;
                                case SUSPENDED:
                                    break;
                                case VERIFYING_POOR_LINK:
                                    break;
                                case CAPTIVE_PORTAL_CHECK:
                                    break;
                            }
                        }
                    } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    }
                    return null;
                }

                protected void onWifiEventDone(Integer keyResult) {
                }
            };
        }
    };

    /**
     * Throttles to one notification per 2000 ms. Example: after a post at t=10000, calls at 11500
     * and 12000 are dropped, and a call at 12001 posts again.
     */
    private void notifyDeviceNearby() {
        long curTime = System.currentTimeMillis();
        VLog.v(NetworkMgr.class.getSimpleName(), "notifyDeviceNeary time - lastTimeNearbyNotify > 2000 : " + (curTime - lastNotifyTime > 2000));
        if (curTime - lastNotifyTime > 2000) {//限流，2s一次
            lastNotifyTime = curTime;
            // WifiHandler builds the list using a fixed string array. The list is posted as the
            // PHONE_WIFI_NEARBY_STATE message.
            List camlist = wifiHandler.getCameraWifiList(new String []{"vyou","wifi_"});
            VLog.v(NetworkMgr.class.getSimpleName(), "list = " + camlist+", notifyMsg(new MsgData(Msgid.PHONE_WIFI_NEARBY_STATE, list))");
            notifyMsg(new MsgData(Msgid.PHONE_WIFI_NEARBY_STATE, camlist));
        }
    }

    /**
     * Null is ignored. contains uses equals, so a listener already in the list is not added twice
     * and gets one callback per event.
     */
    public void registerNetworkSwitchListener(NetworkSwitchListener listener) {
        if (listener != null) {
            synchronized (switchListeners) {
                if (!switchListeners.contains(listener))
                    switchListeners.add(listener);
            }
        }
    }

    public void unRegisterNetworkSwitchListener(NetworkSwitchListener listener) {
        if (listener != null) {
            synchronized (switchListeners) {
                switchListeners.remove(listener);
            }
        }
    }

    ;

    /**
     * 通知wifi状态变更
     *
     * @param action //ACTION_CAMERA_WIFI_DISCONNECTED
     *               //ACTION_CAMERA_WIFI_CONNECTED
     *               //ACTION_INTERNET_CONNECTED
     * @param data   Object data
     */
    public void notifyNetworkSwitchChange(int action, Object data) {
        // The lock is held while callbacks run, so register and unregister calls from other
        // threads wait until all listeners are notified.
        if (!initialized)
            return;
        synchronized (switchListeners) {
            // Null data notifies no one and leaves lastSwitchType unchanged.
            if (data != null) {
                lastSwitchType = action;
                for (NetworkSwitchListener listener : switchListeners) {
                    // Each listener has its own try block, so an exception, or a
                    // ClassCastException from a wrong data type, is logged and the rest still get
                    // the event.
                    try {
                        VLog.v(NetworkMgr.class.getSimpleName(), "notifyNetworkSwitchChange listener:" + listener.getClass().getName());
                        if (ACTION_CAMERA_WIFI_DISCONNECTED == action)
                            listener.onCameraWifiDisconnected((Boolean) data);
                        else if (ACTION_CAMERA_WIFI_CONNECTED == action)
                            listener.onCameraWifiConnected((Camera) data);
                        else if (ACTION_INTERNET_CONNECTED == action)
                            listener.onInternetConnected((VNetworkInfo) data);
                    } catch (Exception e) {
                        VLog.e(NetworkMgr.class.getSimpleName(), listener.getClass().getName() + " " + action + " " + data, e);
                    }
                }
            }
        }
    }

    /**
     * 判断当前是否已连上摄像机WIFI
     */
    protected boolean isCameraWifiConnected() {
        // First looks the current BSSID up among CameraServer's cameras. If that fails and the
        // BSSID equals the recorded original BSSID or MAC, it falls back to an SSID lookup.
        boolean ret = false;
        WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
        if (curWifiInfo == null)
            return false;
        String pApName = curWifiInfo.getBSSID();
        String pApTag = curWifiInfo.getSSID();
        if (StringUtils.isEmpty(pApName)
            || StringUtils.isEmpty(pApTag))
            return false;
        // Quotes are stripped before comparing, because camera BSSIDs are compared in unquoted
        // form.
        Camera camera = getCameraByBssid(WifiHandler.removeDoubleQue(pApName));
        if (camera != null) {
            return true;
        } else if (pApName.equals(originalNetwork.bssid)
                || WifiHandler.removeDoubleQue(pApName).equals(WifiHandler.removeDoubleQue(originalNetwork.macAddress))) {
            if (!pApTag.equals(originalNetwork.ssid)) {///分不出摄像设备，唯有以SSID再匹配一遍
                camera = getDevBySSID(WifiHandler.removeDoubleQue(pApTag));
                ret = camera != null;
            }
        }
        return ret;
    }

    /**
     * 判断指定ip的wifi是否存在
     */
    public boolean isCameraWifiOk(String bssid, long timeOut, String checkIp) {
        // Delegates to WifiHandler, which also gets the timeout and the IP to check.
        return wifiHandler.isCameraWifiOk(bssid, timeOut, checkIp);
    }

    //判断是否已连上指定摄像机WIFI
    public boolean isCameraWifiConnected(Camera camera) {
        // The SSID is only required to be non-empty. The match itself is the unquoted current
        // BSSID against the camera's stored BSSID.
        if (wifiManager == null)
            return false;
        WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
        if (camera == null || curWifiInfo == null)
            return false;
        String virgoApName = curWifiInfo.getBSSID();
        String virgoApTag = curWifiInfo.getSSID();
        if (StringUtils.isEmpty(virgoApName)
                || StringUtils.isEmpty(virgoApTag))
            return false;
        return WifiHandler.removeDoubleQue(virgoApName).equals(camera.netInfo.wifiBSSID);
    }

    /**
     * 判断当前网络URL是否可连接
     */
    protected boolean isInternetConnected() {
        // Mobile data is checked first. Wi-Fi counts only if WifiHandler reports that the Wi-Fi
        // has internet, not just a link.
        return isMobileNetworkConnected() || isInternetWifiConnected();
    }

    protected boolean isMobileNetworkConnected() {
        // The legacy TYPE_MOBILE lookup can return null, which is treated as disconnected.
        NetworkInfo mNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mNetwork != null ? mNetwork.isConnected() : false;
    }

    protected boolean isInternetWifiConnected() {
        return wifiHandler == null ? false : wifiHandler.isInternetWifiOK();
    }

    ;

    protected boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Forced calls always notify. Others notify only if the last switch delivered was not
     * camera-connected, which avoids duplicate callbacks.
     */
    public void notifyCameraNetworkOk(boolean force, Camera camera) {
        if (force || lastSwitchType != ACTION_CAMERA_WIFI_CONNECTED)
            notifyNetworkSwitchChange(ACTION_CAMERA_WIFI_CONNECTED, camera);
    }

    /**
     * Without a listener it returns silently. The Runnable runs through run() on the calling
     * thread, so this method blocks until the polling below finishes.
     */
    public void startNetworkConnectTask(final CamConnTask connTask, final long timeOut, boolean checkOnly, final NetworkConnectListener connectListener) {
        final Camera camera = connTask != null ? connTask.camera : null;
        if (connectListener == null)
            return;
        // A missing task or camera is reported as METHOD_PARAMS_ERROR through onException, and no
        // connection is tried.
        if (connTask == null || camera == null ) {
            connectListener.onException(UCode.METHOD_PARAMS_ERROR);
            return;
        }

        boolean cameraWifiOK = wifiHandler.isCameraWifiOK(camera.netInfo.wifiBSSID
                , camera.netInfo.wifiSSID
                , camera.ipAddrStr);

        ///错误/状态展示
        boolean isPre = connectListener.onPreConn(cameraWifiOK, wifiHandler.isWifiConnected());
        // When onPreConn returns true, the listener has taken over. The only other action is an
        // unforced connected notification if the camera Wi-Fi is already usable.
        if (isPre) {
            if(cameraWifiOK) {
                notifyCameraNetworkOk(false, camera);
            }
            return;
        }
        Runnable connTask2 = new Runnable() {
            @Override
            public void run() {
                // If connectCameraWifi throws, the listener gets the exception and the result
                // stays WIFI_UNKNOWN_ERROR.
                int errCode = UCode.WIFI_UNKNOWN_ERROR;
                try {
                    errCode = connectCameraWifi();
                } catch (Exception e) {
                    connectListener.setUException(e);
                    VLog.e(NetworkMgr.class.getSimpleName(), "connect wifi exception.", e);
                }
                boolean isConnected = UCode.WIFI_CONN_OK == errCode;
                try {
                    connectListener.setUCode(errCode);
                    if (!isConnected)
                        connectListener.onException(connectListener.getUCode());
                    VLog.i(NetworkMgr.class.getSimpleName(), camera.netInfo.wifiSSID + " is connected?" + isConnected + " errcode:" + errCode);
                    // The second argument is true if the camera link succeeded or if any Wi-Fi is
                    // connected.
                    connectListener.onConnectResult(isConnected, isConnected || wifiHandler.isWifiConnected());
                } catch (Exception e) {
                    VLog.e(NetworkMgr.class.getSimpleName(), e);
                } finally {
                    // The finally block sends the forced camera-connected notification even when a
                    // listener callback throws.
                    if (isConnected)
                        notifyCameraNetworkOk(true, camera);
                }
            }

            // Returns a UCode. WIFI_CONN_OK, WIFI_CONN_USER_CANCEL and WIFI_OPEN_FAILED are
            // returned directly; the other failures are classified after the connect loop times
            // out.
            int connectCameraWifi() {
                int errCode;
                if (!wifiManager.isWifiEnabled()) {
                    connTask.setStatus(CamConnTask.STATUS_WAIT_WIFI_OPEN);
                    long startTime = System.currentTimeMillis();
                    wifiHandler.openWifi();
                    // Polls every 500 ms for up to 10 s and checks for cancellation before each
                    // poll. Wi-Fi can still be off when the loop ends, which the check below
                    // handles.
                    do {
                        if (connectListener.onConnecting()) {
                            return UCode.WIFI_CONN_USER_CANCEL;
                        }
                        boolean enabled = wifiManager.isWifiEnabled();
                        if (enabled) {
                            break;
                        }
                        TimeUtils.sleep(500);
                    } while (System.currentTimeMillis() - startTime < 10_000);//10s
                }

                if (connectListener.onConnecting()) {
                    return UCode.WIFI_CONN_USER_CANCEL;
                } else if (!wifiManager.isWifiEnabled()) {
                    VLog.v(NetworkMgr.class.getSimpleName(), "wait wifi enable failed.");
                    return UCode.WIFI_OPEN_FAILED;
                }

                // The camera may have become reachable while Wi-Fi was opening, so it is checked
                // again before connecting.
                connTask.setStatus(CamConnTask.STATUS_WAIT_WIFI_CONN);
                boolean cameraWifiOK = wifiHandler.isCameraWifiOK(camera.netInfo.wifiBSSID
                        , camera.netInfo.wifiSSID
                        , camera.ipAddrStr);
                if (cameraWifiOK) {
                    errCode = UCode.WIFI_CONN_OK;
                } else {
                    int time = 0;
                    wifiHandler.connectToWifi(camera.netInfo.wifiSSID, camera.netInfo.wifiPWD, 3);
                    long startTime = System.currentTimeMillis();
                    // Polls about every 500 ms until timeOut. Example: with 20000 ms there are
                    // about 40 passes; passes 5, 10 and 15 re-issue weakConnToWifi, and from pass
                    // 9 the loop stops if the SSID was never checked.
                    while (System.currentTimeMillis() - startTime < timeOut) {
                        if (connectListener.onConnecting()) {
                            return UCode.WIFI_CONN_USER_CANCEL;
                        }
                        time++;
                        long wait = System.currentTimeMillis() - startTime;///just for logs
                        VLog.v(NetworkMgr.class.getSimpleName(), "app wifi don't connected, wait " + wait);
                        if (time % 5 == 0) {
                            wifiHandler.weakConnToWifi(camera.netInfo.wifiSSID);
                        }
                        boolean bInList = wifiHandler.isConnectSSIDChecked(camera.netInfo.wifiSSID);
                        if (time > 8 && !bInList) {///多次尝试后仍未检查到该SSID，停止等待
                            break;
                        }
                        cameraWifiOK = wifiHandler.isCameraWifiOK(camera.netInfo.wifiBSSID
                                , camera.netInfo.wifiSSID
                                , camera.ipAddrStr);
                        if (cameraWifiOK) {
                            return UCode.WIFI_CONN_OK;
                        }
                        TimeUtils.sleep(500);
                    }

                    // Failures are classified in a fixed order: SSID not nearby, then
                    // WifiHandler's last-connection detail equal to 3 (password), then the state
                    // saved from broadcasts, then a plain timeout.
                    if (!wifiHandler.isNearby(camera.netInfo.wifiSSID))
                        errCode = UCode.WIFI_NOT_FOUND_ERROR;//没搜索到摄像头
                    else {
                        if (3 == wifiHandler.getWifiLastConnDetailsBySsid(camera.netInfo.wifiSSID)) {
                            errCode = UCode.WIFI_PWD_ERROR;
                        } else if (NetworkInfo.DetailedState.OBTAINING_IPADDR == wifiDetailedState) {
                            errCode = UCode.WIFI_OBTAIN_IP_FAILED;
                        } else if (NetworkInfo.DetailedState.AUTHENTICATING == wifiDetailedState) {
                            errCode = UCode.WIFI_AUTH_FAILED;
                        } else {
                            errCode = UCode.WIFI_CONN_TIMEOUT;
                        }
                    }
                }
                return errCode;
            }
        };
        connTask2.run();
    }

    /**
     * 当前WIFI是否能连接上外网
     */
    public void startInternetConnectTask(final NetworkConnectListener connectListener) {
        // With a null listener, the task is built only when there is no internet. With a listener
        // it always proceeds to onPreConn, and true from onPreConn skips the work.
        if (connectListener != null || !isInternetConnected()) {
            boolean isPre = false;
            if (connectListener != null) {
                isPre = connectListener.onPreConn(isInternetConnected(), isInternetWifiConnected());
            }
            if (!isPre) {
                new VTask() {
                    @Override
                    protected Object doBackground(Object arg) {
                        return connectInternetTask();
                    }

                    @Override
                    protected void doPost(Object connectResult) {
                        onInternetConnectDone((Integer) connectResult);
                    }

                    protected Integer connectInternetTask() {
                        try {
                            // Opens Wi-Fi and checks up to 10 times, 1 s apart. If it is still off
                            // after that, the result is WIFI_OPEN_FAILED.
                            wifiHandler.openWifi();
                            int retry = 10;
                            while (retry-- > 0) {///最多等待10s
                                if (wifiManager.isWifiEnabled()) {
                                    break;
                                }
                                Thread.sleep(1_000);
                            }
                            boolean curEnabled = wifiManager.isWifiEnabled();
                            if (!curEnabled) {
                                return UCode.WIFI_OPEN_FAILED;
                            }
                            boolean connected = isInternetWifiConnected();
                            if (connected) {
                                return UCode.WIFI_CONN_OK;
                            }
                            if (connectListener != null && connectListener.onConnecting()) {
                                return UCode.WIFI_CONN_USER_CANCEL;
                            }
                            // Goes back to the recorded network, which also removes the camera
                            // configs and notifies listeners.
                            restoreNetwork(true);
                            // i only counts elapsed time: 300, 600 … 19800 gives 66 checks with a
                            // 300 ms sleep after each, so about 20 s before WIFI_CONN_TIMEOUT.
                            for (int i = 300; i < 20_000; i += 300) {
                                connected = isInternetWifiConnected();
                                if (connected) {
                                    return UCode.WIFI_CONN_OK;
                                }
                                Thread.sleep(300);
                                if (connectListener != null && connectListener.onConnecting()) {
                                    return UCode.WIFI_CONN_USER_CANCEL;
                                }
                            }
                            return UCode.WIFI_CONN_TIMEOUT;
                        } catch (Exception e) {
                            VLog.e(NetworkMgr.class.getSimpleName(), "connect wifi exception.", e);
                            return UCode.WIFI_UNKNOWN_ERROR;
                        }
                    }

                    // A non-OK code is reported through onException. onConnectResult gets a fresh
                    // internet check, and its second argument also needs Wi-Fi internet.
                    protected void onInternetConnectDone(Integer connectResult) {
                        if (connectListener != null) {
                            connectListener.setUCode(connectResult);
                            if (connectResult != UCode.WIFI_CONN_OK) {
                                connectListener.onException(connectResult);
                            }
                            boolean isInternetOk = isInternetConnected();
                            connectListener.onConnectResult(isInternetOk, isInternetOk && isInternetWifiConnected());
                        }
                    }
                };
            }
        }
    }

    private Camera getCameraByBssid(String bssid) {
        // Linear scan of CameraServer's cameras. It returns the first one whose stored BSSID
        // equals the argument, skipping cameras without netInfo.
        for (Camera camera : CameraServer.intance().getCameras()) {
            if (camera.netInfo != null && camera.netInfo.wifiBSSID.equals(bssid)) {
                return camera;
            }
        }
        return null;
    }

    public Camera getDevBySSID(String ssid) {
        // Same scan as getCameraByBssid but matched by SSID. The first match wins when cameras
        // share an SSID.
        for (Camera camera : CameraServer.intance().getCameras()) {
            if (camera.netInfo != null && camera.netInfo.wifiSSID.equals(ssid)) {
                return camera;
            }
        }
        return null;
    }

    ;
    //后台WiFi连接任务处理

    private void cancelDevConnTask() {
        bgConnTask.cancelTask();
    }

    public boolean isDevConnTaskRunning() {
        // Counts the task as running whenever it has not been cancelled.
        return !bgConnTask.isTaskCancel();
    }

    protected void forceMarkOriginalNetwork() {
        recordOriginalNetwork();
    }

    protected NetworkInfo.DetailedState getCurrentWifiState() {
        return wifiDetailedState;
    }

    public void removeWifiConfigByNetworkId(int networkId) {
        // Negative ids, such as the -1 from getWifiNetworkIdByBssid, are ignored.
        if (networkId >= 0)
            wifiManager.removeNetwork(networkId);
    }

    public int getWifiNetworkIdByBssid(String bssid) {
        // Gives the current connection's network id only when its unquoted BSSID equals the
        // argument. An empty argument or no connection gives -1.
        if (!StringUtils.isEmpty(bssid)) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && bssid.equals(WifiHandler.removeDoubleQue(wifiInfo.getBSSID())))
                return wifiInfo.getNetworkId();
        }
        return -1;
    }

    public boolean connectToWifi(String ssid, String pwd) {
        return wifiHandler.connectToWifi(ssid, pwd);
    }

    ;


    /**
     * 搜索摄像设备并返回设备列表
     */
    protected synchronized List<Camera> searchDevice(boolean isAdd, WifiHandler.VWifi mSelectedWifi) {
        // When isAdd is false, DHCP info is read and logged. Exceptions are logged and the list
        // created here is returned.
        List<Camera> foundDevices = new ArrayList<Camera>();
        try {
            if (!isAdd) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                VLog.v(NetworkMgr.class.getSimpleName(), "---getDhcpInfo():" + dhcpInfo);
            }
        } catch (Exception e) {
            VLog.e(NetworkMgr.class.getSimpleName(), "NetworkMgr.searchDevice",e);
        }
        return foundDevices;
    }

    /**
     * 清理资源
     */
    @Override
    public void destroy() {
        // Unregisters the receiver and drops all listeners. Clearing the singleton means the next
        // instance() call builds a new manager and registers the receiver again.
        context.unregisterReceiver(wifiStateReceiver);
        switchListeners.clear();
        instance = null;
    }

    protected void setMobileDataStatus(boolean enabled) {
        try {
            // Uses reflection to read ConnectivityManager's private mService field and call
            // setMobileDataEnabled(boolean) on it. Any failure is printed and ignored.
            final Class conmanClass = Class.forName(connectivityManager.getClass().getName());
            final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
            final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean getMobileDataStatus() {
        Boolean enabled = false;
        try {
            // Calls getMobileDataEnabled through reflection. If the method is missing or the call
            // fails, it reports false.
            Method getDataEnabledMethod = connectivityManager.getClass().getMethod("getMobileDataEnabled");
            enabled = (Boolean) getDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception e) {

        }

        return enabled;
    }

    protected boolean pingHostByQueryInfo(String ip) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(ip)) {
                // Sends an HTTP GET to the device with a query string, a 350 ms connect timeout
                // and a 150 ms read timeout. Only a 200 response counts as reachable.
                String url = String.format("http://%s/?%s", ip, "query_devinfo");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(350);
                conn.setReadTimeout(150);
                try {
                    result = conn.getResponseCode() == 200;
                } finally {
                    // disconnect runs in finally, so the connection is released whether
                    // getResponseCode returns or throws.
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    protected static boolean pingHost(String host, int timeout) {
        boolean result = false;
        try {
            // The timeout argument follows -c, and -w 1 limits the run to one second. -q
            // suppresses per-packet output.
            String cmd = "/system/bin/ping -q -c "+timeout+" -w 1 " + host;
            ;
            Process p = Runtime.getRuntime().exec(cmd);
            // waitFor blocks until ping exits, and only exit status 0 counts as success. Any
            // exception leaves the result false.
            int status = p.waitFor();
            result = status==0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
