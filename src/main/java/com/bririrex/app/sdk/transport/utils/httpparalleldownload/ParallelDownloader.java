/*
 * Coordinates a multi-threaded HTTP download. The constructor probes the URL for its length and
 * splits it into equal blocks, one per thread. startDownload then runs a worker per unfinished
 * block and polls them until every block is done or stopped. Per-block progress lives in
 * blockData, keyed by block number from 1; workers update it, and getBlockIdsAndSizes turns it
 * into strings that the string-based constructor parses back to resume. Failed workers are
 * restarted from their saved progress up to a shared limit, and the listener hears onStart,
 * progress, and then one of error, stopped or finished.
 */
package com.bririrex.app.sdk.transport.utils.httpparalleldownload;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParallelDownloader {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 60 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 60 * 1000;
    public static final String BLOCK_SPLIT_FLAG = ",";
    private String url;// 下载路径
    /**
     * Keys are block numbers 1..threadNum and values are bytes already written for that block; it
     * stays null until startDownload when no saved progress was given.
     */
    public Map<Integer, Long> blockData;// 存储各文件块已下载的长度
    /**
     * Counts restarts over all blocks together; once it reaches 20, startDownload gives up on the
     * remaining blocks.
     */
    private int restartCount;// 失败尝试次数 
    public boolean isDownFinish;
    private long downloadedBytes = 0l;//已经下载的长度。
    private long fileSize = 0l;//整个文件大小。
    private long blockSize = 0l;//每一个线程的下载大小。
    private ParallelDownloadThread[] threads;// 根据文件块个数创建线程
    private File targetFile;// 下载至本地时的文件名

    /**
     * Only this constructor does network work: one GET to read the status and Content-Length,
     * disconnected before returning. Any failure other than a DownloadException is wrapped in one
     * with code -1.
     */
    public ParallelDownloader(String urlStr, Map<Integer, Long> blockData, File targetFile, int threadNum) throws DownloadException {
        HttpURLConnection connection = null;
        FileUtils.createIfNoExists(targetFile.getParent());
        try {
            this.url = urlStr;
            URL httpUrl = new URL(url);
            this.targetFile = targetFile;
            threads = new ParallelDownloadThread[threadNum];

            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Referer", url);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();

            printResponseHeader(connection);
            int responseCode = connection.getResponseCode();
            // Only a plain 200 is accepted here; any other status, including a redirect or partial
            // reply, fails the constructor.
            if (responseCode != 200) {
                logMessage("responseCode: " + responseCode);
                throw  new DownloadException(4099);
            }

            // 获取文件大小
            fileSize = connection.getContentLength();
            logMessage("orignfileSize: " + fileSize);
            // An unknown length (-1) or an empty body cannot be split into ranges, so it is
            // rejected.
            if (fileSize <= 0) {
                throw  new DownloadException(4098);
            }

            // blockSize below is the ceiling of fileSize over the thread count: 1000 bytes over 3
            // threads gives 334, leaving 332 bytes for the last block.
            this.blockData = blockData;
            // 设置每个线程要下载文件块的大小
            blockSize = (int) ((fileSize % threads.length) == 0 ? fileSize / threads.length : fileSize
                    / threads.length + 1);
            // Saved progress counts toward downloadedBytes only when there is one entry per
            // thread; otherwise startDownload resets every block to zero.
            if (blockData== null ||blockData.size() != threads.length) {
            } else {
                for (int i = 0; i < threads.length; i++) {
                    downloadedBytes += blockData.get(i + 1);
                }
                VLog.v("ParallelDownloader", "has downlod size:" + downloadedBytes);
            }
        } catch (DownloadException e) {
            throw e;
        } catch (Exception e) {
            throw new DownloadException(-1, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int getThreadNum() {
        return threads.length;
    }

    public long getFileSize() {
        return fileSize;
    }

    protected synchronized void append(int size) {
        downloadedBytes += size;
    }

    protected synchronized void update(int threadIndex, long pos) {
        blockData.put(threadIndex, pos);
    }

    /**
     * Puts block ids in [0] and byte counts in [1], comma-joined in the map's iteration order, the
     * format parseBlockData reads back; for example {1:100, 2:0} gives "1,2" and "100,0".
     */
    public String[] getBlockIdsAndSizes() {
        String[] infos = new String[2];
        boolean isFrist = true;
        String ids = "";
        String size = "";
        for (Integer key : blockData.keySet()) {
            if (isFrist) {
                ids += key;
                size += blockData.get(key);
                isFrist = false;
            } else {
                ids += BLOCK_SPLIT_FLAG + key;
                size += BLOCK_SPLIT_FLAG + blockData.get(key);
            }
        }
        infos[0] = ids;
        infos[1] = size;
        return infos;
    }

    public ParallelDownloader(String urlStr, File fileSaveDir, int threadNum) throws DownloadException {
        this(urlStr, parseBlockData(null, null), fileSaveDir, threadNum);
    }

    /**
     * 
     * @param url
     * @param fileSaveDir
     * @param threadNum
     * @param blockinfo blockId1,BlockId2,...
     * @param blocksize blocksize1,blocksize2,...
     * @throws DownloadException
     */
    public ParallelDownloader(String url, String blockinfo, String blocksize, File fileSaveDir, int threadNum)
            throws DownloadException {
        this(url, parseBlockData(blockinfo, blocksize), fileSaveDir, threadNum);

    }

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, Long> parseBlockData(String blockinfo, String blocksize) {
        Map<Integer, Long> blockData = null;
        if (!TextUtils.isEmpty(blockinfo) && !TextUtils.isEmpty(blocksize)) {
            VLog.v("ParallelDownloader", "download info:" + blockinfo + "," + blocksize);
            // 已下载的数据长度
            blockData = new HashMap<Integer, Long>();
            String[] ids = blockinfo.split(BLOCK_SPLIT_FLAG);
            String[] sizes = blocksize.split(BLOCK_SPLIT_FLAG);
            for (int i = 0; i < sizes.length; i++) {
                blockData.put(Integer.valueOf(ids[i]), Long.valueOf(sizes[i]));
            }
        }
        return blockData;
    }

    // 开始下载
    @SuppressLint("UseSparseArrays")
    public long startDownload(DownloadProgressListener listener)
            throws Exception {
        VLog.v("ParallelDownloader", "Start to parallel download file: " + url);
        URL httpUrl = new URL(url);
        // With no saved progress, any old file is deleted so the download starts from an empty
        // file.
        if (blockData == null) {
            // 无历史存档，重新下载
            if (targetFile.exists()) {
                targetFile.delete();
            }
            blockData = new HashMap<Integer, Long>();
            for (int i = 0; i < threads.length; i++) {
                blockData.put(i + 1, 0l);
            }
        } else if (blockData.size() != threads.length) {
            // 有历史存档，但是维持的文件下载线程数与文件块数不一致，以新开文件处理
            blockData.clear();
            for (int i = 0; i < threads.length; i++) {
                blockData.put(i + 1, 0l);
            }
        }

        RandomAccessFile randOut = null;
        try {
            // Presizing the file to fileSize lets every worker seek straight to its block's offset
            // and write there.
            randOut = new RandomAccessFile(targetFile, "rw");
            if (fileSize > 0) {
                randOut.setLength(fileSize);
            }
        } finally {
            IoUtils.closeSilently(randOut);
        }
        if (listener != null) {
            listener.onStart(fileSize);
        }

        // 启动多个线程进行下载
        for (int i = 0; i < threads.length; i++) {
            // Blocks already complete get no thread. Block i+1's real length is min(blockSize,
            // fileSize - blockSize*i): with 1000 bytes and blockSize 334, block 3 is 332 bytes.
            // The downloadedBytes check skips every block once the whole file is counted as held.
            if(blockData.get(i + 1) < Math.min(blockSize, fileSize - blockSize * i) && downloadedBytes< fileSize) {
                threads[i] = new ParallelDownloadThread(this, httpUrl, targetFile, blockSize,
                                blockData.get(i + 1),i + 1,fileSize);
                threads[i].setPriority(Thread.NORM_PRIORITY);
                threads[i].setName("download_thread_" + i);
                threads[i].start();
            } else {
                threads[i] = null;
            }
        }

        boolean  isAllFinished = false;// 是否下载完成
        boolean isStopped = false;
        boolean isError = false;
        int lastProgress = -1;
        // Gives the new threads a moment to start before the first poll.
        VThreadUtil.sleep(1000);
        while (!isAllFinished) {
            isAllFinished = true;
            isStopped = false;
            boolean isRestart = false;
            // 遍历每个线程，判断是否下载完毕
            for (int i = 0; i < threads.length; i++) {
                // A thread counts as pending only while it is neither finished nor stopped; a
                // stopped thread instead marks the pass as stopped, so the loop ends once every
                // block is done or stopped.
                if (threads[i] != null && !threads[i].isFinish() && !threads[i].isStopped) {
                    isAllFinished = false;
                    if(threads[i].isErred) {
                        VLog.d("ParallelDownloader", "thread i" + i + "iserror");
                        if(restartCount< 20) {
                            // 如果下载失败,再重新下载    
                            VLog.d("ParallelDownloader", "thread i" + i + "restart");
                            // The replacement resumes from the block's count in blockData, which
                            // update kept current, not from the failed thread's -1.
                            threads[i] = new ParallelDownloadThread(this, httpUrl, targetFile,
                                    blockSize, blockData.get(i + 1),i + 1,fileSize);
                            threads[i].setPriority(Thread.NORM_PRIORITY);
                            threads[i].start();
                            restartCount++;
                            isRestart = true;
                        }
                    }
                } else if (threads[i] != null && threads[i].isStopped) {
                    // 线程已被停止
                    isStopped = true;
                }
            }
            // 达到重试次数，停止所有线程并报告失败
            if (!isAllFinished && restartCount >= 20 && !isError) {
                // Once the shared limit of 20 restarts is used up and blocks remain, every worker
                // is told to stop and the run ends as an error.
                for (ParallelDownloadThread thread : threads) {
                    if (thread != null) {
                        thread.stopDownload();
                    }
                }
                isError = true;
                break;
            }

            int nowProgress;
            if (listener != null) {
                if(fileSize <= 0) {
                    nowProgress = 0;
                } else {
                    // The percentage is an integer, so 505 of 1000 bytes gives 50, and
                    // onDownloadSize fires only when the whole percentage changes.
                    nowProgress =  (int) (downloadedBytes * 100 / fileSize);
                }
                if (nowProgress != lastProgress) {
                    listener.onDownloadSize(downloadedBytes);
                } else {
                    nowProgress = lastProgress;
                }
            } else {
                nowProgress = lastProgress;
            }
            // The listener can cancel at each poll; unfinished workers are asked to stop and the
            // run is reported as stopped.
            if(listener!= null && listener.isInterrupt()) {
                stopDownload();
                isStopped = true;
                break;
            }
            // 每隔1/10秒查询一次任务的完成情况
            VThreadUtil.sleep(isRestart?1000:100);
            // Polls every 100 ms, but waits a full second after a pass that restarted a worker.
            lastProgress = nowProgress;
        }

        /**等待线程全部退出完毕 begin**/
        while(isStopped) {
            boolean isAllRunOut = true;
            for (ParallelDownloadThread thread : threads) {
                if (thread != null) {
                    if (!thread.isAlreadyRunOut) {
                        VThreadUtil.sleep(50);
                        isAllRunOut = false;
                        break;
                    }
                }
            }
            if (isAllRunOut) {
                break;
            }
        }
        /**等待线程全部退出完毕 end**/
        
        notifyResult(isStopped,isAllFinished,isError,listener);
        VLog.v("ParallelDownloader", "End to parallel download file:" + url+",download isStopped:"+isStopped+",is err:"+isError);
        return downloadedBytes;
    }
    
    /**
     * An error outranks a stop and a stop outranks a finish; only the finish case sets
     * isDownFinish.
     */
    private void notifyResult(boolean isStopped,boolean isAllFinished,boolean isError, DownloadProgressListener listener) {
        if (isError) {
            if(listener!= null)
                listener.onDownError(new TransportException(4099));
        }else if(isStopped) {
            if(listener!= null)
                listener.onStopped(FileUtils.getFileName(url));
        }else if(isAllFinished) {
            isDownFinish = true;
            if(listener!= null)
                listener.onFinish(FileUtils.getFileName(url));
        }
    }

    public void stopDownload() {
        for (int i = 0; i < threads.length; i++) {
            // Only unfinished threads are asked to stop, so finished ones keep their flags.
            if (threads[i] != null && !threads[i].isFinish()) {
                threads[i].stopDownload();
            }
        }
    }

    /**
     * Reads header fields by index until a null value; the LinkedHashMap keeps server order, a
     * repeated name keeps its last value, and a field with no name is stored under a null key.
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0;; i++) {
            String fieldValue = http.getHeaderField(i);
            if (fieldValue == null) {
                break;
            }
            header.put(http.getHeaderFieldKey(i), fieldValue);
        }
        return header;
    }

    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // A field with no name is logged as its bare value.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            logMessage(key + entry.getValue());
        }
    }

    private static void logMessage(String msg) {
        VLog.v("ParallelDownloader", msg);
    }

}
