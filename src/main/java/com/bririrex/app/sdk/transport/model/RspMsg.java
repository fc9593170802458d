/*
 * Base result of a command, with fault number 0 and empty data by default. Subclasses override
 * phraseRstStr to parse dataStr.
 */
package com.bririrex.app.sdk.transport.model;

/**
 * 指令执行结果<br/>
 */
public class RspMsg {
    public int faultNo=0;
    public String dataStr="";
    /**
     * 该结果对应的设备对象
     */
    public Terminal device;
    /**
     * 自定义数据
     */
    public Object cusObj;

    /**
     * 默认直接返回其自身<br/>
     * 注意：业务对象若需解析，需重写该方法，否则直接使用！<br/>
     */
    public RspMsg phraseRstStr(String dataStr){
        return this;
    }
    @Override
    public String toString(){
        return "faultNo:" + faultNo +",data:" + dataStr;
    }
}
