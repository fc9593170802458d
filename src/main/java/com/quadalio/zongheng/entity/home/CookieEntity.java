/*
 * Holds two token strings with plain accessors. Unlike the ShareEntity getters, these return null
 * when a token was never set.
 */
package com.quadalio.zongheng.entity.home;

public class CookieEntity {
    private String third_app_token;
    private String wap_token;

    public String getThird_app_token() {
        return third_app_token;
    }

    public void setThird_app_token(String third_app_token) {
        this.third_app_token = third_app_token;
    }

    public String getWap_token() {
        return wap_token;
    }

    public void setWap_token(String wap_token) {
        this.wap_token = wap_token;
    }
}
