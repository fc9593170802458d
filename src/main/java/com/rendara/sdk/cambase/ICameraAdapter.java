package com.rendara.sdk.cambase;

import com.rendara.sdk.cambase.listener.ICameraStateChange;
import com.rendara.sdk.cambase.listener.OnCamConnTaskListener;
import com.rendara.sdk.cambase.model.CamConnTask;
import com.rendara.sdk.cambase.model.CamLogonInfo;
import com.rendara.sdk.cambase.model.CamSdCard;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.GeneralParam;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;

import java.util.List;

/**
 * 摄像仪控制类，主要负责连接摄像仪，摄像仪查询与参数设置
 */
public interface ICameraAdapter {
    /**
     * 获取所有保存的摄像机列表
     */
    List<Camera> getCameras();

    /**
     * 获取最后成功连接的摄像机
     */
    Camera getLastLogonCamera();

    /**
     * 在网络不稳定时可能引起无法连上摄像机，这是可以重新开始连接
     */
    CamConnTask startCameraConnTask(Camera camera, boolean autoRetry,
            OnCamConnTaskListener onCamConnListener);

    /**
     * 停止连接摄像仪
     */
    boolean stopCameraConnTask(Camera camera);

    /**
     * 删除指定摄像机
     */
    void deleteCamera(Camera camera);

    /** 获取当前连接摄像机 */
    Camera getCurrentConnectCamera();

    /**
     * @Title: 设置摄像机的wifi名和密码，不传入的参数设置回原来的
     */
    public int setCameraWifiAccount(Camera camera, String wifiName, String accountPwd);

    /**
     * @Title: enableSuperDownloadMode
     * @Description: 打开摄像仪超高速下载模式
     */
    RspMsg enableSuperDownloadMode(Camera camera, boolean enable);

    /**
     * @Title: enableButtonPairMode
     * @Description: 一键匹配
     */
    RspMsg enableButtonPairMode(Camera camera);

    /**
     * 获取摄像机登陆信息
     * 
     * @param camera
     * @return
     */
    List<CamLogonInfo> getLogonInfos(Camera camera);

    /**
     * @Title: formatCameraSDCard
     * @Description: 格式化摄像仪SD卡
     * @return RspMsg
     */
    public RspMsg formatCameraSDCard(final Camera camera);

    /**
     * @Title: getRemoteStorageStatis
     * @Description:获取远程存储分区状态
     * @param camera
     * @return CamSdCard
     */
    CamSdCard getRemoteStorageStatis(Camera camera);

    /**
     * @Description:通式查询参数
     * @param camera
     * @param queryKeys
     * @return JsonRspMsg
     */
    JsonRspMsg generalQueryParams(final Camera camera, String[] queryKeys);

    /**
     * @Description: 通式保存设置给摄像机
     * @param camera
     * @param param
     * @return RspMsg
     */
    RspMsg generalSaveParams(Camera camera, GeneralParam param);

    /**
     * @Title: reBootWIFI
     * @Description: 重启wifi
     */
    RspMsg reBootWIFI(Camera camera);

    /**
     * 更改数据库名称和密码为设备返回
     * 
     * @param camera
     */
    void updateDbCameraNameOrPswByBssid(Camera camera);

    /**
     * 添加摄像机状态改变监听
     * 
     * @Title: addCameraStateChangeListener
     */
    void addCameraStateChangeListener(ICameraStateChange stateChangeListener);

    /**
     * 移除摄像机状态改变监听
     * 
     * @Title: removeCameraStateChangeListener
     */
    void removeCameraStateChangeListener(ICameraStateChange stateChangeListener);
}
