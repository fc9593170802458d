/*
 * Result whose data is a parsed JSON object; phraseRstStr leaves it unchanged, and toString needs
 * jsonRstData to be set.
 */
package com.bririrex.app.sdk.transport.model;

import org.json.JSONObject;

public class JsonRspMsg extends RspMsg{
    public JSONObject jsonRstData;
    @Override
    public RspMsg phraseRstStr(String dataStr){
        return this;
    }

    @Override
    public String toString(){
        return "faultNo:" + faultNo +",json:" + jsonRstData.toString();
    }
}
