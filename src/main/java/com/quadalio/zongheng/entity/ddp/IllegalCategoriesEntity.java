/*
 * Pairs an int id with a name for one violation category; both fields are filled only through the
 * setters.
 */
package com.quadalio.zongheng.entity.ddp;

/**
 * 违章举报的违章类型
 */
public class IllegalCategoriesEntity {
    private int id;
    private String name;

    public IllegalCategoriesEntity() {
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
}
