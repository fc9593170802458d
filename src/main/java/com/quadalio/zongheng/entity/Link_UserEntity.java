/*
 * Holds one member id that is set in the constructor; with no setter, it never changes afterwards.
 */
package com.quadalio.zongheng.entity;

public class Link_UserEntity {
    private int member_id;

    public Link_UserEntity(int member_id) {
        this.member_id = member_id;
    }

    public int getMember_id() {
        return member_id;
    }

}
