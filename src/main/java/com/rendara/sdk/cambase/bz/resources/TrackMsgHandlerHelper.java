/*
 * Packs track settings into JSON and unpacks GPS state, track-file lists and live GPS and sensor
 * mails for one camera. Reply parsers act only on JsonRspMsg and leave their TrackFile list in
 * cusObj. State and live-data mails either write the camera's GPS state or pass raw strings on as
 * CameraServer notifications. unpackGpsState calls mailGpsState, so a queried state and a pushed
 * state update the camera and notify listeners the same way.
 */
package com.rendara.sdk.cambase.bz.resources;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹和传感器信息相关消息协议交互的处理
 */
public class TrackMsgHandlerHelper {
    private CameraServer cameraServer;

    TrackMsgHandlerHelper(CameraServer cameraServer) {
        this.cameraServer = cameraServer;
    }

    public String packTimeBucket(SendMsg msg) {
        JSONObject cmdDetail = new JSONObject();
        JSONArray cbArray = new JSONArray();
        try {
            cmdDetail.put("data", cbArray);
        } catch (JSONException e) {
            VLog.e("MapMsgHandlerHelper", "", e);
        }
        return cmdDetail.toString();
    }

    public String packTrackDivideTime(SendMsg msg) {
        JSONObject cmdDetail = new JSONObject();
        try {
            // paramObj must be an Integer, sent as divide_time. For example, 300 gives
            // {"divide_time":300}.
            cmdDetail.put("divide_time", (Integer) msg.paramObj);
        } catch (JSONException e) {
            VLog.e("MapMsgHandlerHelper", "", e);
        }
        return cmdDetail.toString();
    }

    public void unpackGpsState(RspMsg msg) {
        if (msg instanceof JsonRspMsg) {
            Camera camera = (Camera) msg.device;
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;
            mailGpsState(camera, json);
        }
    }

    public void unpackTrackFile(RspMsg msg) {
        if (msg instanceof JsonRspMsg) {
            Camera camera = (Camera) msg.device;
            String mac = camera.camFactoryInfo.mac;
            ArrayList<TrackFile> reslist = new ArrayList<TrackFile>();
            // cusObj is set before parsing, so an absent or empty file array still yields an empty
            // list.
            msg.cusObj = reslist;
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;
            JSONArray trackFiles = json.optJSONArray("file");
            if (trackFiles != null && trackFiles.length() != 0) {
                for (int i = 0; i < trackFiles.length(); i++) {
                    JSONObject jObj = trackFiles.optJSONObject(i);
                    // Entries for which TrackFile.build returns null are left out of the list.
                    TrackFile file = TrackFile.build(mac, jObj.optString("name"));
                    if (file != null)
                        reslist.add(file);
                }
            }
        }
    }

    public void unpackTrackEvent(RspMsg msg) {
        if (msg instanceof JsonRspMsg) {
            Camera camera = (Camera) msg.device;
            String mac = camera.camFactoryInfo.mac;
            ArrayList<TrackFile> reslist = new ArrayList<TrackFile>();
            msg.cusObj = reslist;
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;
            // The key here is files, and each item is a plain name string, not an object under
            // file as in unpackTrackFile.
            JSONArray trackFiles = json.optJSONArray("files");
            if (trackFiles != null && trackFiles.length() != 0) {
                for (int i = 0; i < trackFiles.length(); i++) {
                    String fileName = trackFiles.optString(i);
                    TrackFile file = TrackFile.build(mac, fileName);
                    if (file != null)
                        reslist.add(file);
                }
            }
        }
    }

    public void mailGpsState(Camera camera, JSONObject json) {
        // A missing gpsstate reads as 0. The camera state is written before the notification is
        // sent, so listeners read the new value.
        int gpsState = json.optInt("gpsstate");
        camera.camGspState.state = gpsState;
        cameraServer.notifyMsg(new MsgData(Msgid.REAL_LOCA_GPS_STATE, camera));
    }

    public void mailGpsData(Camera camera, JSONObject json) {
        String gpsData = json.optString("gpsdata");
        String ggaData = json.optString("ggadata");
        // Both strings are forwarded unparsed, and absent ones become empty strings.
        cameraServer.notifyMsg(new MsgData(Msgid.REAL_LOCA_LOCATION, camera).put("gpsdata", gpsData).put("ggadata",
                ggaData));
    }

    public void mailGsensorData(Camera camera, JSONObject json) {
        String gsensorData = json.optString("gsensordata");
        cameraServer.notifyMsg(new MsgData(Msgid.REAL_LOCA_SENSOR, camera).put("gsensordata", gsensorData));
    }

    public void mailSportPointData(Camera camera, JSONObject json) {
        String sportData = json.optString("sportdata");
        // The mail must carry a gpsarr array. Its items are copied in order into a String array,
        // and optString converts any item that is not a string.
        JSONArray jarry = json.optJSONArray("gpsarr");
        String gpsarr[] = new String[jarry.length()];
        for (int i = 0; i < jarry.length(); i++) {
            gpsarr[i] = jarry.optString(i);
        }
        cameraServer.notifyMsg(new MsgData(Msgid.REAL_LOCA_EVENT_POINT, camera).put("sportdata", sportData)
                .put("gpsarr", gpsarr));
    }

    public void mailGpsDataReady(JSONObject json) {
    }

}
