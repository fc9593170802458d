/*
 * Pairs a vehicle type name with an id that is a String, unlike the int ids of most other entities
 * here.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 车辆类型
 */
public class CarTypeEntity {
    private String id;
    private String name;

    public CarTypeEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
