/*
 * Carries share text, a link and an image, plus three int flags. Each String getter turns a null
 * field into an empty string, so callers can use the result without a null check. Setters and the
 * all-args constructor store values unchanged, null included. The no-arg constructor leaves the
 * strings null and the flags zero until setters run.
 */
package com.quadalio.zongheng.entity;

public class ShareEntity {
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareImage;

    /**
     * The flags are plain ints with no range check, and the class gives no meaning to any
     * particular value.
     */
    private int is_black;
    private int is_collect;
    private int is_follow;

    public ShareEntity() {

    }

    public ShareEntity(String shareTitle, String shareContent, String shareLink, String shareImage, int is_black, int is_collect, int is_follow) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareLink = shareLink;
        this.shareImage = shareImage;
        this.is_black = is_black;
        this.is_collect = is_collect;
        this.is_follow = is_follow;
    }

    public String getShareTitle() {
        // Example: after new ShareEntity() with no setter called, this returns an empty string
        // rather than null.
        return shareTitle == null ? "" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent == null ? "" : shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLink() {
        return shareLink == null ? "" : shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareImage() {
        return shareImage == null ? "" : shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
