/*
 * Holds one chat praise or like notice: who acted (name, uid, icon), the post acted on, its
 * content, attached JSON text, creation time and read flag. Setters store values as given, while
 * every String getter turns a null field into an empty string, so display code can use the result
 * without null checks.
 */
package com.quadalio.zongheng.entity.nim;

/**
 * 聊天赞和点赞实体类
 */
public class ChatPraiseEntity {

	/**
	 * 操作者名字
	 */
	private String operator_name;
	/**
	 * 操作者用户id
	 */
	private int operator_uid;
	/**
	 * 操作者图标
	 */
	private String operator_icon;
	/**
	 * 附加信息json
	 */
	private String attach;
	/**
	 * 创建时间
	 */
	private String created_at;

	/**
	 * 是否已读
	 * 0未读
	 * 1已读
	 */
	private int is_read;
	/**
	 * 内容
	 */
	private String content;

	/**
	 * 操作的帖子id
	 */
	private int data_parent_id;

	public String getOperator_name() {
		// Example: on a freshly built entity this returns an empty string, while getOperator_uid
		// returns 0, since unset ints need no fallback.
		return operator_name != null ? operator_name : "";
	}

	public void setOperator_name(String operator_name) {
		this.operator_name = operator_name;
	}

	public int getOperator_uid() {
		return operator_uid;
	}

	public void setOperator_uid(int operator_uid) {
		this.operator_uid = operator_uid;
	}

	public String getOperator_icon() {
		return operator_icon != null ? operator_icon : "";
	}

	public void setOperator_icon(String operator_icon) {
		this.operator_icon = operator_icon;
	}

	public String getAttach() {
		return attach != null ? attach : "";
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getCreated_at() {
		return created_at != null ? created_at : "";
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getIs_read() {
		// Also returns 0 when setIs_read was never called, so a freshly built entity counts as
		// unread.
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getContent() {
		return content != null ? content : "";
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getData_parent_id() {
		return data_parent_id;
	}

	public void setData_parent_id(int data_parent_id) {
		this.data_parent_id = data_parent_id;
	}
}
