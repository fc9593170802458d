/*
 * Holds one String, which is null until setAvatar runs, since the constructor takes no argument.
 */
package com.quadalio.zongheng.event.my;

/**
 * 头像上传完成，avatar 为新头像地址
 */
public class UploadAvatarEvent {
    private String avatar;

    public UploadAvatarEvent() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
