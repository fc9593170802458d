/*
 * Mutable holder pairing a po_id and a to_uid with a PoRewarderInfoEntity; its single constructor
 * sets all three at creation, and each can be replaced later through its own setter.
 */
package com.quadalio.zongheng.event.pai;

import com.quadalio.zongheng.entity.pai.PoRewarderInfoEntity;

public class PaiRewardEvent {

    private int po_id;
    private int to_uid;
    private PoRewarderInfoEntity entity;

    public int getPo_id() {
        return po_id;
    }

    public void setPo_id(int po_id) {
        this.po_id = po_id;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public PaiRewardEvent(int po_id, int to_uid, PoRewarderInfoEntity entity) {
        this.po_id = po_id;
        this.to_uid = to_uid;
        this.entity = entity;
    }

    public PoRewarderInfoEntity getEntity() {
        return entity;
    }

    public void setEntity(PoRewarderInfoEntity entity) {
        this.entity = entity;
    }

}
