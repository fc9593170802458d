/*
 * Holds one entry of the home list: an int po_id, text fields for logo, content, views, likes,
 * attaches, month and day, and two int flags. Every String getter turns null into "", and the int
 * fields read 0 when unset.
 */
package com.quadalio.zongheng.entity.my;

public class MyPersonHomeListEntity {
    /**
     * Because po_id is an int, a missing id reads as 0 rather than null.
     */
    private int po_id;
    private String logo;
    private String content;
    /**
     * views and likes are text, so a caller that wants to add one to a count must parse them
     * first. An unset value comes back as "", which Integer.parseInt rejects.
     */
    private String views;
    private String likes;
    private String attaches;
    private String month;
    private String day;
    /**
     * is_liked and is_video are int flags. An unset field reads 0, and any other value is whatever
     * was last set, since nothing here limits the range.
     */
    private int is_liked;
    private int is_video;

    public int getPo_id() {
        return po_id;
    }

    public void setPo_id(int po_id) {
        this.po_id = po_id;
    }

    public String getLogo() {
        return logo!=null?logo:"";
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content!=null?content:"";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getViews() {
        return views!=null?views:"";
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes!=null?likes:"";
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getAttaches() {
        return attaches!=null?attaches:"";
    }

    public void setAttaches(String attaches) {
        this.attaches = attaches;
    }

    public String getMonth() {
        return month!=null?month:"";
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day!=null?day:"";
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }
}
