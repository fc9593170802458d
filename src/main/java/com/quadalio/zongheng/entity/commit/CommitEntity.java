/*
 * Holds a po id, the id of the reply it points to, and the replying user's name, each with a plain
 * getter and setter.
 */
package com.quadalio.zongheng.entity.commit;

/**
 * @Description:评论回复
 */
public class CommitEntity {
    private int po_id;
    private int po_reply_id;
    private String reply_username;

    public String getReply_username() {
        // Unlike the ShareEntity getters, there is no null fallback here, so this returns null if
        // the name was never set.
        return reply_username;
    }

    public void setReply_username(String reply_username) {
        this.reply_username = reply_username;
    }

    public int getPo_id() {
        return po_id;
    }

    public void setPo_id(int po_id) {
        this.po_id = po_id;
    }

    public int getPo_reply_id() {
        return po_reply_id;
    }

    public void setPo_reply_id(int po_reply_id) {
        this.po_reply_id = po_reply_id;
    }
}
