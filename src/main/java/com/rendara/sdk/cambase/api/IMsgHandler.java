package com.rendara.sdk.cambase.api;

import com.rendara.sdk.cambase.model.Camera;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;

import org.json.JSONObject;

/**
 * handle the message that send by you or receive from others
 *
 */
public interface IMsgHandler {
    /**
     * handle the message come out of system
     *
     * @param device
     * @param paramObj
     * @param handler
     */
    void handleMailMsg(Camera device, Object paramObj,
                       JSONObject handler);

    /**
     * This is called after each synchronous send that returned normally, with that response.
     * Exceptions it throws are logged and ignored.
     */
    void handleSynMsg(AbsApi cmdTag, RspMsg msg);

    /**
     * convert the api type
     *
     * @param cmdTag
     * @return
     */
    String getRealCmd(AbsApi cmdTag);

    /**
     * Its result becomes the request payload. It is called after the command string, HTTP method
     * and parameter object are already set on msg.
     */
    String getSendCmdDetail(AbsApi cmdTag, SendMsg msg);
}
