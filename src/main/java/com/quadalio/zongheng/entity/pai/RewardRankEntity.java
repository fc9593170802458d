/*
 * Holds one row of a reward ranking as six fields with getters and setters and no logic.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 打赏排行
 */
public class RewardRankEntity {
    /**
     * index is stored as given and is never computed from a list position here, so a caller that
     * reorders rows must set it again.
     */
    private int index;
    private int member_id;
    private String member_name;
    private String member_icon;
    /**
     * total_gold is an int, holding values up to 2147483647, and it is 0 until set.
     */
    private int total_gold;
    private String desc;

    public RewardRankEntity() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public int getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(int total_gold) {
        this.total_gold = total_gold;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
