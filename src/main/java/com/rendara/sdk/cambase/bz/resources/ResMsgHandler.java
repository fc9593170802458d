/*
 * Dispatches event-file resource traffic for a camera to ResMsgHandlerHelper. Event-delete
 * commands get their detail from the helper, and event list replies are parsed into cusObj. Event
 * mails are turned into one notification per file, sent through the CameraServer singleton
 * obtained in the constructor.
 */
package com.rendara.sdk.cambase.bz.resources;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.IMsgHandler;
import com.rendara.sdk.cambase.api.mail.VYMailMsg;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.List;

import org.json.JSONObject;

/**
 * 本地和远程资源相关消息协议交互的处理
 */
public class ResMsgHandler implements IMsgHandler {

    private CameraServer cameraServer;
    private ResMsgHandlerHelper resHelper;

    public ResMsgHandler() {
        cameraServer = CameraServer.intance();
        resHelper = new ResMsgHandlerHelper(cameraServer);
    }

    @Override
    public String getRealCmd(AbsApi api) {
        return api.cmdName;
    }

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        // Any API other than RES_EVENT_DEL sends an empty detail string.
        String cmdDetail = "";
        switch (api) {
        case RES_EVENT_DEL:
            cmdDetail = resHelper.getResEventDelDetail(msg);
            break;
        default:
            break;
        }
        return cmdDetail;
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg msg) {
        // A nonzero faultNo ends handling after a warning, so no list is placed in cusObj.
        if (msg.faultNo != 0) {
            VLog.w("ResMsgHandler", "faultNo:" + msg.faultNo);
            return;
        }
        switch (api) {
        case RES_EVENT_QUERY:
            resHelper.handlerRemoteResListQuery(msg);
            break;
        default:
            break;
        }
    }

    @Override
    public void handleMailMsg(Camera camera, Object stateCode, JSONObject json) {
        switch ((VYMailMsg) stateCode) {
        case MSG_EventOccured:
            // One event mail can yield up to three files (an image, a short video and a long
            // video), and each file gets its own FILE_CHANGE_EVENT_ADD message.
            List<EventFile> files = resHelper.mailEventOccured(camera, json);
            for (EventFile eventFile : files) {
                cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_EVENT_ADD, camera).put(
                        "file", eventFile));
            }
            break;
        case MSG_DeleteEvent:
            // Deleted entries carry only the MAC and the name. One FILE_CHANGE_EVENT_DEL is sent
            // per name, and none when the file array is absent.
            List<EventFile> eventFiles = resHelper.mailEventOverdue(camera, json);
            for (EventFile eventFile : eventFiles) {
                cameraServer.notifyMsg(new MsgData(Msgid.FILE_CHANGE_EVENT_DEL, camera).put(
                        "file", eventFile));
            }
            break;
        default:
            break;
        }
    }

}
