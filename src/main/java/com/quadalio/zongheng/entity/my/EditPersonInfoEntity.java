/*
 * Pairs an EditPersonInfoMemberEntity with an EditPersonInfoActionsEntity. Unlike the actions' own
 * getters, these return the nested objects as stored, so either may be null and needs a check
 * before use.
 */
package com.quadalio.zongheng.entity.my;

public class EditPersonInfoEntity {
    private EditPersonInfoMemberEntity member;
    private EditPersonInfoActionsEntity actions;

    public EditPersonInfoMemberEntity getMember() {
        return member;
    }

    public void setMember(EditPersonInfoMemberEntity member) {
        this.member = member;
    }

    public EditPersonInfoActionsEntity getActions() {
        return actions;
    }

    public void setActions(EditPersonInfoActionsEntity actions) {
        this.actions = actions;
    }
}
