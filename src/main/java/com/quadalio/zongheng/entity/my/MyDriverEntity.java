/*
 * Keeps three string values, LJJF, ZT and YXQZ. Each getter returns an empty string when the value
 * is null, so display code can use them without checks.
 */
package com.quadalio.zongheng.entity.my;

public class MyDriverEntity {
    private String LJJF;
    private String ZT;
    private String YXQZ;

    public String getLJJF() {
        return LJJF!=null?LJJF:"";
    }

    public void setLJJF(String LJJF) {
        this.LJJF = LJJF;
    }

    public String getZT() {
        return ZT!=null?ZT:"";
    }

    public void setZT(String ZT) {
        this.ZT = ZT;
    }

    public String getYXQZ() {
        return YXQZ!=null?YXQZ:"";
    }

    public void setYXQZ(String YXQZ) {
        this.YXQZ = YXQZ;
    }
}
