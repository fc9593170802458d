/*
 * Top of a three-level vehicle tree: each brand holds its manufacturers in child, and each
 * CarManufacturerEntity holds its own CarSeriesEntity list in its child field.
 */
package com.quadalio.zongheng.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆品牌
 */
public class CarBrandEntity implements Serializable {
    private String fcode;
    private String name;
    private String image;
    /**
     * Null until setChild runs; the getter returns the stored list itself, not a copy.
     */
    private List<CarManufacturerEntity> child;

    public CarBrandEntity() {
    }

    public String getFcode() {
        return fcode;
    }

    public void setFcode(String fcode) {
        this.fcode = fcode;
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

    public List<CarManufacturerEntity> getChild() {
        return child;
    }

    public void setChild(List<CarManufacturerEntity> child) {
        this.child = child;
    }
}
