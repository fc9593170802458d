/*
 * Holds one item of a list: the po_id and po_logo of the entry, the id, name and icon of the
 * member tied to it, and an is_liked flag.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 热门圈子
 */
public class HotPoesEntity {
    /**
     * po_id and member_id are separate ids, one for the entry and one for the member, and both
     * read 0 until set.
     */
    private int po_id;
    private String po_logo;
    private int member_id;
    private String member_name;
    private String member_icon;
    /**
     * is_liked is an int flag that is 0 on a fresh object; the setter lets a caller change it in
     * place.
     */
    private int is_liked;

    public HotPoesEntity() {
    }

    public int getPo_id() {
        return po_id;
    }

    public void setPo_id(int po_id) {
        this.po_id = po_id;
    }

    public String getPo_logo() {
        return po_logo;
    }

    public void setPo_logo(String po_logo) {
        this.po_logo = po_logo;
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
}
