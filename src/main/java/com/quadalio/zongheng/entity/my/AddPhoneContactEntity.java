/*
 * Holds one contact entry that joins a member's id, name, icon and mobile with an is_follow flag
 * and a phone_name. The String getters turn null into an empty string so callers can use the
 * values directly, while the int fields read 0 when never set.
 */
package com.quadalio.zongheng.entity.my;

public class AddPhoneContactEntity {
    private int member_id;
    private String member_name;
    private String member_icon;
    private String member_mobile;
    /**
     * This int flag has no unset marker, so a missing value reads the same as an explicit 0.
     */
    private int is_follow;
    private String phone_name;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        // Returns "" instead of null, the same rule used by each String getter here, so an unset
        // value and an empty one look alike.
        return member_name!=null?member_name:"";
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_icon() {
        return member_icon!=null?member_icon:"";
    }

    public void setMember_icon(String member_icon) {
        this.member_icon = member_icon;
    }

    public String getMember_mobile() {
        return member_mobile!=null?member_mobile:"";
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getPhone_name() {
        return phone_name!=null?phone_name:"";
    }

    public void setPhone_name(String phone_name) {
        this.phone_name = phone_name;
    }
}
