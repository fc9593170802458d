/*
 * Holds one search hit: data_id, title, author, created_at and the same two int flags as
 * NewsItemEntity. It has no id of its own and no link field.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 搜索到的资讯
 */
public class SearchNewsEntity {
    /**
     * Matches the data_id field of NewsItemEntity in name and type, and reads 0 when unset.
     */
    private int data_id;
    private String title;
    private String author;
    private String created_at;
    /**
     * Both flags read 0 until set.
     */
    private int need_login;
    private int need_authentication;

    public SearchNewsEntity() {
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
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
