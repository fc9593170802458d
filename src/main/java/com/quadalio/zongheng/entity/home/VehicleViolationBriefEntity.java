/*
 * Holds three summary values, two strings and one int, with plain accessors. The int reads as zero
 * when unset, while the strings read as null.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 车辆违章简要信息
 */
public class VehicleViolationBriefEntity {
    private String WCLJF;
    private int WFZGS;
    private String WFZJE;

    public int getWFZGS() {
        return WFZGS;
    }

    public void setWFZGS(int WFZGS) {
        this.WFZGS = WFZGS;
    }

    public String getWCLJF() {
        return WCLJF;
    }

    public void setWCLJF(String WCLJF) {
        this.WCLJF = WCLJF;
    }

    public String getWFZJE() {
        return WFZJE;
    }

    public void setWFZJE(String WFZJE) {
        this.WFZJE = WFZJE;
    }
}
