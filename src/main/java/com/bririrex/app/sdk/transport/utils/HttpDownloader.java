/*
 * Downloads one HTTP URL into a file with progress callbacks. downloadFile picks a buffer size
 * from bandwidthMode and the sdcard flag, opens the connection through createConnection and
 * refuses replies without a positive content length. copyWithProgress then streams the body,
 * throttles each read and reports percentage changes. Its result code selects the listener
 * callback: stopped, error with an IOException, or finished.
 */
package com.bririrex.app.sdk.transport.utils;

import android.net.Uri;

import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 30 * 1000;
    /**
     * Milliseconds slept after each read in copyWithProgress, throttling the transfer.
     */
    public static final long DEFAULT_HTTP_READ_SHLEEP_TIME = 10;
    public static final int HIGHT_MODE = 1;
    public static final int NORMAL_MODE = 2;
    /** {@value} */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /** {@value} */
    protected static final int MAX_REDIRECT_COUNT = 5;
    /** {@value} */
    protected static final int BUFFER_SIZE = 8 * 1024;
    // 30 seconds
    protected final int connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
    // 30 seconds
    protected final int readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
    /**
     * Starts as NORMAL_MODE; only HIGHT_MODE changes the buffer size.
     */
    public int bandwidthMode = 2;
    
    public HttpDownloader() {

    }

    /** Create {@linkplain HttpURLConnection HTTP connection} for incoming URL */
    protected HttpURLConnection createConnection(String url) throws IOException {
        // The allowed set keeps URL separators such as :, /, ? and & and existing % escapes
        // intact, so only other characters, such as spaces, are percent-encoded.
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Asks for no content coding, so the body length should match the Content-Length that
        // copyWithProgress compares against.
        conn.setRequestProperty("Accept-Encoding", "");
        return conn;
    }

   public void downloadFile(String url, File targeFile,
                            DownloadProgressListener dListener, boolean isSdcardDevice) throws IOException {
        // 8 KiB by default and 800 KiB in HIGHT_MODE, then doubled for an sdcard device: 16 KiB or
        // 1600 KiB.
        int bufferSize = BUFFER_SIZE;
        if(bandwidthMode == HttpDownloader.HIGHT_MODE){
            bufferSize = BUFFER_SIZE * 100;
        }
        if(isSdcardDevice){
            bufferSize *= 2;
        }
        FileUtils.createIfNoExists(targeFile.getParent());
        HttpURLConnection conn = createConnection(url);
        // Reading the length sends the request; a missing header gives -1.
        int contentLength = conn.getContentLength();
        VLog.v("HttpDownloader", url + "::content Length--:" + contentLength);
        // A zero or unknown length is refused, because the completeness check needs the exact
        // size. The listener hears code 4098 before the exception is thrown.
        if(contentLength <= 0){
            if (dListener != null) {
                TransportException te =new TransportException("the content Length is null.", 4098);
                dListener.onDownError(te);
            }
            conn.disconnect();
            throw new IOException("the content Length is null"+contentLength);
        }
        BufferedInputStream is = new BufferedInputStream(conn.getInputStream(), bufferSize);
        BufferedOutputStream os = null;

        try {
            if (dListener != null) {
                dListener.onStart(contentLength);
            }
            os = new BufferedOutputStream(new FileOutputStream(targeFile), bufferSize);
            int result = copyWithProgress(is, os, contentLength, bufferSize, targeFile, dListener);
            // Streams are closed before the callbacks so the file is complete on disk when
            // onFinish runs; the finally block closes them again for the failure paths.
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);

            // 4100 comes only from a listener's isInterrupt, so dListener is non-null here. The
            // partly written file is left in place and no exception is thrown.
            if(result == 4100){
                dListener.onStopped(url);
            }else if(result != 0){
                if (dListener != null) {
                    TransportException te =new TransportException("the download size is not equal contentLength:" + contentLength, result);
                    dListener.onDownError(te);
                }
                throw new IOException("the download size is not equal contentLength:" + contentLength);
            }else {
                if (dListener != null) {
                    dListener.onFinish(targeFile.getCanonicalPath());
                }
            }
        } finally {
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
        }
    }

   
    /**
     * Copies stream, fires progress events by listener, can be interrupted by the listener's <b>isInterrupt()</b>.
     * 
     * @return 0 on success, 4100 when interrupted, 4097 when the copied size differs from contentLength
     * @throws IOException
     *             if reading or writing the stream fails
     */
    private int copyWithProgress(InputStream is, OutputStream os, final int contentLength, int bufferSize, File targeFile,
                                 DownloadProgressListener dListener) throws IOException {
        byte[] buf = new byte[bufferSize];
        int readSize = 0;
        int allCount = 0;
        int res = 0;
        int progressValue = -1;
        while ((readSize = is.read(buf, 0, bufferSize)) != -1) {
            try {
                // Throttles by 10 ms per read; an interrupt is only printed and the loop
                // continues.
                Thread.sleep(DEFAULT_HTTP_READ_SHLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            allCount += readSize;
            os.write(buf, 0, readSize);
            if (dListener != null) {
                // Checked after the chunk is written, so a stop keeps everything read so far in
                // the file.
                if (dListener.isInterrupt()) {
                    return 4100;
                }

                // Integer percent: with contentLength 1000, 250 bytes give 25 and 259 bytes also
                // give 25. So onDownloadSize fires only when the percent changes.
                int p = contentLength <= 0 ? 0 : (allCount * 100 / contentLength);
                if (p == progressValue)
                    continue;
                else {
                    progressValue = p;
                }
            } else {
                continue;
            }
            dListener.onDownloadSize(allCount);
        }
        // A stream that ends early or runs past the header size gives 4097; downloadFile turns
        // that into onDownError and an IOException.
        if (allCount != contentLength) {
            res = 4097;
            VLog.v("HttpDownloader", "contentLength:" + contentLength + "allCount:" + allCount);
        }
        return res;
    }




}
