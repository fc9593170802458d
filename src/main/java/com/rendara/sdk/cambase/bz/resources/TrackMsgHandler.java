/*
 * Dispatches GPS track and G-sensor traffic to TrackMsgHandlerHelper. Two setting commands get
 * their JSON detail from the helper, and GPS state and track-file query replies are unpacked by
 * it. Pushed mails either go to a helper method or, for new track files, become a TrackFile
 * announced through the CameraServer singleton fetched in the constructor.
 */
package com.rendara.sdk.cambase.bz.resources;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.IMsgHandler;
import com.rendara.sdk.cambase.api.mail.VYMailMsg;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;

import org.json.JSONObject;

/**
 * 轨迹和传感器信息相关消息协议交互的处理
 */
public class TrackMsgHandler implements IMsgHandler {

    private CameraServer cameraServer;

    private TrackMsgHandlerHelper trackHelper;

    public TrackMsgHandler() {
        cameraServer = CameraServer.intance();
        trackHelper = new TrackMsgHandlerHelper(cameraServer);
    }

    @Override
    public String getRealCmd(AbsApi api) {
        return api.cmdName;
    }

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        // APIs without a case send an empty detail string.
        String cmdDetail = "";
        switch (api) {
        case GPS_SET_PACKBACK_FILE:
            cmdDetail = trackHelper.packTimeBucket(msg);
            break;
        case GPS_SET_TrackDivideTime:
            cmdDetail = trackHelper.packTrackDivideTime(msg);
            break;

        default:
            break;
        }
        return cmdDetail;
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg msg) {
        // No faultNo check comes before this switch, so the helpers see every reply, whatever its
        // faultNo.
        switch (api) {
        case GPS_STATE_QUERY:
            trackHelper.unpackGpsState(msg);
            break;
        // GPS and G-sensor archive queries share one parser, since both replies list objects with
        // a name field under file.
        case GPS_FILE_TAR_QUERY:
        case GSENSOR_FILE_TAR_QUERY:
            trackHelper.unpackTrackFile(msg);
            break;
        case TRACK_FILES_QUERY:
            trackHelper.unpackTrackEvent(msg);
            break;
        default:
            break;
        }
    }

    @Override
    public void handleMailMsg(Camera camera, Object stateCode, JSONObject json) {
        switch ((VYMailMsg) stateCode) {
        case MSG_GpsState:
            trackHelper.mailGpsState(camera, json);
            break;
        case MSG_GpsData:
            trackHelper.mailGpsData(camera, json);
            break;
        case MSG_GsensorData:
            trackHelper.mailGsensorData(camera, json);
            break;
        case MSG_SportPointData:
            trackHelper.mailSportPointData(camera, json);
            break;
        case MSG_GpsDataReady:
            trackHelper.mailGpsDataReady(json);
            break;
        case MSG_AddGpxFile:
        case MSG_AddGitFile:
        case MSG_AddGsxFile:
        // All four add-file mails share one path: the name under file goes to TrackFile.build with
        // the camera MAC. A FILE_CHANGE_TRACK_ADD notification is sent only when build returns a
        // non-null file.
        case MSG_AddGstFile: {
            TrackFile file = TrackFile.build(camera.camFactoryInfo.mac, json.optString("file"));
            if (file != null)
                cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_TRACK_ADD, camera).put(
                        "file", file));
        }
            break;
        default:
            break;
        }
    }
}
