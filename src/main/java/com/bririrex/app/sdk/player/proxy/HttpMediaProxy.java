/*
 * Runs a local HTTP proxy on the loopback address that a media player connects to instead of the
 * remote source. The accept loop runs on its own thread and hands each socket to the cache
 * manager's pool. A worker reads the request line plus the Range and User-Agent headers, then
 * builds the remote URL by replacing the placeholder with the device address. A matching cached
 * file is streamed straight back; otherwise the request is sent through an Apache HttpClient whose
 * response parser also accepts "ICY" status lines. Call init before start; start and stop share
 * isRunning, cacheMgr and the cache manager's thread pool.
 */
package com.bririrex.app.sdk.player.proxy;

import android.text.TextUtils;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

public class HttpMediaProxy implements Runnable {
    public static final String   PLAY_URL_PLACEHOLDER = "---";

    /**
     * Stays null until init binds successfully, and start refuses to run while it is null.
     */
    private ServerSocket         serverSocket;
    private Thread               thread;
    private HttpMediaFileCacheMgr cacheMgr             = null;
    /**
     * Volatile because start and stop write it on the caller's thread while the accept thread and
     * pool workers read it.
     */
    public volatile boolean      isRunning            = false;
    /**
     * A value of 0 lets the system pick a free port; init then replaces it with the port actually
     * bound.
     */
    public int                   localServerPort      = 0;
    private IStreamProxyListener proxyListener;
    private String               devIpAddress;

    public void setCurrentDevIpAdress(String ipUrl) {
        devIpAddress = ipUrl;
    }
    
    /**
     * @Override HttpConnection#createResponseParser
     */
    class ProxyClientConnection extends DefaultClientConnection {
        @Override
        protected HttpMessageParser createResponseParser(
                final SessionInputBuffer buffer, final HttpResponseFactory responseFactory, final HttpParams params) {
            // Swaps in IcyLineParser so status lines such as "ICY 200 OK" are accepted where the
            // stock parser would reject them.
            return new DefaultResponseParser(buffer, new IcyLineParser(), responseFactory, params);
        }
    }

    /***** BEGIN{处理状态行带有"ICY"字符串的情况} *****/
    private class IcyLineParser extends BasicLineParser {
        @Override
        public boolean hasProtocolVersion(final CharArrayBuffer buffer, final ParserCursor cursor) {
            // The standard "HTTP/x.y" check runs first, and "ICY" is only looked for when it
            // fails.
            boolean superFound = super.hasProtocolVersion(buffer, cursor);
            if (superFound)
                return true;

            int index = cursor.getPos();
            final String protocol = "ICY";

            final int protolength = protocol.length();
            if (buffer.length() < protolength)
                return false; // not long enough for "ICY"
            // Negative cursor means match at the end of the line, zero allows leading whitespace,
            // and any other position must match exactly; for "  ICY 200 OK" at position 0, two
            // spaces are skipped and substring(2, 5) is "ICY", so it returns true.
            if (index < 0) {
                // end of line, no tolerance for trailing whitespace
                index = buffer.length() - protolength;
            } else if (index == 0) {
                // beginning of line, tolerate leading whitespace
                while ((index < buffer.length()) && HTTP.isWhitespace(buffer.charAt(index))) {
                    index++;
                }
            } // else within line, don't tolerate whitespace

            // The length check keeps substring from reading past the end of the buffer.
            return index + protolength <= buffer.length()
                    && buffer.substring(index, index + protolength).equals(protocol);
        }

        /**
         * This method gets called by the default implementation of
         * {@link #parseStatusLine}.
         * at the beginning of a status line. Derived classes can use this method
         * to insert alternative protocol version parsing.
         * 
         * @param buffer
         *            a buffer holding the line to parse
         * 
         * @return the parsed protocol version
         * 
         * @throws ParseException
         *             in case of a parse error
         */
        @Override
        public ProtocolVersion parseProtocolVersion(final CharArrayBuffer buffer, final ParserCursor cursor)
                throws ParseException {

            if (buffer == null) {
                throw new IllegalArgumentException("Char array buffer may not be null");
            }
            if (cursor == null) {
                throw new IllegalArgumentException("Parser cursor may not be null");
            }

            final String protocol = "ICY";
            final int protolength = protocol.length();

            // The start position is kept before whitespace is skipped so the error message shows
            // the line as received.
            int indexFrom = cursor.getPos();
            int indexTo = cursor.getUpperBound();

            skipWhitespace(buffer, cursor);

            // At least protolength + 4 characters must remain after the whitespace: "ICY 200" has
            // 7 and passes, while "ICY 2" throws.
            int i = cursor.getPos();

            // long enough for a protocol version?
            if (i + protolength + 4 > indexTo) {
                throw new ParseException("Not a valid protocol version: "
                        + buffer.substring(indexFrom, indexTo));
            }

            // check the protocol name
            if (!buffer.substring(i, i + protolength).equals(protocol)) {
                // Lines that don't start with "ICY" fall back to the normal HTTP version parsing.
                return super.parseProtocolVersion(buffer, cursor);
            }
            
            // Moves the cursor just past "ICY" so status-code parsing resumes at the following
            // space; an ICY line is then reported as version 1.0.
            cursor.updatePos(i + protolength);    // 这里后移了,直接跳到后面解析

            return createProtocolVersion(1, 0);
        }

        @Override
        public StatusLine parseStatusLine(final CharArrayBuffer buffer, final ParserCursor cursor)
                throws ParseException {
            return super.parseStatusLine(buffer, cursor);
        }

    }

    /***** END{处理状态行带有"ICY"字符串的情况} *****/

    /***** BEGIN{处理SingleClientConnManager} *****/
    /**
     * SingleClientConnManager被DefaultHttpClient使用
     * Override ClientConnectionManager#createConnectionOperator
     */
    class ProxyConnManager extends SingleClientConnManager {
        /**
         * Only built in proxyRequest, with a registry holding plain "http" on port 80.
         */
        private ProxyConnManager(final HttpParams params, final SchemeRegistry schreg) {
            super(params, schreg);
        }

        @Override
        protected ClientConnectionOperator createConnectionOperator(final SchemeRegistry sr) {
            // Each operator it creates makes ProxyClientConnection instances, which is how the ICY
            // parser reaches the connections of this client.
            return new ProxyConnOperator(sr);
        }
    }

    /***** END{处理SingleClientConnManager} *****/

    /***** BEGIN{处理ProxyConnManager} *****/
    /**
     * Override SingleClientConnManager#createConnectionOperator
     * Use #ProxyClientConnection
     */
    class ProxyConnOperator extends DefaultClientConnectionOperator {
        public ProxyConnOperator(final SchemeRegistry sr) {
            super(sr);
        }

        @Override
        public OperatedClientConnection createConnection() {
            // Returning the subclass here is what makes every connection opened through
            // ProxyConnManager use IcyLineParser.
            return new ProxyClientConnection();
        }
    }

    /***** END{处理ProxyConnManager} *****/

    public void setProxyListener(IStreamProxyListener listener) {
        // The listener gets onError(-1) when the remote request throws in proxyRequest.
        proxyListener = listener;
    }

    public void init() {
        try {
            InetAddress addrss = InetAddress.getByAddress(new byte[] { (byte) 127, (byte) 0, (byte) 0, (byte) 1 });
            serverSocket = new ServerSocket(localServerPort, 0, addrss);
            // Reads back the bound port because localServerPort may have been 0.
            localServerPort = serverSocket.getLocalPort();

            // Only reached if binding succeeded; on any failure the exception is just logged and
            // serverSocket stays null.
            cacheMgr = HttpMediaFileCacheMgr.getInstance();
        } catch (Exception e) {
            VLog.e("HttpMediaProxy", "initializing server error:", e);
        }
    }
    
    public int getServerPort(){
        return localServerPort;
    }

    public synchronized void start() {
       if (serverSocket == null) {
           VLog.w("HttpMediaProxy", "local socket server is not inited.");
           return;
       }
        // The pool must exist before the accept thread starts, because serveClient submits every
        // connection to it.
        cacheMgr.newThreadPool();
        isRunning = true;
        thread = new Thread(this, "http_media_proxy_svr");
        thread.start();
    }

    @Override
    public void run() {
        VLog.d("HttpMediaProxy", "media proxy server start running...");
        // The loop ends only when isRunning is false; stop closes the server socket, so the
        // blocked accept throws, the error is logged and the condition is checked again.
        while (isRunning) {
            try {
                Socket client = serverSocket.accept();
                // Returns as soon as the work is queued, so accept resumes without waiting for
                // streaming to finish.
                serveClient(client);
            } catch (Exception e) {  
                VLog.e("HttpMediaProxy", "socket server new connect error.", e);  
            }

        }
        VLog.d("HttpMediaProxy", "shutting down media proxy server.");
    }

    private void serveClient(final Socket socket) {
        VLog.d("HttpMediaProxy", "new client connected");
        if (isRunning) {
            HttpMediaFileCacheMgr.getInstance().proxyThreadPool.execute(new Runnable() {
                @Override
                public void run() {
    				try {
    					// Checked again inside the task because stop may run while the task waits
    					// in the pool.
    					if (isRunning) {
    						VLog.d("HttpMediaProxy", "new client connected thread start.");
    						// A null request means the player closed the connection or reading
    						// failed; a malformed request line throws instead and is logged by the
    						// catch below.
    						HttpRequest request = readRequest(socket);
    						if (request != null) {
    							proxyRequest(request, socket);
    						}
    					}
    				} catch (Exception e) {
    					VLog.e("HttpMediaProxy", e);
    				} finally {
    					// The socket is closed after every task, whether it streamed a response or
    					// failed.
    					IoUtils.closeSocket(socket);
    				}
                    
                }
            });
        }
    }

    /**
     * read HTTP request <br>
     * 
     * GET <uri> <version>
     * 
     * @return <code>null</code> 表示播放器关闭了连接
     */
    private HttpRequest readRequest(Socket client) {
        HttpRequest request = null;
        InputStream is;
        String firstLine;

        boolean isRang = false;
        String rangParam = null;
        boolean isUserAgent = false;
        String userAgentParam = null;
        try {
            is = client.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024 /* 缓冲区long,1KB */);
            // The request line, for example "GET /---v/a.mp4 HTTP/1.1".
            firstLine = reader.readLine();
            VLog.v("HttpMediaProxy", (firstLine != null) ? firstLine : "firstLine is null");

            String header = null;
            // Reads header lines until both Range and User-Agent are found, a blank or null line
            // ends the headers, or no more data is ready. All other headers are dropped. The match
            // ignores case but needs exactly one space after the colon, so "Range: bytes=100-"
            // yields "bytes=100-".
            do {
                header = reader.readLine();
                VLog.v("HttpMediaProxy", header);
                if (header != null && header.toLowerCase().startsWith("range: ")) {
                    isRang = true;
                    rangParam = header.substring(7);
                }
                if (header != null && header.toLowerCase().startsWith("user-agent: ")) {
                    isUserAgent = true;
                    userAgentParam = header.substring(12);
                }
            } while ((!isRang || !isUserAgent) && !TextUtils.isEmpty(header) && reader.ready());
        } catch (Exception e) {
            // Returns null here because request is still unset at this point.
            VLog.e("HttpMediaProxy", "Error parsing request", e);
            return request;
        }
        /**
         * 如果firstLine为null,说明播放器关闭了连接，不再监听该端口.
         */
        if (firstLine == null) {
            VLog.i("HttpMediaProxy", "player client closed connection without a request.");
            return null;
        }

        // Only the method and URI tokens are used; the client's version is ignored and HTTP/1.1 is
        // always recorded. A line with fewer than two tokens throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(firstLine);
        String method = st.nextToken(); // GET
        String uri = st.nextToken(); // /dir/t.txt
        VLog.d("HttpMediaProxy", uri);
        // Drops the leading slash, so "/---v/a.mp4" becomes "---v/a.mp4", which placeholder
        // replacement turns into a full URL.
        uri = uri.substring(1); // dir/t.txt
        VLog.d("HttpMediaProxy", uri);
        request = new BasicHttpRequest(method, uri, new ProtocolVersion("HTTP", 1, 1));
        if (rangParam != null) {
            request.addHeader("Range", rangParam);
        }
        if (userAgentParam != null) {
            request.addHeader("User-Agent", userAgentParam);
        }
        return request;
    }

    /**
     * 1、写Http响应行: <br>
     * 2、写响应头 <br>
     * 3、写响应体
     * 
     * @throws IOException 
     * @throws IllegalStateException 
     */
    private void proxyRequest(HttpRequest proxyRequest, final Socket client) throws IllegalStateException, IOException {
        if (proxyRequest != null) {
            // Start offset requested by the player; stays 0 when there is no usable Range.
            long rang = 0;
            String rangParam = (proxyRequest.getFirstHeader("Range") == null) ? null : proxyRequest.getFirstHeader(
                    "Range").getValue();
            if (!TextUtils.isEmpty(rangParam)) {
                VLog.d("HttpMediaProxy", "rang param:" + rangParam);
                // Strips the 6-character "bytes=" prefix and parses the digits before '-'.
                // "bytes=100-" gives 100. "bytes=-500" has '-' at index 0, so the offset stays 0.
                // Unparseable digits are logged and also leave 0.
                String rangValue = rangParam.substring(6);
                int commaIndex = rangValue.indexOf('-');
                if ((commaIndex > 0)) {
                    try {
                        rang = Long.parseLong(rangValue.substring(0, commaIndex));
                    } catch (NumberFormatException nfe) {
                        VLog.e("HttpMediaProxy", nfe);
                    }
                }
            } else {
                VLog.d("HttpMediaProxy", "no rang param.");
            }

            String realUrl = proxyRequest.getRequestLine().getUri()
                    .replace(PLAY_URL_PLACEHOLDER, String.format("http://%s/", devIpAddress));
            VLog.d("HttpMediaProxy", "processing request:" + realUrl);
            
            // 先检查本地是否已有缓存文件
            CacheFile cacheFile = cacheMgr.getCurFile();
            // Only the cache manager's current file is checked, and its remote URL must match
            // ignoring case.
            if(cacheFile != null && cacheFile.remoteUrl.equalsIgnoreCase(realUrl)){
                VLog.d("HttpMediaProxy", "cache file is exist:" + realUrl);
                /* 模拟发送连接响应 */
                StringBuilder httpBuilder = new StringBuilder();
                // Always answers 206 from the cached size, whether or not a Range was sent; with
                // fileSize 1000 and rang 100 this gives "bytes 100-999/1000" and Content-Length
                // 900.
                httpBuilder.append("HTTP/1.1 206 Partial Content").append("\n");
                httpBuilder.append("Server: VYOU_HTTP_SERVER/2.1.3 CAM WEB 1.0").append("\n");
                httpBuilder.append("Cache-Control: max-age=7200").append("\n");
                httpBuilder.append("Connection: keep-alive").append("\n");
                httpBuilder.append("Content-Type: video/mp4").append("\n");
                httpBuilder.append("Accept-Ranges: bytes").append("\n");
                httpBuilder.append(String.format("Content-Range: bytes %s-%s/%s", rang, cacheFile.fileSize - 1, cacheFile.fileSize)).append("\n");
                httpBuilder.append("Content-Length: " + (cacheFile.fileSize - rang)).append("\n");
                httpBuilder.append("\n"); 
                final OutputStream output = client.getOutputStream();
                byte[] buffer = httpBuilder.toString().getBytes();
                int readBytes = buffer.length;
                output.write(buffer, 0, readBytes);
                VLog.d("HttpMediaProxy", "moni rsp headers done:\n" + httpBuilder);
                
                // 发送缓存文件
                cacheFile.startReadData(client, rang);
                VLog.d("HttpMediaProxy", "streaming complete");
            }else{
                // Only used to get default parameters; the request itself goes through
                // proxyConnClient.
                DefaultHttpClient httpClient = new DefaultHttpClient();

                SchemeRegistry registry = new SchemeRegistry();
                // Only plain http on port 80 is registered for this client.
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                SingleClientConnManager mgr = new ProxyConnManager(httpClient.getParams(), registry);
                DefaultHttpClient proxyConnClient = new DefaultHttpClient(mgr, httpClient.getParams());

                HttpGet request = new HttpGet(realUrl);
                // Forwards the headers kept by readRequest, at most Range and User-Agent.
                Header[] allHeaders = proxyRequest.getAllHeaders();
                for (Header rawHeader : allHeaders) {
                    request.addHeader(rawHeader);
                }

                HttpResponse response = null;

                try {
                    // Must use proxyConnClient so the response goes through ProxyConnManager and
                    // the ICY-tolerant parser.
                    response = proxyConnClient.execute(request);  // !!!要用代理过的对象
                    VLog.d("HttpMediaProxy", "send request to remote done:" + realUrl);
                } catch (Exception e) {
                    VLog.e("HttpMediaProxy", "Error send request to remote", e);
                    if(proxyListener != null){
                        proxyListener.onError(-1);
                    }
                }
                // On failure or after stop, the connection manager is released and the socket is
                // left for the worker's finally block to close.
                if (response == null || !isRunning) {
                    mgr.shutdown();
                    return;
                }

                {
                    VLog.d("HttpMediaProxy", "anylse rang...");
                    // The declared length, which is negative when the remote does not send one; it
                    // is passed to the cache manager as the file size.
                    long length = response.getEntity().getContentLength();
                    
                    /* 写响应首行 */
                    StatusLine statusLine = response.getStatusLine();
                    // The remote status line and all headers are copied unchanged into the reply
                    // to the player.
                    HttpResponse proxyResp = new BasicHttpResponse(statusLine);
                    proxyResp.setHeaders(response.getAllHeaders());
                    StringBuilder httpBuilder = new StringBuilder();
                    httpBuilder.append(proxyResp.getStatusLine().toString()).append("\n");
                    for (Header header : proxyResp.getAllHeaders()) {
                        httpBuilder.append(header.getName()).append(": ").append(header.getValue()).append("\n");
                    }
                    httpBuilder.append("\n");

                    OutputStream output = null;
                    try {
                        byte[] buffer = httpBuilder.toString().getBytes();
                        int readBytes = buffer.length;
                        output = client.getOutputStream();
                        output.write(buffer, 0, readBytes);
                        VLog.d("HttpMediaProxy", "rsp headers done:\n" + httpBuilder);
                        // 关闭连接
                        mgr.shutdown();
                        
                        if (!client.isClosed()) {
                            // Looks up or creates the cache entry for this URL and streams it from
                            // the requested offset.
                            cacheMgr.getOrCreateCacheFile(realUrl, length).startReadData(client, rang);
                        }
                    } catch (Exception e) {
                        VLog.w("HttpMediaProxy", e);
                    } finally {
                        VLog.d("HttpMediaProxy", "streaming complete");
                        // Closing a socket's output stream also closes the socket.
                        IoUtils.closeSilently(output);
                    }
                }
            }
        }
    }

    public void stop() {
        VLog.v("HttpMediaProxy", "stop http media proxy server.");
        // Cleared first so the accept loop and queued tasks stop taking new work.
        isRunning = false;
        try {
            // Closing the server socket unblocks the pending accept call so the accept thread can
            // exit.
            serverSocket.close();
        } catch (IOException e) {
            VLog.e("HttpMediaProxy", e);
        }
        finally {
            // Cache clearing and pool removal run as a task on the pool itself, after any tasks
            // already queued.
            HttpMediaFileCacheMgr.getInstance().proxyThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cacheMgr.clearCache(); 
                    cacheMgr.removeThreadPool();
                }
            });
        }
    }

}
