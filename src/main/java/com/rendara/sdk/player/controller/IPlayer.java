/*
 * Declares the player operations used by the controllers: starting play by type and time, pause,
 * stop, a state query, and two snapshot variants.
 */
package com.rendara.sdk.player.controller;

import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;

/**
 * desc   :播放器接口
 */
public interface IPlayer {

    void play(int type,long time);

    void pause();

    void stop();

    int getPlayState();

    //截屏，默认保存到数据库
    void snapshot(String localSavePath, DownloadProgressListener listener);
    //截屏，isSave2Db决定是否保存到数据库
    void snapshot(String localSavePath, DownloadProgressListener listener, boolean isSave2Db);
}
