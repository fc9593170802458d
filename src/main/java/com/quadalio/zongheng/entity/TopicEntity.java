/*
 * Holds one selected topic's int id and name plus an extra objectText string. As a Serializable
 * class without an explicit serialVersionUID, any change to its fields alters the computed id.
 */
package com.quadalio.zongheng.entity;

import java.io.Serializable;
/**
 * 发布时选中的话题
 */
public class TopicEntity implements Serializable {
    private int tag_id;
    private String tag_name;
    private String objectText;

    public TopicEntity() {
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

    public String getObjectText() {
        return objectText;
    }

    public void setObjectText(String objectText) {
        this.objectText = objectText;
    }
}
