/*
 * Carries two action strings, identify_action and address_action, for the edit-profile data. Each
 * getter gives "" in place of null, so callers need no null check.
 */
package com.quadalio.zongheng.entity.my;

public class EditPersonInfoActionsEntity {
    private String identify_action;
    private String address_action;

    public String getIdentify_action() {
        return identify_action!=null?identify_action:"";
    }

    public void setIdentify_action(String identify_action) {
        this.identify_action = identify_action;
    }

    public String getAddress_action() {
        return address_action!=null?address_action:"";
    }

    public void setAddress_action(String address_action) {
        this.address_action = address_action;
    }
}
