/*
 * Represents one saved item as a type code, the id of the data it points to, a title, a source and
 * a reading value.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 我的收藏，type 1 资讯 2 圈子
 */
public class MyCollectionEntity {
    private int type;
    /**
     * Read this id together with type, since the number alone does not say which kind of item it
     * refers to.
     */
    private int data_id;
    private String title;
    private String source;
    /**
     * Kept as a string, so it can hold preformatted text and is not used numerically here.
     */
    private String reading;

    public MyCollectionEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }
}
