/*
 * Mutable holder of one int post id, po_id, fixed at construction and replaceable through its
 * setter.
 */
package com.quadalio.zongheng.event.pai;

/**
 * 圈子被删除，列表里移除它
 */
public class PaiDetailDeleteEvent {
    private int po_id;

    public PaiDetailDeleteEvent(int po_id) {
        this.po_id = po_id;
    }

    public int getPo_id() {
        return po_id;
    }

    public void setPo_id(int po_id) {
        this.po_id = po_id;
    }
}
