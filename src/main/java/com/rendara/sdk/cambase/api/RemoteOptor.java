package com.rendara.sdk.cambase.api;

import android.text.TextUtils;

import com.rendara.sdk.cambase.ErrCode;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.HttpSendMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;

/**
 * remote operation on the device
 */
public class RemoteOptor {

    /**
     * send a cmd to device and synchronize receive result
     *
     * @param device
     * @param sendCmd
     * @param upAsynMsg
     * @return
     */
    public static RspMsg synSendCtrlCmd(Camera device, AbsApi sendCmd, Object upAsynMsg) {
        return synSendCtrlCmd(device, sendCmd, upAsynMsg, null);
    }

    /**
     * send a cmd to device with the given handler and synchronize receive result
     *
     * @param device
     * @param sendCmd
     * @param upAsynMsg
     * @param handler
     * @return
     */
    public static RspMsg synSendCtrlCmd(Camera device, AbsApi sendCmd, Object upAsynMsg, IMsgHandler handler) {
        // This never returns null. A missing device gives faultNo -1, and a failed send gives
        // faultNo 4117.
        RspMsg result;
        if (device == null) {
            result = new RspMsg();
            result.faultNo = -1;
        } else { // send command
            HttpSendMsg sendMsg = new HttpSendMsg(device);
            sendMsg.sendCmd = sendCmd;
            if(handler == null) {
                // This is null for any device API type other than 0. The null then fails inside
                // doSynSend and is reported as 4117.
                handler = ApiHandlerMgr.getMsgHandler(sendCmd.module, device.devApiType);
            }
            try {
                result = doSynSend(device.getTransport(), handler, sendMsg, upAsynMsg);
                result.device = device;
            } catch (Exception e) {
                VLog.e("RemoteOptor", e);
                result = new RspMsg();
                result.faultNo = ErrCode.TRANSPORT_LAYER_ERR;
                // Returning here means handleSynMsg is not called for a failed send, and
                // result.device stays unset.
                return result;
            }

            try {
                // Handler errors are only logged. The transport result is still returned to the
                // caller.
                handler.handleSynMsg(sendCmd, result);
            } catch (Throwable e) {
                VLog.e("RemoteOptor", e);
            }
        }
        return result;
    }

    private static RspMsg doSynSend(ITransport transport, IMsgHandler handler, HttpSendMsg httpSendMsg,
                                    Object upAsynMsg) {
        RspMsg result;
        String cmdStr = handler.getRealCmd((AbsApi) httpSendMsg.sendCmd);
        // An empty command string means nothing is sent. A blank RspMsg is returned, and
        // handleSynMsg still receives it.
        if (TextUtils.isEmpty(cmdStr)) {
            result = new RspMsg();
        } else {
            // These three fields must be set before getSendCmdDetail, because the handler builds
            // the payload from this message.
            httpSendMsg.sendCmdStr = cmdStr;
            httpSendMsg.httpMethod = ApiHandlerMgr.getHttpMethod(httpSendMsg.device.devApiType);
            httpSendMsg.paramObj = upAsynMsg;
            httpSendMsg.payloadStr = handler.getSendCmdDetail((AbsApi) httpSendMsg.sendCmd, httpSendMsg);
            result = transport.sendSynCmd(httpSendMsg);
        }
        return result;
    }

    /**
     * download the file on the server
     *
     * @param mediaUrl
     * @param downFile
     * @param p
     */
    public static void download(String mediaUrl, File downFile, DownloadProgressListener p) {

    }

    /**
     * upload the file to the server
     *
     * @param mediaUrl
     * @param downFile
     * @param p
     */
    public static void upload(String mediaUrl, File downFile, UploadProgressListener p) {

    }
}
