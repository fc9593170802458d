/*
 * Handles device-level commands for a camera in three directions: getSendCmdDetail builds the
 * parameter text for an outgoing command, handleSynMsg applies a successful synchronous reply, and
 * handleMailMsg reacts to messages the device pushes, which MailMsgHandler forwards for model-1
 * mail types. Nearly every case delegates to a DeviceMsgHandlerHepler that shares this class's
 * CameraServer singleton, so state updates and notifications from both go through one server. Each
 * switch ignores values it does not list: an outgoing command gets an empty detail string, and an
 * unlisted reply or mail message is dropped without a log entry.
 */
package com.rendara.sdk.cambase.bz.command;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.IMsgHandler;
import com.rendara.sdk.cambase.api.mail.VYMailMsg;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.network.WifiHandler;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

public class DeviceMsgHandler implements IMsgHandler {
    /**
     * Fetched once when the handler is built; the same instance is handed to the helper and is
     * used directly for the SD-card format and button-match notifications.
     */
    private CameraServer cameraServer = CameraServer.intance();
    private DeviceMsgHandlerHepler msgHelper = new DeviceMsgHandlerHepler(cameraServer);

    @Override
    public String getRealCmd(AbsApi api) {
        return api.cmdName;
    }

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        // Any api without a case below is sent with this empty detail.
        String cmdDetail = "";
        switch (api) {
            case DEV_LOGIN_AUTH: {
                cmdDetail = msgHelper.devAuthParams(msg);
                break;
            }
            // Both credential-change commands share one path: the detail is the paramObj text
            // itself.
            case DEV_LOGIN_MODIFY_AUTH_USER:
            case DEV_LOGIN_MODIFY_AUTH_PWD: {
                // paramObj must already be a String here; any other type throws
                // ClassCastException.
                cmdDetail = (String) msg.paramObj;
                break;
            }
            case DEV_ROUTER_AUTH_SET: {
                // Expects a WifiHandler.VWifi in paramObj; the helper turns it into the detail
                // text.
                WifiHandler.VWifi nextWifi = (WifiHandler.VWifi) msg.paramObj;
                cmdDetail = msgHelper.handleSetRouterAuth(nextWifi);
                break;
            }
            case DEV_SET_DATE: {
                // Reads nothing from the message; the detail comes from the date and time when the
                // command is built.
                cmdDetail = msgHelper.handleCurrDateTimeParam();
                break;
            }
            // Saving and querying general camera parameters both pass the whole SendMsg, so the
            // helper reads whatever paramObj the caller set.
            case DEV_GENERAL_SAVE_PARAM: {
                cmdDetail = msgHelper.handleSaveCameraParam(msg);
                break;
            }
            case DEV_GENERAL_QUERY_PARAM: {
                cmdDetail = msgHelper.handleQueryCameraParam(msg);
                break;
            }
            case DEV_SPERAKER_TURN: {
                cmdDetail = msgHelper.handleVoiceParam(msg);
                break;
            }
            case DEV_SEND_MD5_CODE: {
                // String concatenation accepts a paramObj of any type; a null paramObj becomes the
                // text "null".
                cmdDetail = "" + msg.paramObj;
                break;
            }
            case DEV_SEND_PHONE_IMEI: {
                cmdDetail = msgHelper.handlePhoneImei(msg);
                break;
            }
            case DEV_SEND_LOGON_INFO: {
                cmdDetail = msgHelper.handleSendLogonInfo(msg);
                break;
            }
            case DEV_QUERY_RUN_TIME: {
                cmdDetail = msgHelper.handleQueryRunTime(msg);
                break;
            }
            case DEV_GetLogonInfo:{
                cmdDetail = msgHelper.handleLogonInfoDetail(msg);
                break;
            }
            case DEV_SUPER_DOWNLOAD: {
                cmdDetail = msgHelper.handleSuperDownload(msg);
                break;
            }
            case DEV_S3_BUCKET_AUTH_SET: {
                cmdDetail = msgHelper.handleS3AuthSet(msg);
                break;
            }
            case DEV_SET_UUID: {
                cmdDetail = msgHelper.handleSetDevUuid(msg);
                break;
            }
            case DEV_OPR_CALLREQUEST_ACTION:{
                cmdDetail = msgHelper.handleResponeCallRequest(msg);
                break;
            }
            case DEV_SET_SIM_STATE:{
                cmdDetail = msgHelper.handleSetDevSimState(msg);
                break;
            }
            case DEV_PAUSE_SIMCARD_STATE:{
                cmdDetail = msgHelper.handlePauseSimcardState(msg);
                break;
            }
            case DEV_GET_SIM_STATE:{
                cmdDetail = msgHelper.handleGetSimState(msg);
                break;
            }
            default:
                break;
        }
        return cmdDetail;
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg msg) {
        // On a fault only a warning is logged, so no helper runs and no camera state or
        // notification reflects the reply; the fault number stays on msg for whoever reads the
        // reply.
        if (msg.faultNo != 0) {
            VLog.w("DeviceMsgHandler", "faultNo:" + msg.faultNo);
        } else {
            // Replies are routed by the api that was sent, not by anything in the reply itself.
            switch (api) {
                case DEV_QUERY_RUN_TIME:{
                     msgHelper.handleQueryRunTimeRes(msg);
                    break;
                }
                case DEV_GetLogonInfo:{
                    // Unlike the other cases here, the helper's result is attached to the reply
                    // object as cusObj, where the code waiting on this reply can read it.
                    msg.cusObj = msgHelper.handleLogonInfoReq(msg);
                    break;
                }
                case DEV_PAUSE_SIMCARD_STATE:{
                    msgHelper.handleSimPauseState(msg);
                    break;
                }
                case DEV_GET_SIM_STATE:{
                    msgHelper.handleSimStateInfo(msg);
                    break;
                }
                case G_DEV_TYPE: {
                     msgHelper.handleGeneralDev(msg);
                    break;
                }
                case DEV_LOGIN_SESSION_REQ: {
                    msgHelper.handleSessionReq(msg);
                    break;
                }
                case DEV_GET_BASE_INFO: {
                    msgHelper.handleDevBaseInfo(msg);
                    break;
                }
                case DEV_GET_MODULE_STATE: {
                    msgHelper.handleDevModuleState(msg);
                    break;
                }
                case DEV_QUERY_TrackInfo: {
                    msgHelper.handleQueryTrackInfo(msg);
                    break;
                }
                case DEV_ROUTER_STATUS_QUERY: {
                    msgHelper.handleRouterStatus(msg);
                    break;
                }
                case DEV_S3_BUCKET_AUTH_GET: {
                    msgHelper.handleS3AuthInfo(msg);
                    break;
                }
                case API_GetStorageInfo:{
                    msgHelper.handlerRemoteStorageStatis(msg);
                    break;
                }
                case DEV_GET_WIFI_NETWORK_INFO:{
                    msgHelper.handlerWifiNetWorkInfo(msg);
                    break;
                }
                case DEV_GET_CAM_WIFI_CAPACITY:{
                    msgHelper.handlerWifiCapacity(msg);
                    break;
                }
                case DEV_QUERY_VOD_STATUS_INFO:{
                    msgHelper.handlerVodStatusInfo(msg);
                    break;
                }
                case DEV_GET_TEST_DATE:{
                    msgHelper.handlerDevTestDate(msg);
                    break;
                }
                case DEV_QUERY_NET_DATA_INFO:{
                    msgHelper.handleNetDataInfo(msg);
                    break;
                }
                case DEV_GET_SIM_FLOW_INFO:{
                    msgHelper.handleQueryFlow(msg);
                    break;
                }
                case RES_GET_EACH_FILE_SIZE:{
                    msgHelper.handleQueryStorageFileSize(msg);
                    break;
                }
                case RES_GET_EVENT_NUM_FOR_STATIS:{
                    msgHelper.handleQueryEventNum(msg);
                    break;
                }
                case DEV_SDCARD_FORMAT: {
                    // The device must be a Camera. The formatting flag is set before the
                    // notification goes out, so listeners already see it as true; the wait time is
                    // always sent as -1, unlike the button-match case.
                    Camera camera = (Camera) msg.device;
                    camera.sdCard.isFormating = true;
                    cameraServer.notifyMsg(new MsgData(Msgid.SDCARD_FORMAT_START, msg.device).put("waittime", -1));
                    break;
                }
                case SETTING_ButtonMatch: {
                    // Only JSON replies produce a notification. optInt yields 0 when "waittime" is
                    // absent or not numeric, so in that case listeners receive 0.
                    if (msg instanceof JsonRspMsg) {
                        JsonRspMsg jsonRspMsg = (JsonRspMsg) msg;
                        JSONObject jsonObject = jsonRspMsg.jsonRstData;
                        int waittime = jsonObject.optInt("waittime");
                        cameraServer.notifyMsg(new MsgData(Msgid.BUTTON_MATCH_START, msg.device).put("waittime", waittime));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void handleMailMsg(final Camera camera, Object msgid, JSONObject body) {
        // msgid arrives as Object through the interface; MailMsgHandler passes a VYMailMsg, and
        // any other type would throw ClassCastException.
        VYMailMsg msg = (VYMailMsg) msgid;
        switch (msg) {
            case MSG_TopvdnStatus: {
                msgHelper.mailShareState(camera, body);
                break;
            }
            case MSG_CallTopVdnMedia:{
                msgHelper.mailCallRequest(camera, body);
                break;
            }
            case MSG_MMCWarning: {
                // 内存卡剩余空间不足
                msgHelper.mailSDcardWarn(camera, body);
                break;
            }
            // Only the body reaches the helper here; the camera argument is not passed on.
            case MSG_RecordSizeWarning: {
                // 剩余留存空间不足
                msgHelper.mailRecordStore(body);
                break;
            }
            case MSG_PowerDown: {
                msgHelper.mailCameraPowerOff(camera, body);
                break;
            }
            case MSG_ButtonMatch: {
                msgHelper.mailCameraMatch(camera, body);
                break;
            }
            case MSG_ButtonBattery: {
                msgHelper.mailCameraBtnBattery(camera, body);
                break;
            }
            case MSG_CameraNeedUpdate: {
                msgHelper.mailUpdateStatusChange(camera,body);
                break;
            }
            case MSG_SetRouterAuth: {
                msgHelper.mailSetRouterRsp(camera,body);
                break;
            }
            case MSG_UpdateFailed: {
                msgHelper.mailUpdateFailedRsp(camera,body);
                break;
            }
            case MSG_RecordStatusChanged: {
                msgHelper.mailRecordStatusRsp(camera,body);
                break;
            }
            case MSG_TrackInfoChanged: {
                msgHelper.mailTrackInfoRsp(camera,body);
                break;
            }
            case MSG_EDogStatusChanged: {
                msgHelper.mailEDogStatusChanged(camera,body);
                break;
            }
            case MSG_OtherWifiStateChanged:{
                msgHelper.mailDevOnlineChanged(camera,body);
                break;
            }
            case MSG_BindWifiResult:{
                msgHelper.mailBindWifiResult(camera,body);
                break;
            }
            case MSG_BindWifiBegin:{
                msgHelper.mailBindWifiBegin(camera,body);
                break;
            }
            case MSG_ModuleState:{
                msgHelper.mailModuleState(camera,body);
                break;
            }
            // Model-1 types without a case, such as MSG_AssociateStart, and every other constant
            // are ignored here.
            default:
                break;
        }
    }
}
