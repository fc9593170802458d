/*
 * Holds a user's profile fields for an editing screen as plain values. Nothing here validates or
 * formats them, so every string is null and each int is 0 until a setter runs.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 编辑资料页的用户信息
 */
public class EditPersonInfoMemberEntity {
    private String username;
    private String icon;
    private String mobile;
    /**
     * Gender is kept only as ready-made text here, unlike the int gender code in other member
     * holders, so it is displayed as given.
     */
    private String gender_text;
    private String birthday;
    private String signature;
    /**
     * Authentication is an int code paired with its own display text below; the two are set
     * independently and nothing in this class keeps them consistent.
     */
    private int authentication;
    private String authentication_text;
    /**
     * A flag stored as an int rather than a boolean; this class gives no meaning to its values.
     */
    private int has_address;

    public EditPersonInfoMemberEntity() {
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender_text() {
        return gender_text;
    }

    public void setGender_text(String gender_text) {
        this.gender_text = gender_text;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public String getAuthentication_text() {
        return authentication_text;
    }

    public void setAuthentication_text(String authentication_text) {
        this.authentication_text = authentication_text;
    }

    public int getHas_address() {
        return has_address;
    }

    public void setHas_address(int has_address) {
        this.has_address = has_address;
    }
}
