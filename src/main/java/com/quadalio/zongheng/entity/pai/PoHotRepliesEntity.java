/*
 * Holds one comment on a post in twelve fields with getters and setters and no logic: author
 * details, text, creation time, like count and liked flag, and a reply_member id and name pair.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 圈子的评论
 */
public class PoHotRepliesEntity {
    private int id;
    private int member_id;
    private String member_name;
    private String member_icon;
    private int member_gender;
    private String member_level;
    private String content;
    /**
     * created_at is a String, so nothing here parses or orders it, and sorting by time is up to
     * callers.
     */
    private String created_at;
    /**
     * like_num and is_liked are stored apart, and setting one never updates the other. A caller
     * toggling a like changes both itself; for example, is_liked goes from 0 to 1 while like_num
     * goes from 5 to 6.
     */
    private int like_num;
    private int is_liked;
    /**
     * reply_member_id stays 0 and reply_member_name stays null until set, which is how an instance
     * looks when no reply target was filled in.
     */
    private int reply_member_id;
    private String reply_member_name;

    public PoHotRepliesEntity() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getReply_member_id() {
        return reply_member_id;
    }

    public void setReply_member_id(int reply_member_id) {
        this.reply_member_id = reply_member_id;
    }

    public String getReply_member_name() {
        return reply_member_name;
    }

    public void setReply_member_name(String reply_member_name) {
        this.reply_member_name = reply_member_name;
    }
}
