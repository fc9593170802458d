/*
 * Describes one news list item: two ids, text for title, author, counts and times, logo images
 * with their type and count, link targets, and the login and authentication flags. All counts and
 * times are Strings, so nothing here parses or formats them.
 */
package com.quadalio.zongheng.entity.home;

import java.util.List;

/**
 * 资讯
 */
public class NewsItemEntity {
    /**
     * id and data_id are separate ints; SearchNewsEntity carries only data_id.
     */
    private int id;
    private String title;
    private String author;
    private String reading;
    /**
     * Both reading and views are kept as text; the class does not say which one a screen shows.
     */
    private String views;
    /**
     * created_at and time are two separate Strings, and neither is derived from the other here.
     */
    private String created_at;
    private String time;
    private int type;
    /**
     * logo_type is an int kept apart from the logo list; nothing in the class checks it against
     * the list.
     */
    private int logo_type;
    private List<String> logo;
    /**
     * logo_count is a String, not an int, so it can differ from logo.size() and is never computed
     * from the list here.
     */
    private String logo_count;
    /**
     * connect_to, data_id and data_link are stored side by side; which one a caller follows is
     * decided outside this class.
     */
    private int connect_to;
    private int data_id;
    private String data_link;
    private int need_login;
    private int need_authentication;

    public NewsItemEntity() {
    }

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLogo_type() {
        return logo_type;
    }

    public void setLogo_type(int logo_type) {
        this.logo_type = logo_type;
    }

    public List<String> getLogo() {
        return logo;
    }

    public void setLogo(List<String> logo) {
        this.logo = logo;
    }

    public String getLogo_count() {
        return logo_count;
    }

    public void setLogo_count(String logo_count) {
        this.logo_count = logo_count;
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
