/*
 * Holds one node of a region hierarchy as an id, the id of its parent node and a display name,
 * with accessors only and no lookup logic.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 省市区
 */
public class AddressAreaEntity {
    private int id;
    private int parent_id;
    private String name;

    public AddressAreaEntity() {
    }

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
