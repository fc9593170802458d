/*
 * Production record for a camera whose equality and hash code depend on uuid alone. Two records
 * with the same uuid but a different mac or different dates count as equal in sets and maps.
 */
package com.rendara.sdk.cambase.model;

/** 相机生产信息 **/
public class CamFactoryInfo implements Cloneable{
    /** 唯一标识匹配规则 **/
    public static final String UUID_PATTERN = "([0-9]{8})-([0-9, a-z, A-Z]{2})([0-9, a-z, A-Z]{2})-([0-9, a-z, A-Z]{4})-([0-9, a-z, A-Z]{2})([0-9, a-z, A-Z]{2})-([0-9, a-z, A-Z]{4})([0-9, a-z, A-Z]{8})";

    public long testDate;
    /** 生产线编号和生产入库日期 **/
    public long equipDate;
    public String uuid = "";
    public String mac = "";
    /** 设备SNID **/
    public String p2pUuid = "";
    public String orderNum = "";
    public String manufacturers = "";
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        if (o == null || getClass() != o.getClass()){
            return false;
        }

        CamFactoryInfo that = (CamFactoryInfo) o;

        // uuid must stay non-null or equals and hashCode throw; it starts as an empty string.
        return uuid.equals(that.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
