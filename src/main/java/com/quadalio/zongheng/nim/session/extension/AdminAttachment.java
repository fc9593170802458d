/*
 * Message attachment that carries one text value and serialises it as a JSON object with a single
 * value key.
 */
package com.quadalio.zongheng.nim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员消息的附件：一段显示给用户的文字
 */
public class AdminAttachment implements MsgAttachment {

    private static final String KEY_VALUE = "value";

    private String value;

    public AdminAttachment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            // org.json removes the key when the value is null, giving {}; the send flag does not
            // change the output.
            object.put(KEY_VALUE, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
