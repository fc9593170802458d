/*
 * Middle level of the vehicle tree: it sits in a CarBrandEntity's child list and holds
 * CarSeriesEntity items in its own child list, with an int id.
 */
package com.quadalio.zongheng.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆厂商
 */
public class CarManufacturerEntity implements Serializable {
    private int id;
    private String name;
    /**
     * Null until set, so code walking the tree meets null here when a manufacturer has no series
     * list.
     */
    private List<CarSeriesEntity> child;

    public CarManufacturerEntity() {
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

    public List<CarSeriesEntity> getChild() {
        return child;
    }

    public void setChild(List<CarSeriesEntity> child) {
        this.child = child;
    }
}
