/*
 * Packs outgoing live and playback commands into JSON text and unpacks camera replies and pushed
 * mails into the Camera model. Send-side methods cast SendMsg.paramObj to the type each one
 * expects and return JSON text. Reply-side methods act only on JsonRspMsg, write into the Camera
 * carried in RspMsg.device, and may put a result list in cusObj. Playback file lists and add or
 * delete mails become PlayFile objects and are broadcast through the shared CameraServer with a
 * Msgid. Camera times arrive in seconds and are stored as milliseconds shifted by
 * ResFile.TIME_ZONE.
 */
package com.rendara.sdk.cambase.bz.command;

import android.util.DisplayMetrics;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.model.CamCapability;
import com.rendara.sdk.cambase.model.CamPlayState;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.PlayFile;
import com.rendara.sdk.cambase.model.ResFile;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播和回放相关消息协议交互的处理
 */
public class LiveMsgHandlerHelper {
    private CameraServer cameraServer;

    LiveMsgHandlerHelper(CameraServer cameraServer) {
        this.cameraServer = cameraServer;
    }

    /**
     * paramObj must be a DisplayMetrics, and the screen size in pixels is sent as strings. For
     * example, a 1080x1920 screen gives width "1080" and height "1920".
     */
    protected String liveVideoCapReqDetail(SendMsg sendMsg) {
        JSONObject cmdDetail = new JSONObject();
        try {
            DisplayMetrics metrics = (DisplayMetrics) sendMsg.paramObj;
            cmdDetail.put("width", String.valueOf(metrics.widthPixels));
            cmdDetail.put("height", String.valueOf(metrics.heightPixels));
        } catch (JSONException e) {
            VLog.e("LiveMsgHandlerHelper", "", e);
        }
        return cmdDetail.toString();
    }

    public String playbackLiveSwitch(SendMsg msg) {
        // paramObj must already be a JSONObject built by the caller, and its text is sent as is.
        return ((JSONObject) msg.paramObj).toString();
    }

    /**
     * Copies the stream capabilities from the reply into the camera's own CamCapability and
     * returns that same instance. Missing keys become empty strings or 0 through the opt calls,
     * and a reply that is not a JsonRspMsg leaves the instance unchanged.
     */
    protected CamCapability liveVideoCapReqRsp(RspMsg msg) {
        Camera cam = (Camera) msg.device;
        CamCapability capability = cam.camCapability;
        if (msg instanceof JsonRspMsg) {
            JSONObject jsonRet = ((JsonRspMsg) msg).jsonRstData;
            capability.audioType = jsonRet.optString("aud_pt");
            capability.bitRate = jsonRet.optInt("bs_bitrat");
            capability.frameRate = jsonRet.optInt("bs_frmrate");
            capability.resolutionRatio = jsonRet.optString("bs_pixel");
            capability.audioSampleRate = jsonRet.optInt("aud_samplerate");
        }
        return capability;
    }

    public void liveModeQuery(RspMsg msg) {
        if (msg instanceof JsonRspMsg) {
            JSONObject jsonRet = ((JsonRspMsg) msg).jsonRstData;
            // Any playmode other than exactly "playback", including an absent field read as an
            // empty string, sets the state to live (1).
            Camera camera = (Camera) msg.device;
            // 2: playback, 1: live
            if (jsonRet.optString("playmode").equals("playback"))
                camera.camPlayState.state = 2;
            else
                camera.camPlayState.state = 1;
            // optInt is used, so absent fields reset the stream type and frame rate to 0.
            camera.camPlayState.curStreamType = jsonRet.optInt("stream_type");
            camera.camPlayState.curFrameRate = jsonRet.optInt("frmrate");
        }
    }

    public String liveVideoCapSetDetail(SendMsg sendMsg) {
        // paramObj must be the CamPlayState the caller wants applied. Its stream type and frame
        // rate are sent under the same keys liveModeQuery reads back.
        CamPlayState state = (CamPlayState) sendMsg.paramObj;
        JSONObject cmdDetail = new JSONObject();
        try {
            cmdDetail.put("stream_type", state.curStreamType);
            cmdDetail.put("frmrate", state.curFrameRate);
        } catch (JSONException e) {
            VLog.e("LiveMsgHandlerHelper", "", e);
        }
        return cmdDetail.toString();
    }


    protected void handleLiveStreamChanged(AsynRspMsg msg) {
    }

    protected void handleLiveStreamClosed(AsynRspMsg msg) {
    }

    /**
     * The list goes into cusObj before parsing, so the reply carries an empty list even when the
     * file array is missing.
     */
    public void playbackFilelistQuery(RspMsg msg) {
        if (msg instanceof JsonRspMsg) {
            List<PlayFile> files = new ArrayList<PlayFile>();
            msg.cusObj = files;
            JSONObject jsonRet = ((JsonRspMsg) msg).jsonRstData;
            Camera camera = (Camera) msg.device;
            camera.sdCard.playFileNum = jsonRet.optInt("num");
            JSONArray array = jsonRet.optJSONArray("file");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObj = array.optJSONObject(i);
                    PlayFile file = new PlayFile();
                    file.type = ResFile.RES_TYPE.PLAY_VIDEO;
                    file.name = jObj.optString("name");
                    // starttime and endtime are strings of seconds, and a missing or non-numeric
                    // value throws NumberFormatException out of the loop. For example, start 100
                    // and end 160 give a duration of 60000 ms and a start of 100000 ms minus
                    // ResFile.TIME_ZONE.
                    long start = Long.parseLong(jObj.optString("starttime"));
                    long end = Long.valueOf(jObj.optString("endtime"));
                    file.start = start * 1000 - ResFile.TIME_ZONE;
                    file.duration = (end - start) * 1000;
                    file.compressRaito = PlayFile.getCompressRaitoByName(file.name);
                    file.cameraMAC = camera.camFactoryInfo.mac;
                    files.add(file);
                }
                // The notification is sent only when the file array exists, with the whole list
                // under the key files.
                cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_PLAY_INIT, camera).put("files", files));
            }
        }
    }

    public void mailHandlePlaybakFileSwitch(Camera camera, JSONObject json) {
        PlayFile file = new PlayFile();
        file.type = ResFile.RES_TYPE.PLAY_VIDEO;
        file.name = json.optString("name");
        long start = Long.parseLong(json.optString("starttime"));
        long end = Long.valueOf(json.optString("endtime"));
        file.start = start * 1000 - ResFile.TIME_ZONE;
        file.duration = (end - start) * 1000;
        file.compressRaito = PlayFile.getCompressRaitoByName(file.name);
        file.cameraMAC = camera.camFactoryInfo.mac;
    }

    public void mailHandleCaptureDone(Camera camera, JSONObject json) {
        json.optString("imgname");
    }

    /**
     * Builds one PlayFile from the mail using the same second-to-millisecond rules as
     * playbackFilelistQuery.
     */
    public void mailHandlePlaybackListUpdate(Camera camera, JSONObject json) {
        PlayFile file = new PlayFile();
        file.type = ResFile.RES_TYPE.PLAY_VIDEO;
        file.name = json.optString("name");
        long start = Long.parseLong(json.optString("starttime"));
        long end = Long.valueOf(json.optString("endtime"));
        file.start = start * 1000 - ResFile.TIME_ZONE;
        file.duration = (end - start) * 1000;
        file.compressRaito = PlayFile.getCompressRaitoByName(file.name);
        file.cameraMAC = camera.camFactoryInfo.mac;

        // action picks the notification: "delete" sends FILE_CHANGE_PLAY_DEL and "add" sends
        // FILE_CHANGE_PLAY_ADD. Any other value sends nothing, even though the file was parsed.
        boolean deleteFile = json.optString("action").equals("delete");
        boolean addFile = json.optString("action").equals("add");
        if (deleteFile)
            cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_PLAY_DEL, camera).put(
                    "file", file));
        else if (addFile)
            cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_PLAY_ADD, camera).put(
                    "file", file));

    }

    public void mailHandlePlaybackStatusUpdate(Camera camera, JSONObject json) {
        json.optString("switch");
        json.optString("playtime");
    }

    public String videoLockSwitch(SendMsg msg) {
        JSONObject jObject = new JSONObject();
        return jObject.toString();
    }

    public Object videoLockQuery(RspMsg msg) {
        return null;
    }


    public void videoRegionQuery(RspMsg msg) {
        JSONObject json = ((JsonRspMsg) msg).jsonRstData;
    }

    public void mailHandlePbChange(Camera camera, JSONObject json) {
    }

    public String videoRecordOperate(SendMsg msg) {
        JSONObject json = new JSONObject();
        try {
            // Only a paramObj equal to the string "0" turns recording off. Any other value,
            // including the Integer 0, turns it on.
            json.put("record_status", msg.paramObj.equals("0") ? "off" : "on");
        } catch (JSONException e) {
            VLog.e("LiveMsgHandlerHelper", "", e);
        }
        return json.toString();
    }

    public String videoRecordClip(SendMsg msg) {
        // The caller's object is sent through its own toString, unchanged.
        return msg.paramObj.toString();
    }
}
