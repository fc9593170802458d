/*
 * Holds three contact strings. Each setter accepts any value, including null, and each getter
 * turns a null into an empty string, so callers can display or compare the results without null
 * checks.
 */
package com.quadalio.zongheng.entity.setting;

public class AboutUsEntity {

    private String servicemobile;
    private String wechat;
    private String sinaweibo;

    public String getServicemobile() {
        return servicemobile != null ? servicemobile : "";
    }

    public void setServicemobile(String servicemobile) {
        this.servicemobile = servicemobile;
    }

    public String getWechat() {
        return wechat != null ? wechat : "";
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getSinaweibo() {
        return sinaweibo != null ? sinaweibo : "";
    }

    public void setSinaweibo(String sinaweibo) {
        this.sinaweibo = sinaweibo;
    }
}
