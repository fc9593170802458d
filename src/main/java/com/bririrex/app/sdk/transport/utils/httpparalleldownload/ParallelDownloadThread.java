/*
 * Downloads one byte range of a file over HTTP and writes it into its own slot of a shared local
 * file, as one worker of ParallelDownloader. The block number (starting at 1) and the bytes
 * already held select the range, so a block can resume where a saved count left off. Each chunk
 * read is reported to the downloader twice: once as the block's running total and once as an
 * increment of the overall total. The volatile flags finished, isStopped, isErred and
 * isAlreadyRunOut are how the downloader's polling loop learns the outcome. stopDownload only
 * requests a stop, which run honours before connecting, before opening the file and between
 * chunks.
 */
package com.bririrex.app.sdk.transport.utils.httpparalleldownload;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ParallelDownloadThread extends Thread {
    private ParallelDownloader downloader; //父类下载器，用来回调通知长度
    private URL url;
    private File file;
    private long blockSize;// 当前线程对应的文件块大小
    private int blockIndex = -1;// 当前线程对应的文件块号
    private long downLength;
    /**
     * Set only after the read loop reaches end of stream without a stop request; it is needed
     * because the last block can be shorter than blockSize, so downLength alone would never mark
     * it complete.
     */
    private volatile boolean finished = false;
    public volatile boolean  isStopped = false;
    public volatile boolean isErred = false;
    private volatile boolean stopRequested = false;
    /**
     * Set in finally once run has released its connection and file, whatever the outcome; the
     * downloader waits on it before reporting a stop.
     */
    public volatile boolean isAlreadyRunOut = false;
    private long fileSize = 0l;//整个文件大小。
    public ParallelDownloadThread(ParallelDownloader downloader,
            URL url, File file, long blockSize, long downLength, int blockIndex, long fileSize) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.downloader = downloader;
        this.blockIndex = blockIndex;
        this.downLength = downLength;
        this.fileSize  = fileSize;
    }

    @Override
    public void run() {
        if (downLength < blockSize) {// 未下载完成
            RandomAccessFile randOut = null;
            InputStream inStream = null;
            HttpURLConnection conn = null;
            try {
                if(stopRequested){
                    isStopped = true;
                    return;
                }
                conn = (HttpURLConnection) this.url.openConnection();
                conn.setConnectTimeout(ParallelDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT);
                conn.setReadTimeout(ParallelDownloader.DEFAULT_HTTP_READ_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                
                // Example: a 1000-byte file in 3 blocks gives blockSize 334, so block 3 with
                // nothing held asks for bytes 668 to 1001, and endPos is clamped below to 999.
                long startPos = blockSize * (this.blockIndex - 1) + downLength;// 开始位置
                long endPos = blockSize * this.blockIndex - 1;// 结束位置
                if(endPos >= this.fileSize){
                    endPos = this.fileSize -1;
                }
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);// 设置获取实体数据的范围
                conn.setRequestProperty(
                        "User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                conn.setRequestProperty("Connection", "Keep-Alive");

                inStream = conn.getInputStream();
                // A reply other than 206 Partial Content is accepted only when the request covered
                // the whole file, because a full 200 body then holds exactly the wanted bytes.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL
                        && (startPos != 0 || endPos != this.fileSize - 1)) {
                    throw new IOException("Range not honored, response code " + conn.getResponseCode());
                }
                byte[] buffer = new byte[1024];
                int offset = 0;
                VLog.v("ParallelDownloadThread", "Thread " + this.blockIndex
                        + " start download from position " + startPos + ",end:"+endPos);
                if(!stopRequested) {
                    randOut = new RandomAccessFile(file, "rw");
                    // Seeking to startPos makes writes land at this block's offset; each thread
                    // opens its own handle on the same file and writes only its range.
                    randOut.seek(startPos);
                }
                while (!stopRequested && (offset = inStream.read(buffer, 0, 1024)) != -1) {
                    randOut.write(buffer, 0, offset);
                    downLength += offset;
                    // update stores the cumulative count for this block, which is what a restart
                    // resumes from, while append adds only this chunk to the overall total.
                    downloader.update(this.blockIndex, downLength);
                    downloader.append(offset);
                }
                if(stopRequested) {
                    isStopped = true;
                    return;
                }
                
                finished = true;
            } catch (Exception e) {
                if(stopRequested) {
                    isStopped = true;
                } else {
                    isErred = true;
                }
                // -1 makes getDownLength report failure; the downloader restarts from its own
                // blockData count, not from this value.
                downLength = -1;// 设置标志为下载失败
                VLog.e("ParallelDownloadThread", e);
            }finally{
                if (conn != null) {
                    conn.disconnect();
                }
                IoUtils.closeSilently(inStream);
                IoUtils.closeSilently(randOut);
                VThreadUtil.sleep(100);
                isAlreadyRunOut = true;
            }
        }
    }
    
    public void stopDownload() {
        stopRequested = true;
        // If run has already exited, nothing else will set isStopped, so it is set here to let the
        // polling loop see the stop.
        if(isAlreadyRunOut && !isFinish()) {
            isStopped = true;
        }
        this.interrupt();
    }

    /**
     * 下载是否完成
     */
    public boolean isFinish() {
        return finished || downLength >= blockSize;
    }

    /**
     * 已经下载的内容大小
     * 
     * @return 如果返回值为-1,代表下载失败
     */
    public long getDownLength() {
        return downLength;
    }
}
