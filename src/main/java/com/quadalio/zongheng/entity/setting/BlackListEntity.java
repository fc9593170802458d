/*
 * Holds one listed user's profile as six fields with getters and setters and no checks.
 */
package com.quadalio.zongheng.entity.setting;

/**
 * 黑名单用户
 */
public class BlackListEntity {
    /**
     * uid reads 0 until setUid runs, and since the class has no equals or hashCode, two instances
     * with the same uid compare unequal.
     */
    private int uid;
    private String username;
    private String icon;
    private String signature;
    /**
     * gender is a bare int and level is a String, and neither is checked.
     */
    private int gender;
    private String level;

    public BlackListEntity() {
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
