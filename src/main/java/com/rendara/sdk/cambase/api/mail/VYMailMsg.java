/*
 * Lists the mail message types a device can push. Each type pairs the id string found in a
 * message's "msgid" field with a model number, and MailMsgHandler passes that number to
 * ApiHandlerMgr, along with the device API type, to choose the handler. getMsgById resolves
 * incoming ids by constant name and returns null for anything it cannot match, so callers must
 * check for null.
 */
package com.rendara.sdk.cambase.api.mail;

import com.bririrex.app.sdk.utils.VLog;

public enum  VYMailMsg {

    /**
     * 相机回放切换回放文件
     */
    MSG_PlaybackFileSwitched("MSG_PlaybackFileSwitched",3),
    /**
     * 相机事件发生
     */
    MSG_EventOccured("MSG_EventOccured",2),
    /**
     * 相机事件删除
     */
    MSG_DeleteEvent("MSG_DeleteEvent",2),
    /**
     * 相机完成拍照
     */
    MSG_CameraCaptureDone("MSG_CameraCaptureDone",3),
    /**
     * 相机回放列表中有更新
     */
    MSG_PlaybackListUpdate("MSG_PlaybackListUpdate",3),
    /**TF卡剩余空间不足*/
    MSG_MMCWarning("MSG_MMCWarning",1),
    /*趣拍分享邮件*/
    MSG_TopvdnStatus("MSG_TopvdnStatus",1),
    /**
     * 剩余留存空间不足
     */
    MSG_RecordSizeWarning("MSG_RecordSizeWarning",1),
    /**
     * 关联事件开始
     */
    MSG_AssociateStart("MSG_AssociateStart",1),
    /**
     * 回放直播源 切换
     */
    MSG_PlaybackLiveSwitch("MSG_PlaybackLiveSwitch",3),
    /**
     * 关机
     */
    MSG_PowerDown("MSG_PowerDown",1),
    /**
     * 匹配通知
     */
    MSG_ButtonMatch("MSG_ButtonMatch",1),
    /**
     * 按钮电量
     */
    MSG_ButtonBattery("MSG_ButtonBattery",1),
    /**
     * 摄像机更新状态
     */
    MSG_CameraNeedUpdate("MSG_CameraNeedUpdate",1),
    /**
     * 直播/回放分辨率切换通知(IPC to APP)
     */
    MSG_PbResolutionChanged("MSG_PbResolutionChanged",3),
    /**
     * 通知设置路由器状态（IPC TO APP）
     */
    MSG_SetRouterAuth("MSG_SetRouterAuth",1),
    /**
     * 内部升级状态通知（IPC to APP）
     */
    MSG_UpdateFailed("MSG_UpdateFailed",1),
    /**
     * 录像状态变化通知
     */
    MSG_RecordStatusChanged("MSG_RecordStatusChanged",1),
    MSG_TrackInfoChanged("MSG_TrackInfoChanged",1),
    /**
     * EDog状态通知
     */
    MSG_EDogStatusChanged("MSG_EDogStatusChanged",1),

    /**
     * 开始绑定（通知)(IPC to APP)
     */
    MSG_BindWifiBegin("MSG_BindWifiBegin",1),
    /**
     * 绑定结果通知（IPC to APP）
     */
    MSG_BindWifiResult("MSG_BindWifiResult",1),
    /**
     * 设备在线状态变化
     */
    MSG_OtherWifiStateChanged("MSG_OtherWifiStateChanged",1),
    /**
     * 模块状态通知
     */
    MSG_ModuleState("MSG_ModuleState",1),
    /**
     * 呼叫topVDN
     */
    MSG_CallTopVdnMedia("MSG_CallTopVdnMedia",1),

    /**
     * Gps状态
     */
    MSG_GpsState("MSG_GpsState", 5),
    /**
     * Gps数据
     */
    MSG_GpsData("MSG_GpsData", 5),
    /**
     * G感数据
     */
    MSG_GsensorData("MSG_GsensorData", 5),

    MSG_SportPointData("MSG_SportPointData", 5),
    /**
     * 所有的Gps数据都准备好了
     */
    MSG_GpsDataReady("MSG_GpsDataReady", 5),

    MSG_AddGpxFile("MSG_AddGpxFile", 5),

    MSG_AddGitFile("MSG_AddGitFile", 5),

    MSG_AddGsxFile("MSG_AddGsxFile", 5),

    MSG_AddGstFile("MSG_AddGstFile", 5),

    /**
     * Lookups never return this entry for its own id: getMsgById("msg_unknow") yields null because
     * valueOf matches the name MSG_UNKNOW, not msgId.
     */
    MSG_UNKNOW("msg_unknow",-1);

    /**
     * Equals the constant name for every entry except MSG_UNKNOW, whose id is lowercase.
     */
    public String msgId;
    /**
     * Handler selection key passed to ApiHandlerMgr; every message type handled in
     * DeviceMsgHandler.handleMailMsg carries model 1.
     */
    public int model;

    VYMailMsg(String msgId, int model){
        this.msgId = msgId;
        this.model = model;
    }

    /**
     * Matches Id against the constant names through valueOf, case-sensitively, not against the
     * msgId field. An unknown name (IllegalArgumentException) or a null Id (NullPointerException)
     * is logged and yields null.
     */
    public static VYMailMsg getMsgById(String Id) {
        VYMailMsg eType = null;
        try {
            eType = valueOf(Id);
        } catch (Exception e) {
            VLog.e("MailMsg", "unknow msg:" + Id);
        }
        return eType;
    }
}
