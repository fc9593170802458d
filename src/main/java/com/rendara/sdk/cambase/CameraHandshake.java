/*
 * Keeps one heartbeat per camera. A static map holds one instance per camera: start adds it,
 * resume and pauseCamera change its state, and stopCamera resets it and removes it. Once resumed,
 * a timer thread runs shakeTask every 3 seconds. Each run sends a control command and logs on
 * again when the session has timed out. After a successful beat it starts a TCP transport to the
 * camera's control port, and repeated failures disconnect the camera. The caller threads and the
 * timer thread share state and failCount.
 */
package com.rendara.sdk.cambase;

import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.QuickMsgHandler;
import com.rendara.sdk.cambase.api.RemoteOptor;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.UCode;
import com.rendara.sdk.cambase.network.NetworkMgr;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳例程 作用：保持与摄像机的连接状态
 * 各摄像机通过传输通道保持连接，其中包含摄像机是否连接正常判断
 */
class CameraHandshake {
    /**
     * Instances are keyed by Camera, so lookups depend on Camera's equals and hashCode. Every
     * static entry point locks this map before it reads or changes it.
     */
    private static final HashMap<Camera, CameraHandshake> handshakes =
            new HashMap<Camera, CameraHandshake>();

    /**
     * A new or reset instance is IDLE, pauseShaking sets PAUSE and startShaking sets SHAKE.
     * Heartbeats are sent and the transport kept running only in SHAKE.
     */
    enum HandshakeState {
        IDLE, PAUSE, SHAKE
    }

    private Timer timer;
    private String tag; // CameraShakeHands_名称+UUID
    private final Camera camera;
    private HandshakeState state = HandshakeState.IDLE;
    private CameraServer cameraServer;
    private TcpTransport transport;
    /**
     * Counts failed heartbeats in a row. It goes back to 0 on a successful beat and on start,
     * pause or reset.
     */
    private int failCount;

    private CameraHandshake(Camera cam) {
        this.camera = cam;
        this.cameraServer = CameraServer.intance();
        this.state = HandshakeState.IDLE;
        this.tag = "CameraShakeHands" + "_" + camera.getName() + camera.camFactoryInfo.uuid;
        transport = new TcpTransport();
        transport.setDataHandler(new QuickMsgHandler(camera));
        transport.enblaeUio(false);
    }

    /**
     * 发送心跳，会话超时时重新登录
     * 
     * @return
     */
    private boolean shakeHands() {
        try {
            // A faultNo of 0 means the camera answered the heartbeat normally.
            RspMsg msg = RemoteOptor.synSendCtrlCmd(camera, AbsApi.MAIL_CMD, null);
            if (msg.faultNo == 0) {
                return true;
            }

            // On a normal session timeout it first checks the Wi-Fi link to the camera. Without
            // that link it disconnects for a network cause instead of trying to log on.
            if (msg.faultNo == ErrCode.NORMAL_SESSION_TIMEOUT) {
                if (!NetworkMgr.instance().isCameraWifiConnected(camera)) {
                    cameraServer.disconnectCamera(camera, UCode.DISCONN_CAUSE_NETWORK_EXCEPTION);
                    return false;
                }
                // 重新注册
                int ret = cameraServer.logonCamera(camera, null, null);
                if (ret == 0) {
                    return true;
                }
                // Maps a non-zero logon result to a disconnect cause. For example
                // SERVER_REJECTEE_LOGIN gives DISCONN_CAUSE_BG_AUTH_BY_USER_MAX, and any unlisted
                // code gives DISCONN_CAUSE_BG_AUTH_FAILED. The method then falls through and
                // returns false.
                switch (ret) {
                    case ErrCode.SERVER_REJECTEE_LOGIN:
                        cameraServer.disconnectCamera(camera, UCode.DISCONN_CAUSE_BG_AUTH_BY_USER_MAX);
                        break;
                    case ErrCode.BINDING_LOGIN_SERVER_REJECTEE_OTHER:
                        cameraServer.disconnectCamera(camera, UCode.DISCONN_CAUSE_BG_AUTH_REJECTEE_BY_BINDING);
                        break;
                    default:
                        cameraServer.disconnectCamera(camera, UCode.DISCONN_CAUSE_BG_AUTH_FAILED);
                        break;
                }
            } else if (msg.faultNo == ErrCode.LOGIN_SESSION_TIMEOUT) {
                // 断开连接
                CameraServer.intance().disconnectCamera(camera, UCode.DISCONN_CAUSE_OTHERS_USE);
                return false;
            }
        } catch (Throwable e) {
            // Any Throwable is logged and the method returns false, so shakeTask counts it as a
            // failed beat.
            VLog.e(tag, "shake hands life:" + state, e);
        }
        // Fault codes other than the two timeouts also land here and count as failures.
        return false;
    }

    /**
     * 根据心跳状态启停数据传输通道
     */
    private synchronized void updateTransport() {
        try {
            // The transport runs only while the state is SHAKE and the camera is connected, and is
            // stopped in every other case. The method is synchronized on the instance, as
            // pauseShaking is, so starting and stopping the transport cannot overlap.
            if (state == HandshakeState.SHAKE && camera.isConnected) {
                if (!transport.isRunning()) {
                    ConnInfo connInfo = new ConnInfo();
                    connInfo.ipAddr = camera.ipAddrStr;
                    connInfo.port = NetworkContast.ctrlPort;
                    // The transport is initialised with the camera's IP and the fixed control port
                    // each time before it starts.
                    transport.init(connInfo);
                    transport.start();
                }
            } else if (transport.isRunning()) {
                transport.stop(true);
            }
        } catch (Exception e) {
            VLog.v(tag, "shake hands life:" + state, e);
        }
    }

    /**
     * 开始心跳
     */
    private void startShaking() {
        // Does nothing when already in SHAKE. The timer is created only once, so resuming after a
        // pause reuses the timer that is already running.
        if (state != HandshakeState.SHAKE) {
            state = HandshakeState.SHAKE;
            failCount = 0;
            if (timer == null) {
                // The timer thread is named after tag. With a delay of 0 the first heartbeat fires
                // at once and the next ones every 3000 ms.
                timer = new Timer(tag);
                // 3秒触发一次
                timer.schedule(shakeTask, 0L, 3000L);
            }
        }
    }

    /**
     * 暂停心跳
     */
    private synchronized void pauseShaking() {
        // Acts only when leaving SHAKE. The timer keeps firing, but shakeTask skips heartbeats
        // because the state is no longer SHAKE.
        if (state != HandshakeState.IDLE && state != HandshakeState.PAUSE) {
            state = HandshakeState.PAUSE;
            failCount = 0;
            if (transport.isRunning()) {
                transport.stop(true);
            }
        }
    }

    /**
     * 停止心跳
     */
    private void resetShaking() {
        // Pausing first stops the transport, and only then is the timer cancelled. State ends as
        // IDLE even if the instance was already idle.
        pauseShaking();
        if (timer != null) {
            timer.cancel();

            timer = null;
        }
        state = HandshakeState.IDLE;
        failCount = 0;
    }

    private TimerTask shakeTask = new TimerTask() {
        @Override
        public void run() {
            // When the camera drops, the task pauses but stays scheduled, so a later resume starts
            // heartbeats again without a new timer.
            if (!camera.isConnected) {
                pauseShaking();
                return;
            }
            if (state == HandshakeState.SHAKE) {
                if (shakeHands()) {
                    failCount = 0;
                    updateTransport();
                } else {
                    // The post-increment compares the old value. Failures 1 to 4 compare 0, 1, 2
                    // and 3 against 3 and pass, and the 5th compares 4 and disconnects, about 15
                    // seconds in. Each failure after that also disconnects until the count is
                    // reset.
                    if (failCount++ > 3) {
                        cameraServer.disconnectCamera(camera, UCode.DISCONN_CAUSE_NETWORK_EXCEPTION);
                    }
                }
            }
        }
    };

    /**
     * 注册摄像机的心跳例程
     * 
     * @param cam
     */
    static void start(Camera cam) {
        // Null is ignored, and a second start for the same camera keeps the existing instance. A
        // new instance is IDLE with no timer, so resume must follow.
        if (cam != null) {
            synchronized (handshakes) {
                if (!handshakes.containsKey(cam)) {
                    handshakes.put(cam, new CameraHandshake(cam));
                }
            }
        }
    }

    /**
     * Returns false when the camera was never started or has already been stopped.
     */
    static boolean resume(Camera cam) {
        CameraHandshake shake;
        synchronized (handshakes) {
            shake = handshakes.get(cam);
            if (shake == null) {
                return false;
            }
            shake.startShaking();
        }
        return true;
    }

    static boolean pauseCamera(Camera cam) {
        CameraHandshake shake;
        synchronized (handshakes) {
            shake = handshakes.get(cam);
            if (shake == null) {
                return false;
            }
            shake.pauseShaking();
        }
        return true;
    }

    /** 停止心跳 */
    static synchronized void stopCamera(Camera cam) {
        // The entry is reset before it is removed. After this, resume returns false until start is
        // called again.
        CameraHandshake shake;
        synchronized (handshakes) {
            shake = handshakes.get(cam);
            if (shake != null) {
                shake.resetShaking();
                handshakes.remove(cam);
            }
        }
    }
}
