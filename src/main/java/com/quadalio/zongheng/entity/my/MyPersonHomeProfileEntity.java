/*
 * Keeps three profile details, gender, age and level, all as strings so they can be displayed
 * without conversion; unlike the holders that use an int code, gender here is text.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 个人主页的资料
 */
public class MyPersonHomeProfileEntity {
    private String gender;
    private String age;
    private String level;

    public MyPersonHomeProfileEntity() {
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
