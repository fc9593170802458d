/*
 * Holds one violation record as plain mutable fields, each with a getter and setter and no logic
 * between them. Nothing is validated, converted or defaulted, so each getter returns exactly what
 * was last set, null included, unlike the entities in the my package whose getters swap null for
 * an empty string.
 */
package com.quadalio.zongheng.entity.home;

public class VehicleViolationIllegalsEntity {
    private String JKBH;
    private String WFSJ;             //违法时间
    private String WFDZ;             //长安街翠微桥南往北 违法地址
    private String WFXWNR;           //这里输入具体的违法内容 违法信息
    /**
     * The amount is kept as text, so a caller checking for the no-fine value must compare or parse
     * the string.
     */
    private String WFJE;             //200 罚款金额 0代表无
    /**
     * This status flag is stored as a String, so "0" and "1" must be compared with equals, not as
     * numbers. ZXJK_MSG holds separate text, and nothing here keeps the two in step.
     */
    private String ZXJK;             //0 未执行罚款，1 已执行罚款
    private String ZXJK_MSG;         //未执行
    /**
     * Points are also text, so arithmetic on them needs parsing first.
     */
    private String WFJF;             //0 扣分分数 0代表没有扣分
    private String JDSBH;            //决定书编号
    private String pay_link;         //缴款地址
    /**
     * This is the only primitive field, so when unset it reads as 0. That matches the no-appeal
     * value, so a missing value and an explicit 0 cannot be told apart.
     */
    private int appeal_status;      //0代表没有申诉过，1代表有申诉过

    public String getJKBH() {
        return JKBH;
    }

    public void setJKBH(String JKBH) {
        this.JKBH = JKBH;
    }

    public String getWFSJ() {
        return WFSJ;
    }

    public void setWFSJ(String WFSJ) {
        this.WFSJ = WFSJ;
    }

    public String getWFDZ() {
        return WFDZ;
    }

    public void setWFDZ(String WFDZ) {
        this.WFDZ = WFDZ;
    }

    public String getWFXWNR() {
        return WFXWNR;
    }

    public void setWFXWNR(String WFXWNR) {
        this.WFXWNR = WFXWNR;
    }

    public String getWFJE() {
        return WFJE;
    }

    public void setWFJE(String WFJE) {
        this.WFJE = WFJE;
    }

    public String getZXJK() {
        return ZXJK;
    }

    public void setZXJK(String ZXJK) {
        this.ZXJK = ZXJK;
    }

    public String getWFJF() {
        return WFJF;
    }

    public void setWFJF(String WFJF) {
        this.WFJF = WFJF;
    }

    public int getAppeal_status() {
        return appeal_status;
    }

    public void setAppeal_status(int appeal_status) {
        this.appeal_status = appeal_status;
    }

    public String getZXJK_MSG() {
        return ZXJK_MSG;
    }

    public void setZXJK_MSG(String ZXJK_MSG) {
        this.ZXJK_MSG = ZXJK_MSG;
    }

    public String getJDSBH() {
        return JDSBH;
    }

    public void setJDSBH(String JDSBH) {
        this.JDSBH = JDSBH;
    }

    public String getPay_link() {
        return pay_link;
    }

    public void setPay_link(String pay_link) {
        this.pay_link = pay_link;
    }
}
