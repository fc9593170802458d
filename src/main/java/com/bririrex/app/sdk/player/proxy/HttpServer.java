/*
 * Runs a local HTTP server on the loopback address that serves a media URL from a cache file while
 * FileBlockDownloadLoader fills that file. The constructor binds the socket and starts a listener
 * thread. Each accepted socket becomes a ClientConnection run on the thread pool. That connection
 * reads the request line and Range header, sends the loader's response header adjusted for the
 * requested start offset, then streams bytes from the cache file as the loader reports them
 * present. The running flag, the clients list, the loader and cacheFilePath are shared by all
 * threads. Callers read getPort after construction and end with stop or stopAndSave.
 */
package com.bririrex.app.sdk.player.proxy;

import android.text.TextUtils;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.MD5Utils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpRequest;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpRequest;

/**
 * 分块http下载
 */
public class HttpServer {
    private static final String TAG = HttpServer.class.getSimpleName();

    private ServerSocket serverSocket;
    private int port;
    private String url;
    /**
     * Read by the listener thread and by every pool thread; setting it false in stop ends the
     * accept loop and all waiting and streaming loops.
     */
    private volatile boolean running = false;
    // 缓冲中的客户端连接
    private List<ClientConnection> clients = Collections.synchronizedList(new ArrayList<ClientConnection>());
    private FileBlockDownloadLoader loader;
    /**
     * A cached pool grows a thread per concurrently open connection, so a long-running stream does
     * not block new requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    // thread listenerthread
    private Thread listenerThread = null;
    private HttpServerCallBack callBack = null;
    // cache
    private String cacheFilePath;
    /**
     * Passed to loader.stopTask only when stopAndSave set it; otherwise it stays -1 and saveOnStop
     * stays false.
     */
    private long savedPosition = -1;
    private boolean saveOnStop;

    public HttpServer(String url, HttpServerCallBack callBack) {
        VLog.i(TAG, "create HttpServier from url : " + url);
        // Set before the listener starts because its loop exits at once if running is false.
        running = true;
        this.url = url;
        this.callBack = callBack;

        FileUtils.createIfNoExists(VPlayerConfig.getTempCachePath() + "tmp/");
        // Named by the MD5 of the URL, so the same URL always maps to the same cache file under
        // the tmp folder.
        cacheFilePath = VPlayerConfig.getTempCachePath() + "tmp/" + MD5Utils.md5hash(url);
        loader = FileBlockDownloadLoader.getInstance(url, cacheFilePath, this.callBack);

        try {
            byte[] addr = new byte[] { 127, 0, 0, 1 };
            serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(addr));
            // accept returns every 2 seconds with SocketTimeoutException so the loop can see
            // running turn false.
            serverSocket.setSoTimeout(2000);
            // The real chosen port, which the player needs to build its local URL.
            port = serverSocket.getLocalPort();
            listenerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            Socket client = serverSocket.accept();
                            if (client != null) {
                                ClientConnection clientConnection = new ClientConnection(client);
                                clients.add(clientConnection);
                                executor.execute(clientConnection);
                            }
                        } catch (SocketTimeoutException e) {
                            // accept timed out, check running again
                        } catch (IOException e) {
                            // ignored, keep listening while running
                        }
                    }

                }
            }, "thread-httpserver-listener");
            listenerThread.start();
        } catch (UnknownHostException e) {
            // If binding fails no listener starts and getPort returns 0.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        VLog.v(TAG, "stop start");
        long time = System.currentTimeMillis();
        // Clearing the flag first stops the listener from adding new clients while the list is
        // being closed.
        running = false;
        if (serverSocket != null) {
            try {
                // Closing the server socket makes a blocked accept throw at once instead of
                // waiting for the timeout.
                serverSocket.close();
            } catch (IOException e) {
                VLog.e(TAG, e);
            }
        }
        // A synchronized list must be locked by hand while iterating; ClientConnection.run also
        // removes entries concurrently.
        synchronized (clients) {
            for (ClientConnection client : clients) {
                if (client != null) {
                    try {
                        // Closing each socket makes pending reads or writes in its pool thread
                        // throw, ending that stream.
                        client.socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            clients.clear();
        }
        // Runs after sockets are closed; savedPosition and saveOnStop tell the loader whether to
        // keep the downloaded data.
        loader.stopTask(saveOnStop, savedPosition);
        VLog.v(TAG, "stop use time : " + (System.currentTimeMillis() - time));
    }

    public void stopAndSave(long savedPosition) {
        // Both fields must be set before stop, which reads them when calling loader.stopTask.
        saveOnStop = true;
        this.savedPosition = savedPosition;
        this.stop();
    }

    /**
     * Serves one request per socket and then closes it. rangeStart is the byte offset asked for in
     * the Range header (0 if none), and bytesWritten counts body bytes sent so far.
     */
    class ClientConnection implements Runnable {
        // 客户端socket
        private Socket socket;
        private HttpRequest request;
        private long rangeStart = 0;
        private long bytesWritten = 0;

        public ClientConnection(Socket client) {
            socket = client;
        }

        @Override
        public void run() {
            try {
                request = readRequest(socket); // 读取和解析客户端请求
                if (request != null) { // 响应客户端请求
                    writeResponse(socket);
                }
            } finally {
                // Runs even if parsing or streaming throws, so stop never sees a finished
                // connection and the socket is not left open.
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException e) {
                    VLog.e(TAG, e);
                }
            }
        }

        /**
         * <!-- 读取客户端请求信息. --> <br/>
         * 
         */
        private HttpRequest readRequest(Socket socket) {
            // Returns null when the stream fails, the request line is missing, or the request line
            // or Range value cannot be parsed. Only the Range and User-Agent headers are kept.
            BufferedReader reader = null;
            HttpRequest result = null;
            try {
                InputStream is;
                is = socket.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is), 1024);
                String line = reader.readLine(); // request line
                String range = null;
                String userAgent = null;
                boolean hasRange = false;
                boolean hasUserAgent = false;

                VLog.v(TAG, "=============readRequest start==============");
                String headerLine;
                while (true) {
                    headerLine = reader.readLine();
                    VLog.v(TAG, headerLine);
                    if (headerLine != null && headerLine.toLowerCase().startsWith("range: ")) {
                        range = headerLine.substring("range: ".length());
                        hasRange = true;
                    }
                    if (headerLine != null && headerLine.toLowerCase().startsWith("user-agent: ")) {
                        userAgent = headerLine.substring("user-agent: ".length());
                        hasUserAgent = true;
                    }
                    // Stops once both wanted headers are found, at the blank line or end of stream
                    // that ends the headers, or when no more input is buffered.
                    if ((hasRange && hasUserAgent) || TextUtils.isEmpty(headerLine) || !reader.ready()) {
                        break;
                    }
                }
                VLog.v(TAG, "=============readRequest  end==============");

                if (line == null) {
                    return result;
                }

                // Parse request method and path
                StringTokenizer st = new StringTokenizer(line);
                String method = st.nextToken();
                String uri = st.nextToken();
                // Drops the leading slash, so "/abc" becomes "abc".
                uri = uri.substring(1);

                result = new BasicHttpRequest(method, uri, new ProtocolVersion("HTTP", 1, 1));

                if (range != null) {
                    result.addHeader("Range", range);

                    // Takes the text between "bytes=" and the first dash: "bytes=500-" gives 500,
                    // and "bytes=500" with no dash also gives 500. A non-numeric value throws and
                    // is caught below.
                    String start = range.substring("bytes=".length(), range.contains("-") ? range.indexOf('-')
                            : range.length());
                    rangeStart = Long.parseLong(start);
                }

                if (userAgent != null) {
                    result.addHeader("User-Agent", userAgent);
                }

            } catch (IOException e) {
                // read failed, no request
            } catch (RuntimeException e) {
                // malformed request line or Range header, no request
                result = null;
            }
            return result;
        }

        /**
         * <!-- 发送响应给客户端. --> <br/>
         * 
         */
        private void writeResponse(Socket socket) {
            OutputStream out = null;
            RandomAccessFile rw = null;
            try {
                // Polls every 400 ms until the loader knows the file size; until then no header
                // text can be built.
                while (running && loader.getFileSize() < 0) {
                    try {
                        VLog.v(TAG, "loader file is not create wait 100ms");
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        VLog.e(TAG, e);
                    }
                }
                // The header text held by the loader describes the whole file starting at byte 0,
                // so it is rewritten line by line below for a nonzero start.
                String header = loader.buffer.toString();
                StringBuffer stringBuffer = new StringBuffer();
                for (String s : header.split("\n")) {
                    // For rangeStart 500 and a file size of 1000, "bytes 0-999/1000" becomes
                    // "bytes 500-999/1000" and Content-Length becomes 500.
                    if (rangeStart != 0) {
                        if (s.contains("Content-Range")) {
                            s = s.replace("0-", rangeStart + "-");
                        } else if (s.contains("Content-Length")) {
                            // Keeps the first "Content-Length: ".length() characters of the line
                            // and appends the remaining byte count.
                            s = s.substring(0, "Content-Length: ".length()).concat(
                                    String.valueOf(loader.getFileSize() - rangeStart));
                        }
                    }
                    if (s.contains("Connection")) {
                        s = s.replace("close", "keep-alive").replace("Close", "keep-alive");
                    }
                    stringBuffer.append(s).append("\n");
                }
                // The extra empty line ends the header block so the body can follow.
                stringBuffer.append("\n");

                header = stringBuffer.toString();
                VLog.v(TAG, "=================respone header start========================");
                VLog.v(TAG, header);
                VLog.v(TAG, "=================respone header end========================");
                // 发送头
                if (socket.isClosed()) {
                    return;
                }
                out = socket.getOutputStream();
                byte[] data = header.toString().getBytes();
                out.write(data, 0, data.length);
                out.flush();

                byte[] buffer = new byte[65536];
                rw = new RandomAccessFile(cacheFilePath, "rw");
                // The body starts at the requested offset; each read then advances the file
                // pointer by the bytes read.
                rw.seek(rangeStart);
                while (running) {
                    int n = -1;
                    // Waits in 100 ms steps while loader.isExistLocalFileDate returns false for
                    // this offset, progress and 64 KiB buffer length; stop ends the wait through
                    // running.
                    while (running
                            && !loader.isExistLocalFileDate(rangeStart, bytesWritten, buffer.length)) {
                        try {
                            VLog.v(TAG, "no data to read wait 100ms,range=" + rangeStart + ",write=" + bytesWritten);
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            VLog.e(TAG, e);
                        }
                    }
                    n = rw.read(buffer, 0, buffer.length);
                    // A read of -1 at end of file, or a closed socket, ends the stream. Otherwise
                    // the chunk is sent and counted so the next availability check covers the
                    // following block.
                    if (n > -1 && !socket.isOutputShutdown() && !socket.isClosed()) {
                        out.write(buffer, 0, n);
                        out.flush();
                        bytesWritten += n;
                    } else {
                        VLog.v(TAG, " range : " + rangeStart + ",write file end : " + bytesWritten);
                        break;
                    }
                }
            } catch (IOException e) {
                VLog.e(TAG, "IOException in socket range : " + rangeStart + ",write=" + bytesWritten);
                VLog.e(TAG, e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                    if (rw != null) {
                        rw.close();
                    }
                } catch (IOException e) {
                    VLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Implemented by the caller and handed to the loader in the constructor.
     */
    public interface HttpServerCallBack {
        void onError();

        void onNetError();

        void notifyMessage(String message);
    }

    /**
     * 视频下载监听器
     * 
     */
    public interface ProxyDownListener {
        /**
         * Notification that the proxy download task has started.
         * 
         */
        void onStart(String vUrl, long fileSize);

        /**
         * Notification that the downloaded size has changed.
         * 
         */
        void onDownloadProgressChanged(String vUrl, long downloadSize);

        /**
         * Notification that the download of the proxy has finished.
         * 
         */
        void onFinish(String vUrl, String localPath, boolean isSuc);

        /**
         * Notification that the download of the proxy has been canceled.
         * 
         */
        void onCanceled(String vUrl);

        /**
         * Notification that the download of the proxy has stopped due to an error.
         * 
         */
        void onDownError(String vUrl);
    }
    
    /**
     * Does nothing while loader is null; the constructor normally sets it.
     */
    public void addProxyDownListener(ProxyDownListener listener) {
        if (null != loader) {
            loader.setProxyDownListener(listener);
        }
    }

}
