/*
 * Plays ringtone files through one MediaPlayer held by a lazily created singleton. play reloads
 * the source when the path differs or the playing flag is set, and otherwise just starts the
 * prepared one. stop clears the path, so the next play reloads. A failure releases the player,
 * builds a new one and retries.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.VLog;

/**
 * 
 * @Description: 铃声播放类
 */
public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private String path = null;
    private static String TAG = "AudioPlayer";
    private boolean playing;
    private static AudioPlayer instance;
    private int replayCount = 0;
    private AudioPlayer(){
        this.mediaPlayer = new MediaPlayer();
    }
    public static AudioPlayer getInstance(){
        if(instance == null){
            instance = new AudioPlayer();
        }
        return instance;
    }
    /**
     * 播放铃声，路径为空时停止播放
     * @Title: play
     * @return void
     */
    public void play(String path, boolean isLoop) {
        // An empty or null path stops playback and sets the remembered path to "" instead of null.
        if(path == null || path.isEmpty()){
            stop();
            this.path = "";
            return;
        }
        try {
            // pause leaves playing true, so a later play with the same path resets and starts from
            // the beginning instead of resuming.
            if (!path.equals(this.path) || playing) {
                this.mediaPlayer.reset();
                // 设置指定的音频文件
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(isLoop);
                // 准备、播放
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            this.path = path;
            this.playing = true;
            // The retry counter is reset only after a successful start.
            this.replayCount = 0;
        } catch (Exception e) {
            VLog.e(TAG, e);
            // Counts failures: the first and second failures retry and the third stops, so there
            // are at most three attempts.
            replayCount ++;
            if(replayCount < 3){
                VLog.e(TAG, ":replay again");
                release();
                this.mediaPlayer = new MediaPlayer();
                // Clearing the path forces the retried call to set the data source on the new
                // player.
                this.path = null;
                play(path, isLoop);
            }
        }
    }
    /**
     * 暂停播放
     * @Title: pause
     * @return void
     */
    public void pause() {
        try {
            if(this.playing && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }
    /**
     * 停止播放
     * @Title: stop
     * @return void
     */
    public void stop() {
        try {
            // stop is called only while the player reports that it is playing; the flags below are
            // cleared in every case.
            if(this.playing && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        this.playing = false;
        this.path = null;
    }
    /**
     * 结束 播放器生命周期
     * @Title: release
     * @return void
     */
    public void release() {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        this.playing = false;
    }
}
