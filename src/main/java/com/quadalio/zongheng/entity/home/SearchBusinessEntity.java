/*
 * Describes one business search hit: an int id, a title, a url, an int connect_to and two int
 * flags. Accessors store and return values unchanged, with no defaults.
 */
package com.quadalio.zongheng.entity.home;

/**
 * @Description:搜索商家
 */
public class SearchBusinessEntity {
    private int data_id;
    private String title;
    private String url;
    /**
     * The class documents no values for connect_to and stores any int.
     */
    private int connect_to;
    /**
     * Both flags accept any int. Zero is both the unset default and the commented "not needed"
     * value, so a flag that was never set reads as not required.
     */
    private int need_login;// 0:不需要    1：登录
    private int need_authentication;// 0:不需要认证   1：认证

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnect_to() {
        return connect_to;
    }

    public void setConnect_to(int connect_to) {
        this.connect_to = connect_to;
    }

    public int getNeed_login() {
        return need_login;
    }

    public void setNeed_login(int need_login) {
        this.need_login = need_login;
    }

    public int getNeed_authentication() {
        return need_authentication;
    }

    public void setNeed_authentication(int need_authentication) {
        this.need_authentication = need_authentication;
    }
}
