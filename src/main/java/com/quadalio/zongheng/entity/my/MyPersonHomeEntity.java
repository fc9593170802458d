/*
 * Gathers a level, a member, a profile and a share object with a list of MyPersonHomeListEntity
 * items. Each accessor stores or returns the reference as is, with no defaults.
 */
package com.quadalio.zongheng.entity.my;

import com.quadalio.zongheng.entity.ShareEntity;

import java.util.List;

public class MyPersonHomeEntity {
    private MyStarEntity level;
    private MyPersonHomeMemberEntity member;
    private List<MyPersonHomeListEntity> list;
    private MyPersonHomeProfileEntity profile;
    /**
     * ShareEntity comes from the parent entity package, so it is shared with code outside this
     * group.
     */
    private ShareEntity share;

    public MyPersonHomeMemberEntity getMember() {
        return member;
    }

    public void setMember(MyPersonHomeMemberEntity member) {
        this.member = member;
    }

    /**
     * Returns the held list itself, not a copy, so changes by the caller alter this object. It may
     * be null if never set, so check before iterating.
     */
    public List<MyPersonHomeListEntity> getList() {
        return list;
    }

    public void setList(List<MyPersonHomeListEntity> list) {
        this.list = list;
    }

    public MyPersonHomeProfileEntity getProfile() {
        return profile;
    }

    public void setProfile(MyPersonHomeProfileEntity profile) {
        this.profile = profile;
    }

    public MyStarEntity getLevel() {
        return level;
    }

    public void setLevel(MyStarEntity level) {
        this.level = level;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }
}
