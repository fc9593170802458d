/*
 * Downloads one remote file over HTTP in byte ranges into a local random-access file at filePath,
 * so a local proxy can serve parts of it while they arrive. A single static loader is kept:
 * getInstance stops the previous one and starts a main block at offset 0, which learns the file
 * size, sizes the local file and records the response head in buffer. Callers ask
 * isExistLocalFileDate whether a requested window is already on disk; when it is not, the loader
 * either waits on a nearby running block or starts extra DownloadBlock tasks on a cached thread
 * pool, each reading from its own offset. Blocks share the sorted blocks list, removedBytes and
 * downloadedBytes under the loader's monitor, and a block stops when it runs into a later block or
 * when total written bytes pass three times the file size. stopTask halts every block and moves
 * the temp file into the cache directory, whole or as a part, reporting the outcome through the
 * listener.
 */
package com.bririrex.app.sdk.player.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileBlockDownloadLoader {
	private static final String TAG = "FileBlockDownloadLoader";
	/**
	 * Filled only by the main block, and only on a 200 or 206 response with a known length: the
	 * status line, then each header as "Name: value", then a blank line.
	 */
	public StringBuffer buffer = new StringBuffer();
	private String url;
	private String filePath;
	/**
	 * Stays -1 until the main block reads a content length; both write-cap checks are skipped
	 * while it is not positive.
	 */
	private long fileSize = -1;
	private HttpServer.HttpServerCallBack callBack;
	/**
	 * Each block covers the byte run [start, start + written). Entries are added, removed and
	 * re-sorted by start only inside code that holds the loader's monitor.
	 */
	private ArrayList<DownloadBlock> blocks = new ArrayList<DownloadBlock>();
	/**
	 * A cached pool gives every block its own thread, so the only limit on parallel connections is
	 * the 3x write cap in addDownloadTask.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private boolean running = false;
	// 当前已下载的字节数
	private long downloadedBytes;
	//已经被remove的数量
	private long removedBytes;
	/**
	 * Set by a block thread once it has renamed the finished temp file into the cache and reported
	 * onFinish, so onStopped does not try to move the file again.
	 */
	private boolean fileSaved;
	
	private HttpServer.ProxyDownListener proxyDownListener;
	/**
	 * The one active loader; replaced and stopped by each getInstance call.
	 */
	private static FileBlockDownloadLoader sInstance;
	private File tempDir;
	/**
	 * A request that starts no more than this many bytes (512 KiB) past a running block's end
	 * waits for that block instead of opening another connection.
	 */
	private final static long SIZE_WRITE_LIMIT = 524288L;
	/**
	 * Only this constructor creates a block with mainTask true, so the block at offset 0 is the
	 * only one that sets fileSize, sizes the local file and fills buffer.
	 */
	private FileBlockDownloadLoader(String url, String filePath, HttpServer.HttpServerCallBack callBack) {
		running = true;
		setUrl(url);
		setFilePath(filePath);
		setHttpServerCallBack(callBack);
		DownloadBlock initBlock = new DownloadBlock(0, true,false,-1);
		// 第一次初始化，启动一条单线程下载
		blocks.add(initBlock);
		executor.execute(initBlock);
		initBlock.setRunning(true);
	}

	/**
	 * The old loader is stopped with permitSaveVideo false, so onStopped runs on this thread: a
	 * finished file is still moved to the cache, otherwise a listener gets onCanceled or, with no
	 * listener, the temp file is deleted through a VRunnable.
	 */
	public synchronized static FileBlockDownloadLoader getInstance(String url, String filePath, HttpServer.HttpServerCallBack callBack) {
		// 当前下载的：如果是新视频断开，重新赋值那么，旧视频的稍后处理就没提示了
		if (null != sInstance) {
			//旧的文件需要抉择是否继续下载
			sInstance.stopTask(false,0);
			sInstance = null;
		}
		sInstance = new FileBlockDownloadLoader(url, filePath, callBack);
		return sInstance;
	}

	
	
	/**
	 * 检查请求区间的数据是否已在本地下载区间中，必要时发起补充下载任务。
	 */
	public synchronized boolean isExistLocalFileDate(long startPostion, long range, long written) {
		// Returns true only when the caller can read the window now; false means the bytes are
		// being fetched, either by a running block close by or by a task started here.
		boolean isExist = false;
		// 加上这条下载任务的。保证顺序
		long positionFileStart = startPostion + range;
		long positionFileEnd = positionFileStart + written;
		
		// Clamps the window to the file end; while fileSize is still -1 the end becomes -1.
		if (positionFileEnd > getFileSize()) {
			//减少误差
			positionFileEnd = getFileSize();
		}
		if(VPlayerConfig.IS_DEV_MOD){
			Log.v(TAG, "positionFileStart=" + positionFileStart + ","
					+ "positionFileEnd=" + positionFileEnd);
		}
		// The first pass looks for one block that holds the whole window, or holds its start but
		// ends inside it.
		for (DownloadBlock block : blocks) {
			if (VPlayerConfig.IS_DEV_MOD) {
				Log.v(TAG, "isExistLocalFileDate" + ":t{Start=" + block.getStart() + ",Write=" + block.getWritten()+",isRunning"+block.isRunning()+"}");
			}
			// Full hit: the data is readable, but a finished block that stops short of the file
			// end gets a follow-on block at its end, unless one already starts there, so reading
			// on does not meet a gap.
			if (block.getStart() <= positionFileStart && positionFileEnd <= block.getEnd()) {
				// 完全命中区域
				if (!block.isRunning() && block.getEnd() < getFileSize()) {
					//当前下载完的区域
					long currPartEnd = block.getEnd();
					boolean hasNextTask = false;
					for (DownloadBlock next: blocks) {
						if (next.getStart() == block.getEnd()) {
							hasNextTask = true;
							break;
						}
					}
					if (!hasNextTask) {
						VLog.v(TAG, "完全落在已下区间，且没有后续的下载任务，顺序补齐后续 ："+String.valueOf(currPartEnd));
						// Passing startPostion as matchStart marks the new block as initiative, so
						// stopThreadDownloadTask(startPostion) can stop it along with the request
						// that caused it.
						addDownloadTask(currPartEnd, true, startPostion);
					}
				}
				isExist = true;
				break;
			}
			// Partial hit: the block holds the window start, but its end falls inside the window.
			if (block.getStart() <= positionFileStart && positionFileStart < block.getEnd() && block.getEnd() < positionFileEnd) {
				if (positionFileEnd > getFileSize() && block.getEnd() == getFileSize()) {
					// 已经下完完整文件
					isExist = true;
					VLog.v(TAG, "文件已经下载完");
					break;
				} else if (!block.isRunning()) {
					//当前下载完的第一个区域
					long currPartEnd = block.getEnd();
					// Reached only when the partly covering block has stopped, so its end will not
					// grow by itself.
					VLog.v(TAG, "部分数据存在区间，超出部分大小 "+String.valueOf(positionFileEnd - currPartEnd)+"  文件请求start: "+positionFileStart+"   超出部分start: "+ currPartEnd+"   超出部分end : "+positionFileEnd);
					// Any one block that starts at or before the gap and reaches the window end
					// bridges it; for example, with a block covering [0, 800), a block covering
					// [700, 2000) serves a window [500, 1500).
					for (DownloadBlock nextPart: blocks) {
						//存在合起来能区间连续
						if (nextPart.getStart() <= currPartEnd && positionFileEnd <= nextPart.getEnd()) {
							VLog.v(TAG, "有区间连续覆盖，继续！");
							return true;
						}
					}
					
					// Finished fragments lying wholly inside the gap [currPartEnd,
					// positionFileEnd) are dropped, and their bytes go into removedBytes so the 3x
					// write cap still counts them. A block that starts inside the gap and runs
					// past it is moved to positionFileEnd; its written count shrinks by the same
					// amount, so its end stays where its thread keeps writing.
					synchronized (blocks) {
						//没有覆盖的区间要干掉重下
						VLog.v(TAG, "没有连续区间覆盖，清除超出部分内的碎片");
						Iterator<DownloadBlock> iterator = blocks.iterator();
						while (iterator.hasNext()) {
							DownloadBlock nextEractTask = iterator.next();
							if (currPartEnd <= nextEractTask.getStart() && nextEractTask.getEnd() < positionFileEnd && !nextEractTask.isRunning()) {
								VLog.v(TAG, "发现并删除连接区间内碎片："+ nextEractTask.getStart()+"--"+nextEractTask.getEnd());
								removedBytes += nextEractTask.getWritten();
								iterator.remove();
							}
							if (currPartEnd <= nextEractTask.getStart() && nextEractTask.getStart() < positionFileEnd && nextEractTask.getEnd() > positionFileEnd) {
								//这个区间的受影响的修改下
								VLog.v(TAG, "强行修改不完全碎片："+ nextEractTask.getStart()+"  为  : "+positionFileEnd);
								nextEractTask.written -= positionFileEnd - nextEractTask.getStart();
								nextEractTask.setStart(positionFileEnd);
								
							}	
						}
						VLog.v(TAG, "部分数据存在区间，启动一条任务补充超出部分:"+String.valueOf(currPartEnd));
						// After trimming, a block is asked for at the gap start; addDownloadTask
						// refuses it if a block already starts there or the cap is reached, and
						// the caller gets false either way.
						addDownloadTask(currPartEnd, true, startPostion);
					}
					return false;
					
				} else {
					// The partly covering block is still running and will extend into the window,
					// so the caller waits.
					return false;
				}

			}

		}
		if (isExist) {
			//已存在区域
			return true;
		}
		// 只根据第一个分块判断
		for (DownloadBlock block : blocks) {
			// 分块中存在区域
			if (block.isRunning() && block.getStart() <= positionFileStart && (block.getEnd() + SIZE_WRITE_LIMIT) >= positionFileStart) {
				// 等待，距离近，那么继续走老线程
				VLog.v(TAG, "无交集，距离近等待 : " + positionFileStart);
				// Both branches return, so only the lowest-start block is tested: running at start
				// 0 and ending at 1,000,000, a request at 1,300,000 waits, since it is within
				// 1,524,288.
				return false;
			} else {
				// A request at 2,000,000 in the example above gets its own block with requestStart
				// -1, which stopThreadDownloadTask can stop only by its start.
				VLog.v(TAG, "无交集，发起一条新的连接进行下载 : " + positionFileStart);
				addDownloadTask(positionFileStart, false,-1);
				return false;
			}
		}

		// Reached only when blocks is empty, and then returns false.
		VLog.v(TAG,"no match thread task . error .");
		return isExist;
	}

	/**
	 * Returns true only when a new thread was started. The cap is tested on the running sum, so
	 * with fileSize 10,000,000, written 25,000,000 and removedBytes 6,000,000 the sum 31,000,000
	 * passes 30,000,000 and no block is added.
	 */
	private synchronized boolean addDownloadTask(long start, boolean isVideoStart,long matchStart) {
		// 已存在相同起点的任务，或总写入量超过文件大小的3倍时，不再添加
		long writenNum = 0;
		for (DownloadBlock block : blocks) {
			if (start == block.getStart()) {
				// 已经添加，不需要再启动了
				return false;
			}
			writenNum += block.getWritten();
			if (getFileSize() > 0 && (writenNum + removedBytes) > getFileSize()*3) {
				VLog.i(TAG, "addThreadDownloadTask check writenNum larger than the file size : " + start + ",writenNum=" + writenNum);
				return false;
			}
		}

		 VLog.v(TAG, "addThreadDownloadTask  : " + start+",size :"+blocks.size());
		// isVideoStart becomes the block's initiative flag and matchStart its requestStart.
		DownloadBlock block = new DownloadBlock(start, false,isVideoStart, matchStart);
		blocks.add(block);
		//每个block需要重写对比方法，排序，按start由小到大
		Collections.sort(blocks);
		// 启动多个线程下载
		executor.execute(block);
		// 该线程已经开启
		block.setRunning(true);
		return true;
	}

	/**
	 * Called by a block thread after each write with its own start and written. It finds the first
	 * other block whose start lies in (start, start + written]; if that block stopped with nothing
	 * written it returns -1, otherwise the overlap: start 0, written 1,200,000 and a block at
	 * 1,000,000 give 200,000. Ending exactly at the other start gives 0, which the caller treats
	 * as no overlap.
	 */
	private synchronized long getOverlapLength(DownloadBlock downloadBlockState, long start, long offsetLength) {
		for (DownloadBlock block : blocks) {
			if (block != downloadBlockState && start < block.getStart() && start + offsetLength >= block.getStart()) {
				// 完成之前的状态
				if (!block.isRunning() && block.getWritten() <= 0) {
					// 不相交的，完全不用下载了，现在下载的作用已经没了
					return -1;
				} else {
					// 有相交的：重叠了
					VLog.v(TAG, "isSingleThreadDownloadComplete find : " + block.getStart());
					// 计算覆盖部分的大小
					return start + offsetLength - block.getStart();
				}
			}
		}
		return -1;
	}

	// 停止对应的请求任务：seek的开始
	public synchronized void stopThreadDownloadTask(long start) {
		// Only clears running flags; each thread sees the flag at its next loop check, so it may
		// write one more buffer before its finally block closes the stream and file.
		VLog.v(TAG, "mThreadDownloadBlockStates.size : " + blocks.size() + " want to Stop the range : " + start);
		for (DownloadBlock block : blocks) {
			if (start == block.getStart()) {
				 VLog.v(TAG, "stopThreadDownloadTask by socket : " + start);
				block.setRunning(false);
			}
				
			if (block.isInitiative() && block.getRequestStart()==start) {
				VLog.v(TAG, "stopThreadDownloadTask by initivative : " + start);
				block.setRunning(false);
			}
			
		}
	}
	/**
	 * With permitSaveVideo true the work is handed to a VRunnable and temp files are deleted
	 * inline there; with false it runs on the caller and any deletion is handed to a VRunnable
	 * instead.
	 */
	void stopTask(final boolean permitSaveVideo,final long stopDuration) {
		VLog.v(TAG,"isSaveTempFile:"+permitSaveVideo+",stopDurtion="+stopDuration);
		if (permitSaveVideo) {
			new VRunnable("stop proxy") {
				@Override
				public void vrun() {
					onStopped(permitSaveVideo,stopDuration,true);
				}
				
			}.start();
		}else {
			onStopped(permitSaveVideo,stopDuration,false);
		}
	}
	//视频保存过程可能需要等待下载线程退出，为不影响下一个视频的响应，最好是异步完成
	private void onStopped(boolean permitSaveVideo,final long stopDuration,boolean isImmediateClean) {
		// Stops every block, then picks an outcome: a complete file goes to the cache under the
		// URL's MD5 name; an incomplete one is saved as a part, cancelled or deleted, depending on
		// permitSaveVideo and whether a listener is set.
		VLog.v(TAG, "stop");
		running = false;
		long allWritenNum = 0;
		synchronized (this) {
			for (DownloadBlock block : blocks) {
				block.setRunning(false);
				allWritenNum += block.getWritten();
			}
		}
		VLog.i(TAG, "stop writenNum : " + allWritenNum);
		// tempDir may already have been set by the main block; otherwise it is created here.
		if(tempDir == null){
			tempDir = new File(VPlayerConfig.getTempCachePath());
			if (tempDir != null && !tempDir.exists()) {
				boolean reMkDirs = tempDir.mkdirs();
				if(!reMkDirs){
					VLog.v(TAG, "save Foler not exits, reMkDirs = " + reMkDirs);
				}
			}
		}
		long time=System.currentTimeMillis();
		// isFileCacheFinish also drops stopped empty blocks from the list.
		if(isFileCacheFinish()){
			//文件下载完成了
			 VLog.i(TAG, "Download file complete success url : " + url + "  fileSize : " + getFileSize());
			// The cache name is the same MD5 hex of the URL that getTempFile uses under its tmp/
			// folder.
			File cacheFile = new File(tempDir,md5hash(url));
			boolean cacheResult=false;
			boolean isCacheExist=false;
			final File tmpFile= getTempFile();
			if (tmpFile.exists()) {
				isCacheExist=true;
				// fileSaved means a block thread already renamed the file and cleared the listener
				// after onFinish, so whatever is still at the temp path is only deleted.
				if (fileSaved) {
					//上面在完成前一旦保存后就会删除缓存文件，这里就没必要再进行渲染
					VLog.i(TAG, "file bas been saved when download finish !");
					cacheResult=true;
					if (isImmediateClean) {
						tmpFile.delete();
					}else {
						new VRunnable("dele temp file") {
							@Override
							public void vrun() {
								tmpFile.delete();
							}
						}.start();
					}
				}else {
					cacheResult = tmpFile.renameTo(cacheFile);
				}
			}
			if(cacheResult){
				VLog.i(TAG, "Set file write complete success !");
				if (proxyDownListener != null) {
					proxyDownListener.onFinish(getUrl(), cacheFile.getAbsolutePath(),true);
				}
			}else{
				VLog.i(TAG, "remove video file to save Foler failed! isCacheExist="+isCacheExist);
				if (proxyDownListener != null) {
					proxyDownListener.onDownError(getUrl());
				}
			}
		}else{
			//文件没有下载完全
			 VLog.i(TAG, "Download file not complete url : " + url + "  fileSize : " + getFileSize());
			// Incomplete file: it is kept only when a listener is set and saving is permitted.
			String tmpFilePath=getTempFile().getAbsolutePath();
			final File tempFile=new File(tmpFilePath);
			if (proxyDownListener != null) {
				if (permitSaveVideo) {
					// The temp file is first renamed to the _temp name, and the result to keep
					// ends up under the _part name.
					File cacheVideoFile=new File(tempDir,md5hash(url)+"_temp");
					File partVideoFile=new File(tempDir,md5hash(url)+"_part");
					boolean isSaved=false;
					boolean isCacheExist=false;
					if (tempFile.exists()) {
						isCacheExist=true;
						isSaved = tempFile.renameTo(cacheVideoFile);
					}
					if (isSaved) {
						// stopDuration is in milliseconds and passed to splitVideo in seconds:
						// 12500 becomes 12.5, asking for the span from 0 to 12.5; a return of 0
						// counts as success.
						if (stopDuration>0) {
							VLog.i(TAG, "split begin:--");
							long splitTime=System.currentTimeMillis();
							float fdurtion=stopDuration/1000f;
							int value = VideoLib.getInstance().splitVideo(0, fdurtion, cacheVideoFile.getAbsolutePath(), partVideoFile.getAbsolutePath());
							isSaved = value == 0;
							VLog.i(TAG, "split end:"+isSaved+",stopDurtion:"+stopDuration+",durtion="+fdurtion+",cost:"+(System.currentTimeMillis()-splitTime));
							if (!isSaved) {
								//如果分割失败，那么直接完整保存下来
								isSaved = cacheVideoFile.renameTo(partVideoFile);
							}
						}else {
							// With no stop time the whole partial file is kept as the part.
							isSaved = cacheVideoFile.renameTo(partVideoFile);
						}
					}
					if (isSaved) {
						
						VLog.i(TAG, "Set part video file write success !");
						if (proxyDownListener != null) {
							proxyDownListener.onFinish(getUrl(), partVideoFile.getAbsolutePath(), false);
						}
					}else{
						VLog.i(TAG, "remove part video file to save Foler failed! isCacheExist="+isCacheExist);
						if (proxyDownListener != null) {
							proxyDownListener.onDownError(getUrl());
						}
					}
					
				}else {
					// Saving not permitted: the listener only hears that the download was
					// cancelled.
					proxyDownListener.onCanceled(getUrl());
				}
			}else{
				// With no listener the partial temp file is simply deleted.
				if (tempFile.exists()) {
					if (isImmediateClean) {
						tempFile.delete();
					}else {
						new VRunnable("dele temp file") {
							@Override
							public void vrun() {
								tempFile.delete();
							}
						}.start();
					}
				}
			}
		}
		// Clearing the callback and listener here means block threads still finishing a buffer see
		// null and report nothing further for this loader.
		setHttpServerCallBack(null);
		VLog.v(TAG, "stop use time : "+String.valueOf(System.currentTimeMillis()-time));
		//所有的outputsream已经不再进行下载数据写入行为了，那么可能给到离开页面以后操作了
		proxyDownListener=null;
	}
	

	/**
	 * Built freshly on each call from the temp cache path and the URL's MD5, so it always points
	 * at the same file for one URL.
	 */
	private File getTempFile() {
		return new File(VPlayerConfig.getTempCachePath() + "tmp/", md5hash(url));
	}


	// 判断这个文件是否下载完整
	public synchronized boolean isFileCacheFinish() {
		// Sorts the blocks, drops stopped blocks that wrote nothing, then requires each block to
		// reach its neighbour's start and the last one to end at fileSize; for size 1000, [0, 400)
		// and [300, 1000) give true, while [0, 400) and [500, 1000) give false.
		VLog.v(TAG, "--isFileCacheFinish--");
		Collections.sort(blocks);
		// 检查文件的完整性
		Iterator<DownloadBlock> iterator = blocks.iterator();
		while (iterator.hasNext()) {
			DownloadBlock playerThreadState = iterator.next();
			VLog.v(TAG, "checkFileCache :  [" + playerThreadState.getStart() + "--" + String.valueOf(playerThreadState.getEnd()) + "]");
			if (!playerThreadState.isRunning() && playerThreadState.getWritten() <= 0) {
				iterator.remove();
			}
		}
		if (blocks.size() <= 0) {
			return false;
		}
		for (int i = 0; i < blocks.size(); i++) {
			if (i == blocks.size() - 1) {
				if (blocks.get(i).getEnd() == getFileSize()) {
					return true;
				} else {
					return false;
				}
			}
			// Overlap is allowed, a gap of even one byte is not.
			if (blocks.get(i).getEnd() < blocks.get(i + 1).getStart()) {
				return false;
			}
		}
		return true;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Called by the main block with the full content length, since its request starts at byte 0.
	 */
	public void setFileSize(long fileSize) {
		 VLog.v(TAG, "===setFileSize : " + fileSize);
		this.fileSize = fileSize;
	}

	public HttpServer.HttpServerCallBack getHttpServerCallBack() {
		return callBack;
	}

	public void setHttpServerCallBack(HttpServer.HttpServerCallBack callBack) {
		this.callBack = callBack;
	}
	/**
	 * Returns the MD5 of the key's bytes in the default charset as lowercase hex, two characters
	 * per byte, high nibble first, so byte 0x3A adds "3a". Returns null for a null or empty key,
	 * or when MD5 is not available.
	 */
	public static String md5hash(String key) {
		  String cacheKey = null;
		  if (TextUtils.isEmpty(key)) {
			  VLog.e(TAG,"md5Hash input key is null");
		  } else {
		    try {
		       MessageDigest mDigest = java.security.MessageDigest.getInstance("MD5");
		        mDigest.update(key.getBytes());
		        byte[] data =  mDigest.digest();
		        final StringBuilder sb = new StringBuilder();
		        for (final byte b : data) {
		            sb.append(Integer.toHexString((b >> 4) & 0xF));
		            sb.append(Integer.toHexString((b >> 0) & 0xF));
		        }
		        cacheKey = sb.toString();
		   } catch (NoSuchAlgorithmException e) {
		        // 不支持MD5时返回null
		    }
		  }
		  return cacheKey;
		}
	/**
	 * Called by a block after each write that did not overlap another block. It sums written over
	 * all blocks, drops stopped empty ones, and returns true once the sum plus removedBytes passes
	 * three times the size; for a 4,000,000-byte file the limit is 12,000,000.
	 */
	private synchronized boolean checkWriteLimit() {
		Iterator<DownloadBlock> iterator = blocks.iterator();
    	long writtenBytes = 0;
		while (iterator.hasNext()) {
			DownloadBlock task = (DownloadBlock) iterator.next();
			writtenBytes+=task.getWritten();
			if(!task.isRunning()&&task.getWritten()<=0){
				VLog.i(TAG, "checkDownNum Write=0 remove : " + task.getStart());
				iterator.remove();
			}

			if (getFileSize()>0&&(writtenBytes + removedBytes) > getFileSize()*3) {
				VLog.i(TAG, "checkDownNum larger than the file size : " + writtenBytes);
				return true;
			}

		}
		return false;
	}

	/**
	 * Must be set before blocks finish if onStart, progress and onFinish reports are wanted; each
	 * of the loader's error paths and the block thread's own save path clear it after reporting.
	 */
	void setProxyDownListener(HttpServer.ProxyDownListener proxyDownListener) {
		this.proxyDownListener = proxyDownListener;
	}

	/**
	 * One HTTP connection and the run of bytes it has written, ordered by start. start may be
	 * moved forward by isExistLocalFileDate, which shrinks written by the same amount so the end
	 * stays put.
	 */
	private class DownloadBlock implements Comparable,Runnable{
		private RandomAccessFile file;
		private long start=0;
		private long written=0;
		private boolean running=false;
		/**
		 * True only for the constructor's block at offset 0.
		 */
		private boolean mainTask=false;
		/**
		 * True for blocks added to serve a reader's window, which can then be stopped by
		 * requestStart.
		 */
		private boolean initiative=false;
		/**
		 * The reader's startPostion for initiative blocks, -1 otherwise.
		 */
		private long requestStart=-1;
		@Override
		public int compareTo(Object o) {
			return compareStart((DownloadBlock)o);
		}
		public DownloadBlock(long start,boolean isMainTask,boolean isInitiative,long requestStart){
			this.start = start;
			this.mainTask=isMainTask;
			this.initiative=isInitiative;
			this.requestStart=requestStart;
		}
		public long getStart() {
			return start;
		}
		public void setStart(long start) {
			this.start = start;
		}
		public long getWritten() {
			return written;
		}
		/**
		 * Exclusive end, so a block's end equals the start of a block that follows it without a
		 * gap.
		 */
		public long getEnd() {
			return start+written;
		}
		public boolean isRunning() {
			return running;
		}
		public void setRunning(boolean running) {
			this.running = running;
		}
		public boolean isMainTask(){
			return mainTask;
		}
		public boolean isInitiative() {
			return initiative;
		}
		public long getRequestStart() {
			return requestStart;
		}
		@Override
		public void run() {
			VLog.i(TAG, "[Thread "+Thread.currentThread().getName()+"] start download file range : "+start);
	        // The range header is open-ended, so a block reads until the stream ends, it is
	        // stopped, it meets another block, or the cap is hit.
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpRequest = new HttpGet(getUrl());
	        httpRequest.setHeader("Range", "bytes=" + String.valueOf(start) + "-");
	        httpRequest.setHeader("User-Agent", "ddp/5.0.0");
	        InputStream inputStream = null;
	        try {
	            HttpResponse httpResponse = httpClient.execute(httpRequest);
	            if (httpResponse == null) {

	            	VLog.v(TAG, "httpResponse is null");
	                setRunning(false);
					if (proxyDownListener != null) {
						proxyDownListener.onDownError(getUrl());
						proxyDownListener=null;
					}
	            	if (getHttpServerCallBack() != null) {
	            		getHttpServerCallBack().onNetError();
					}
	                return;
	            }
	            StatusLine sl = httpResponse.getStatusLine();
	            HttpEntity httpEntity = null;
	            if (sl == null) {

	            	VLog.v(TAG, "statusLine is null");
	                setRunning(false);
					if (proxyDownListener != null) {
						proxyDownListener.onDownError(getUrl());
						proxyDownListener=null;
					}
	            	if (getHttpServerCallBack() != null) {
	            		getHttpServerCallBack().onNetError();
					}
	                return;
	            }
	            // 206 is a ranged answer; 200 means the server sent the whole file from byte 0,
	            // which is handled below by skipping.
	            if (sl.getStatusCode() != 200 && sl.getStatusCode() != 206) {
	            	 VLog.v(TAG, "statecode is :" + sl.getStatusCode());
	                setRunning(false);
					if (proxyDownListener != null) {
						proxyDownListener.onDownError(getUrl());
						proxyDownListener=null;
					}
	            	if (getHttpServerCallBack() != null) {
	            		getHttpServerCallBack().onNetError();
					}
	                return;

	            } else {
	                httpEntity = httpResponse.getEntity();
	                // A body of unknown length (negative content length) goes to the error branch.
	                if (httpEntity != null && httpEntity.getContentLength() >= 0) {
						if (isMainTask()) {
							tempDir= new File(VPlayerConfig.getTempCachePath());
							if (tempDir != null && !tempDir.exists()) {
								boolean reMkDirs = tempDir.mkdirs();
								if(!reMkDirs){
									VLog.v(TAG, "save Foler not exits, reMkDirs = " + reMkDirs);
								}
							}
							// The main block creates the local file at its full size, so other
							// blocks can seek anywhere in it.
							file = new RandomAccessFile(getFilePath(), "rw");
							file.setLength(httpEntity.getContentLength());
							buffer.append(sl.toString()).append("\n");
							for (Header h : httpResponse.getAllHeaders()) {
								buffer.append(h.getName()).append(": ").append(h.getValue()).append("\n");
							}
							buffer.append("\n");
							setFileSize(httpEntity.getContentLength());
							if (proxyDownListener != null) {
								//这里表面了本次连接的视频大小已知了
								proxyDownListener.onStart(getUrl(),getFileSize());
							}
							VLog.i(TAG, "mainTask setFileSize : " + httpEntity.getContentLength());
						}
						// Other blocks open the same path; they set its length only if it is still
						// empty and the size is known.
						if (file==null) {
							file = new RandomAccessFile(getFilePath(), "rw");
							if (0L==file.length()) {
								//这个是正常逻辑走进来所以，必须为零
								if (getFileSize()>0) {
									VLog.i(TAG, "set randomaccessfile length : "+getFileSize());
									file.setLength(getFileSize());
								}
							}
						}
	                    inputStream = httpEntity.getContent();
	                    if (inputStream != null) {
	                        final int BUFFER_SIZE = 1024 * 128;
	                        byte[] buf = new byte[BUFFER_SIZE];
	                        int read = -1;
	                        // Local offsets match remote offsets, so each block writes at its own
	                        // start.
	                        file.seek(start);
	                        // A 200 body starts at byte 0, so start bytes are skipped; for start
	                        // 3,000,000 the first 3,000,000 bytes are dropped, and if skipping
	                        // stalls the block stops without writing.
	                        if (sl.getStatusCode() == 200 && start > 0) {
	                        	long toSkip = start;
	                        	while (toSkip > 0) {
	                        		long skipped = inputStream.skip(toSkip);
	                        		if (skipped <= 0) {
	                        			break;
	                        		}
	                        		toSkip -= skipped;
	                        	}
	                        	if (toSkip > 0) {
	                        		setRunning(false);
	                        	}
	                        }
	                        // The running flag is checked before each read, so a stop takes effect
	                        // within one 128 KiB buffer.
	                        while (isRunning() && (read = inputStream.read(buf)) != -1) {
	                        	if(VPlayerConfig.IS_DEV_MOD){
		                        	Log.v(TAG,"start"+start+",--------------------------------read="+read);
	                        	}
	                            file.write(buf, 0, read);
	                            //可能要捕获异常，可能出现服务器只传了部分数据，后面就没响应了
	                            written+=read;
	                            long writtenByteNum=read;
	                            //这个区间可能原先有一个很长区间的，正常连接，sekt或有网络异常，需要删除。
	                            long offsetLength=getOverlapLength(this, start, written);

	                            boolean writeLimited=false;
								// Overlap: written is cut back to the other block's start, and
								// only the bytes this block alone covers are added to
								// downloadedBytes.
								if(offsetLength>0){
	                            	//重叠的，不再考虑
	                            	written-=offsetLength;
									VLog.v(TAG, "最终完成区间：["+start+"--"+(start+written)+"--over="+offsetLength+"]");
	                            	//避免下面再次调用，这里先设置为不再允许了
	    							setRunning(false);
	    							writeLimited=true;
	    							writtenByteNum-=offsetLength;
								}else {
									if(checkWriteLimit()){
		    							setRunning(false);
		    							writeLimited=true;
									}
								}
								// Many block threads add here, so the sum is kept under the
								// loader's monitor.
								synchronized (FileBlockDownloadLoader.this) {
									downloadedBytes += writtenByteNum;
								}

								// Copied once so a listener cleared by another thread between the
								// null check and the call does no harm.
								HttpServer.ProxyDownListener progressListener = proxyDownListener;
								if (progressListener != null) { //这个地方暴露2点内容：1.传递url，表名是那一个当前已经下载到了多少数据。
																//不过现在可能只有一个下载任务在进行，所以这个需要做一个映射的缓存，否则上一个的值就不对了，覆盖。
									//目前只支持一路播放，这里url 映射不用，现在
									progressListener.onDownloadProgressChanged(getUrl(), downloadedBytes);
								}
								if(writeLimited)break;
	                          
	                        }
	                        VLog.v(TAG, "====download file finish range====: "+start+",write="+written+",isRunning()="+isRunning()+",read="+read);
	                        HttpServer.ProxyDownListener finishListener = proxyDownListener;
	                        // downloadedBytes counts only bytes not shared with a later block, so
	                        // reaching fileSize prompts the full gap check before the temp file is
	                        // moved.
	                        if(downloadedBytes >= getFileSize()&&finishListener!=null) {

								if (isFileCacheFinish()) {
									// 文件下载完成了
									File cacheResult=null;
									File cacheFile = new File(tempDir, md5hash(url));
									File tmpFile = getTempFile();
									if (tmpFile.exists()) {
										boolean succ = tmpFile.renameTo(cacheFile);
										if (succ) {
											cacheResult=cacheFile;
										}
									}
									if (cacheResult!=null) {
										fileSaved=true;
										VLog.v(TAG, "video temp file has been save to :"+cacheResult.getAbsolutePath());
										// Clearing the listener right after onFinish keeps other
										// blocks and onStopped from reporting this file again.
										finishListener.onFinish(getUrl(), cacheResult.getAbsolutePath(),true);
										//这个看应用的实现情况，最好是要清除
										proxyDownListener=null;
									}
								}
							}
	                    } else {
	                    	// Each failure path reports onDownError and clears the listener, so
	                    	// blocks that fail later find no listener to report to.
	                    	VLog.v(TAG, "inputStream is null");
	                        setRunning(false);
							if (proxyDownListener != null) {
								proxyDownListener.onDownError(getUrl());
								proxyDownListener=null;
							}
	                    	if (getHttpServerCallBack() != null) {
	                    		getHttpServerCallBack().onNetError();
							}
	                        return;
	                    }
	                } else {

	                	VLog.v(TAG, "httpEntity is null");
	                    setRunning(false);
						if (proxyDownListener != null) {
							proxyDownListener.onDownError(getUrl());
							proxyDownListener=null;
						}
	                	if (getHttpServerCallBack() != null) {
		            		getHttpServerCallBack().onNetError();
						}
	                    return;
	                }
	            }
	        } catch (ClientProtocolException e) {
	            // Read and write failures also land here; bytes already written stay counted in
	            // written.
	            VLog.e(TAG, e);

				if (proxyDownListener != null) {
					proxyDownListener.onDownError(getUrl());
					proxyDownListener=null;
				}
            	if (getHttpServerCallBack() != null) {
            		getHttpServerCallBack().onNetError();
				}
	        } catch (IOException e) {
	            VLog.e(TAG, e);

				if (proxyDownListener != null) {
					proxyDownListener.onDownError(getUrl());
					proxyDownListener=null;
				}
            	if (getHttpServerCallBack() != null) {
            		getHttpServerCallBack().onNetError();
				}
	        } finally {
	            // Always runs, so the block is marked stopped and its own stream and file are
	            // closed, and the request is aborted to release the connection.
	            setRunning(false);
	            if (inputStream != null) {
	                try {
	                    inputStream.close();
	                } catch (IOException e) {
	                    VLog.e(TAG, e);
	                }
	            }
	            try{
		            if (file != null) {
		                  file.close();
		            }
	            }catch (IOException e) {
		             VLog.e(TAG, e);
	            }
	            httpRequest.abort();
	        }
		}
		/**
		 * Orders blocks by start, ascending; equal starts compare as 0.
		 */
		public int compareStart(DownloadBlock o) {//先排序，按地址值由小到大
			int flag = 0;
			if(this.start > o.getStart()){
				flag = 1;
			}else if(this.start == o.getStart()){
				flag = 0;
			}else if(this.start < o.getStart()){
				flag = -1;
			}
			return flag;

		}
	}
}
