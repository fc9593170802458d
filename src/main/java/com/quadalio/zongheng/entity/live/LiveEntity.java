/*
 * Groups a list of LiveItemEntity entries under one int type and a name, as a bean with plain
 * accessors.
 */
package com.quadalio.zongheng.entity.live;

import java.util.List;

/**
 * 发现页的一组入口，type 1 为轮播
 */
public class LiveEntity {
    private int type;
    private String name;
    /**
     * child is null until it is set, and the getter returns the stored list itself, so changes
     * made to it show in this object.
     */
    private List<LiveItemEntity> child;

    public LiveEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LiveItemEntity> getChild() {
        return child;
    }

    public void setChild(List<LiveItemEntity> child) {
        this.child = child;
    }
}
