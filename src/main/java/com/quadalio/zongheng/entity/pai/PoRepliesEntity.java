/*
 * Holds one reply to a post: its id and text, the replying member's id, name, icon, gender and
 * level, the member being replied to, whether the viewer may manage it, its like count and like
 * state, and creation time. Values come either from the all-fields constructor or from the empty
 * constructor followed by setters. Getters return fields unchanged, so unset Strings come back
 * null and unset ints 0.
 */
package com.quadalio.zongheng.entity.pai;

public class PoRepliesEntity {
    private int id;
    private String content;
    private int member_id;
    private String member_name;
    private String member_icon;

    /**
     * 0女1男
     */
    private int member_gender;
    private String member_level;
    /**
     * With reply_member_name, identifies the member this reply answers, as distinct from
     * member_id, which is the author.
     */
    private int reply_member_id;
    private String reply_member_name;

    /**
     * 0不可管理1可管理
     */
    private int is_owner;
    /**
     * like_num and is_liked are separate fields; changing the like state through setIs_liked
     * leaves this count as it was.
     */
    private int like_num;

    /**
     * 0 未赞 1 已赞
     */
    private int is_liked;
    private String created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Argument order matters: the int parameters and the String parameters are interleaved, so
     * swapping two ints or two Strings still compiles but stores the values in the wrong fields.
     */
    public PoRepliesEntity(int id, String content, int member_id, String member_name, String member_icon, int member_gender,
                           String member_level, int reply_member_id, String reply_member_name, int is_owner, int like_num,
                           int is_liked, String created_at) {
        this.id = id;
        this.content = content;
        this.member_id = member_id;
        this.member_name = member_name;
        this.member_icon = member_icon;
        this.member_gender = member_gender;
        this.member_level = member_level;
        this.reply_member_id = reply_member_id;
        this.reply_member_name = reply_member_name;
        this.is_owner = is_owner;
        this.like_num = like_num;
        this.is_liked = is_liked;
        this.created_at = created_at;
    }

    /**
     * Leaves every field at null or 0 so that setters can fill it.
     */
    public PoRepliesEntity() {
    }
}
