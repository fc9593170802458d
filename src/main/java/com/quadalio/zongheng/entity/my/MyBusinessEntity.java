/*
 * Describes one business record with a title, a creation time, remarks and a status, as plain
 * fields with accessors and no behavior.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 我的业务
 */
public class MyBusinessEntity {
    private String title;
    /**
     * Creation time is stored as a string, so any parsing or formatting is up to the caller.
     */
    private String created_at;
    private String remarks;
    /**
     * Status is a numeric code with separate display text in status_text; each is set on its own
     * and nothing here ties them together.
     */
    private int status;
    private String status_text;

    public MyBusinessEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
