/*
 * Keeps a camera's playback file list and fetches, unpacks, indexes and publishes thumbnail packs
 * for it. downloadThumbs starts a background worker that repeatedly asks findNoDownThumbPack for
 * the missing pack nearest the play time, downloads it through the camera transport, untars it
 * under thumbRootPath and hands the unpacked folder names in batches to loadThumbInfos.
 * loadThumbInfos turns timestamped file names into ThumbInfo entries, adds them to the shared
 * thumbInfos list and pushes the sorted list to registered listeners. cleanUnusedThumbs deletes
 * pack folders that no longer match a playback file. thumbDownloading and interruptDownload are
 * plain fields read and written by both the caller's thread and the worker.
 */
package com.rendara.sdk.cam.resmgr;

import android.annotation.SuppressLint;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.utils.CommonUtil;
import com.rendara.sdk.base.utils.TimeUtils;
import com.rendara.sdk.cam.resmgr.listener.UpdateThumbListener;
import com.rendara.sdk.cam.resmgr.model.ThumbInfo;
import com.rendara.sdk.cambase.listener.OnCamResourceListener;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.PlayFile;
import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PlaybackMgr {
	private static final String TAG = "PlaybackMgr";
	private static final String[] NO_MEDIA_MARKERS = {".nomedia"};
	/**
	 * Starts as the cache "/temp" folder; updateThumbPath replaces it with a per-camera path
	 * ending in "/", so pack names are appended to it directly.
	 */
	public String thumbRootPath = DDPSDK.getSDKCachePathPb() + "/temp";
	private ArrayList<UpdateThumbListener> thumbListeners = new ArrayList<UpdateThumbListener>();
	/**
	 * sortLock guards appends to thumbInfos and the in-place sort before listeners are notified;
	 * queryLock only serializes getThumbInfos.
	 */
	private Object sortLock = new Object();
	private Object queryLock = new Object();
	/**
	 * Grows across every batch the worker loads; nothing in this class removes entries, and the
	 * same list object is what listeners receive.
	 */
	private List<ThumbInfo> thumbInfos = new LinkedList<>();
    public boolean enabled = false;
	private List<PlayFile> playBackList, pendingPlayFiles = new LinkedList<>(), cachedPlayFiles = new LinkedList<>();
	private boolean thumbDownloading = false;
	/**
	 * Read by the worker loop and by the listener's isInterrupt, so the transport can abort a
	 * running download; downloadThumbs sets it false when a worker starts.
	 */
	private boolean interruptDownload = true;
	/**
	 * Long.MAX_VALUE means "no play position", which changes how findNoDownThumbPack picks its
	 * starting file.
	 */
	private long playTime = Long.MAX_VALUE;

	/**
	 * The list is held, not copied, so updatePlayBackList later changes the caller's list.
	 */
	void setPlayBackList(List<PlayFile> playBackList) {
		if(playBackList!=null)VLog.v(TAG,"playBackList.size() = "+playBackList.size());
		this.playBackList = playBackList;
	}

    /**
     * Linear scan for an exact start-time match; returns null when the list is null or empty, when
     * time is negative, or when no file starts at that time.
     */
    PlayFile findPlayFile(long time){
    	if(playBackList!=null&&playBackList.size()>0&&time>=0){
    		for(PlayFile playFile:playBackList){
    			if(time == playFile.start){
    				return playFile;
    			}
    		}
    	}else{
    		VLog.e(TAG,"playBackList == null || playBackList.size() <= 0, return null");
    	}
    	return null;
    }
    
	/**
	 * ADD is skipped if an equal file is already present and DELETE only removes a present one;
	 * with no list set, both do nothing.
	 */
	void updatePlayBackList(OnCamResourceListener.CHANGE type, PlayFile playFile) {
		VLog.v(TAG, "updatePlayBackList change = " + type + ", playFile = "+ playFile);
		if (playFile == null) {
			return;
		}
		if (type == OnCamResourceListener.CHANGE.ADD) {
			if (playBackList != null && !playBackList.contains(playFile))
				playBackList.add(playFile);
		}
		if (type == OnCamResourceListener.CHANGE.DELETE) {
			if (playBackList != null && playBackList.contains(playFile))
				playBackList.remove(playFile);
		}
	}

	/**
	 * Starts a worker only for a connected camera that supports thumbs, a non-empty playback list,
	 * and no worker already running.
	 */
	void downloadThumbs(final Camera camera) {
		if(camera==null){
			VLog.v(TAG, "cam == null");
		}else{
			VLog.v(TAG, "cam.isConnected = "+camera.isConnected+", cam.camCapability.isSupportThumb = "+camera.camCapability.isSupportThumb+", isThumbDowning = "+thumbDownloading+", playBackList.size() = " + (playBackList == null ? null : playBackList.size()));
		}
		if (camera == null || !camera.isConnected
				|| !camera.camCapability.isSupportThumb) {
			return;
		}

		if (playBackList != null && playBackList.size() > 0) {
				if (!thumbDownloading) {
				    interruptDownload = false;
					thumbDownloading = true;
					VThreadPool.start(new VRunnable("download_thumb_thread:"+camera.camFactoryInfo.mac) {
	                    // Per-worker state: unpacked folder names waiting to be loaded, failure
	                    // counts per pack name, and the pack being downloaded, which onDownError
	                    // uses to attribute failures.
	                    ArrayList<String> untarredDirs = new ArrayList<String>();
	                    HashMap<String, Integer> errorCounts = new HashMap<>();
	    				String downName;
						@Override
						public void vrun() {
						    ITransport transport;
						    TimeUtils.sleep(100);
						    try {
                                // Must run before anything builds a path, so every pack lands
                                // under the camera's folder; if the transport is unavailable the
                                // flag is cleared so a later call can start again.
                                updateThumbPath(camera);
						        transport = camera.getTransport();
                            } catch (TransportUnInitiallizedException e) {
                                VLog.e(TAG, e);
                                thumbDownloading = false;
                                return;
                            }
						    DownloadProgressListener downloadListener = new DownloadProgressListener() {
                                @Override
                                public void onStart(long filesize) {
                                }
                                
                                @Override
                                public boolean isInterrupt() {
                                    return interruptDownload;
                                }
                                
                                @Override
                                public void onFinish(String path) {
                                    // tar files below 100 bytes are treated as broken
                                    boolean isUnTar = new File(path).length() >= 100
                                            && CommonUtil.unTar(path, PlaybackMgr.this.thumbRootPath, true);
                                    if (isUnTar) {
                                        String name = FileUtils.getUrlFileName(path);
                                        File localFile = new File(PlaybackMgr.this.thumbRootPath +name);
                                        // Unpacking alone is not enough: a directory named from
                                        // the downloaded path must exist under thumbRootPath,
                                        // otherwise the pack also counts as a failure.
                                        if (localFile.exists()
                                                && localFile.isDirectory()) {
                                            untarredDirs.add(name);
                                        } else {
                                            onDownError(null);
                                        }
                                        VLog.v(TAG, "thumb tar download  untar ok:"+path+"==="+untarredDirs.size());
                                        
                                    } else {
                                        // Dumps the broken file line by line into the log before
                                        // it is deleted.
                                        printTarContents(path);
                                        FileUtils.deleteFile(path);
                                        onDownError(null);
                                        VLog.i(TAG, path+" untar error, please check.");
                                    }
                                }
                                
                                @Override
                                public void onDownError(TransportException e) {
                                    // Calls from onFinish pass null and still count; once a name
                                    // reaches three failures, failedDownloadNames excludes it, and
                                    // the 333 ms pause spaces out retries.
                                    if(errorCounts.containsKey(downName)) {
                                        errorCounts.put(downName, errorCounts.get(downName)+1);
                                    } else {
                                        errorCounts.put(downName, 1);
                                    }
                                    TimeUtils.sleep(333);
                                }
                                
                                @Override
                                public void onDownloadSize(long filesize) {
                                }

                                @Override
                                public void onStopped(String urlpath) {
                                }
                            };

						    // The failed set is rebuilt before every pick, so a pack drops out as
						    // soon as its third failure is recorded.
						    downName = findNoDownThumbPack(camera, getPlayTime(), failedDownloadNames());
						    VLog.v(TAG, "before while downName = "+downName);
						    // Leaving because the camera disconnected loads pending dirs and
						    // still clears thumbDownloading.
						    while (downName != null && !interruptDownload) {
                                if (camera.isConnected) {
                                    transport.download(downName, new File(thumbRootPath+downName), downloadListener, true);
                                    // The next pick is made before flushing so the flush can tell
                                    // whether any pack is left.
                                    String nextName = findNoDownThumbPack(camera, getPlayTime(), failedDownloadNames());
                                    // publish loaded thumbs in batches
                                    if (untarredDirs.size() >= 10) {
                                        loadThumbInfos(untarredDirs);
                                        untarredDirs.clear();
                                    } else if (nextName == null || interruptDownload || (thumbInfos.size() == 0 && untarredDirs.size() >= 2)) {
                                        loadThumbInfos(untarredDirs);
                                        untarredDirs.clear();
                                    }
                                    
                                    downName = nextName;
                                } else {
                                    // A disconnect still publishes what was already unpacked
                                    // before the loop ends.
                                    loadThumbInfos(untarredDirs);
                                    untarredDirs.clear();
                                    break;
                                }
                            }
                            // Reached after every loop exit, so the next downloadThumbs call can
                            // start a new worker.
                            thumbDownloading = false;
						}

						// packs that failed to download at least three times are skipped
						private Set<String> failedDownloadNames() {
						    Set<String> failedNames = new HashSet<>();
						    Set<Map.Entry<String, Integer>> entries = errorCounts.entrySet();
						    for(Map.Entry<String, Integer> entry : entries) {
						        if(entry.getValue() >= 3) {
						            failedNames.add(entry.getKey());
						        }
						    }
						    return failedNames;
						}
					});
				}
			}
	}

	/**
	 * Cleans only when the root folder holds at least 50 entries and the playback list has at
	 * least 20 files, so small caches are left alone.
	 */
	void cleanUnusedThumbs(final Camera cam){
		String defaultPath = DDPSDK.getSDKCachePathPb() + "/temp";
		// While the path is still the default, switch to the camera folder first so the scan looks
		// at the right place.
		if(defaultPath.equals(thumbRootPath)){
	        updateThumbPath(cam);
		}
		
		final File rootFloder = new File(thumbRootPath);
		VLog.v(TAG, "rootFloder.exists() = "+rootFloder.exists() + ", rootFloder.isDirectory() = "+rootFloder.isDirectory());
        if (rootFloder.exists() && rootFloder.isDirectory()) {
        	final File[] thumbFloders = rootFloder.listFiles();
        	if(thumbFloders != null && thumbFloders.length >= 50){
        		if(playBackList!=null&&playBackList.size() >= 20){
            		VThreadPool.start(new VRunnable("delect_unuse_thumb_thread:"+cam.camFactoryInfo.mac) {
    					@Override
    					public void vrun() {
    				        List<String> playFiles = new ArrayList<String>();
    				        for(int i=0;i<playBackList.size();i++){
    				        	PlayFile localPlayFile = playBackList.get(i);
    				        	// Expected entries are built the same way the worker names pack
    				        	// folders, so they match getAbsolutePath only when thumbRootPath
    				        	// is an absolute path in that same form.
    				        	String localThumbFolder = thumbRootPath+formatPackName(localPlayFile.start);
    				        	playFiles.add(localThumbFolder);
    				        }
                	        VLog.v(TAG, "size = "+playFiles.size()+", thumbFloders.length = "+thumbFloders.length);
        					List<String> shouldBeDelFiles = new ArrayList<String>();
        		            for(File thumFloder:thumbFloders){
        		            	String fileName = thumFloder.getAbsolutePath();
        		            	// Any entry that is not in the expected set is deleted, including
        		            	// leftover files as well as folders.
        		            	if(playFiles.indexOf(fileName) == -1){
        		            		shouldBeDelFiles.add(fileName);
        		            	}
        		            }
        	                VLog.v(TAG, "size = "+shouldBeDelFiles.size()+", shouldBeDelFiles = "+shouldBeDelFiles);
        		            for(String shouldDelete:shouldBeDelFiles){
        		            	try{
        		            		FileUtils.DeleteFolder(shouldDelete, null);
        		            	}catch(Exception e){
        		            		VLog.e(TAG, e.toString());
        		            	}
        		            }
    					}
            		});
            	}else{
            		VLog.v(TAG, "for playBackList no need to clean thumb folder.");
            	}
        	}else{
        		VLog.v(TAG, "for thumbFloders no need to clean thumb folder.");
        	}
        }
	}

	private void updateThumbPath(Camera cam) {
		// The folder name comes from the camera's Wi-Fi BSSID, passed through forceTrimFileName,
		// so each camera has its own thumbnail cache.
		String localCamId = FileUtils.forceTrimFileName(cam.netInfo.wifiBSSID);
        thumbRootPath = DDPSDK.getSDKCachePathPb() + "/" +localCamId+ "/";
        FileUtils.createIfNoExists(thumbRootPath);
        VLog.v(TAG, "updateThumbPath PLAYBACK_THUMB_FOLDER = " + thumbRootPath);
	}

	/**
	 * Reads the failed pack as text only for logging; read errors are printed and the reader is
	 * always closed.
	 */
	private void printTarContents(String path){
	    BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(path)));
            String line = null;
            while((line = reader.readLine()) != null){
                VLog.v(TAG, "contentErrorTar = "+line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(reader);
        }
	}
	
	/**
	 * Returns the ".tar" name of the next missing pack, or null when none is left, the list is
	 * empty, or an exception occurs.
	 */
	private String findNoDownThumbPack(Camera cam, long playTime, Set<String> failedNames) {
		
		String packName = null;
		try {
			if (playBackList == null || playBackList.isEmpty()) {
				VLog.v(TAG, "getNoDownThumbPackeNameByPlayTime getNoDownThumbPackeNameByPlayTime return.");
				return packName;
			}
			long start;
			long end;
			int playBackSize = playBackList.size();
			PlayFile playFileObj = null;
			// Without a play time the first candidate is the last file, while the outward search
			// below starts from index 0, so it then walks forward from the first file.
			playFileObj = playBackList.get(playBackSize - 1);
			int playFileObjIndex = 0;

			if (playTime != Long.MAX_VALUE) {
				for (int i = 0; i < playBackSize; i++) {
					playFileObj = playBackList.get(i);
					start = playFileObj.start;
					end = start + playFileObj.duration;

					// The first file whose [start, start + duration] contains playTime becomes the
					// anchor; if none does, the index ends on the last file. For example, with
					// files at 0–60 s and 100–160 s and a play time of 120 s, the anchor is index
					// 1.
					if (playTime < start || playTime > end) {
						playFileObjIndex = i;
						continue;
					}

					playFileObjIndex = i;
					break;
				}

			}

			// The anchor file is checked first so the pack covering the current position is
			// fetched before any others.
			packName = getMissingThumbPack(playFileObj, playTime, failedNames);
			if (packName == null) {
				// search outwards from the current file in both directions
				int n = 0;
				// Ring n checks index − n on the earlier side and index + n on the later side; at
				// n = 0 both sides are the anchor file itself.
				while (playFileObjIndex - n > -1
						|| playFileObjIndex + n < playBackSize) {

					String name = null;
					String name2 = null;

					if (playFileObjIndex - n > -1) {
						playFileObj = playBackList.get(playFileObjIndex - n);
						name = getMissingThumbPack(playFileObj, playFileObj.start + playFileObj.duration, failedNames);
					}
					if (playFileObjIndex + n < playBackSize) {
						playFileObj = playBackList.get(playFileObjIndex + n);
						name2 = getMissingThumbPack(playFileObj, playFileObj.start, failedNames);
					}

					++n;
					if (name != null || name2 != null) {
						if (name != null) {
							if (name2 != null) {
								// pick the pack closer to the play time
								// Distances use the times the pack names encode, and a tie goes
								// to the earlier-side pack, name.
								if (Math.abs(playTime - parseTimeFromName(name)) <= Math.abs(parseTimeFromName(name2)
										- playTime)) {
									packName = name;
								} else {
									packName = name2;
								}
							} else {
								packName = name;
							}
						} else {
							packName = name2;
						}
						
						break;
					}
				}
			}
		} catch (Exception e) {
			VLog.e(TAG, "getNoDownThumbPackeNameByPlayTime()", e);
		}
		return packName;
	}
	
	/**
	 * The pack name depends only on playObj.start; an existing unpacked folder means the pack is
	 * done, and a pack that has failed three or more times is treated as not missing.
	 */
	private String getMissingThumbPack(PlayFile playObj, long srtTime, Set<String> failedNames) {
		String name = formatPackName(playObj.start);
		String path = thumbRootPath + name;
		File thumbFloder = new File(path);

		if (!thumbFloder.exists()) {
			String fullThumbName = thumbFloder.getName() + ".tar";
			if (!failedNames.contains(fullThumbName)) {
				return fullThumbName;
			}
		}
		return null;
	}

	/**
	 * Formats epoch milliseconds as 14 digits in the default time zone; parseTimeFromName reverses
	 * the same pattern, so pack names and thumb times stay comparable.
	 */
	private static String formatPackName(long startTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date(startTime));
	}

	private long getPlayTime(){
	    return playTime;
	}
	
    /**
     * Each file whose name, without extension, parses as a timestamp becomes a ThumbInfo, and
     * other files are skipped; an exception stops the rest of that folder only.
     */
    private void loadThumbInfos(List<String> untarredDirs) {
        synchronized (sortLock) {
            for (String dir : untarredDirs) {
                String floderName = thumbRootPath + dir;
                File localFolder = new File(floderName);
                if (localFolder.exists() && localFolder.isDirectory()) {
                    final File[] src_files = localFolder.listFiles();
                    if (src_files != null) {
                        try {
                            for (int i = 0; i < src_files.length; i++) {
                                long time = parseTimeFromName(src_files[i].getName());
                                if (-1 != time) {
                                    ThumbInfo info = new ThumbInfo(
                                            src_files[i]
                                                    .getCanonicalPath(),
                                            time);
                                    thumbInfos.add(info);
                                }
                            }
                        } catch (Exception e) {
                            VLog.e(TAG, e);
                        }
                    }
                }
            }
            // Notifies with the whole accumulated list, not just this batch.
            notifyThumbUpdate(thumbInfos);
        }

    }

    @SuppressLint("SimpleDateFormat")
    private long parseTimeFromName(String name) {
        long time = -1L;
        try {
            name = FileUtils.getFileNameNoEx(name);
            SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date localDate = localDateFormat.parse(name);
            time = localDate.getTime();
        } catch (Exception e) {
        }
        return time;
    }

	/**
	 * Reads one file's pack folder straight from disk rather than from thumbInfos; the result is
	 * unsorted and empty when the folder is absent.
	 */
	List<ThumbInfo> getThumbInfos(PlayFile playFile) {
		List<ThumbInfo> temp = new ArrayList<ThumbInfo>();
		synchronized (queryLock) {
			String name = formatPackName(playFile.start);
			String path = thumbRootPath + name;
			File thumbFloder = new File(path);

			if (!thumbFloder.exists() || !thumbFloder.isDirectory()) {
				VLog.v(TAG,
						"thumbFloder.exists() && thumbFloder.isDirectory() : false");
				return temp;
			}

			File[] src_files = thumbFloder.listFiles();
			for (int i = 0; i < src_files.length; i++) {
				long time = parseTimeFromName(src_files[i].getName());
				if (time != -1) {
					try {
						ThumbInfo info = new ThumbInfo(
								src_files[i].getCanonicalPath(), time);
						temp.add(info);
					} catch (IOException e) {
						VLog.e(TAG, e.toString());
					}
				}
			}
			return temp;
		}
	}

	/**
	 * Orders by ascending time using comparisons, which avoids overflow from subtracting longs.
	 */
	private Comparator<ThumbInfo> timeComparator = new Comparator<ThumbInfo>() {
		@Override
		public int compare(ThumbInfo lhs, ThumbInfo rhs) {
			return compareByTime(lhs, rhs);
		}

		public int compareByTime(ThumbInfo lhs, ThumbInfo rhs) {
			return lhs.time > rhs.time ? 1 : (lhs.time < rhs.time) ? -1 : 0;
		}
	};

	/**
	 * Duplicate registrations are ignored; with asyncResponse, the current list is pushed from a
	 * worker thread after 500 ms.
	 */
	void registerListener(UpdateThumbListener listener, boolean asyncResponse) {
		if (listener != null) {
			synchronized (thumbListeners) {
				if (!thumbListeners.contains(listener)) {
					thumbListeners.add(listener);
				}
			}
			if (asyncResponse) {
				VThreadPool.start(new VRunnable("register_responese_thread") {
					@Override
					public void vrun() {
						TimeUtils.sleep(500);
						notifyThumbUpdate(thumbInfos);
					}
				});
			}
		}

	}

	void unregisterListener(UpdateThumbListener listener) {
		synchronized (thumbListeners) {
			if (thumbListeners.contains(listener)) {
				thumbListeners.remove(listener);
			}
		}
	}

	/**
	 * Sorts the given list in place and calls each listener while both locks are held, so
	 * listeners run synchronously and receive the live shared list.
	 */
	void notifyThumbUpdate(List<ThumbInfo> list) {
		synchronized (sortLock) {
			Collections.sort(list, timeComparator);
			VLog.v(TAG, "notify updateThumb ,size:" + list.size());
			synchronized (thumbListeners) {
				for (UpdateThumbListener thumbUpate : thumbListeners) {
					thumbUpate.updateThumb(list);
				}
			}
		}
	}
}
