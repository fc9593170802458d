/*
 * Caches one remote media file on disk by fetching byte ranges over HTTP and serving them to a
 * player socket as the bytes arrive. Downloaded coverage is tracked as a list of splits. findSplit
 * picks the next missing range, startDownloadByRang requests it, and downloadFromStream writes it
 * into a presized RandomAccessFile, then merges splits and chains on to the next gap.
 * startReadData runs on the reader side: it polls isDataAvailable before copying file bytes to the
 * socket, and it can restart downloading at the requested position or ask the manager to prefetch
 * the next file. Both sides share the split list under splitsLock, and readers wait on dataLock
 * until the writer has created the file.
 */
package com.bririrex.app.sdk.player.proxy;

import android.util.Log;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.MD5Utils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CacheFile {

    /**
     * Recomputed by mergeSplits after every download pass, and true only when the splits have
     * collapsed into one covering [0, fileSize).
     */
    public boolean isAllDowned = false;
    /**
     * Half-open byte ranges of the file. After mergeSplits they are sorted by startPos, and
     * touching ranges are joined.
     */
    protected List<DownloadSplit> curDownSplits = new LinkedList<DownloadSplit>();
    /**
     * Set by stopDownload and checked on every read loop pass of downloadFromStream, which clears
     * it when a new pass starts. If it is still set when a pass ends, the chain to the next split
     * stops.
     */
    public boolean isInterrupted = false;
    /**
     * True only while startDownloadByRang holds an open request. stopDownload polls it, and the
     * manager uses it to avoid starting a second download.
     */
    public boolean isDownloading = false;
    public File localFile;
    public String remoteUrl;
    public long fileSize = 0;
    private HttpMediaFileCacheMgr cacheMgr = null;
    // notified once the local file has been created and sized
    private Object dataLock = new Object();
    /**
     * Serialises startDownloadByRang, so that at most one HTTP request per file runs at a time.
     * The chained call from downloadFromStream re-enters it on the same thread.
     */
    private Object downloadLock = new Object();
    // guards structural changes and iteration of curDownSplits
    private final Object splitsLock = new Object();
    /**
     * Makes sure startReadData asks for the next file only once per read session. It is reset when
     * the read ends.
     */
    private boolean preDownloading = false;

    /**
     * Covers the target range [startPos, endPos), where currentPos is the next byte to write, so
     * the bytes [startPos, currentPos) are already on disk. compareTo orders splits by ascending
     * startPos for Collections.sort.
     */
    class DownloadSplit implements Comparable {
        long startPos = 0;
        long currentPos = 0;
        long endPos = 0;

        @Override
        public int compareTo(Object another) {
            return compareStart((DownloadSplit) another);
        }

        public int compareStart(DownloadSplit split) {
            if (split.startPos > this.startPos)
                return -1;
            else if (split.startPos < this.startPos)
                return 1;
            return 0;
        }
    }

    /**
     * The local name is the MD5 hash of the URL inside cacheDir, so the same URL always maps to
     * the same file. equals and hashCode depend only on that path.
     */
    public CacheFile(String cahceDir, String remoteUrl, long size, HttpMediaFileCacheMgr mgr) throws IOException {
        localFile = new File(cahceDir, MD5Utils.md5hash(remoteUrl));
        this.fileSize = size;
        this.remoteUrl = remoteUrl;
        this.cacheMgr = mgr;
        VLog.v("CacheFile", "created new cache file:" + localFile.getCanonicalPath() + ",size:" + fileSize);
    }

    /**
     * The file is complete only when a single split remains, starts at 0 and reaches fileSize,
     * so mergeSplits must have joined everything first.
     */
    private boolean isAllSplitsDowned() {
        if (curDownSplits.size() == 1 && curDownSplits.get(0).startPos == 0 && curDownSplits.get(0).endPos == fileSize) {
            return true;
        }
        return false;
    }

    /**
     * Walks the sorted splits to find the first uncovered range at or after startPos and inserts a
     * split for it. Example with fileSize 500 and splits [0,100),[300,500): a request at 50 falls
     * inside the first split, so it recurses at 100, which lies before 300 and yields a new split
     * [100,300). A request at 350 lies in a split that reaches fileSize, so it returns null. Must
     * be called under splitsLock because it mutates the list.
     */
    private DownloadSplit findSplit(long startPos) {
        DownloadSplit tmpSplit = null;
        for (int i = 0; i < curDownSplits.size(); i++) {
            tmpSplit = curDownSplits.get(i);
            if (startPos < tmpSplit.startPos) {
                tmpSplit = new DownloadSplit();
                tmpSplit.startPos = startPos;
                tmpSplit.currentPos = startPos;
                tmpSplit.endPos = curDownSplits.get(i).startPos;
                curDownSplits.add(i, tmpSplit);
                return tmpSplit;
            } else if (startPos < tmpSplit.endPos) {
                if (tmpSplit.endPos == fileSize) {
                    return null;
                }
                return findSplit(tmpSplit.endPos);
            }

        }

        // Reached when startPos lies past every existing split. An empty list always gets a split
        // to fileSize. Otherwise a new split is only added while startPos is still inside the
        // file.
        if (curDownSplits.size() <= 0) {
            tmpSplit = new DownloadSplit();
            tmpSplit.startPos = startPos;
            tmpSplit.currentPos = startPos;
            tmpSplit.endPos = fileSize;
            curDownSplits.add(tmpSplit);
        } else if (startPos < fileSize) {
            tmpSplit = new DownloadSplit();
            tmpSplit.startPos = startPos;
            tmpSplit.currentPos = startPos;
            tmpSplit.endPos = fileSize;
            curDownSplits.add(tmpSplit);
        } else {
            return null;
        }
        return tmpSplit;
    }

    private void logSplits(List<DownloadSplit> splits) {
        Log.v("CacheFile", "-------------------------");
        int i = 0;
        for (DownloadSplit split : splits) {
            Log.v("CacheFile", i + "----" + split.startPos + "/" + split.currentPos + "/" + split.endPos);
            i++;
        }
        Log.v("CacheFile", "-------------------------");
    }


    /**
     * Downloads the missing range that starts at or after startPos. When the write pass ends it
     * may call itself again for the following gap, so one call can fill the file from that point
     * onward.
     */
    public void startDownloadByRang(long startPos) {
        synchronized (downloadLock) {

            if (this.isAllDowned && this.isDownloading) {
                Log.d("CacheFile", "all down or is downing.");
                return;
            }

            DownloadSplit curSplit;
            synchronized (splitsLock) {
                curSplit = findSplit(startPos);
            }
            if (null == curSplit) {
                VLog.d("CacheFile", "nothing need to be downed in file:" + this.remoteUrl);
                return;
            }
            long splitStartPos = curSplit.startPos;
            long endPos = curSplit.endPos;
            Log.d("CacheFile", "start download,startPos:" + splitStartPos + "/endpos:" + endPos + "/" + fileSize + "---request pos:" + startPos);
            if (splitStartPos < 0)
                return;

            this.isDownloading = true;

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(remoteUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts are in milliseconds, here 10240 ms.
                urlConnection.setConnectTimeout(10 * 1024);
                urlConnection.setReadTimeout(10 * 1024);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept", "*/*");
                urlConnection.setRequestProperty("Referer", url.toString());
                urlConnection.setRequestProperty("Charset", "UTF-8");
                // HTTP ranges are inclusive, so the exclusive endPos is lowered by one. For
                // example, split [100,300) becomes bytes=100-299.
                String range = "bytes=" + splitStartPos + "-" + (endPos - 1);
                urlConnection.setRequestProperty("Range", range);
                urlConnection.setRequestProperty("Connection", "keep-alive");

                Log.d("CacheFile", "download http input stream.");
                InputStream in = urlConnection.getInputStream();
                // A 200 reply means the server ignored Range. skip may return 0 without reaching
                // the end, so one byte is read to make progress, and end of stream stops the loop.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The whole body was sent, so the bytes before the split are passed over.
                    long skipped = 0;
                    while (skipped < splitStartPos) {
                        long n = in.skip(splitStartPos - skipped);
                        if (n <= 0) {
                            if (in.read() == -1)
                                break;
                            n = 1;
                        }
                        skipped += n;
                    }
                }
                downloadFromStream(in, curSplit);
            } catch (Exception e) {
                VLog.e("CacheFile", e);
            } finally {
                // Cleared in finally so that stopDownload stops waiting even when the request
                // fails.
                this.isDownloading = false;
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Writes the stream into the split's place in the local file until end of stream, the end of
     * the split or stopDownload.
     */
    private void downloadFromStream(InputStream in, DownloadSplit curSplit) {
        isInterrupted = false;
        byte[] buffer = new byte[1024 * 1024];
        int count = 0;
        RandomAccessFile output = null;
        try {
            output = new RandomAccessFile(this.localFile, "rw");
            // Sizing the file to fileSize up front lets writers seek to any split and lets readers
            // open it at any position.
            output.setLength(fileSize);

            // Wakes any startReadData call blocked waiting for the local file to exist.
            synchronized (this.dataLock) {
                this.dataLock.notifyAll();
            }
            output.seek(curSplit.startPos);

            Log.v("CacheFile", "down seekPos:" + curSplit.startPos);
            while (!isInterrupted && (count = in.read(buffer, 0, buffer.length)) != -1) {
                if (isInterrupted)
                    break;
                // Clamps the write to the bytes left in the split, so a longer stream never spills
                // into the next split. For example, with 300 bytes left and 1 MiB read, only 300
                // are written.
                if (count > curSplit.endPos - curSplit.currentPos)
                    count = (int) (curSplit.endPos - curSplit.currentPos);
                output.write(buffer, 0, count);
                curSplit.currentPos += count;
                Log.v("CacheFile", "write pos:" + curSplit.currentPos + ",file point:" + output.getFilePointer());
                if (curSplit.currentPos >= curSplit.endPos)
                    break;
            }
        } catch (IOException e1) {
            VLog.e("CacheFile", e1);
        } finally {
            Log.v("CacheFile", "download end seekPos.");
            if (curSplit.currentPos > fileSize)
                curSplit.currentPos = fileSize;
            // Shrinks the split to what was actually written. Any unfetched remainder becomes a
            // gap that findSplit will hand out later.
            curSplit.endPos = curSplit.currentPos;
            synchronized (splitsLock) {
                mergeSplits();
            }
            IoUtils.closeRandomAccessFile(output);
            IoUtils.closeSilently(in);
            // Chains to the next gap unless stopped or complete. The recursive call runs on this
            // thread and re-enters downloadLock.
            if (!isInterrupted && !this.isAllDowned) {
                Log.v("CacheFile", "start to download next split.");
                this.startDownloadByRang(curSplit.endPos);
            } else {
                cacheMgr.endCacheFile(this);
                Log.v("CacheFile", "end download.");
            }
        }

    }

    /**
     * Sorts the splits and joins each one whose start equals the previous end, for example [0,100)
     * and [100,300) into [0,300) with currentPos 300. The list is replaced only when the result is
     * non-empty. Callers hold splitsLock.
     */
    private void mergeSplits() {
        Collections.sort(curDownSplits);
        List<DownloadSplit> tmp = new ArrayList<CacheFile.DownloadSplit>();
        for (int i = 0; i < curDownSplits.size(); i++) {
            DownloadSplit split = curDownSplits.get(i);

            if (i == 0) {
                tmp.add(split);
            } else {
                DownloadSplit lastSplit = tmp.get(tmp.size() - 1);
                if (lastSplit.endPos == split.startPos) {
                    lastSplit.endPos = split.endPos;
                    lastSplit.currentPos = split.endPos;
                } else {
                    tmp.add(split);
                }
            }

        }

        if (tmp.size() > 0)
            curDownSplits = tmp;
        this.isAllDowned = this.isAllSplitsDowned();
    }

    /**
     * True only when pos is already on disk inside a split that has been downloaded through to
     * fileSize. A gap anywhere after pos makes it false, so the reader restarts the download.
     */
    private boolean isPosDowned(long pos) {
        synchronized (splitsLock) {
            logSplits(curDownSplits);
            for (DownloadSplit split : curDownSplits) {
                if (pos >= split.startPos && pos < split.currentPos) {
                    if (split.currentPos == fileSize) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Decides whether the reader may consume size bytes at pos. This holds when the window lies
     * inside the downloaded part of one split, when that split is downloaded to the file end, or
     * when the split is finished and the adjacent next split covers the rest of the window.
     * Example: split [0,30000) with currentPos 30000, pos 20000 and size 20480 gives 40480, which
     * needs a next split starting at 30000 with currentPos ≥ 40480.
     */
    private boolean isDataAvailable(long pos, int size) {
        Boolean finded = false;
        synchronized (splitsLock) {
            logSplits(curDownSplits);
            int i = 0;
            for (DownloadSplit split : curDownSplits) {
                if (pos >= split.startPos && pos < split.currentPos) {
                    if (pos + size <= split.currentPos || split.currentPos == fileSize) {
                        Log.v("CacheFile", "true split:" + split.startPos + "/" + split.currentPos + "-----startPos:" + pos + ",end:" + (pos + size));
                        return true;
                    } else if (split.currentPos == split.endPos && i < curDownSplits.size() - 1 && curDownSplits.get(i + 1).startPos == split.endPos
                            && (pos + size <= curDownSplits.get(i + 1).currentPos || curDownSplits.get(i + 1).currentPos == fileSize)) {
                        Log.v("CacheFile", "true split:" + split.startPos + "/" + split.currentPos + "-----startPos:" + pos + ",end:" + (pos + size));
                        return true;
                    }
                }
                i++;
            }
        }

        // Reports true past the end of the file, so the reader proceeds to read -1 and leaves its
        // loop instead of polling until the timeout.
        if (pos >= fileSize) {
            Log.v("CacheFile", "file read end,startPos:" + pos + ",filesize:" + fileSize);
            finded = true;
        } else {
            Log.v("CacheFile", "false :-----startPos:" + pos + ",end:" + (pos + size));
        }

        return finded;
    }


    /**
     * Streams file bytes from pos to the player socket until the file ends, the data stops
     * arriving or the socket closes. It runs on the caller's thread, and any download it needs is
     * started on the shared pool.
     */
    public void startReadData(final Socket clientSocket, final long pos) {
        if (!this.isPosDowned(pos)) {
            Log.d("CacheFile", "start Read ,need down data ,pos:" + pos);
            HttpMediaFileCacheMgr.getInstance().proxyThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    stopDownload();
                    startDownloadByRang(pos);
                }
            });
        }


        Log.d("CacheFile", "start Read Data,pos:" + pos);
        OutputStream output = null;
        RandomAccessFile input = null;
        try {
            // Waits at most 15 s for downloadFromStream to create the file. If the file is still
            // missing, opening it below throws and ends the read.
            if (!this.localFile.exists()) {
                synchronized (this.dataLock) {
                    try {
                        this.dataLock.wait(15000);
                    } catch (InterruptedException e) {
                    }
                }
            }

            input = new RandomAccessFile(this.localFile, "r");
            input.seek(pos);

            output = clientSocket.getOutputStream();
            byte[] buff = new byte[20 * 1024];

            int c = 0;
            long returnedSize = 0;
            int waitingTimes = 0;
            while (true) {
                // Polls every 20 ms, and 500 failed polls in a row (about 10 s without new data)
                // end the read. waitingTimes is reset after each successful chunk.
                if (!isDataAvailable(pos + returnedSize, buff.length)) {
                    Log.v("CacheFile", "data is not ready");
                    VThreadUtil.sleep(20);
                    waitingTimes++;
                    if (waitingTimes >= 500 || clientSocket.isClosed()) {
                        Log.v("CacheFile", "data check time out or socket is closed.: " + waitingTimes);
                        break;
                    }
                    continue;
                }

                waitingTimes = 0;
                c = input.read(buff, 0, buff.length);
                if (-1 == c) {
                    Log.v("CacheFile", "read data from file error -1.");
                    break;
                }
                returnedSize += c;
                Log.v("CacheFile", "rsp player size:" + returnedSize + ",file point:" + input.getFilePointer());
                output.write(buff, 0, c);
                // Flushes only when the total sent is an exact multiple of 40 KiB, for example
                // after two full 20 KiB reads.
                if (returnedSize % (40 * 1024) == 0) {
                    output.flush();
                }

                // near the end of this file: start fetching the next one
                if (!this.isDownloading && !preDownloading && (fileSize - input.getFilePointer()) < 10 * 1024 * 1024) {
                    preDownloading = true;

                    HttpMediaFileCacheMgr.getInstance().proxyThreadPool.execute(new Runnable() {
                        public void run() {
                            Log.v("", "pre download ....");
                            cacheMgr.startDownNewFile(CacheFile.this);
                        }
                    });
                }
            }
        } catch (IOException e) {
            VLog.e("CacheFile", e);
        } finally {
            IoUtils.closeSilently(output);
            IoUtils.closeRandomAccessFile(input);
            preDownloading = false;
            Log.d("CacheFile", "end Read Data,pos:" + pos);
        }
    }

    /**
     * Sets the interrupt flag and waits for the running download to clear isDownloading. It polls
     * every 500 ms from a budget of 5120, so it gives up after 11 sleeps (about 5.5 s) and returns
     * either way.
     */
    public synchronized void stopDownload() {
        VLog.v("", "download stopped start.");
        isInterrupted = true;
        int waitTimes = 5120;
        while (this.isDownloading && waitTimes > 0) {
            isInterrupted = true;
            waitTimes -= 500;
            VThreadUtil.sleep(500);
        }
        VLog.v("", "download stopped end.");
    }


    /**
     * Hashes only localFile, matching equals, so the manager's HashSet keeps one entry per local
     * path and therefore per URL.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((localFile == null) ? 0 : localFile.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CacheFile other = (CacheFile) obj;
        if (localFile == null) {
            if (other.localFile != null)
                return false;
        } else if (!localFile.equals(other.localFile))
            return false;
        return true;
    }


}
