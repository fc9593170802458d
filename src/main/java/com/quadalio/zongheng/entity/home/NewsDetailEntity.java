/*
 * Pairs an html string with a ShareEntity; both stay null until their setters run.
 */
package com.quadalio.zongheng.entity.home;

import com.quadalio.zongheng.entity.ShareEntity;

/**
 * 资讯详情
 */
public class NewsDetailEntity {
    private String html;
    private ShareEntity share;

    public NewsDetailEntity() {
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }
}
