/*
 * Describes one startup item: a logo, a display duration, a title, a target given as an int code,
 * an id and a link, and two int flags that gate that target. It is a mutable bean with a
 * no-argument constructor and plain accessors, and nothing here validates or converts the values.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 启动页广告
 */
public class StartEntity {
    private String logo;
    /**
     * duration is an int that stays 0 when it is absent, and this class does not fix its unit.
     */
    private int duration;
    private String title;
    private int connect_to;
    private int data_id;
    private String data_link;
    /**
     * need_login and need_authentication are int codes rather than booleans, so callers compare
     * them against values themselves; both default to 0.
     */
    private int need_login;
    private int need_authentication;

    public StartEntity() {
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getConnect_to() {
        return connect_to;
    }

    public void setConnect_to(int connect_to) {
        this.connect_to = connect_to;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getData_link() {
        return data_link;
    }

    public void setData_link(String data_link) {
        this.data_link = data_link;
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
