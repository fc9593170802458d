/*
 * Holds one settings entry that pairs a key with a display name and an int value; the name serves
 * display, the key names the entry.
 */
package com.quadalio.zongheng.entity.nim;

/**
 * 消息设置项，value 1 开 0 关
 */
public class ChatSettingEntity {
    private String key;
    private String name;
    private int value;

    public ChatSettingEntity() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
