/*
 * Pairs a name with a number, fixed at construction and never changed because there are no
 * setters. getName turns null into an empty string, but getNumber returns null unchanged.
 */
package com.quadalio.zongheng.entity.setting;

public class PhoneInfoEntity {

    private String number;
    private String name;

    public PhoneInfoEntity(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getNumber() {
        return number;
    }
}
