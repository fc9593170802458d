/*
 * Leaf of the vehicle tree, with an int id, a name and an image. It carries its manufacturer's id
 * and name in pid and pName, so it can be read apart from the tree.
 */
package com.quadalio.zongheng.entity.home;

import java.io.Serializable;
/**
 * 车系，pid/pName 为所属厂商
 */
public class CarSeriesEntity implements Serializable {
    private int id;
    private String name;
    private String image;
    private int pid;
    private String pName;

    public CarSeriesEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * The accessors are spelled getpName and setpName, with a lowercase p after get and set.
     */
    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }
}
