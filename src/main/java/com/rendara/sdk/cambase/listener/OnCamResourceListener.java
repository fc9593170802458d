/*
 * Callback that receives per-camera changes to event, track and play files. Play files can also
 * arrive as a whole list through onPlayFileInit.
 */
package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.PlayFile;
import com.rendara.sdk.cambase.model.TrackFile;

import java.util.List;

/**
 * 相机资源改变
 *
 */
public interface OnCamResourceListener extends ICameraStateChange {
    /**
     * Only this CHANGE has INIT; the one in OnCamResource2NotifyUserListener does not.
     */
    public enum CHANGE {
        /** 新增 */
        ADD, DELETE, INIT
    }

    /** 事件文件变化 */
    void onEventFileChange(CHANGE change, Camera cam, EventFile res);

    /** 轨迹文件变化 */
    void onTrackFileChange(CHANGE change, Camera cam, TrackFile res);

    /** 图片缓存文件变化 */
    void onPlayFileChange(CHANGE change, Camera cam, PlayFile res);

    /** 图片缓存文件初始化 */
    void onPlayFileInit(CHANGE change, Camera cam, List<PlayFile> res);
}
