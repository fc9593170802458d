/*
 * Plays a live H.264 stream received over a TCP transport. setMediaPath opens the connection on a
 * background task, and the transport passes incoming data to an AVDataHandler wrapping the decoder
 * while a DecoderThread drives decoding. For software decoding, a RefreshFrameThread takes decoded
 * bitmaps from the decoder and paints them onto the SurfaceView about every 33 ms, scaled into
 * mRectCanvas. Surface callbacks keep isSurfaceCreate and mRectCanvas current, and stop playback
 * when the surface is destroyed. Decoder callbacks report the video size, the first frame and
 * decode errors, and errors reach EventHandler as code 266.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Canvas;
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
import com.bririrex.app.sdk.utils.VasyncTaskUtil;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;
import com.bririrex.app.sdk.utils.decoder.IDecoderListener;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;

import org.videolan.libvlc.EventHandler;

public class TcpDirectMediaPlayer extends AbsMediaPlayerLib implements IDecoderListener{
	private TcpTransport tcpTransport;
	private RefreshFrameThread refreshThread;
	private DecoderThread decodeThread;
	public AbsH264Decoder decoder;
	/**
	 * Destination rectangle that every software frame is scaled into; surfaceChanged sets it to
	 * the surface size, and isSurfaceValid sets it to the view size only while it is still empty.
	 */
	protected Rect mRectCanvas = new Rect();
	/**
	 * Makes onDecodeFristFrame act only once per playback; stop and destory clear it so the next
	 * stream reports its first frame again.
	 */
	private boolean firstFrameReceived = false;
	public boolean isTcpPause = false;
	private boolean isSurfaceReset = false;
	/**
	 * Render loop for software decoding; it waits on lock instead of sleeping, so stopRefresh can
	 * wake it at once rather than after the rest of the slot.
	 */
	private class RefreshFrameThread extends Thread{
		private volatile boolean running = true;
		private Object lock = new Object();
		public RefreshFrameThread(String name) {
			super(name);
		}
		
		public void stopRefresh(){
			running = false;
			synchronized (lock) {
				lock.notify();
			}
		}
		
		@Override
		public void run(){
			VLog.v("TcpDirectMediaPlayer", "RefreshFrameThread started...");
			long threadLoopStartTime = System.currentTimeMillis();
			Canvas canvas = null;
			CacheBitmap cmap = null;
			while(running){
				long loopStart = System.currentTimeMillis();
				// A null bitmap means no frame is ready yet, so the loop polls again after at most
				// 33 ms.
				cmap = decoder.getShowCacheBitmap();
				if(cmap == null){
					try{
						synchronized (lock) {
							lock.wait(33);
						}
					}catch(InterruptedException e){
						
					}
					continue;
				}
				
				try{
					// leaving this block without drawing still waits for the next frame slot
					drawFrame:{
					    if(isSurfaceCreate){
					        // While a surface change is pending, up to six passes are skipped to
					        // give surfaceChanged time to clear the flag; on the seventh pass the
					        // counter and flag are reset and drawing resumes anyway.
					        if(isSurfaceChangeing && surfaceChangeWaitTime<6){
					            surfaceChangeWaitTime++;
					            break drawFrame;
					        }
					        surfaceChangeWaitTime = 0;
					        isSurfaceChangeing = false;
					        // A canvas still locked from an earlier pass that could not be posted
					        // is released before locking a new one.
					        if(canvas != null){
					            mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
					            canvas = null;
					        }
					        if(!mSurfaceView.getHolder().getSurface().isValid()){
					            if(VPlayerConfig.IS_SHOW_DECODER_LOG){Log.v("TcpDirectMediaPlayer", "mSurfaceView.getHolder().getSurface().isValid()");};
					            break drawFrame;
					        }
					        canvas = mSurfaceView.getHolder().lockCanvas();
	                    }else{
	                        break drawFrame;
	                    }
					    if(canvas!=null && cmap!=null && cmap.bitmap!=null && !cmap.bitmap.isRecycled()){
	                    	canvas.drawBitmap(cmap.bitmap, null, mRectCanvas, null);
	                        cmap.isFree = true;
	                        if(VPlayerConfig.IS_SHOW_DECODER_LOG){
	                            Log.v("TcpDirectMediaPlayer",
	                                    "cmap.dts="+cmap.dts);
	                        }
						}
						// The canvas is posted only while the surface is valid and stable;
						// otherwise it stays held and is released at the start of the next drawing
						// pass or after the loop ends.
						if(canvas!=null 
	                            && mSurfaceView.getHolder().getSurface().isValid()
	                            && isSurfaceCreate
	                            && !isSurfaceChangeing
	                            ){
						    mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
						    canvas = null;
	                    }
					}
					
				}catch(Exception e){
					// After a drawing exception the loop starts the next pass at once, without the
					// frame-slot wait.
					VLog.e("TcpDirectMediaPlayer", e);
					continue;
				}
				
				try{
					synchronized (lock) {
						// Waits out the rest of a 33 ms slot, with 3 ms taken off the elapsed
						// time: a pass that took 10 ms waits 33 - (10 - 3) = 26 ms, and a pass of
						// 36 ms or more does not wait.
						long allowSleepTime = 33 - (System.currentTimeMillis() - loopStart - 3);
						if(allowSleepTime>0){
							lock.wait(allowSleepTime);
						}
					}
				}catch(Exception e){
					VLog.e("TcpDirectMediaPlayer", e);
				}
			}
			// A canvas still locked when the loop stops is posted so the surface is not left
			// locked.
			if(canvas != null){
				try{
					mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
				}catch(Exception e){
					VLog.e("TcpDirectMediaPlayer", e);
				}
			}
			
			VLog.v("TcpDirectMediaPlayer", "RefreshFrameThread exit...");
		}
	}
	public boolean isSurfaceCreate =false;
	{
		// The callbacks are built in an instance initializer, so they exist before init registers
		// them; destroying the surface stops playback, and creating one hands it to a hardware
		// decoder.
		mLocalSurfaceCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				isSurfaceCreate = false;
			    VLog.v("TcpDirectMediaPlayer", "--surfaceDestroyed--");
				TcpDirectMediaPlayer.this.stop();
				
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			    VLog.v("TcpDirectMediaPlayer", "--surfaceCreated--");
				isSurfaceCreate = true;
				if(decoder!=null && decoder.isHwDecode()){
					decoder.setSurface(holder.getSurface());
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				VLog.v("TcpDirectMediaPlayer", "--surfaceChanged--:width-"+width+",height-"+height+",format:"+format+"" +
						"mSurfaceView.getWidth():"+mSurfaceView.getWidth()+",mSurfaceView.getHeight():"+mSurfaceView.getHeight());
				// The canvas target follows the surface size, so software frames are stretched to
				// fill the whole surface.
				mRectCanvas.set(0, 0, width, height);
				isSurfaceChangeing  = false;
			}
		};
	}
	
    public TcpDirectMediaPlayer(SurfaceView surface, Context context){
        super(surface,context);
    }
    
	public TcpDirectMediaPlayer(SurfaceView surface, Context context,boolean fatAndroidWhiteList) {
		this(surface,context);
		// init passes this flag to MediaDecoderFactory when it chooses the decoder.
		isTryHwDecodeer = fatAndroidWhiteList;
	}

	@Override
	public void init() {
		VLog.v("TcpDirectMediaPlayer", "init");
		// isSurfaceValid picks up a surface that already exists, because surfaceCreated is not
		// called again for it after the callback is added.
		mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
		isSurfaceValid();
		
		decoder = MediaDecoderFactory.getLiveDecoder(mContext,isTryHwDecodeer);
		decoder.init();
		decoder.setDecoderListener(this);
		
		// The transport is created once, as type 3, and reused; each init gives it a handler bound
		// to the new decoder.
		if(tcpTransport==null){
			tcpTransport = (TcpTransport) TransportFactory.getTransportLayer(3);
		}
		tcpTransport.setDataHandler(new AVDataHandler(decoder));
	}

	@Override
	public int setMediaPath(String uri, int display_mode) throws UnsupportPlayerException {
		// init runs again only when a decoder exists but reports it is not inited.
		if(decoder!=null && !decoder.isInited){
			init();
		}
		VLog.v("TcpDirectMediaPlayer", "LIVE set media:"+uri);
		
		final ConnInfo connInfo = new ConnInfo();
		connInfo.ipAddr = uri;
		connInfo.port = avDataPort>0?avDataPort:VPlayerConst.avDataPort;
		curStatus = PLAYER_STATUS.PLAYER_PREPARING;
		
		// Connecting and starting threads run off the caller's thread, so the method returns 0 at
		// once and failures are reported only through EventHandler code 266.
		VasyncTaskUtil.asyncTaskExec(new AsyncTask<Object, Object, Void>() {
			@Override
			protected Void doInBackground(Object... arg0) {
				try{
					// Locking on the transport keeps overlapping setMediaPath tasks from
					// interleaving their stop and start steps.
					synchronized (tcpTransport) {
						stop();
						
						if(decoder!=null && decoder.isHwDecode()){
							VLog.v("TcpDirectMediaPlayer", "@@@@@@@@@@@@ surface is valid:"+mSurfaceView.getHolder().getSurface().isValid());
							(decoder).setSurface(mSurfaceView.getHolder().getSurface());
							(decoder).setDecoderListener(TcpDirectMediaPlayer.this);
						}
						
						tcpTransport.setDataHandler(new AVDataHandler(decoder));
						
						tcpTransport.init(connInfo);
						tcpTransport.start();
						decodeThread = new DecoderThread("decode_thread",decoder);
						decodeThread.setPriority(Thread.MAX_PRIORITY);
						decodeThread.start();
						
						curStatus = PLAYER_STATUS.PLAYER_PREPARING;
					}
					
				}catch(Exception e){
					// With a hardware decoder, a failure here also marks MediaCodec playback as
					// unsupported in VPlayerConfig and ends the decoder.
					stop();
					if(decodeThread==null && decoder!=null && decoder.isHwDecode()){
						VPlayerConfig.isSupportMdCodec = VPlayerConfig.MDCODEC_PLAY_UNSUPPORT;
						try{
							decoder.decodeEnd(0);
						}catch(Exception ex){
							
						}
					}
					VLog.e("TcpDirectMediaPlayer", e);
					
					Bundle b = new Bundle();
					b.putBoolean("isOutFromVlc", true);
					EventHandler.getInstance().callback(266, b);
				}
				return null;
			}
		});
		
		return 0;
	}
	
	
	
	/**
	 * Hiding and showing the view on the UI handler makes the surface be destroyed and recreated,
	 * which runs surfaceDestroyed and then surfaceCreated; nothing is posted if no global UI
	 * handler is set.
	 */
	public void resetSurface(){
		isSurfaceReset = true;
		
		if(VPlayerConfig.getInstance().globalUiHanlder !=null){
			VPlayerConfig.getInstance().globalUiHanlder.post(new Runnable() {
				@Override
				public void run() {
					mSurfaceView.getHolder().removeCallback(mLocalSurfaceCallback);
					mSurfaceView.setVisibility(View.GONE);
					mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
					mSurfaceView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public long getTotalTime() {
		return 0;
	}

	@Override
	public void seekTo(long time) {

	}

	@Override
	public void play() {
		VLog.v("TcpDirectMediaPlayer", "play");
		// Only software decoding needs the refresh thread, since a hardware decoder is given the
		// surface; the null check keeps a second thread from starting.
		if((decoder!=null && !((AbsH264Decoder)decoder).isHwDecode()) && refreshThread==null){
			refreshThread = new RefreshFrameThread("frame_refresh");
			refreshThread.setPriority(Thread.MAX_PRIORITY-2);
			refreshThread.start();
		}
		curStatus = PLAYER_STATUS.PLAYER_PLAYING;
	}

	@Override
	public void pause() {
		VLog.v("TcpDirectMediaPlayer", "pause");
		// Pause stops only the painting; the transport and the decoder thread keep running.
		isTcpPause = true;
		if(refreshThread!=null){
			refreshThread.stopRefresh();
			refreshThread = null;
		}
		curStatus = PLAYER_STATUS.PLAYER_PAUSE;
	}

	@Override
	public void stop() {
		VLog.v("TcpDirectMediaPlayer", "stop");
		if(tcpTransport!=null){
			tcpTransport.stop(false);
		}
		if(refreshThread!=null){
			refreshThread.stopRefresh();
			refreshThread = null;
		}
		if(decodeThread!=null){
			decodeThread.stopDecode();
			decodeThread = null;
		}
		curStatus = PLAYER_STATUS.PLAYER_IDLE;
		firstFrameReceived = false;
		uiHandler.removeMessages(1);
	}

	@Override
	public void destory() {
		VLog.v("TcpDirectMediaPlayer", "destory");
		stop();
		if(mSurfaceView != null){
			mSurfaceView.getHolder().removeCallback(mLocalSurfaceCallback);
		}
		curStatus = PLAYER_STATUS.PLAYER_IDLE;
		firstFrameReceived = false;
	}

	@Override
	public void restart(Context context) {
		
	}

	@Override
	public void refresh(String uri, int onlyLocalFile) {
		
	}

	@Override
	public boolean isPlaying() {
		return curStatus == PLAYER_STATUS.PLAYER_PLAYING;
	}

	@Override
	public boolean isPause() {
		return curStatus == PLAYER_STATUS.PLAYER_PAUSE;
	}

	@Override
	public boolean snapshot(String saveFilePath) {
		return false;
	}

	@Override
	public long getCurTime() {
		return 0;
	}
	
	/**
	 * Counts the surface as created when the holder is not mid-creation and the surface is valid;
	 * mRectCanvas is seeded only if right is still 0 or less, so a size from surfaceChanged is
	 * kept.
	 */
	private boolean isSurfaceValid(){
		boolean valid = false;
		if(mSurfaceView!=null && mSurfaceView.getHolder()!=null
		        && !mSurfaceView.getHolder().isCreating()
		        && mSurfaceView.getHolder().getSurface().isValid()){
			VLog.v("TcpDirectMediaPlayer", "mSurfaceView.isValid=true");
			isSurfaceCreate = true;
			if(mRectCanvas.right<=0){
        		mRectCanvas.set(0, 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
        	}
			valid = true;
		}
		
		return valid;
	}

	@Override
	public void formatChanged(VMediaVideoFormater vformat) {
		this.mVideoVisibleHeight = vformat.height;
		this.mVideoVisibleWidth = vformat.width;
		// The coded size is rounded up to a multiple of 16 while the visible size keeps the
		// stream's values: a width of 1080 becomes 1080 + (16 - 8) = 1088, and pixels are taken as
		// square.
		mVideoWidth = mVideoVisibleWidth 
                + (mVideoVisibleWidth%16==0?0:16-mVideoVisibleWidth%16);
        mVideoHeight = mVideoVisibleHeight 
                + (mVideoVisibleHeight%16==0?0:16-mVideoVisibleHeight%16);
        mSarNum = 1;
        mSarDen = 1;
        updateZoomMode();
	}

	@Override
	public void onDecodeFristFrame(CacheBitmap bitmap) {
		// Runs once per playback: it marks the player as playing, sends event 0, and starts the
		// refresh thread for software decoding if none is running yet.
		if(!firstFrameReceived){
			firstFrameReceived = true;
			curStatus = PLAYER_STATUS.PLAYER_PLAYING;
			VLog.v("TcpDirectMediaPlayer", "the tcp first frame is come.");
			EventHandler.getInstance().callback(0, null);
			if(refreshThread==null && decoder!=null && !((AbsH264Decoder)decoder).isHwDecode()){
				refreshThread = new RefreshFrameThread("frame_refresh");
				refreshThread.setPriority(Thread.MAX_PRIORITY-2);
				refreshThread.start();
			}
		}
	}
	@Override
	public void decodeEnd(int what) {
		// A what of 0 is not reported; any other value raises code 266, carrying the current
		// address and port when the transport has them.
		if(what!=0){
			Bundle b = new Bundle();
			b.putBoolean("isOutFromVlc", true);
			if(tcpTransport!=null && tcpTransport.getConInfo()!=null){
				ConnInfo connInfo = tcpTransport.getConInfo();
				b.putString("playingurl", connInfo.ipAddr);
				b.putInt("playingport", connInfo.port);
			}
			EventHandler.getInstance().callback(266, b);
		}
	}
}
