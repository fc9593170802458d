/*
 * Routes live-view and playback protocol traffic for a camera to LiveMsgHandlerHelper. Outgoing
 * commands get their JSON detail string from getSendCmdDetail, camera replies arrive in
 * handleSynMsg, and pushed mails arrive in handleMailMsg. Each method switches on the API or mail
 * code and hands the message to one helper method. The handler and its helper share the
 * CameraServer singleton fetched in the constructor, which the helper uses to broadcast results.
 * Codes without a case reach default and are ignored.
 */
package com.rendara.sdk.cambase.bz.command;

import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.IMsgHandler;
import com.rendara.sdk.cambase.api.mail.VYMailMsg;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

/**
 * 直播和回放相关消息协议交互的处理
 */
public class LiveMsgHandler implements IMsgHandler {

    private CameraServer cameraServer;
    /**
     * Helper that does the JSON packing and parsing; it is created once per handler and shares the
     * same CameraServer.
     */
    LiveMsgHandlerHelper liveHelper;

    public LiveMsgHandler() {
        cameraServer = CameraServer.intance();
        liveHelper = new LiveMsgHandlerHelper(cameraServer);
    }

    @Override
    public String getRealCmd(AbsApi api) {
        // The wire command name is taken unchanged from the API constant.
        return api.cmdName;
    }

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        // Starts empty, so any API without a case below sends an empty detail string.
        String cmdDetail = "";
        switch (api) {
        case LIVE_VIDEO_CAP_SET:
            cmdDetail = liveHelper.liveVideoCapSetDetail(msg);
            break;
        case PLAYBACK_LIVE_SWITCH:
            cmdDetail = liveHelper.playbackLiveSwitch(msg);
            break;
        case SET_VIDEO_LOCK:
            cmdDetail = liveHelper.videoLockSwitch(msg);
            break;
        case VIDEO_RECORD_OPT:
            cmdDetail = liveHelper.videoRecordOperate(msg);
            break;
        case VIDEO_RECORD_SETCLIPREGION:
            cmdDetail = liveHelper.videoRecordClip(msg);
            break;
        default:
            break;
        }
        return cmdDetail;
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg msg) {
        // A nonzero faultNo means the camera rejected the request; only a warning is logged and no
        // helper runs, so camera state and cusObj stay as they were.
        if (msg.faultNo != 0) {
            VLog.w("LiveMsgHandler", "faultNo:" + msg.faultNo);
            return;
        }
        Camera camera = (Camera) msg.device;
        switch (api) {
        case LIVE_VIDEO_CAP_REQ:
            liveHelper.liveVideoCapReqRsp(msg);
            break;
        case PLAYBACK_FILE_LIST_QUERY:
            liveHelper.playbackFilelistQuery(msg);
            break;
        case LIVE_MODE_QUERY:
            liveHelper.liveModeQuery(msg);
            break;
        case QUERY_VIDEO_LOCK_LIST:
            // The helper's return value becomes the reply's cusObj, the slot callers read results
            // from.
            msg.cusObj = liveHelper.videoLockQuery(msg);
            break;
        default:
            break;
        }
    }

    @Override
    public void handleMailMsg(Camera camera, Object stateCode, JSONObject json) {
        // stateCode 为VYMailMsg枚举类
        switch ((VYMailMsg) stateCode) {
        case MSG_PlaybackFileSwitched:
            liveHelper.mailHandlePlaybakFileSwitch(camera, json);
            break;
        case MSG_CameraCaptureDone:
            liveHelper.mailHandleCaptureDone(camera, json);
            break;
        case MSG_PlaybackListUpdate:
            liveHelper.mailHandlePlaybackListUpdate(camera, json);
            break;
        case MSG_PlaybackLiveSwitch:
            liveHelper.mailHandlePlaybackStatusUpdate(camera, json);
            break;
        case MSG_PbResolutionChanged:
            liveHelper.mailHandlePbChange(camera, json);
            break;
        default:
            break;
        }
    }

}
