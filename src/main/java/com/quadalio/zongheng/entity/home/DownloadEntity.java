/*
 * Holds version update details: a version string, content text, a package url and an is_force int.
 * The class does not compare versions; that is left to whatever reads version.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 版本更新信息：有新版本时 url 为安装包地址
 */
public class DownloadEntity {
    private String version;
    private String content;
    private String url;
    /**
     * An int flag that reads 0 until set.
     */
    private int is_force;

    public DownloadEntity() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }
}
