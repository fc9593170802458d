/*
 * Callbacks that follow one FileLoadTask through start, load, cancel, failure with its exception,
 * and finish.
 */
package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.FileLoadTask;

/**
 * 文件加载状态改变
 *
 */
public interface OnFileLoadListener {
    /** 开始加载 */
    void onStart(FileLoadTask loadTask);

    void onLoad(FileLoadTask loadTask);

    /** 取消加载 */
    void onCancel(FileLoadTask loadTask);

    /** 加载失败 */
    void onException(FileLoadTask loadTask, Exception e);

    /** 加载完成 */
    void onFinish(FileLoadTask loadTask);
}
