/*
 * Holds a hardware status JSON string and a uuid. getSendString wraps them into one object with
 * uuid and the parsed status.
 */
package com.rendara.sdk.cambase.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机硬件模块状态
 *
 */
public class CamHardwareState implements Cloneable {
    public String status = "";
    public String uuid = "";

    @JsonIgnore
    public String getJsonStr() {
        return status;
    }

    /**
     * 上报服务器字串
     * 
     * @return
     */
    @JsonIgnore
    public String getSendString() {
        JSONObject root = new JSONObject();
        try {
            root.put("uuid", uuid);
            // uuid is already in root, so if status does not parse as a JSON object the exception
            // is logged and the result holds only uuid.
            root.put("status", new JSONObject(status));
        } catch (JSONException e) {
            VLog.e("DeviceModuleState", e);
        }
        VLog.v("DeviceModuleState", root.toString());
        return root.toString();
    }
}
