/*
 * Carries one chat contact as a numeric user id, a display name and an icon string; it is a plain
 * holder whose strings stay null and whose uid stays 0 until set.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 聊天联系人
 */
public class ContactDataEntity {
    private int uid;
    private String username;
    private String icon;

    public ContactDataEntity() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
