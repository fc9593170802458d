/*
 * Bundles the identity-check inputs into one object so they can be handed on together; all five
 * fields are strings and none of them is checked here.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 实名认证：姓名、身份证号和三张照片的本地路径
 */
public class VerifyNameNextEntity {
    private String realName;
    private String idCard;
    /**
     * The three image fields hold paths, not image data, so the files must still exist when the
     * paths are read.
     */
    private String idCardFront;
    private String idCardBack;
    private String driverLicense;

    public VerifyNameNextEntity() {
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }
}
