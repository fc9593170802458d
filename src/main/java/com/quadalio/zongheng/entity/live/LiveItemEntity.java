/*
 * Describes one entry: an int type and id, a title, a URL, an image, and three int flags for
 * newness, login and authentication. The values are held in a mutable bean with plain accessors.
 */
package com.quadalio.zongheng.entity.live;

/**
 * 发现页入口
 */
public class LiveItemEntity {
    /**
     * type and data_id are both ints that default to 0, so an unfilled entry cannot be told apart
     * from one explicitly set to 0.
     */
    private int type;
    private int data_id;
    private String title;
    private String url;
    private String image;
    /**
     * is_new, need_login and need_authentication are int codes rather than booleans, so callers
     * decide which values count as set.
     */
    private int is_new;
    private int need_login;
    private int need_authentication;

    public LiveItemEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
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
