/*
 * Holds just a real name and a mobile number as two strings, both null until set, with no
 * formatting or validation of the number.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 收货人默认信息
 */
public class UserAddressEntity {
    private String realname;
    private String mobile;

    public UserAddressEntity() {
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
