/*
 * Sends commands and files to a device over HTTP. init must run first, because it builds baseUrl
 * from the HttpConnInfo and every request method uses that as its prefix. sendSynCmd builds a
 * command URL, adds session headers from the message's device, sends the request as GET or POST,
 * and passes the body and status code to a parser chosen by the device's API type. Parsers, the
 * downloader and the uploader are created lazily and kept for the life of the transport, and
 * filteredLogCmds lets callers silence the send and response logs for chosen commands.
 */
package com.bririrex.app.sdk.transport.impl.http;

import android.util.SparseArray;

import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.transport.model.HttpSendMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.transport.phraser.IRawRspPhraser;
import com.bririrex.app.sdk.transport.phraser.VYRawRspHandler;
import com.bririrex.app.sdk.transport.phraser.third.nvt.NVTRawRspHandler;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.transport.utils.HttpFileUploader;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A implementation for http
 * <p/>
 *
 * @see ITransport
 *
 */
public class HttpTransport implements ITransport {

    public HttpConnInfo connInfo;
    private String baseUrl = null;
    private HttpDownloader downloader;
    private HttpFileUploader uploader;
    /**
     * Commands whose send and response logs are suppressed; andFilterLog adds to it and
     * isLogFiltered checks it.
     */
    private final ArrayList<String> filteredLogCmds = new ArrayList<String>();

    private static String charsetName = "UTF-8";

    /**
     * Parser cache keyed by devApiType, filled on first use by getPhraser.
     */
    private SparseArray<IRawRspPhraser> phrasers = new SparseArray<IRawRspPhraser>(3);

    public final String queryDevInfoCmd = "query_devinfo";

    public final String DEV_LOGIN_SESSION_REQ_VY = "API_RequestSessionID";
    public final String DEV_LOGIN_SESSION_REQ_NVT = "custom=1&cmd=3023";

    private static  VSyncHttpClient syncClient = new VSyncHttpClient();

    @Override
    public void init(ConnInfo config) throws TransportUnInitiallizedException {
        if(config instanceof HttpConnInfo){
            connInfo = (HttpConnInfo) config;
            final StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(connInfo.protol).append("://").append(connInfo.ipAddr);
            urlBuilder.append(":").append(connInfo.port);
            baseUrl = urlBuilder.toString();

            VLog.i("HttpTransportLayer", "base url:"+baseUrl);
        }else {
            throw new TransportUnInitiallizedException("config is not right.");
        }
    }

    @Override
    public void download(String url, File desFile, DownloadProgressListener listener,boolean isThumb) {
        // A slash goes between the base URL and the relative path; baseUrl is concatenated as it
        // stands, so init must have run.
        final String fullUrl = baseUrl +"/"+ url;

        if(downloader == null){
            downloader = new HttpDownloader();
        }
        try {
            // IO failures reach the listener wrapped in a TransportException; with no listener
            // they are dropped and the method returns normally.
            downloader.downloadFile(fullUrl, desFile, listener, isThumb);
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownError(new TransportException(e));
            }
        }
    }

    @Override
    public void upload(String url, File file, UploadProgressListener listener) {
        final String fullUrl = baseUrl +"/"+ url;
        if(uploader == null){
            uploader = new HttpFileUploader();
        }
        try {
            // An upload failure reaches the listener as a new TransportException wrapping the
            // caught one; with a null listener nothing is reported.
            uploader.startUpload(fullUrl, file, listener);
        } catch (TransportException e) {
            if (listener != null) {
                listener.onUpError(new TransportException(e));
            }
        }
    }

    /**
     * Appends cmd with no separator, so cmd must carry its own leading path, such as a slash.
     */
    private String buildUrl(String cmd){

        return baseUrl + cmd;
    }

    @Override
    public RspMsg sendSynCmd(SendMsg sendMsg) {
        RspMsg rsp = null;
        String url = null;
        HttpRequest request = null;
        try {
            // query_devinfo is sent as baseUrl + "/?query_devinfo"; every other command goes under
            // connInfo.httpUrlPre, so prefix "/vcam/cmd.cgi?cmd=" with command "x" gives baseUrl +
            // "/vcam/cmd.cgi?cmd=x".
            url = buildUrl(queryDevInfoCmd.equals(sendMsg.sendCmdStr) ? "/?"+sendMsg.sendCmdStr : connInfo.httpUrlPre+sendMsg.sendCmdStr);

            if(!isLogFiltered(sendMsg.sendCmdStr)){
                VLog.v("HttpTransportLayer", "[HTTP SEND]\n\t url:" + url+ "\n\t[params]:"+sendMsg.payloadStr);
            }

            // sendMsg must be an HttpSendMsg, or the cast throws. For GET, the URL-encoded payload
            // is appended directly after the command and becomes part of the query string.
            if(((HttpSendMsg)sendMsg).httpMethod == NetworkContast.HTTP_METHOD_GET){
                request = HttpRequest.get(url + URLEncoder.encode(sendMsg.payloadStr, charsetName).toString());
            }else{
                request = HttpRequest.post(url);
            }

            // Session-ID requests go out with empty session headers; all others carry the device's
            // session both as a sessionid header and as a SessionID cookie.
            if(isSessionRequest(sendMsg.sendCmdStr)){
                request.header("sessionid","");
                request.header("Cookie","SessionID=");
            }else{
                request.header("sessionid",sendMsg.device.session);
                request.header("Cookie", "SessionID="+sendMsg.device.session);
            }
            // Non-GET requests carry the payload unencoded as the request body.
            if(((HttpSendMsg)sendMsg).httpMethod != NetworkContast.HTTP_METHOD_GET){
                request.send(sendMsg.payloadStr);
            }

            // The parser turns the raw body and the HTTP status code into a RspMsg, and the
            // device's devApiType decides which parser is used.
            rsp = getPhraser(sendMsg.device.devApiType).phrase(request.body(), request.code());

            if(!isLogFiltered(sendMsg.sendCmdStr)){
                VLog.v("HttpTransportLayer", "[HTTP RSP]\n\t errcode:"+rsp.faultNo+"\n\t[content]"+rsp.dataStr+"\n-----------------------------------------");
            }

            return  rsp;
        } catch (UnsupportedEncodingException e) {
            VLog.e("HttpTransportLayer", e);
        }


        return rsp;
    }
    /**
     * devApiType 0 maps to VYRawRspHandler and 1 to NVTRawRspHandler; each is stored after its
     * first creation, so it is built at most once per transport.
     */
    private IRawRspPhraser getPhraser(int devApiType){
        IRawRspPhraser phraser = phrasers.get(devApiType);
        if(phraser != null){
            return phraser;
        }

        switch (devApiType){
            case 0:
                phraser = new VYRawRspHandler();
                break;
            case 1:
                phraser = new NVTRawRspHandler();
                break;
        }

        phrasers.put(devApiType, phraser);
        return phraser;
    }

    @Override
    public ConnInfo getConInfo() {
        return connInfo;
    }



    private boolean isLogFiltered(String curCmd) {
        for (String cmd : filteredLogCmds) {
            // Matches by reference or by equals, so a null entry filters a null command.
            if (cmd == curCmd || (cmd != null && cmd.equals(curCmd))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Entries only accumulate; adding the same command twice changes nothing about filtering.
     */
    public void andFilterLog(String cmd){
        filteredLogCmds.add(cmd);
    }
    /**
     * True for either of the two session-request command strings, one per device API style.
     */
    private boolean isSessionRequest(String cmd){
        return (DEV_LOGIN_SESSION_REQ_VY.equals(cmd) || DEV_LOGIN_SESSION_REQ_NVT.equals(cmd));
    }

}
