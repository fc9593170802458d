/*
 * Carries one topic found by a search as four fields with getters and setters and no other logic.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 搜索到的话题
 */
public class PaiFirstSearchEntity {
    /**
     * tag_id starts at 0 and the three strings at null until set, and no setter checks or trims
     * its input.
     */
    private int tag_id;
    private String tag_name;
    private String tag_desc;
    private String tag_logo;

    public PaiFirstSearchEntity() {
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public String getTag_logo() {
        return tag_logo;
    }

    public void setTag_logo(String tag_logo) {
        this.tag_logo = tag_logo;
    }
}
