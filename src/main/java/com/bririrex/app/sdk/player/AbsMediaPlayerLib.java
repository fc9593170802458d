/*
 * Base class for video players that draw into a SurfaceView. Subclasses supply playback (init,
 * play, seek, setMediaPath and so on), while this class holds status, video sizes, the sample
 * aspect ratio and the chosen zoom mode. Resizing starts at updateZoomMode, which sets
 * isSurfaceChangeing and posts a message to uiHandler. The handler calls fitSurfaceToRatio with
 * the stored parent size, which works out the layout size from the visible video size and the mode
 * and applies it to the surface. Mute, decode mode, network cache, listeners and looping are empty
 * hooks here that subclasses may override.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.widget.WeakHandler;

public abstract class AbsMediaPlayerLib {
    /**
     * States kept in curStatus; this class only stores and returns them through setStatus and
     * getStatus and never changes them itself.
     */
    public enum PLAYER_STATUS{
        PLAYER_IDLE, PLAYER_INITED, PLAYER_PREPARED, PLAYER_PREPARING,
        PLAYER_LOADING,PLAYER_PLAYING, PLAYER_PAUSE,PLAYER_PLAYBACK_END,
        PLAYER_STOP,PLAYER_ERR,PLAYER_END,
        PLAYER_UNCONNECT;
    };
    /**
     * Zoom modes read by fitSurfaceToRatio; SURFACE_OLD means reuse curAspectRatio, and
     * SURFACE_16_9_NOT_FULLSCREEN sizes like SURFACE_16_9 but widens the result by 7dp.
     */
    public static final int SURFACE_BEST_FIT = 1;
    public static final int SURFACE_FIT_HORIZONTAL = 2;
    public static final int SURFACE_FIT_VERTICAL = 3;
    public static final int SURFACE_FILL = 4;
    public static final int SURFACE_16_9 = 5;
    public static final int SURFACE_16_9_NOT_FULLSCREEN = 9;
    public static final int SURFACE_4_3 = 6;
    public static final int SURFACE_ORIGINAL = 7;
    public static final int SURFACE_OLD = 8;
    /**
     * Play types for setMediaPath, each built from play_type_live: live 0, playback 1, local file
     * 2, network 3.
     */
    public static final int play_type_live = 0;
    public static final int play_type_playback = play_type_live+1;
    public static final int play_type_localfile = play_type_live+2; 
    public static final int play_type_network = play_type_live+3;
    public static final int PLAY_NETWORKFILE_CACHE = 2000;
    public static final int PLAY_NETWORKFILE_CACHE_UN_COMPRESS = 2100;
    public static final int PLAY_NETWORKFILE_CACHE_COMPRESS = 1000;
    
    public static final int PLAYBACK_CACHE = 5000;
    public static final int PLAY_LOCALFILE_CACHE = 50;
    /**
     * Starts as fit-to-width and is overwritten with the mode applied at the end of each
     * fitSurfaceToRatio call.
     */
    protected int curAspectRatio = SURFACE_FIT_HORIZONTAL;  //当前宽高比参数
    protected Context mContext;
    protected PLAYER_STATUS curStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * The visible size drives the ratio maths and the full size scales the layout; subclasses must
     * fill both, because fitSurfaceToRatio returns early while the visible size is zero.
     */
    protected int mVideoVisibleWidth;
    protected int mVideoVisibleHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;
    public SurfaceView mSurfaceView;
    public boolean isSurfaceChangeing=false;    
    /**
     * A zero width or height here makes fitSurfaceToRatio use the screen size instead.
     */
    protected int surfaceParentWidth;
    protected int surfaceParentHeight;
    protected int surfaceChangeWaitTime = 0;    
    /**
     * Sample aspect ratio as numerator over denominator; 1/1 means square pixels and skips the
     * width correction.
     */
    protected int mSarNum = 1;
    protected int mSarDen = 1;
    protected SurfaceHolder.Callback mLocalSurfaceCallback;
    /**
     * Read only for the alignedWidth value in the resize log.
     */
    protected int mSurfaceAlign = 4;
    protected final int CMD_CHANGE_SURFACESIZE = 1;
    protected boolean isTryHwDecodeer = false;
    /**
     * Starts from the NetworkContast default and can be replaced through setAvDataPort.
     */
    protected int avDataPort = NetworkContast.avDataPort;
    
    public AbsMediaPlayerLib(SurfaceView surface, Context context) {
        this.mContext = context;
        this.mSurfaceView = surface;
    }
    public int getCurAspectRatio() {
        return curAspectRatio;
    }
    public void setCurAspectRatio(int curAspectRatio) {
        this.curAspectRatio = curAspectRatio;
    }
    public int getSurfaceParentWidth() {
        return surfaceParentWidth;
    }
    public void setSurfaceParentWidth(int surfaceParentWidth) {
        this.surfaceParentWidth = surfaceParentWidth;
    }
    public int getSurfaceParentHeight() {
        return surfaceParentHeight;
    }
    public void setSurfaceParentHeight(int surfaceParentHeight) {
        this.surfaceParentHeight = surfaceParentHeight;
    }
    public PLAYER_STATUS getStatus() {
        return curStatus;
    }
    public void setStatus(PLAYER_STATUS status) {
        this.curStatus = status;
    }
    public int getVideoVisibleHeight() {
        return mVideoVisibleHeight;
    }
    public int getVideoVisibleWidth() {
        return mVideoVisibleWidth;
    }
    public int getVideoHeight() {
        return mVideoHeight;
    }
    public int getVideoWidth() {
        return mVideoWidth;
    }
    /**
     * 更新SurfaceView
     * @param surface
     */
    public void updateSurfaceView(SurfaceView surface){
        this.mSurfaceView = surface;
    }
    public void init(SurfaceView surface){
        // Re-initialises only when a different surface object is passed; passing the current
        // surface does nothing.
        if(this.mSurfaceView != surface){
            this.updateSurfaceView(surface);
            this.init();
        }
    }
    public abstract void init();
    public abstract void play();
    public abstract void pause();
    public abstract void stop();
    public abstract void destory();
    public abstract boolean snapshot(String saveImagePath);
    public abstract boolean isPlaying();
    public abstract boolean isPause();
    public abstract void seekTo(long p);
    public abstract long getTotalTime();
    public abstract long getCurTime();
    /** 设置硬解码模式
     *@param enable true-打开硬解码 false-关闭硬解码
     * */
    public void setDecodeMode(boolean enable){
    }
    /**
     * 动态调整网络缓存
     * @param duration  缓存时长
     */
    public void setNetworkCache(int duration){
    }
    /**
     * 设置缓冲提示动画View
     */
    public void setCacheView(View cacheView){
    }
    /**子类必须实现
     * @param path 视频地址  url路径,或者文件路径
     * @param play_type 播放类型  参考上面的play_type_live 等
     */
    public abstract int setMediaPath(String path,int play_type)throws UnsupportPlayerException;
    
    /**
     * @param path 视频地址  url路径,或者文件路径
     * @param play_type 播放类型  参考上面的play_type_live 等
     * @param is_audio 是否播放声音  true 播放声音，false不播放
     */
    public int setMediaPath(String path,int play_type,boolean is_audio) throws UnsupportPlayerException{
        // The audio flag is ignored here and the call goes to the two-argument form unless a
        // subclass overrides this.
        return setMediaPath(path, play_type);
    }
    /**
     * @param path 视频地址  url路径,或者文件路径
     * @param play_type 播放类型  参考上面的play_type_live 等
     * @param uDevType  请求网络地址所需要的设备类型
     */
    public int setMediaPath(String path,int play_type,int uDevType) throws UnsupportPlayerException{
        // The device type is ignored here in the same way as the audio flag above.
        return setMediaPath(path, play_type);
    }
    
    /**
     * @param path 视频地址  url路径
     * @param play_type 播放类型  参考上面的play_type_live 等
     * @param timePercent 跳转到相应位置
     */
    public void seekToPause(String path,int play_type,long timePercent){
    }
    /**
     * 静音操作
     * @param isMute  true 静音，false 不静音
     */
    public void setMute(boolean isMute){
    }
    public abstract void restart(Context context);
    
    public abstract void refresh(String url,int play_type);
    public void updateZoomMode(){
        // The flag is set before the message is posted; the resize happens later, when uiHandler
        // processes CMD_CHANGE_SURFACESIZE, not inside this call.
        isSurfaceChangeing=true;
        Message msg=uiHandler.obtainMessage(CMD_CHANGE_SURFACESIZE);
        uiHandler.sendMessage(msg);
    }
    /**
     * Handles only CMD_CHANGE_SURFACESIZE and always applies the current curAspectRatio, so to
     * switch modes call setCurAspectRatio before updateZoomMode.
     */
    public WeakHandler<AbsMediaPlayerLib> uiHandler=new WeakHandler<AbsMediaPlayerLib>(
            this) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case CMD_CHANGE_SURFACESIZE:
                    applyAspectRatio(curAspectRatio);
                    break;
            }
        }};
    private void applyAspectRatio(int ratiomode){
        fitSurfaceToRatio(ratiomode, surfaceParentWidth, surfaceParentHeight);
    }
    /**
     * 按宽高比模式重新设置播放组件的画面大小
     * @param mAspectRatio 宽高比模式，参考上面的SURFACE_BEST_FIT 等
     * @param vw 内容播放组件最大宽度  
     * @param vh 内容播放组件最大高度
     */
    private void fitSurfaceToRatio(int mAspectRatio, int vw, int vh) {
        // NOTE: this method might be called before the first media is being
        // loaded
        // thus these values might be zero and never change, which makes the
        // surface invisible
        DisplayMetrics screen = VPlayerUtil.getDisplaySize(mContext);
        // Becomes true only when the caller supplied a real parent size; it later decides whether
        // lp.width uses the fitted width directly.
        boolean do_move=false;
        if(vw == 0 || vh == 0){
            vw = screen.widthPixels;
            vh = screen.heightPixels;
            VLog.v("AbsMediaPlayerLib", "screen.width:"+vw +",screen.height :"+vh);
        }
        else{
            do_move=true;
        }

        // If the visible video size is still zero, the layout is left untouched.
        if(vw*vh ==0 || getVideoVisibleWidth()*getVideoVisibleHeight() ==0 ){
            VLog.w("AbsMediaPlayerLib", "Invalid surface size");
            return;
        }
        
        // The int numerator is cast first, so this is floating-point division; for example a 4/3
        // ratio on a 720x576 picture gives a display width of 960 and a proportion of 960/576,
        // about 1.667.
        double sar = (double)mSarNum/mSarDen;

        double video_width;
        double video_proportion;
        if (sar == 1) {
            video_width = getVideoVisibleWidth();
            video_proportion = getVideoVisibleWidth()/(double)getVideoVisibleHeight();
        } else {
            video_width = sar*getVideoVisibleWidth();
            video_proportion = video_width/getVideoVisibleHeight();
        }
        
        // Compared with the video proportion to decide whether width or height limits the fit.
        double surface_video_proportion = vw/(double)vh;
        if (mAspectRatio == SURFACE_OLD) {
            mAspectRatio = curAspectRatio;
        }
        switch (mAspectRatio) {
        /* Maintain aspect ratio without upscaling right or bottom */
        case SURFACE_BEST_FIT:
            // Example: a 1080x1920 parent (0.5625) with 1280x720 video (about 1.778) keeps the
            // width and sets the height to ceil(1080/1.778) = 608.
            if (surface_video_proportion < video_proportion)
                vh = (int) Math.ceil(vw/video_proportion);
            else
                vw = (int) Math.ceil(vh*video_proportion);
            break;
        /* Maintain aspect ratio by fitting to width */
        case SURFACE_FIT_HORIZONTAL:
            // The height follows the width and may exceed the parent height.
            vh = (int) Math.ceil(vw/video_proportion);
            break;
        /* Maintain aspect ratio by fitting to height */
        case SURFACE_FIT_VERTICAL:
            vw = (int) Math.ceil(vh*video_proportion);
            break;
        /* Fill the surface, no aspect ratio */
        case SURFACE_FILL:
            // Keeps the parent size as is, so the picture may stretch.
            break;
        /* 16:9 ratio */
        case SURFACE_16_9:
        case SURFACE_16_9_NOT_FULLSCREEN:
            // Example: a 1920x1000 parent (1.92) is at least 16:9, so the height stays 1000 and
            // the width becomes ceil(1000*16/9) = 1778.
            if(surface_video_proportion < 16.0/9.0) {
                vh = (int) Math.ceil(vw/(16.0/9.0));
            } else {
                vw = (int) Math.ceil(16.0/9.0*vh);
            }
            break;
        /* 4:3 ratio */
        case SURFACE_4_3:
            if(surface_video_proportion < 4.0/3.0) {
                vh = (int) Math.ceil(vw/(4.0/3.0));
            } else {
                vw = (int) Math.ceil(4.0/3.0*vh);
            }
            break;
        /* Original video size */
        case SURFACE_ORIGINAL:
            // Uses the native size when it fits, e.g. 640x360 inside 1080x1920; otherwise it falls
            // back to the best-fit rule.
            if(getVideoVisibleHeight() <= vh && video_width <= vw){
                vh = getVideoVisibleHeight();
                vw = (int) video_width;
            }else if(surface_video_proportion < video_proportion) {
                vh = (int) Math.ceil(vw/video_proportion);
            } else {
                vw = (int) Math.ceil(vh*video_proportion);
            }
            break;
        }
        // The cast requires the SurfaceView to sit in a LinearLayout; any other parent's params
        // throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        //重新调整覆盖层surface的大小，匹配显示
        lp.width = (do_move)? vw : (int) Math.ceil(getVideoWidth()*vw/ getVideoVisibleWidth());
        lp.height = (int)Math.ceil(getVideoHeight()*vh/ getVideoVisibleHeight());
        double surfaceRatio = vw/(double)vh;
        double layoutRatio = lp.width/(double)lp.height; 
        // Grows the smaller side so the layout matches the fitted ratio: with 1080x612 against
        // 1080/608 (about 1.7763), the width becomes ceil(1.7763*612) = 1088.
        if(layoutRatio>surfaceRatio){
            lp.height = (int) (lp.width/surfaceRatio);
        }
        else{
            lp.width = (int)Math.ceil(surfaceRatio*lp.height);
        }
        //微矫正
        lp.height=lp.height-vh+lp.height;
        lp.width=lp.width-vw+lp.width;
        if(mAspectRatio == SURFACE_16_9_NOT_FULLSCREEN){
            lp.width+=VPlayerUtil.dip2px(mContext, 7);
        }
        
        lp.leftMargin=0;
        lp.topMargin=0;
        // RTSP-based players keep the surface buffer at the native video size; all others use the
        // computed layout size.
        if(this instanceof RtspMediaPlayerLib||this instanceof TcpAndRtspMediaPlayerLib){
            //rtsp 按视频原始尺寸
            mSurfaceView.getHolder().setFixedSize(getVideoWidth(), getVideoHeight());
        }else{
            mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);
        }
        mSurfaceView.setLayoutParams(lp); 
        mSurfaceView.invalidate();
        // Storing the applied mode means a later SURFACE_OLD call repeats it.
        curAspectRatio = mAspectRatio;
        // Because + binds tighter than &, the aligned width is (width + align) & ~align; for
        // example (1280+4) & ~4 gives 1280.
        VLog.v("AbsMediaPlayerLib", "mSurfaceView size,mVideoVisibleWidth:"+getVideoVisibleWidth()+"-mVideoVisibleHeight"+getVideoVisibleHeight()+",video.width:"+getVideoWidth()+",video.height :"+getVideoHeight()+",lp.width:"+lp.width +",lp.height :"+lp.height+",alignedWidth:"+(getVideoVisibleWidth()+mSurfaceAlign & ~mSurfaceAlign));
    }
    /**
     * 设置播放完成，回调接口设置
     * listener 播放完毕回调接口参数
     */
    public void setOnCompleteListener(MediaPlayer.OnCompletionListener listener){
    
    }
    
    /**
     * 设置播放失败，回调接口设置
     * @param listener 失败监听回调接口接口
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener){
    
    }
    
    /**设置Av数据接收端口*/
    public void setAvDataPort(int avDataPort){
        this.avDataPort = avDataPort;
    }
    
    /**设置是否循环播放*/
    public void setLooping(boolean looping){
    }
}
