/*
 * Carries one hot post: the poster's id, name and icon, an is_liked int, a like count and a list
 * of AttachEntity items. Unset ints read 0, and unset strings and the list read null.
 */
package com.quadalio.zongheng.entity;

import java.util.List;

/**
 * 热门圈子
 */
public class PaiTodayHotEntity {
    private int id;
    private int member_id;
    private String member_name;
    private String member_icon;
    /**
     * Kept as an int beside like_num; nothing here ties the flag to the count.
     */
    private int is_liked;
    private int like_num;
    /**
     * getAttach returns this same list object, so a caller's changes to it show in the entity; it
     * stays null until setAttach runs.
     */
    private List<AttachEntity> attach;

    public PaiTodayHotEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public List<AttachEntity> getAttach() {
        return attach;
    }

    public void setAttach(List<AttachEntity> attach) {
        this.attach = attach;
    }
}
