/*
 * Contract for track handling: an auto-download switch, retention and point-count limits, lookups
 * by camera and start time, deletion, and state listeners.
 */
package com.rendara.sdk.cam.resmgr;

import com.rendara.sdk.cam.resmgr.listener.OnTrackStateListener;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cambase.model.Camera;

import java.util.List;

public interface ICameraTrack {
	public final static int COMPRESSION_POINT_SIZE_DEFALUT = 10000;
	public final static int KEEP_NUMBER_DEFAULT = 20;
	/**
	 * CameraResMgr clamps setTrackKeepNumber into KEEP_NUMBER_MIN..KEEP_NUMBER_MAX; the
	 * compression point size has no such bounds.
	 */
	public final static int KEEP_NUMBER_MAX = 100;
	public final static int KEEP_NUMBER_MIN = 5;
	
	public void setTrackAutoDownload(boolean enable);
	public void setTrackKeepNumber(int maxNum);
	public void setTrackCompressionPointSize(int size);
	public List<Track> getTrackAll();
	public void deleteTrack(Track track);
	public Track getTrack(Camera camera,long startTime);
	public Track getTrackLive(Camera camera);

	public void addTrackStateListener(OnTrackStateListener listener);
	public void removeTrackStateListener(OnTrackStateListener listener);

}
