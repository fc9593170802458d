/*
 * Takes a synchronous JSON reply that carries a batch of pushed device messages under "msg",
 * reorders the batch so event-occurred messages run first, and routes each message to the handler
 * that ApiHandlerMgr returns for the message's model and the device's API type. The msgList field
 * is reused by every call and is cleared at the start of each batch. This class only dispatches;
 * its own handleMailMsg rejects every call.
 */
package com.rendara.sdk.cambase.api.mail;

import com.rendara.sdk.cambase.api.AbsApi;
import com.rendara.sdk.cambase.api.ApiHandlerMgr;
import com.rendara.sdk.cambase.api.IMsgHandler;
import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.transport.model.Terminal;
import com.bririrex.app.sdk.utils.VLog;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailMsgHandler implements IMsgHandler {
    /**
     * Reused for every batch; its contents only hold meaning between the clear() and the end of
     * the dispatch loop in handleSynMsg.
     */
    private LinkedList<JSONObject> msgList = new LinkedList<JSONObject>();

    @Override
    public String getRealCmd(AbsApi api) {
        return api.cmdName;
    }

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        return "";
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg rsp) {
        // A nonzero fault number only logs a warning, and nothing in the reply is dispatched.
        if (rsp.faultNo != 0) {
            VLog.w("MailMsgHandler", "faultNo:" + rsp.faultNo);
        } else {
            // Replies that are not JSON are ignored without a log entry.
            if (rsp instanceof JsonRspMsg) {
                JsonRspMsg jsonRspMsg = (JsonRspMsg) rsp;
                JSONObject jsonObject = jsonRspMsg.jsonRstData;
                // A missing "msg" array, or a message without "msgid", throws inside this block
                // and is caught by the outer catch, so nothing from that batch is dispatched.
                try {
                    msgList.clear();
                    JSONArray msgArray = jsonObject.getJSONArray("msg");
                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject json = msgArray.getJSONObject(i);
                        // 将事件发生消息提前执行
                        if (json.getString("msgid").equals(VYMailMsg.MSG_EventOccured.msgId)) {
                            // Inserting at index 0 also reverses the order among event messages:
                            // events E1 and E2 around another message A become E2, E1, A.
                            msgList.add(0, json);
                        } else {
                            msgList.add(json);
                        }
                    }
                    // Each message is caught on its own, so one failing message does not stop the
                    // rest of the batch.
                    for (JSONObject js : msgList) {
                        try {
                            handleMsgOut(js, rsp.device);
                        } catch (Throwable e) {
                            VLog.e("MailMsgHandler", e);
                        }
                    }
                } catch (Throwable e) {
                    VLog.e("MailMsgHandler", e);
                }
            }
        }
    }

    /**
     * The "data" field must be JSON text held in a string, not a nested object. The message type
     * is then resolved from "msgid"; an id that matches no constant gives null, and the message is
     * dropped after getMsgById logs it. A missing field throws JSONException to the caller.
     */
    public void handleMsgOut(JSONObject msg, Terminal dev) throws JSONException {
        String msgId = msg.getString("msgid");
        String dataString = msg.getString("data");
        JSONObject json = new JSONObject(dataString);
        VYMailMsg mMsg = VYMailMsg.getMsgById(msgId);
        if (mMsg != null) {
            IMsgHandler msgHandler = ApiHandlerMgr.getMsgHandler(mMsg.model, dev.devApiType);
            // The cast requires the terminal to be a Camera; any other terminal throws
            // ClassCastException, which the per-message catch in handleSynMsg logs.
            msgHandler.handleMailMsg((Camera) dev, mMsg, json);
        }
    }

    /**
     * handleMsgOut sends mail messages to the handler for their model, so a call that reaches this
     * handler fails.
     */
    @Override
    public void handleMailMsg(Camera dev, Object msgid, JSONObject body) {
        throw new UnsupportedOperationException();
    }
}
