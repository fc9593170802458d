/*
 * Bundles a member object, a MyStarEntity level and a MyFragmentActionsEntity. The getters return
 * the stored references unchanged, so any part may be null and must be checked before calling into
 * its own null-safe getters.
 */
package com.quadalio.zongheng.entity.my;

public class MyFragmentEntity {
    private MyFragmentMemberEntity member;
    private MyStarEntity level;
    private MyFragmentActionsEntity actions;

    public MyFragmentMemberEntity getMember() {
        return member;
    }

    public void setMember(MyFragmentMemberEntity member) {
        this.member = member;
    }

    public MyStarEntity getLevel() {
        return level;
    }

    public void setLevel(MyStarEntity level) {
        this.level = level;
    }

    public MyFragmentActionsEntity getActions() {
        return actions;
    }

    public void setActions(MyFragmentActionsEntity actions) {
        this.actions = actions;
    }
}
