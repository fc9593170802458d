/*
 * Pairs a member id with a name as a plain value holder.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 给圈子点赞的用户
 */
public class PoLikesUsers {
    private int member_id;
    private String member_name;

    /**
     * It is declared explicitly because declaring the two-argument constructor removes Java's
     * implicit no-argument one.
     */
    public PoLikesUsers() {
    }

    /**
     * Stores both values as given, including a null name.
     */
    public PoLikesUsers(int member_id, String member_name) {
        this.member_id = member_id;
        this.member_name = member_name;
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
}
