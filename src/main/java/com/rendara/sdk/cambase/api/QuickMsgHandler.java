/*
 * Takes raw bytes pushed by the transport, splits them on NUL bytes into JSON messages, and passes
 * each to one MailMsgHandler together with the Camera given at construction. MSG_EventOccured and
 * MSG_GsensorData messages are moved ahead of the rest before dispatch. handleData is synchronized
 * because msgBuffer is a single instance-wide list refilled on every call.
 */
package com.rendara.sdk.cambase.api;

import com.rendara.sdk.cambase.api.mail.MailMsgHandler;
import com.rendara.sdk.cambase.api.mail.VYMailMsg;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.LinkedList;

import org.json.JSONObject;

public class QuickMsgHandler implements IDataHandler {
    /**
     * A one-character string holding the NUL byte, the separator between JSON messages in a
     * buffer.
     */
    private static final String MSG_DELIMITER = new String(new byte[]{0});

    // 邮箱消息处理者
    private MailMsgHandler mailMsgHandler;

    // 缓存的邮箱消息
    private LinkedList<JSONObject> msgBuffer = new LinkedList<JSONObject>();

    private Camera camera;

    /**
     * 构造函数
     */
    public QuickMsgHandler(Camera camera) {
        this.camera = camera;
        this.mailMsgHandler = new MailMsgHandler();
    }

    @Override
    public void handleData(AsynRspMsg packet) {
    }

    @Override
    public synchronized void handleData(byte[] data, int dataLen) {
        String jsonMsgs = null;
        String[] jsonMsgArr = null;
        try {
            // Only the first dataLen bytes are decoded; a decode failure drops the whole buffer.
            jsonMsgs = new String(data, 0, dataLen, "UTF-8");
            jsonMsgArr = jsonMsgs.split(MSG_DELIMITER);
        } catch (Exception e) {
            VLog.e("QuickMsgHandler", e);
            return;
        }

        JSONObject jsonObj = null;
        msgBuffer.clear();
        for (String msgStr : jsonMsgArr) {
            try {
                jsonObj = new JSONObject(msgStr);
                String msgId = jsonObj.getString("msgid");
                if (msgId.equals(VYMailMsg.MSG_EventOccured.msgId)) {
                    VLog.v("QuickMsgHandler", jsonObj.toString());
                    // Inserting at the front reverses priority messages among themselves: input A,
                    // E1, B, E2 is dispatched as E2, E1, A, B.
                    msgBuffer.add(0, jsonObj); // 事件消息放到最前面处理掉
                } else if (msgId.equals(VYMailMsg.MSG_GsensorData.msgId)) {
					msgBuffer.add(0, jsonObj);
                } else {
                    msgBuffer.add(jsonObj);
                }
            } catch (Exception e) {
                // Pieces that are not JSON or lack a msgid are logged and skipped.
                VLog.e("QuickMsgHandler", "buff less than msgData!!!!!  " + msgStr, e);
            }
        }
        for (JSONObject obj : msgBuffer) {
            try {
                // Failures are logged per message, so one bad message does not stop the ones
                // after it.
                this.mailMsgHandler.handleMsgOut(obj, camera);
            } catch (Exception e) {
                VLog.e("QuickMsgHandler", e);
            }
        }
    }

    @Override
    public void handleDataException(int excType) {
    }
}
