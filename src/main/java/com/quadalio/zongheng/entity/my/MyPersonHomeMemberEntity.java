/*
 * Holds the header data for a person's home page: name, icon, background, signature, gender code,
 * level, follow and follower values and an is_flowed flag. Unlike the other member holders, it has
 * no uid field.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 个人主页的用户信息
 */
public class MyPersonHomeMemberEntity {
    private String username;
    private String icon;
    /**
     * Background is an image string separate from icon; nothing here supplies a fallback when it
     * is null.
     */
    private String background;
    private String signature;
    private int gender;
    private String level;
    /**
     * These values are strings, so they are shown without conversion but need parsing before they
     * are compared or added.
     */
    private String follow;
    private String follower;
    /**
     * An int flag; its accessors are getIs_flowed and setIs_flowed, matching the field's spelling
     * exactly.
     */
    private int is_flowed;

    public MyPersonHomeMemberEntity() {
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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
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

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public int getIs_flowed() {
        return is_flowed;
    }

    public void setIs_flowed(int is_flowed) {
        this.is_flowed = is_flowed;
    }
}
