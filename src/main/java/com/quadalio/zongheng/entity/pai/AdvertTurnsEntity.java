/*
 * Describes one carousel slide: its id, title, data_id, image address, logo, where a tap leads,
 * and whether login or real-name verification is required. Each field is read and written through
 * a matching getter and setter with no checks, and the String getters return null when unset.
 */
package com.quadalio.zongheng.entity.pai;

/**
 *  轮播图
 */
public class AdvertTurnsEntity {

    private int id;
    private String title;
    private int data_id;

    /**
     *  图片地址
     */
    private String data_link;

    /**
     * logo 地址
     */
    private String logo;

    /**
     *  链接指向 0内部 1外部 2不指向
     */
    private int connect_to;

    /**
     * 是否需要登录
     */
    private int need_login;

    /**
     * 是否需要实名认证 0否1是
     */
    private int need_authentication;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getConnect_to() {
        // Documented values are 0 internal, 1 external and 2 no link; an entity whose setter was
        // never called reads 0, which counts as internal.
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
        // 0 means no and 1 yes, so an entity whose setter was never called reports that no
        // verification is needed.
        return need_authentication;
    }

    public void setNeed_authentication(int need_authentication) {
        this.need_authentication = need_authentication;
    }
}
