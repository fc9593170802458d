/*
 * Holds one member's public profile, as shown in a list of likers, in six fields with matching
 * getters and setters and no checks or derived values.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 点赞的用户
 */
public class PaiLikeMoreEntity {
    private int member_id;
    private String member_name;
    private String member_icon;
    private String member_signature;
    /**
     * member_gender is a bare int with no named values here, and it reads 0 until set.
     */
    private int member_gender;
    /**
     * member_level is kept as a String, not a number, so any ordering or comparison is left to
     * callers.
     */
    private String member_level;

    public PaiLikeMoreEntity() {
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_icon() {
        return member_icon;
    }

    public void setMember_icon(String member_icon) {
        this.member_icon = member_icon;
    }

    public String getMember_signature() {
        return member_signature;
    }

    public void setMember_signature(String member_signature) {
        this.member_signature = member_signature;
    }

    public int getMember_gender() {
        return member_gender;
    }

    public void setMember_gender(int member_gender) {
        this.member_gender = member_gender;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }
}
