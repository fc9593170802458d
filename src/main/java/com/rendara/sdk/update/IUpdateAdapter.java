package com.rendara.sdk.update;

import com.rendara.sdk.cambase.listener.OnFileLoadListener;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;

/**
 * 上层更新接口
 */
public interface IUpdateAdapter {
    /**
     * 下载升级文件
     * 
     * @param info 升级文件信息
     * @param listener 下载通知
     **/
    void downloadNewVersion(UpdateInfo info, DownloadProgressListener listener);

    /**
     * 上传升级文件
     * 
     * @param camera 摄像机
     * @param info 升级文件信息
     * @param listener 上传通知
     **/
    void uploadNewVersion(Camera camera, UpdateInfo info, OnFileLoadListener listener);

    /**
     * 查询是否需要更新相机
     * 
     * @param camera 摄像机
     * @param info 升级文件信息
     **/
    boolean checkIsNeedUpdateCamera(Camera camera, UpdateInfo info);
}
