package com.bririrex.app.sdk.transport.phraser;

import android.text.TextUtils;

import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response parser for VY cameras (devApiType 0).
 * <p/>
 * Envelope: every reply to {@code POST /vcam/cmd.cgi?cmd=<cmd>} (and to {@code /?query_devinfo})
 * is HTTP 200 with a UTF-8 JSON object body:
 * <pre>
 *   {"errcode": 0, "data": { ...fields the handlers read... }}
 * </pre>
 * <ul>
 * <li>{@code errcode}: int, 0 = OK; any other value is the camera fault number and is passed
 * through unchanged to {@code faultNo}, e.g. 0x7700003D (1996488765, session timeout) or
 * 0x77000042. A missing errcode counts as 0.</li>
 * <li>{@code data}: JSON object with the command's result fields, e.g.
 * {@code {"acSessionId":"..."}} or {@code {"msg":[{"msgid":"MSG_...","data":"<json string>"}]}}.
 * It may be omitted (or not be an object) when there is nothing to return; the handlers then
 * see an empty object.</li>
 * </ul>
 * Example: {@code {"errcode":0,"data":{"acSessionId":"4f2a"}}}, or a fault:
 * {@code {"errcode":1996488765}}.
 * <p/>
 * Mapping: HTTP status other than 200 gives faultNo 4114; an empty or non-JSON body gives 4115
 * (ErrCode.COMN_PHRASE_JSON_ERR). The result is always a JsonRspMsg: jsonRstData holds the data
 * object (empty when absent or on error) and dataStr the raw body.
 */
public class VYRawRspHandler implements IRawRspPhraser {

    public static final String TAG = "VYRawRspHandler";
    public static final String KEY_ERRCODE = "errcode";
    public static final String KEY_DATA = "data";

    @Override
    public RspMsg phrase(String responseStr, int httpStatusCode) {
        JsonRspMsg rst = new JsonRspMsg();
        rst.dataStr = responseStr == null ? "" : responseStr;
        rst.jsonRstData = new JSONObject();

        if (httpStatusCode != HttpURLConnection.HTTP_OK) {
            VLog.e(TAG, "http getResponseCode():" + httpStatusCode);
            rst.faultNo = 4114;//状态异常
            return rst;
        }

        if (TextUtils.isEmpty(rst.dataStr)) {
            VLog.e(TAG, "empty response body");
            rst.faultNo = 4115;//ErrCode.COMN_PHRASE_JSON_ERR
            return rst;
        }

        try {
            JSONObject envelope = new JSONObject(rst.dataStr);
            rst.faultNo = envelope.optInt(KEY_ERRCODE, 0);
            JSONObject data = envelope.optJSONObject(KEY_DATA);
            if (data != null) {
                rst.jsonRstData = data;
            }
        } catch (JSONException e) {
            VLog.e(TAG, e);
            rst.faultNo = 4115;//ErrCode.COMN_PHRASE_JSON_ERR
        }
        return rst;
    }
}
