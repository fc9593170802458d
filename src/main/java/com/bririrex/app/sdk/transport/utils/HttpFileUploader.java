/*
 * Uploads one file as a single multipart/form-data POST part with progress callbacks. The two
 * short overloads default the form field and file name, then delegate to the full method. That
 * method builds the part header and trailer, sets a fixed Content-Length from their sizes plus the
 * file size, and streams the file in chunks. It reads the reply only when a listener is given, and
 * failures go to the listener's onUpError and return false.
 */
package com.bririrex.app.sdk.transport.utils;

import android.text.TextUtils;

import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class HttpFileUploader {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 30 * 1000;
    /**
     * Bytes read from the file and written per chunk; each chunk is flushed and reported.
     */
    public int singleUploadSize = 512 * 1024;

    public boolean startUpload(String actionUrl, File file,
                               UploadProgressListener listener) throws TransportException {
        return startUpload(actionUrl, null, file.getName(), file, listener);
    }

    public boolean startUpload(String actionUrl, String sourceField, File file,
                               UploadProgressListener listener) throws TransportException {
        return startUpload(actionUrl, sourceField, file.getName(), file, listener);
    }

    /**
     * 上传文件
     */
    public boolean startUpload(String actionUrl, String sourceField, String fileName, File file,
                               UploadProgressListener listener) throws TransportException {
        // A null field name is sent as * in the Content-Disposition header.
        if(sourceField == null){
            sourceField="*";
        }
        if (TextUtils.isEmpty(actionUrl) || file == null || !file.exists() || TextUtils.isEmpty(fileName)) {
            throw new TransportException("param invalid.");
        }
        
        String end = "\r\n";
        String twoHyphens = "--";
        OutputStream request = null;
        FileInputStream input = null;
        BufferedReader reader = null;
        try {
            // A random UUID string is 36 characters long and serves as the part delimiter.
            String boundary = UUID.randomUUID().toString(); // 边界标识
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);

            StringBuffer sb = new StringBuffer();
            sb.append(twoHyphens).append(boundary).append(end);
            sb.append("Content-Disposition: form-data; name=\"" + sourceField + "\"; filename=\"" + fileName + "\"" + end);
            sb.append("Content-Type: application/octet-stream" + end);
            sb.append(end);

            StringBuffer endSb = new StringBuffer();
            endSb.append(end);
            // The trailer is CRLF, --, the boundary, -- and CRLF: 2+2+36+2+2 = 44 bytes.
            endSb.append(twoHyphens + boundary + twoHyphens + end);

            int fileSize = (int) file.length();
            // Fixed-length mode sends exactly this Content-Length without chunking, and the bytes
            // written below must add up to it. With a 150-byte header and a 1000-byte file it is
            // 150+1000+44 = 1194. Header and trailer use the same default-charset encoding here
            // and when they are written.
            conn.setFixedLengthStreamingMode(sb.toString().getBytes().length + fileSize + endSb.toString().getBytes().length);
            conn.connect();

            request = conn.getOutputStream();
            request.write(sb.toString().getBytes());

            input = new FileInputStream(file);
            if(listener!=null){
                // Reports the total size before the first chunk; onUploadSize then gets the
                // running total.
                listener.onStart(file.length());
            }
            int count = 0;
            long allCount = 0;

            byte[] bufferOut = new byte[singleUploadSize];
            while ((count = input.read(bufferOut)) != -1) {
                request.write(bufferOut, 0, count);
                request.flush();
                allCount += count;
                if(listener!=null){
                    listener.onUploadSize(allCount);
                }
            }
            bufferOut = endSb.toString().getBytes();
            request.write(bufferOut);
            request.flush();
            IoUtils.closeSilently(request);
            IoUtils.closeSilently(input);

            // Without a listener the method returns true as soon as the body is sent, without
            // reading the response code.
            if(listener==null){
                return true;
            }
            // 读取返回数据
            int responseCode = conn.getResponseCode();
            // getInputStream throws for status codes of 400 and above, so those end in the catch
            // with 4113 rather than 4112.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                VLog.v("FileUploader", "upload--" + line);
            }
            IoUtils.closeSilently(reader);

            VLog.v("FileUploader", "upload response code:" + responseCode);
            // Only 200 and 201 count as success and lead to onFinish with the file's canonical
            // path.
            if (HttpURLConnection.HTTP_OK != responseCode && HttpURLConnection.HTTP_CREATED != responseCode) {
                TransportException te =new TransportException("conn.getResponseCode()" + conn.getResponseCode(),
                        4112);
                listener.onUpError(te);
                return false;
            }
            listener.onFinish(file.getCanonicalPath());
            return true;

        } catch (Exception e) {
            if(listener!=null){
                // Any exception, including a bad URL, a connect failure or a write error, is
                // reported as 4113 and ends in the false return.
                listener.onUpError(new TransportException(4113, e));
            }
            VLog.e("FileUploader", "file upload exception: " + e);
        }finally {
            IoUtils.closeSilently(request);
            IoUtils.closeSilently(input);
            IoUtils.closeSilently(reader);
        }

        return false;
    }
}
