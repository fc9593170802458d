/*
 * Holds one user found by a search as a plain mutable bean: an int id plus title and icon strings,
 * set through setters with no checks.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 搜索到的用户
 */
public class SearchUserEntity {
    /**
     * data_id stays 0 until it is set, so a bean that was never filled in looks the same as one
     * whose id really is 0.
     */
    private int data_id;
    private String title;
    private String icon;

    public SearchUserEntity() {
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
