/*
 * Holds one user row for a list: user id, name, icon, signature, gender code, level text and an
 * is_follow flag, all plain fields with accessors.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 关注/粉丝
 */
public class MyFollowEntity {
    private int uid;
    private String username;
    private String icon;
    private String signature;
    /**
     * Gender is an int code; this class attaches no meaning to its values and starts it at 0.
     */
    private int gender;
    /**
     * Level is text rather than a number, so it is shown as given and not compared numerically.
     */
    private String level;
    /**
     * An int flag; its setter lets a caller change the value on an existing row object.
     */
    private int is_follow;

    public MyFollowEntity() {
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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
