/*
 * Singleton player module that switches a camera between live view and playback of recorded
 * footage. playbaclLiveSwitch builds a JSON command and records the playback position in
 * currentPlayTime. It then sends a super download toggle and the switch command through
 * RemoteOptor, and on success stores the type in the camera's play state. OnAuthent admits the
 * module only when the access authentication is valid and lists the module ID passed in the
 * constructor.
 */
package com.rendara.sdk.player.service;

import com.rendara.sdk.base.BaseServer;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.RemoteOptor;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerServer extends BaseServer {
    private static final String TAG = "PlayerServer";
    private static volatile PlayerServer instance;

    private PlayerServer(String moduleID) {
        super(moduleID);
        init();
    }

    private void init() {

    }

    /**
     * Double-checked locking on the volatile instance field: only the first caller that still
     * finds it null under the lock builds the server, and the lock taken is the CameraServer class
     * object.
     */
    public static PlayerServer intance() {
        if (instance == null) {
            synchronized (CameraServer.class) {
                if (instance == null) {
                    instance = new PlayerServer(
                            "sdk_vcam_video_view");
                }
            }
        }
        return instance;
    }

    /**
     * Long.MAX_VALUE marks live viewing or a playback time that did not parse; otherwise the field
     * holds the playtime of the last playback switch as a long.
     */
    private long currentPlayTime = Long.MAX_VALUE;

    public long getCurrentPlayTime() {
        return currentPlayTime;
    }

    public void setCurrentPlayTime(long currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }

    @Override
    public boolean OnAuthent() {
        VLog.v(TAG, "OnAuthent accessAuthentication. = " + accessAuthentication
                + ", model = " + "sdk_vcam_video_view"
                + ", index = " + accessAuthentication.getModuleValidList().indexOf("sdk_vcam_video_view"));
        return accessAuthentication.isValid()
                && accessAuthentication.getModuleValidList().indexOf(
                        "sdk_vcam_video_view") != -1;
    }

    @Override
    protected String getOnAuthentIllegelMsg() {
        return "Player module authorization illegal.";
    }

    public boolean playbaclLiveSwitch(Camera camera,int type,String playTime){
        boolean ret = false;
        JSONObject jsonobj = new JSONObject();
        try {
            // Type 1 means live and type 2 means playback; any other type leaves the JSON empty
            // and falls into the else branch below, so it sends super download off plus an empty
            // switch command.
            if (type == 1) {
                setCurrentPlayTime(Long.MAX_VALUE);
                jsonobj.put("switch", "live");
                if(playTime == null){
                    jsonobj.put("playtime", "");
                }else{
                    jsonobj.put("playtime", playTime);   
                }
            } else if (type == 2) {
                try {
                    // For example, playTime "12345" stores 12345, while null or "abc" fails to
                    // parse and stores Long.MAX_VALUE; the raw string is still sent as playtime.
                    setCurrentPlayTime(Long.parseLong(playTime));
                } catch (Exception e) {                    
                    setCurrentPlayTime(Long.MAX_VALUE);
                }
                jsonobj.put("switch", "playback");
                jsonobj.put("playtime", playTime);
            }
        } catch (JSONException e) {
            VLog.e(TAG, e);
        }
		
        RspMsg rspMsg = null;
        // Playback first turns super download on and live first turns it off, ignoring that reply,
        // and then the switch command is sent.
        if (type == 2) {
            RemoteOptor.synSendCtrlCmd(camera, AbsApi.DEV_SUPER_DOWNLOAD, true);
            rspMsg = RemoteOptor.synSendCtrlCmd(camera, AbsApi.PLAYBACK_LIVE_SWITCH, jsonobj);
        } else {
            RemoteOptor.synSendCtrlCmd(camera, AbsApi.DEV_SUPER_DOWNLOAD, false);//live关闭super download
            rspMsg = RemoteOptor.synSendCtrlCmd(camera, AbsApi.PLAYBACK_LIVE_SWITCH, jsonobj);
        }
        // On fault 0 the camera's play state takes the type, and the result is true when the
        // camera is non-null; a non-zero fault leaves the state unchanged and returns false.
        if (rspMsg.faultNo == 0) {
            camera.camPlayState.state = type;
            ret = isAllowLoginAuth(camera);
        } else {
            String errMsg = "swith to type:" + type+" failed.";
            VLog.e(TAG, errMsg);
        }
        return ret;
    };

    public boolean isAllowLoginAuth(Camera camera) {
        return (camera != null);
    }
    
}
