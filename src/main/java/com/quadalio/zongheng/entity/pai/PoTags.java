/*
 * Pairs a topic id with its name as a plain value holder.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 圈子的话题
 */
public class PoTags {
    private int tag_id;
    private String tag_name;

    /**
     * It is needed for no-argument creation, since the two-argument constructor below removes the
     * implicit default one.
     */
    public PoTags() {
    }

    public PoTags(int tag_id, String tag_name) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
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
}
