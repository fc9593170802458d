/*
 * Wraps one query result: an int hasmore flag, a summary object, a list of detail entries and an
 * advert object. Accessors pass references through unchanged, so any missing part reads as null
 * and callers must check each one before use.
 */
package com.quadalio.zongheng.entity.home;

import java.util.List;

/**
 * @Description:车辆违章查询结果
 */
public class VehicleViolationEntity {
    /**
     * Any int is stored, and this class does not interpret the value itself.
     */
    private int hasmore;// 是否有更多
    private VehicleViolationBriefEntity brief;// 车辆违章简要信息
    private List<VehicleViolationIllegalsEntity> illegals;// 车辆违章数据信息
    private VehicleViolationAdvertEntity advert;//广告数据

    public int getHasmore() {
        return hasmore;
    }

    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public VehicleViolationAdvertEntity getAdvert() {
        return advert;
    }

    public void setAdvert(VehicleViolationAdvertEntity advert) {
        this.advert = advert;
    }

    public List<VehicleViolationIllegalsEntity> getIllegals() {
        return illegals;
    }

    public void setIllegals(List<VehicleViolationIllegalsEntity> illegals) {
        this.illegals = illegals;
    }

    public VehicleViolationBriefEntity getBrief() {
        return brief;
    }

    public void setBrief(VehicleViolationBriefEntity brief) {
        this.brief = brief;
    }
}
