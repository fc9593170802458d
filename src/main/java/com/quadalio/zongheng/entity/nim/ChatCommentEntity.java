/*
 * Holds one comment notice: the acting user's name and icon, a creation time, content and message
 * texts, an attach string and the id of a parent data item.
 */
package com.quadalio.zongheng.entity.nim;

/**
 * 评论消息
 */
public class ChatCommentEntity {
    private String operator_name;
    private String operator_icon;
    /**
     * created_at is text that is displayed as given; sorting by it needs parsing.
     */
    private String created_at;
    private String content;
    private String message;
    /**
     * attach is a single string whose format this class neither defines nor parses.
     */
    private String attach;
    /**
     * The parent id is an int that stays 0 when unset, so a value of 0 cannot be told apart from a
     * missing one.
     */
    private int data_parent_id;

    public ChatCommentEntity() {
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getOperator_icon() {
        return operator_icon;
    }

    public void setOperator_icon(String operator_icon) {
        this.operator_icon = operator_icon;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getData_parent_id() {
        return data_parent_id;
    }

    public void setData_parent_id(int data_parent_id) {
        this.data_parent_id = data_parent_id;
    }
}
