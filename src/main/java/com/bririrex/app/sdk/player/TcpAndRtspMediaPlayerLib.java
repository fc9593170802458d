/*
 * Plays media on one SurfaceView through one of two paths. In the live path a TcpTransport feeds
 * stream data through an AVDataHandler into an AbsH264Decoder running on a DecoderThread. When
 * decoding in software, a RefreshFrameThread paints the decoded bitmaps onto the surface. In the
 * other path the media path goes to LibVLC, which renders into the attached surface itself. The
 * isLive flag picks the path in nearly every method, and livePlaybackSwitch tears one path down
 * and reruns init to build the other. Decoder callbacks update the video size fields, start the
 * refresh thread on the first frame and raise EventHandler events, while curStatus tracks the
 * state for both paths.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bririrex.app.sdk.transport.TransportFactory;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;
import com.bririrex.app.sdk.utils.VasyncTaskUtil;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;
import com.bririrex.app.sdk.utils.decoder.IDecoderListener;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Util;

public class TcpAndRtspMediaPlayerLib extends AbsMediaPlayerLib implements IDecoderListener, IVideoPlayer {

	/**
	 * Created through the factory on the first live init and kept across path switches;
	 * setMediaPath gives it a fresh AVDataHandler for each stream.
	 */
	private TcpTransport tcpTransport;
	/**
	 * Defaults to true, so the first init builds the live path.
	 */
	public boolean isLive = true;
    public AbsH264Decoder decoder;
    private DecoderThread decodeThread;
    private RefreshFrameThread refreshThread;
	//解码输出矩形
	protected Rect mRectCanvas = new Rect();

	private LibVLC mLibVlc;
	private View cacheView;
	
	/**
	 * Cleared by stop so that the first frame of the next stream raises the start event again.
	 */
	private boolean firstFrameShown = false;
	/**
	 * Value returned by readMedia, handed back unchanged when setMediaPath is called while LibVLC
	 * is already playing.
	 */
	private int playPosition = -1;
	
	public boolean isTcpPause = false;
	/**
	 * Set by the live surface callback and by isSurfaceReady; RefreshFrameThread draws only while
	 * it is true.
	 */
	public boolean isSurfaceCreate = false;

	public TcpAndRtspMediaPlayerLib(SurfaceView mSurfaceView, Context mContext){
		super(mSurfaceView, mContext);
	}
	
	public TcpAndRtspMediaPlayerLib(SurfaceView mSurfaceView, Context mContext,boolean isTryDecodeer){
		this(mSurfaceView, mContext);
		isTryHwDecodeer = isTryDecodeer;
	}
	
	@Override
	public void init() {
		// surfaceCreated is not delivered for a surface that already exists when the callback is
		// added, so isSurfaceReady checks for that case directly.
		if (isLive == true) {
			mSurfaceView.getHolder().addCallback(liveSurfaceCallback);
			isSurfaceReady();
			// A new decoder is built on every live init, so references held by an earlier
			// transport handler point at the old one.
			decoder = MediaDecoderFactory.getLiveDecoder(mContext,isTryHwDecodeer);
			decoder.init();
			decoder.setDecoderListener(this);
			if (tcpTransport == null) {
				tcpTransport = (TcpTransport) TransportFactory.getTransportLayer(3);
			}
			tcpTransport.setDataHandler(new AVDataHandler(decoder));
		}else {
			try {
				// A LibVlcException is only logged, so mLibVlc can stay null; every VLC call in
				// this class checks for that.
				CompatCheck(mContext);
				mLibVlc = LibVLC.getInstance();
			} catch (LibVlcException e) {
				VLog.e("TcpAndRtspMediaPlayerLib", e);
			}
			mSurfaceView.getHolder().addCallback(vlcSurfaceCallback);
			mSurfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
	        PixelFormat info = new PixelFormat();
	        PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
	        // RGBX_8888 has 4 bytes per pixel, so the alignment mask is 16/4 - 1 = 3.
	        mSurfaceAlign = 16/info.bytesPerPixel - 1;
		}
	}

	public void livePlaybackSwitch(boolean toLive){
		livePlaybackSwitch(isLive, toLive);
	}

	/**
	 * Order matters: stop the current path, drop its surface callback, flip the flag and rerun
	 * init. Hiding the view and showing it again makes the surface be destroyed and recreated, so
	 * the newly added callback gets surfaceCreated. The 50 ms sleeps block the calling thread
	 * while the posted visibility changes run.
	 */
	public void livePlaybackSwitch(boolean isLive, final boolean toLive){
		stop();
		if (!isLive) {
			mSurfaceView.getHolder().removeCallback(vlcSurfaceCallback);
			if (mLibVlc != null){
				mLibVlc.detachSurface();
			}
		}else {
			mSurfaceView.getHolder().removeCallback(liveSurfaceCallback);
		}
		this.isLive = toLive;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mSurfaceView.setVisibility(View.GONE);
			}
		});
		VThreadUtil.sleep(50);
		init();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mSurfaceView.setVisibility(View.VISIBLE);
			}
		});
		VThreadUtil.sleep(50);
		// Attaches LibVLC to the recreated surface at the view's current size, in case the surface
		// callback fired before mLibVlc was ready.
		if (!toLive && mLibVlc != null){
			mLibVlc.attachSurface(mSurfaceView.getHolder().getSurface(),TcpAndRtspMediaPlayerLib.this , mSurfaceView.getWidth(), mSurfaceView.getHeight());
			updateZoomMode();
		}
	}

	@Override
	public void setDecodeMode(boolean isHw) {
		if (isLive == true) {
			return;
		}
		if (mLibVlc != null) {
			mLibVlc.setIomx(isHw);
		}
	}
	
	@Override
	public void setNetworkCache(int cache) {
		if (isLive == true) {
			return;
		}
		if (mLibVlc != null) {
			mLibVlc.setNetworkCaching(cache);
		}
	}
	
	@Override
	public void setCacheView(View view) {
		cacheView = view;
	}

	private final SurfaceHolder.Callback liveSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format,
				int width, int height) {
			VLog.v("TcpAndRtspMediaPlayerLib", "-tcp-surfaceChanged--:width-" + width + ",height-" + height+",format:"+format);
			// Destination rectangle for software-drawn frames; each bitmap is scaled to fill the
			// whole surface.
			mRectCanvas.set(0, 0, width, height);
			// Releases RefreshFrameThread, which holds back drawing while this flag is set.
			isSurfaceChangeing = false;
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			isSurfaceCreate = true;
			// A hardware decoder renders straight into the surface; software frames reach it only
			// through RefreshFrameThread.
			if (decoder.isHwDecode()) {
				decoder.setSurface(surfaceholder .getSurface());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			isSurfaceCreate = false;
		}
		
	};
	
	private final SurfaceHolder.Callback vlcSurfaceCallback = new SurfaceHolder.Callback() {
	
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int i, int j) {
			VLog.v("TcpAndRtspMediaPlayerLib", "Pixel format :" + format);
			if (mLibVlc != null) {
				mLibVlc.attachSurface(surfaceholder.getSurface(), TcpAndRtspMediaPlayerLib.this, i, j);
			}
		}
	
		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			if (mLibVlc != null) {
				mLibVlc.attachSurface(surfaceholder.getSurface(), TcpAndRtspMediaPlayerLib.this, mSurfaceView.getWidth(), mSurfaceView.getHeight());
			}
		}
	
		// When the container is destroyed.
		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			if (mLibVlc != null){
				mLibVlc.detachSurface();
			}
		}
	};

	@Override
	public int setMediaPath(String filePath, int networkCacheLevel) throws UnsupportPlayerException {
		VLog.v("TcpAndRtspMediaPlayerLib", "set media:" + filePath + ",is live:" + isLive);
		// A cache level of 0 selects the live TCP path; any other level selects LibVLC and
		// switches paths first if needed.
		boolean isLiveTest = networkCacheLevel == 0;
		if (isLive != isLiveTest) {
			livePlaybackSwitch(isLive, isLiveTest);
		}
		if (isLive) {
			decoder.initData();
			final ConnInfo connInfo = new ConnInfo();
			connInfo.ipAddr = filePath;
			// Falls back to the default port when no positive port was configured.
			connInfo.port = avDataPort > 0 ? avDataPort : VPlayerConst.avDataPort;
			curStatus = PLAYER_STATUS.PLAYER_PREPARING;
			// Connecting runs off the calling thread. It stops any previous stream, binds the
			// surface for hardware decoding and installs a new data handler. It then starts the
			// transport and a maximum-priority decode thread. On failure it stops again and
			// reports event 4097.
			VasyncTaskUtil.asyncTaskExec(new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					try {
						stop();
						if (null != decoder && decoder.isHwDecode()) {
							VLog.v("TcpAndRtspMediaPlayerLib", "@@@@@@@@@@@@ surface is valid:"+mSurfaceView.getHolder().getSurface().isValid());
							decoder.setSurface(mSurfaceView.getHolder().getSurface());
						}
						tcpTransport.setDataHandler(new AVDataHandler(decoder));
						tcpTransport.init(connInfo);
						tcpTransport.start();
						
		                decodeThread = new DecoderThread("decode_thread",decoder);
						decodeThread.setPriority(Thread.MAX_PRIORITY);
						decodeThread.start();
                        curStatus = PLAYER_STATUS.PLAYER_PREPARING;
					} catch (Exception e) {
						stop();
						VLog.e("TcpAndRtspMediaPlayerLib", e);
						EventHandler.getInstance().callback(4097, null);
					}
					return null;
				}
				
			});
		}else if (null != mLibVlc) {
			// Returns the earlier position without reading the media again.
			if (mLibVlc.isPlaying()) {
				VLog.v("TcpAndRtspMediaPlayerLib", " is already play,pos:"+playPosition);
				return playPosition; // 是否需要重新播放
			}
            // Level 1 sets a cache of 5000, level 2 a cache of 50.
            if (networkCacheLevel == 1) {
                mLibVlc.setNetworkCaching(500 * 10);
            } else if (networkCacheLevel == 2) {
            	mLibVlc.setNetworkCaching(50);
			} else if (networkCacheLevel == 0) {
				mLibVlc.resetNetworkCaching();
			}
			playPosition = mLibVlc.readMedia(filePath, false);
			curStatus = PLAYER_STATUS.PLAYER_PLAYING;
		    return playPosition;
		}
		return 0;
	}

	@Override
	public long getTotalTime() {
		// Live streams have no length, so 0 is returned.
		if (isLive == true) {
			return 0;
		}
		if (mLibVlc != null) {
			return mLibVlc.getLength();
		}
		return 0;
	}

	@Override
	public void seekTo(long position) {
		if (isLive == true) {
			return;
		}
		VLog.v("TcpAndRtspMediaPlayerLib", "seekTo--"+position);
		if (mLibVlc != null) {
			mLibVlc.setTime(position);
		}
		
	}

	@Override
	public void play() {
		if (isLive == true) {
	            // The refresh thread is needed only for software decoding; onDecodeFristFrame may
	            // also start it, and the null check keeps a second one from being created.
	            if (refreshThread == null && decoder !=null && !decoder.isHwDecode()) {
        			refreshThread = new RefreshFrameThread("frame_refresh");
				    refreshThread.setPriority(Thread.NORM_PRIORITY + 3);
				    refreshThread.start();
				}
		}else {
            VLog.v("TcpAndRtspMediaPlayerLib", "lib vlc play");
			if (mLibVlc != null) {
				if (mLibVlc.isPlaying()) {
					VLog.e("TcpAndRtspMediaPlayerLib", "is already playing");
					return;
				}
				mLibVlc.play();
				mLibVlc.resetNetworkCaching();
			}
		}
		curStatus = PLAYER_STATUS.PLAYER_PLAYING;
	}

	@Override
	public void pause() {
		if (isLive) {
			// Live pause only stops painting frames; the transport and the decode thread keep
			// running.
			isTcpPause = true;
			if (refreshThread !=null) {
				refreshThread.stopRefresh();
				refreshThread = null;
			}
		}else {
            VLog.v("TcpAndRtspMediaPlayerLib", "lib vlc pause");
			if (mLibVlc != null && !mLibVlc.isPause()) {
				mLibVlc.pause();
			}
		}
		curStatus = PLAYER_STATUS.PLAYER_PAUSE;
	}
	
	@Override
	public void stop() {
		if (isLive) {
			// Shutdown order is transport first, so no new data arrives, then the painter, then
			// the decoder. Without a decode thread the decoder is told directly with decodeEnd(0),
			// which raises no error event.
			if (tcpTransport != null) {
				//发送关闭socket消息，让连接线程停止
				tcpTransport.stop();
			} 
			//刷新界面的线程
			if (refreshThread !=null) {
				refreshThread.stopRefresh();
				refreshThread = null;
			}
			//解码线程结束
			if (decodeThread != null) {
				decodeThread.stopDecode();
				decodeThread = null;
			}else if (decoder != null) {
				decoder.decodeEnd(0);
			}
		}else {
			VLog.v("TcpAndRtspMediaPlayerLib", "lib vlc stop");
			if (mLibVlc != null && (mLibVlc.isPlaying() || mLibVlc.isPause())) {
				mLibVlc.stop();
			}else {
				VLog.w("TcpAndRtspMediaPlayerLib", "-----lib vlc stop,is not in playing or pause status,no thing todo.");
			}
		}
		curStatus = PLAYER_STATUS.PLAYER_IDLE;
		firstFrameShown = false;
	}
	
	@Override
	public void destory() {
		// Removes both callbacks whichever path is active; LibVLC is nulled so later VLC calls
		// fall through their null checks.
		mSurfaceView.getHolder().removeCallback(liveSurfaceCallback);
		mSurfaceView.getHolder().removeCallback(vlcSurfaceCallback);
		curStatus = PLAYER_STATUS.PLAYER_IDLE;
        VLog.v("TcpAndRtspMediaPlayerLib", "lib vlc destory");
		if (mLibVlc != null) {
            mLibVlc.destroy();
            mLibVlc = null;
		}
	}
	
	@Override
	public void restart(Context context) {
	}

	@Override
	public void refresh(String arg0, int arg1) {
	}

	@Override
	public boolean isPlaying() {
		// Live mode always reports false here; for LibVLC a true answer also syncs curStatus to
		// playing.
		if (isLive == true) {
			return false;
		}
		if (mLibVlc != null) {
			if (mLibVlc.isPlaying()) {
				curStatus = PLAYER_STATUS.PLAYER_PLAYING;
			}
			return mLibVlc.isPlaying();
		}
		return false;
	}

	@Override
	public boolean isPause() {
		if (isLive == true) {
			return false;
		}
		if (mLibVlc != null && mLibVlc.isPause()) {
			curStatus = PLAYER_STATUS.PLAYER_PAUSE;
			return true;
		}
		return false;
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		VLog.v("TcpAndRtspMediaPlayerLib", "-vlc callback-setSurfaceSize--:width-" + width + ",height-" + height
																+ ",visible_width-"+visible_width
																+ ",visible_height-"+visible_height
																+",sar_num-"+sar_num
																+",sar_den-"+sar_den);
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		
        updateZoomMode();
	}
	
	@Override
	public boolean snapshot(String path) {
		if (mLibVlc == null )
			return false;
		// Uses the last size reported by setSurfaceSize or formatChanged.
		return mLibVlc.snapshot(path,mVideoWidth, mVideoHeight);
	}

	@Override
	public long getCurTime() {
		if (isLive == true) {
			return 0;
		}
		return 0;
	}
	
	public static void CompatCheck(Context context) {
		//硬解播放器兼容性检查
		if (!LibVlcUtil.hasCompatibleCPU(context)) {
		    VLog.e("TcpAndRtspMediaPlayerLib", LibVlcUtil.getErrorMsg());
		}else {
			try {
				/* Start libvlc if not already done. This can also throw a LibVlcException that you should catch */
				Util.getLibVlcInstance(context.getApplicationContext());
			} catch (LibVlcException e) {
			    VLog.e("TcpAndRtspMediaPlayerLib", e);
			}
		}
	}

	
	private boolean isSurfaceReady(){
		// True only when the holder exists, is not mid-creation and has a valid surface; init
		// relies on the flag it sets, not on the return value.
		if (mSurfaceView != null && mSurfaceView.getHolder() != null && !mSurfaceView.getHolder().isCreating() && mSurfaceView.getHolder().getSurface().isValid()) {
			isSurfaceCreate = true;
			return true;
		}
		return false;
	}
	
    /**
     * Paints software-decoded bitmaps at about 30 frames per second until stopRefresh is called.
     */
    private class RefreshFrameThread extends Thread {
        private volatile boolean running = true;
        /**
         * Monitor for the timed waits, so stopRefresh can wake the thread at once.
         */
        private Object lock = new Object();

        public RefreshFrameThread(String name) {
            super(name);
        }

        public void stopRefresh() {
            running = false;
			synchronized (lock) {
				lock.notify();
			}
        }

        @Override
        public void run() {
			VLog.v("TcpAndRtspMediaPlayerLib", "RefreshFrameThread started...");
            long handleStart = System.currentTimeMillis();
            Canvas mCanvas = null;
			while (running) {
				handleStart = System.currentTimeMillis();
				// With no decoded frame ready, it waits 33 ms and polls again.
				CacheBitmap showCacheBitmap = decoder.getShowCacheBitmap();
				if (showCacheBitmap == null) {
					synchronized (lock) {
						try {
							lock.wait(33);
						} catch (InterruptedException e) {
						}
					}
					continue;
				}
				try {
                    if (isSurfaceCreate) {
                    	Log.v("TcpAndRtspMediaPlayerLib", "isSurfaceChangeing=" + isSurfaceChangeing
                    			+ ",surfaceChangeWaitTime=" + surfaceChangeWaitTime);
                    	// While the surface is changing, up to 6 passes are skipped, about 200 ms
                    	// at 33 ms each, before drawing resumes anyway.
                    	if (isSurfaceChangeing && surfaceChangeWaitTime < 6) {
                    		surfaceChangeWaitTime++;
						} else {
							surfaceChangeWaitTime = 0;
	                    	isSurfaceChangeing = false;
	                    	// A canvas kept locked by an earlier pass must be posted before the
	                    	// holder can be locked again.
	                    	if (mCanvas != null) {
								mSurfaceView.getHolder().unlockCanvasAndPost(mCanvas);
							}
	                    	mCanvas = mSurfaceView.getHolder().lockCanvas();
	                    	if (mCanvas != null && mSurfaceView.getHolder().getSurface().isValid()) {
								if (null != showCacheBitmap && null != showCacheBitmap.bitmap && !showCacheBitmap.bitmap.isRecycled()) {
		                    	    //将取出的数据绘制到画面上
									mCanvas.drawBitmap(showCacheBitmap.bitmap, null, mRectCanvas, null);
									//设置解码帧为已经空闲
									showCacheBitmap.isFree = true;
								}
	                    		// The canvas is posted only if the surface is still usable;
	                    		// otherwise it is held and posted on a later pass or at exit.
	                    		if (isSurfaceCreate && !isSurfaceChangeing) {
									mSurfaceView.getHolder().unlockCanvasAndPost(mCanvas);
									mCanvas = null;
								}
	                    	}
						}
                    }
                    synchronized (lock) {
						// 保证每帧约33毫秒
						long spanTime = 33 - (System.currentTimeMillis() - handleStart - 3);
						if (spanTime > 0) {
							lock.wait(spanTime);
						}
					}
                } catch (Exception e) {
					VLog.e("TcpAndRtspMediaPlayerLib", e);
                }
            }
			// Releases a canvas still locked when the loop ended, so the holder is not left
			// locked.
			if (mCanvas != null) {
				try {
					mSurfaceView.getHolder().unlockCanvasAndPost(mCanvas);
				} catch (Exception e) {
					VLog.e("TcpAndRtspMediaPlayerLib", e);
				}
				mCanvas = null;
			}
			VLog.v("TcpAndRtspMediaPlayerLib", "RefreshFrameThread exit...");
		}
    }

	@Override
	public void formatChanged(VMediaVideoFormater formater) {
		mVideoHeight = formater.height;
        mVideoWidth = formater.width;
        mVideoVisibleHeight = formater.height;
        mVideoVisibleWidth = formater.width;
        
        // The coded size is rounded up to a multiple of 16, e.g. a width of 1080 leaves 8, so 1088
        // is stored, while 1920 stays.
        int align = 16; // MPEG/H.264 block need aligned by 16
        int extraW = mVideoVisibleWidth % align;
        mVideoWidth += extraW == 0 ? 0 : align - extraW;
        int extraH = mVideoVisibleHeight % align;
        mVideoHeight += extraH == 0 ? 0 : align - extraH;
        
        // Decoded frames are treated as square pixels.
        mSarNum = 1;
        mSarDen = 1;
        
        updateZoomMode();
	}

	//第一帧事件回调
	@Override
	public void onDecodeFristFrame(CacheBitmap cacheBitmap) {
		// Runs once per stream: it sets the status, raises event 0 and starts the painter if play
		// has not already done so.
		if (!firstFrameShown) {
			firstFrameShown = true;
			curStatus = PLAYER_STATUS.PLAYER_PLAYING;
			VLog.v("TcpAndRtspMediaPlayerLib", "the tcp first frame is come.");
			EventHandler.getInstance().callback(0, null);
			if (null == refreshThread && null != decoder && !decoder.isHwDecode()) {
				refreshThread = new RefreshFrameThread("frame_refresh");
				refreshThread.setPriority(Thread.NORM_PRIORITY + 3);
				refreshThread.start();
			}
		}
	}

	//解码停止事件回调
	@Override
	public void decodeEnd(int errcode) {
		// Only a nonzero code raises event 266, flagged with isOutFromVlc; the zero code sent by
		// stop stays silent.
		if (errcode != 0){
			Bundle data = new Bundle();
			data.putBoolean("isOutFromVlc", true);
			EventHandler.getInstance().callback(266, data);
		}
	}
}
