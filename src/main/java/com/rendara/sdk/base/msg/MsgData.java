/*
 * Message passed from MsgService to each MsgWatcher: msgid and data are fixed at construction,
 * while a payload and key-value extras can be chained on afterwards.
 */
package com.rendara.sdk.base.msg;

import java.util.HashMap;

/**
 * 系统内部消息定义实体类。
 */
public class MsgData {
	/** 消息类型 */
	public final int msgid;
	/** 消息数据内容 */
	public final Object data;
	
	//扩展对象
	private Object payload;
	//扩展参数表
	private HashMap<String,Object> extras;
	
	public MsgData(int msgid, Object data) {
		super();
		this.msgid = msgid;
		this.data = data;
	}
	
	public MsgData obj(Object obj){
		payload = obj;
		return this;
	}
	
	public Object obj(){
		return payload;
	}

	public MsgData put(String key, Object val){
		// Created lazily on the first put; get returns null both for a missing key and before any
		// put.
		if(extras == null) {
			extras = new HashMap<>();
		}
		extras.put(key,val);
		return this;
	}

	public Object get(String key){
		return extras == null?null:extras.get(key);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MsgData{");
		// Prints the id in hex, so 255 appears as 0xff; payload and extras are left out.
		builder.append("msgid=0x").append(Integer.toHexString(msgid));
		builder.append(", data=").append(data);
		builder.append('}');
		return builder.toString();
	}


}
