package com.rendara.sdk.cambase;

import com.rendara.sdk.cambase.listener.OnFileLoadListener;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.FileLoadTask;
import com.rendara.sdk.cambase.model.PlayFile;
import com.rendara.sdk.cambase.model.TrackFile;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.DownloadException;

import java.io.File;
import java.util.List;

/**
 * 摄像仪资源相关操作类，主要中对摄像仪中分区的删除而下载等
 */
public interface ICameraResources {
    /**
     * 获取摄像机回放文件路径信息
     * 
     * @param camera
     * @return
     */
    List<PlayFile> getResPlayFiles(Camera camera);

    /**
     * 获取摄像机事件回放文件路径信息
     * 
     * @param camera
     * @return
     */
    List<EventFile> getResEventFiles(Camera camera);

    /**
     * 获取摄像机轨迹列表
     * 
     * @param camera
     * @return
     */
    List<TrackFile> getResTrackFiles(Camera camera);

    /**
     * 获取实时轨迹缓存
     * 
     * @return
     */
    List<String> getResTrackCache(Camera camera);

    /**
     * 删除摄像机中的资源
     * 
     * @param camera
     * @param pathList 要删除的文件路径
     * @return
     */
    boolean deleteRes(Camera camera, List<String> pathList);

    /**
     * 多线程下载
     */
    FileLoadTask download(Camera camera, String rUrl, File file, int taskId,
            OnFileLoadListener l)
            throws IllegalArgumentException, DownloadException, TransportUnInitiallizedException;

    /**
     * 多线程上传
     */
    FileLoadTask upload(Camera camera, File file, String dirName, String fileName,
            OnFileLoadListener l)
            throws IllegalArgumentException, TransportException;
}
