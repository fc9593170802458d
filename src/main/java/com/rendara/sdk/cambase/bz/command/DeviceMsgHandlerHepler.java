/*
 * Builds JSON request bodies for camera commands from SendMsg parameters, and reads camera JSON
 * responses into the Camera object carried by each message. Request builders return the serialized
 * string, while response handlers change msg.device in place and sometimes post MsgData events
 * through the shared CameraServer. The mail* methods take a Camera and a raw JSONObject instead of
 * a RspMsg, and several RspMsg handlers forward to them. Most response handlers skip messages that
 * are not JsonRspMsg, but handleQueryRunTimeRes and handleQueryTrackInfo cast without checking.
 */
package com.rendara.sdk.cambase.bz.command;

import android.text.TextUtils;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.base.tools.VPhoneUitls;
import com.rendara.sdk.base.tools.VTimeFormat;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.Msgid;
import com.rendara.sdk.cambase.model.CamConfig;
import com.rendara.sdk.cambase.model.CamLogonInfo;
import com.rendara.sdk.cambase.model.CamNetInfo;
import com.rendara.sdk.cambase.model.CamSdCard;
import com.rendara.sdk.cambase.model.CamStatistic;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.GeneralParam;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.cambase.model.UCode;
import com.rendara.sdk.cambase.network.WifiHandler;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备消息化处理类
 *
 */
public class DeviceMsgHandlerHepler {

    /**
     * Set once by the constructor; every notifyMsg call in this class goes to this server.
     */
    private CameraServer server;

    /**
     * Package-private, so only classes in the command package can create the helper.
     */
    DeviceMsgHandlerHepler(CameraServer server) {
        this.server = server;
    }
    /**
     * Reads the user name, password and logon level from the Camera in msg.device, and adds the
     * phone IMEI as uid. A JSONException is logged and the partly filled object is still
     * serialized. A device that is not a Camera throws ClassCastException.
     */
    protected String devAuthParams(SendMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("user", ((Camera)msg.device).userName);
            object.put("password", ((Camera)msg.device).userPwd);
            object.put("level", ((Camera)msg.device).logonLevel);
            object.put("uid", VPhoneUitls.getImei());
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so a response without "model" clears
     * the stored model rather than keeping it. Non-JSON responses return the device unchanged.
     */
    protected Camera handleGeneralDev(RspMsg msg) {
        Camera dev = (Camera)msg.device;
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            dev.camFactoryInfo.manufacturers = json.optString("mfr");
            dev.camType = json.optInt("type");
            dev.model = json.optString("model");
            dev.p2pUuid = json.optString("p2p_uuid");
        }

        return dev;
    }

    /**
     * Stores acSessionId as the session; if the key is missing the session becomes "".
     */
    protected Camera handleSessionReq(RspMsg msg) {
        Camera dev = (Camera)msg.device;
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            dev.session = json.optString("acSessionId");
        }

        return dev;
    }

    /**
     * Overwrites every listed field on each JSON response. The explicit defaults apply only when a
     * key is absent: -1 for is_neeed_update, the edog model and version strings, and 1 for btnver.
     */
    protected Camera handleDevBaseInfo(RspMsg msg) {
        Camera dev = (Camera)msg.device;
        CamConfig config = dev.config;
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            dev.name = json.optString("nickname");
            dev.model = json.optString("model");
            dev.camVersionInfo.cameraModel = dev.model;
            dev.camVersionInfo.cameraVersion = json.optString("version");
            dev.camVersionInfo.cameraStatus = json.optInt("is_neeed_update",-1);
            dev.camVersionInfo.eDogModel = json.optString("edog_model","e-dog_vYou_e1");
            dev.camVersionInfo.eDogVersion = json.optString("edog_version","v0.0.0.0");
            dev.camVersionInfo.eDogStatus = json.optInt("edog_status");
            dev.camButtonInfo.version = json.optInt("btnver",1);
            dev.camButtonInfo.battery = json.optInt("button_battery");
            dev.camFactoryInfo.orderNum = json.optString("ordernum");
            int legalret = json.optInt("legalret",0);
            // A missing legalret reads as 0 and counts as legal. Only 0 and 1 are legal, so 2 or
            // -1 makes isLegal false.
            dev.isLegal = legalret == 0 || legalret == 1;
            dev.camFactoryInfo.mac = json.optString("macaddr");
            dev.camFactoryInfo.uuid = json.optString("uuid");
            dev.camStatistic.runDurationTotal = json.optInt("totalruntime");
            dev.camCapability.hbBitrate = json.optInt("hbbitrate");
            dev.camCapability.hsBitrate = json.optInt("hsbitrate");
            dev.camCapability.mbBitrate = json.optInt("mbbitrate");
            dev.camCapability.msBitrate = json.optInt("msbitrate");
            dev.camCapability.lbBitrate = json.optInt("lbbitrate");
            dev.camCapability.lsBitrate = json.optInt("lsbitrate");
            dev.sdCard.sdCapacity = json.optInt("sdcapacity");
            dev.sdCard.sdSpare = json.optInt("sdspare");
            // Posted on every base-info response, even when the battery value did not change.
            server.notifyMsg(new MsgData(Msgid.BUTTON_BATTERY_CHANGE, dev));

            //setp：在获取摄像机sd卡容量信息后，判断容量是否有异常
            dev.sdCard.state = dev.sdCard.getStateByCapacity();
            // The state is recomputed before the event, so listeners read the new state. Unlike
            // handlerRemoteStorageStatis, this notifies every time, and the capacities are stored
            // as received, without the ×1024 scaling applied there.
            server.notifyMsg(new MsgData(Msgid.SDCARD_STATE_CHANGFE, dev));

        }

        return dev;
    }

    /**
     * Non-JSON responses are ignored; JSON ones go to mailModuleState.
     */
    protected void handleDevModuleState(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            mailModuleState((Camera)msg.device, json);
        }
    }
    /**
     * Keeps the whole response text as the hardware status. The uuid is whatever
     * camFactoryInfo.uuid holds at call time, which handleDevBaseInfo sets, so it is empty until
     * base info has been read.
     */
    protected void mailModuleState(Camera dev, JSONObject json) {
        dev.camHardwareState.status = json.toString();
        dev.camHardwareState.uuid = dev.camFactoryInfo.uuid;
        server.notifyMsg(new MsgData(Msgid.DIAGNOSE_HARDWARE_STATE, dev));
    }

    /**
     * Collects the phone's current time, IMEI, time zone offset and the format and language of the
     * current VTimeFormat setting for the camera clock.
     */
    protected String handleCurrDateTimeParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("date", ResFile.formatTime(System.currentTimeMillis()));
            object.put("imei", VPhoneUitls.getImei());
            // getRawOffset leaves out daylight saving. For example, UTC+8 gives 28800000 ms, sent
            // as 28800; zones west of UTC give negative values.
            object.put("time_zone", TimeZone.getDefault().getRawOffset()/1000); // ms to s
            object.put("format", VTimeFormat.getCurrent().full);
            object.put("lang", VTimeFormat.getCurrent().langStr);
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * Always returns "{}".
     */
    protected String handleUnitParam() {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    /**
     * Sends the router SSID as "name" and its password as "passwd".
     */
    protected String handleSetRouterAuth(WifiHandler.VWifi router) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", router.SSID);
            object.put("passwd", router.wifiPwd);

        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * msg.paramObj must be an Integer; any other type throws ClassCastException before the put.
     */
    public String handleVoiceParam(SendMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("speaker_turn", (Integer)msg.paramObj);

        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * msg.paramObj must be a String[] of parameter keys for JsonUtils to pack.
     */
    public String handleQueryCameraParam(SendMsg msg) {
        return JsonUtils.packGeneralKey((String[])msg.paramObj);
    }

    /**
     * Produces {"int_params":[...],"string_params":[...]} from the two maps of the GeneralParam in
     * msg.paramObj. The arrays are attached before they are filled; the entries still appear in
     * the output because the object keeps the array references.
     */
    public String handleSaveCameraParam(SendMsg msg) {
        JSONObject object = new JSONObject();
        JSONArray jsonIntArray = new JSONArray();
        JSONArray jsonStringArray = new JSONArray();
        try {
            object.put("int_params", jsonIntArray);
            object.put("string_params", jsonStringArray);
            GeneralParam params = (GeneralParam) msg.paramObj;
            for (String key : params.intParam.keySet()) {
                jsonIntArray.put(JsonUtils.createIntGeneralObj(key, params.intParam.get(key)));
            }
            for (String key : params.strParam.keySet()) {
                jsonStringArray.put(JsonUtils.createStringGeneralObj(key, params.strParam.get(key)));
            }

        } catch (JSONException e) {
            /// Empty
        }
        return object.toString();
    }

    /**
     * Sends the string in msg.paramObj as the single string parameter "default_user", with an
     * empty int_params array beside it.
     */
    public String handlePhoneImei(SendMsg msg) {
        JSONObject object = new JSONObject();
        JSONArray jsonIntArray = new JSONArray();
        JSONArray jsonStringArray = new JSONArray();
        try {
            jsonStringArray.put(JsonUtils.createStringGeneralObj("default_user", (String)msg.paramObj));

            object.put("int_params", jsonIntArray);
            object.put("string_params", jsonStringArray);
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * msg.paramObj must be a CamLogonInfo; its four fields map one-to-one to the keys read back by
     * handleLogonInfoReq.
     */
    public String handleSendLogonInfo(SendMsg msg) {
        JSONObject object = new JSONObject();
        CamLogonInfo logon = (CamLogonInfo)msg.paramObj;

        try {
            object.put("device_name", logon.devName);
            object.put("imei", logon.imei);
            object.put("logon_time", logon.logonTime);
            object.put("postion", logon.logonPostion);
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * msg is not used; the body always asks for the single key system_run_time.
     */
    public String handleQueryRunTime(SendMsg msg) {
        return JsonUtils.packGeneralKey(new String[]{"system_run_time"});
    }

    /**
     * Derives the camera boot time as now minus the uptime. For example, system_run_time 3600
     * gives a bootTime one hour before now. The 1000L keeps the multiplication in long, so uptimes
     * above about 24.8 days do not overflow int.
     */
    public void handleQueryRunTimeRes(RspMsg msg) {
        JSONObject json = ((JsonRspMsg)msg).jsonRstData;
        // The key is read from the object returned by JsonUtils.unpackGeneralRes2Comm, not from
        // the raw response.
        json = JsonUtils.unpackGeneralRes2Comm(json);
        ((Camera)msg.device).camStatistic.bootTime = System.currentTimeMillis()-json.optInt("system_run_time")*1000L;
    }

    /**
     * Fills the SD card statistics from a storage response, multiplying the size fields by 1024L
     * so the products are computed as long. The state event is sent only when the derived state
     * changes.
     */
    public void handlerRemoteStorageStatis(RspMsg msg) {
        Camera dev = (Camera)msg.device;
        CamSdCard sDCard = dev.sdCard;
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            sDCard.sdCapacity = json.optInt("sdcapacity")*1024L;

            sDCard.nbNum = json.optInt("n_num");
            sDCard.sdSpare = json.optInt("sdspare")*1024L;
            sDCard.gWarnNum = json.optInt("g_num");
            // The warning-file size is the count times 9113600; for example, 3 files give
            // 27340800.
            sDCard.gWarnSize = sDCard.gWarnNum *9113600L;
            // Runs on every JSON response, before smart_ok is looked at.
            sDCard.clearSmartInfo();
            // isNull is true for a missing key or a JSON null, so in both cases the SMART fields
            // are left as clearSmartInfo set them.
            if(!json.isNull("smart_ok")) {
                sDCard.isSmartCard = json.optInt("smart_ok") == 1;
                if(sDCard.isSmartCard) {
                    sDCard.backUpBlockUsedNum = json.optInt("increasebadblock");
                    sDCard.backUpBlockSpareNum = json.optInt("replaceblockleft");
                    sDCard.lifeTime = json.optInt("totalruntime");
                    sDCard.consumeLifeTime = json.optInt("runtime");
                    // Remaining life is total minus consumed; for example, 1000 and 250 give 750.
                    sDCard.spareLifeTime = sDCard.lifeTime-sDCard.consumeLifeTime;
                }
            }

            // Takes stmsize×1024, removes the warning-file size, then adds 921600 for each warning
            // file and each normal file. For example, stmsize 100000, g_num 2 and n_num 10 give
            // 102400000 − 18227200 + 1843200 + 9216000 = 95232000.
            sDCard.nbSize = json.optInt("stmsize")*1024L-sDCard.gWarnSize + sDCard.gWarnNum*921600L + sDCard.nbNum*921600L;

            sDCard.playbackSize = json.optInt("playback_size")*1024L;
            sDCard.playbackRemainSize = json.optInt("cycle_record_space")*1024L;
            // Whatever is neither free nor playback. For example, capacity 1000, spare 300 and
            // playback 500 (after scaling) give 200.
            sDCard.otherSize = sDCard.sdCapacity-sDCard.sdSpare-sDCard.playbackSize;

            //setp：在获取摄像机sd卡容量信息后，判断容量是否有异常
            if(sDCard.getStateByCapacity() != sDCard.state) {
                sDCard.state = sDCard.getStateByCapacity();
                server.notifyMsg(new MsgData(Msgid.SDCARD_STATE_CHANGFE, msg.device));
            }
        }
    }

    /**
     * Parses the factory test date as "yyyy-MM-dd HH:mm" in the device's default time zone. An
     * empty string or a parse failure leaves testDate unchanged, and the log line runs either way.
     */
    public void handlerDevTestDate(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            String timeString = json.optString("date");
            if(!TextUtils.isEmpty(timeString)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    ((Camera)msg.device).camFactoryInfo.testDate = sdf.parse(timeString).getTime();
                } catch (ParseException e) {
                    VLog.e("DeviceMsgHandlerHepler",e);
                }
            }
            VLog.v("DeviceMsgHandlerHepler", "timeString="+timeString+",testDate="+((Camera)msg.device).camFactoryInfo.testDate);
        }
    }

    /**
     * JsonUtils maps the "wifi" string to a code: "sta" to 1, "ap&sta" to 2, "na" to 0. Only those
     * three codes are handled, so any other returned value leaves wifiCap as it was.
     */
    public void handlerWifiCapacity(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;

            switch(JsonUtils.turnString2Int(json,"wifi",
                    new String[] {"sta", "ap&sta", "na"},
                    new int[] {1, 2, 0})) {
                case 2:
                    ((Camera)msg.device).netInfo.wifiCap = CamNetInfo.WIFI_CAP.AP_STA;
                    break;
                case 1:
                    ((Camera)msg.device).netInfo.wifiCap = CamNetInfo.WIFI_CAP.STA;
                    break;
                case 0:
                    ((Camera)msg.device).netInfo.wifiCap = CamNetInfo.WIFI_CAP.NA;
                    break;
            }
        }
    }
    public void handlerWifiNetWorkInfo(RspMsg msg) {
    }

    //查询套餐相关
    public void handleNetDataInfo(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg) msg).jsonRstData;
            Camera dev = (Camera)msg.device;
        }
    }


    public void handleSimStateInfo(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
        }
    }

    public void handleSimPauseState(RspMsg msg) {
    }


    public void handleQueryFlow(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg)msg).jsonRstData;
        }
    }

    /**
     * getLong throws on a missing key. A missing "video" therefore leaves both sizes unchanged,
     * and a missing "photo" leaves only the image size unchanged. Both values are multiplied by
     * 1024.
     */
    public void handleQueryStorageFileSize(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg)msg).jsonRstData;
            Camera dev = (Camera)msg.device;
            try {
                dev.sdCard.singleVideoSize = json.getLong("video") * 1024L;
                dev.sdCard.singleImageSize = json.getLong("photo") * 1024L;
            } catch (JSONException e) {
                VLog.e("DeviceMsgHandlerHepler", e.getMessage());
            }
        }
    }

    /**
     * getInt throws if "num" is missing or not numeric, so the stored image count is kept and only
     * the message is logged.
     */
    public void handleQueryEventNum(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg)msg).jsonRstData;
            Camera dev = (Camera)msg.device;
            try {
                dev.sdCard.iamgeNum = json.getInt("num");
            } catch (JSONException e) {
                VLog.e("DeviceMsgHandlerHepler", e.getMessage());
            }
        }
    }
    /**
     * Non-JSON responses are ignored; JSON ones are passed to mailShareState with the device.
     */
    public void handlerVodStatusInfo(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg)msg).jsonRstData;
            Camera dev = (Camera)msg.device;
            mailShareState(dev, json);
        }
    }
    public void mailShareState(Camera dev, JSONObject json) {
    }
    public void mailCallRequest(Camera dev, JSONObject json) {
    }

    /**
     * Copies the error code into the card state, except 7, which keeps the previous state. A
     * missing "error" reads as 0, so the state is set to 0 and no branch acts. For 6, the state
     * stored above is then forced to 0. Codes 5 and 6 report a successful format and 7 a failed
     * one, and codes 2, 5, 6 and 7 all clear isFormating.
     */
    public void mailSDcardWarn(Camera dev, JSONObject json) {
        int error = json.optInt("error");
        CamSdCard sDCard = dev.sdCard;
        if(error != 7) {
            sDCard.state = error;
        }
        switch(error) {
            case 1:
                break;
            case 2:
                sDCard.isFormating = false;
                break;
            case 3:
            case 4:
                break;
            case 5:
                sDCard.isFormating = false;
                if(sDCard.isUseNewStatis) {
                    sDCard.playFileNum = 0;
                    sDCard.iamgeNum = 0;
                }

                server.notifyMsg(new MsgData(Msgid.SDCARD_FORMAT_RESULT, dev).put("success", true));
                break;
            case 6:
                sDCard.isFormating = false;

                sDCard.state = 0;
                server.notifyMsg(new MsgData(Msgid.SDCARD_FORMAT_RESULT, dev).put("success", true));
                break;
            case 7:
                sDCard.isFormating = false;

                server.notifyMsg(new MsgData(Msgid.SDCARD_FORMAT_RESULT, dev).put("success", false));
                break;
            default:
                break;
        }
    }
    public void mailRecordStore(JSONObject json) {
        int error = json.optInt("error");
    }

    /**
     * msg.paramObj must be a non-null Boolean, because unboxing null throws NullPointerException;
     * true is sent as "on" and false as "off".
     */
    public String handleSuperDownload(SendMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("switch", ((Boolean)msg.paramObj) ? "on" :"off");

        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * Always returns an empty string, not a JSON object.
     */
    public String handleStopCamUpVideo(SendMsg msg) {

        return "";
    }

    public String handleS3AuthSet(SendMsg msg) {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    public String handleSetDevUuid(SendMsg msg) {
        String uuid = (String)msg.paramObj;
        JSONObject object = new JSONObject();
        return object.toString();
    }

    public String handleSetDevSimState(SendMsg msg) {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    public String handlePauseSimcardState(SendMsg msg) {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    /**
     * Always sends {"from":0}; msg is not read.
     */
    public String handleGetSimState(SendMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", 0);
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler", e.getMessage());
        }
        return object.toString();
    }

    /**
     * Passes msg.paramObj through unchanged as the body, so it must already be a String.
     */
    public String handleResponeCallRequest(SendMsg msg) {
        return (String)msg.paramObj;
    }

    /**
     * Posts the disconnect event with UCode.DISCONN_CAUSE_POWER_DOWN as the cause; the JSON
     * content is not read.
     */
    public void mailCameraPowerOff(Camera dev, JSONObject json) {
        server.notifyMsg(new MsgData(Msgid.LIFE_CYCLE_DISCONN_BY_POWER_DOWN, dev).put("cause", UCode.DISCONN_CAUSE_POWER_DOWN));
    }

    /**
     * A missing "ret" reads as 0, so it is reported as a success.
     */
    public void mailCameraMatch(Camera dev, JSONObject json) {
        boolean success = json.optInt("ret") == 0;
        server.notifyMsg(new MsgData(Msgid.BUTTON_MATCH_RESULT, dev).put("success", success));
    }

    /**
     * Stores the pushed button battery level and always posts BUTTON_BATTERY_CHANGE; a missing key
     * stores 0.
     */
    public void mailCameraBtnBattery(Camera dev, JSONObject json) {
        int battery = json.optInt("button_battery");
        dev.camButtonInfo.battery = battery;
        server.notifyMsg(new MsgData(Msgid.BUTTON_BATTERY_CHANGE, dev));
    }

    /**
     * msg.paramObj must be an Integer; it is sent as the download "type".
     */
    public String handleStopDownload(SendMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", (Integer)msg.paramObj);
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * Always requests 6 entries, the same number handleLogonInfoReq uses as its list's initial
     * capacity.
     */
    public String handleLogonInfoDetail(SendMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("num", 6);
        } catch (JSONException e) {
            VLog.e("DeviceMsgHandlerHepler","",e);
        }
        return object.toString();
    }

    /**
     * Always returns a non-null list. It is empty for non-JSON responses, a missing "info" array,
     * or an error on the first element. An exception partway through keeps the entries already
     * added, and more than 6 entries still fit because 6 is only the initial capacity.
     */
    public Object handleLogonInfoReq(RspMsg msg) {
        int i, n;
        List<CamLogonInfo> rspList = new ArrayList<CamLogonInfo>(6);
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg)msg).jsonRstData;
            try {
                JSONArray jsonInfo = json.getJSONArray("info");
                n = jsonInfo.length();
                if(n > 0) {
                    for(i=0; i<n; i++) {
                        JSONObject jsonLinfo = jsonInfo.getJSONObject(i);
                        CamLogonInfo logon = new CamLogonInfo();
                        logon.devName = jsonLinfo.optString("device_name");
                        logon.imei = jsonLinfo.optString("imei");
                        logon.logonTime = jsonLinfo.optString("logon_time");
                        logon.logonPostion = jsonLinfo.optString("postion");
                        rspList.add(logon);
                    }
                }
            }catch(Exception e){
                VLog.e("DeviceMsgHandlerHepler", e.toString());
            }
        }

        return rspList;
    }

    public void handleRouterStatus(RspMsg msg) {
        if(msg instanceof JsonRspMsg) {
            JSONObject json = ((JsonRspMsg)msg).jsonRstData;
        }
    }

    public void handleS3AuthInfo(RspMsg msg) {
    }

    /**
     * A missing is_neeed_update stores -1, the same default handleDevBaseInfo uses.
     */
    public void mailUpdateStatusChange(Camera dev, JSONObject json) {
        dev.camVersionInfo.cameraStatus = json.optInt("is_neeed_update",-1);
    }

    public void mailSetRouterRsp(Camera dev, JSONObject json) {
        int rspRet = json.optInt("ret",-1);
    }

    public void mailUpdateFailedRsp(Camera dev, JSONObject json) {
        int rspRet = json.optInt("ret",-1);
    }

    /**
     * Only the exact value "on" for record_status, as judged by JsonUtils.turn2Boolean, starts
     * recording; anything else calls stoped.
     */
    public void mailRecordStatusRsp(Camera dev, JSONObject json){
        boolean isRecord = JsonUtils.turn2Boolean(json, "record_status", "on");
        if (isRecord)
            dev.camRecordInfo.started();
        else
            dev.camRecordInfo.stoped();
    }

    /**
     * When bootTime is set (nonzero), each call adds the full time since bootTime to
     * runDurationTotal, not only the time since the previous call. The average speed is multiplied
     * by 3600, so 10 becomes 36000.
     */
    public void mailTrackInfoRsp(Camera dev, JSONObject json) {
        CamStatistic statis = dev.camStatistic;
        if(statis.bootTime != 0)
            statis.runDurationTotal = statis.runDurationTotal+System.currentTimeMillis()-statis.bootTime;
        statis.speedAvg = json.optInt("avg_speed")*3600L;
        statis.gpsTotalDuration = json.optLong("total_time");
        statis.gpsTotalMileage = json.optLong("total_mileage");
        server.notifyMsg(new MsgData(Msgid.STATISTIC_DATA_CHANGE, dev));
    }

    /**
     * Casts without an instanceof check; a response that is not a JsonRspMsg throws
     * ClassCastException.
     */
    public void handleQueryTrackInfo(RspMsg msg) {
        mailTrackInfoRsp((Camera)msg.device, ((JsonRspMsg)msg).jsonRstData);
    }

    /**
     * A missing edog_status stores 0.
     */
    public void mailEDogStatusChanged(Camera dev, JSONObject json) {
        int rspRet = json.optInt("edog_status");
        dev.camVersionInfo.eDogStatus = rspRet;
    }

    /**
     * Wraps the pushed JSON and device in a new JsonRspMsg so the RspMsg-based
     * handlerWifiNetWorkInfo can be reused.
     */
    public void mailDevOnlineChanged(Camera dev, JSONObject json) {
        JsonRspMsg rspMsg = new JsonRspMsg();
        rspMsg.jsonRstData = json;
        rspMsg.device = dev;
        handlerWifiNetWorkInfo(rspMsg);
    }

    public void mailBindWifiBegin(Camera dev, JSONObject json) {
        boolean isSlave = JsonUtils.turnString2Boolean(json, "relationship",
                new String[] {"master", "slave"},
                new boolean[] {false, true});
    }

    public void mailBindWifiResult(Camera dev, JSONObject json) {
        boolean isSuccess = json.optInt("ret") == 0;
    }
}
