package com.quadalio.zongheng.entity.login;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录用户（登录接口返回的数据，登录成功后存入数据库，下次启动恢复登录）
 */
@Entity
public class OtherLoginEntity {
    @Id(autoincrement = true)
    private Long id;
    private int uid;
    private String username;
    private String icon;
    private int gender;
    private String level;
    private String mobile;
    private String signature;
    private String goldslogan;
    private int has_password;
    private String token;
    private String im_token;

    @Generated
    public OtherLoginEntity(Long id, int uid, String username, String icon, int gender, String level, String mobile, String signature, String goldslogan, int has_password, String token, String im_token) {
        this.id = id;
        this.uid = uid;
        this.username = username;
        this.icon = icon;
        this.gender = gender;
        this.level = level;
        this.mobile = mobile;
        this.signature = signature;
        this.goldslogan = goldslogan;
        this.has_password = has_password;
        this.token = token;
        this.im_token = im_token;
    }

    @Generated
    public OtherLoginEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGoldslogan() {
        return goldslogan;
    }

    public void setGoldslogan(String goldslogan) {
        this.goldslogan = goldslogan;
    }

    public int getHas_password() {
        return has_password;
    }

    public void setHas_password(int has_password) {
        this.has_password = has_password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
