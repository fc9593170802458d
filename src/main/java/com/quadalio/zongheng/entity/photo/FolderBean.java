/*
 * Describes one folder of images in five fields: its directory, a cover image path, a name, a
 * count and the list of paths, with no logic tying them together.
 */
package com.quadalio.zongheng.entity.photo;

import java.util.List;

/**
 * 相册文件夹
 */
public class FolderBean {
    private String dir;
    private String firstImgPath;
    private String name;
    /**
     * count is not derived from allpath, so keeping it in step with allpath's size is left to
     * callers; for example, adding a fourth path leaves count at 3 until setCount(4).
     */
    private int count;
    private List<String> allpath;

    public FolderBean() {
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImgPath() {
        return firstImgPath;
    }

    public void setFirstImgPath(String firstImgPath) {
        this.firstImgPath = firstImgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getAllpath() {
        return allpath;
    }

    public void setAllpath(List<String> allpath) {
        this.allpath = allpath;
    }
}
