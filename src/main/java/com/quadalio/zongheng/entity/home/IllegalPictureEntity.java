/*
 * Holds four string fields and one list of strings. All have plain getters and setters that store
 * and return values unchanged, null included.
 */
package com.quadalio.zongheng.entity.home;

import java.util.List;

/**
 * @Description:违章图片Entity
 */
public class IllegalPictureEntity {
    private String JKBH;// 监控编号
    private String JLSJ;// 记录时间
    private String HPHM;//号牌
    private String HPZL;//号牌种类
    /**
     * JLJH is the only list field. The getter returns the same list reference the setter received,
     * so the caller and this object share one list.
     */
    private List<String> JLJH;

    public String getJKBH() {
        return JKBH;
    }

    public void setJKBH(String JKBH) {
        this.JKBH = JKBH;
    }

    public String getJLSJ() {
        return JLSJ;
    }

    public void setJLSJ(String JLSJ) {
        this.JLSJ = JLSJ;
    }

    public String getHPHM() {
        return HPHM;
    }

    public void setHPHM(String HPHM) {
        this.HPHM = HPHM;
    }

    public String getHPZL() {
        return HPZL;
    }

    public void setHPZL(String HPZL) {
        this.HPZL = HPZL;
    }

    public List<String> getJLJH() {
        return JLJH;
    }

    public void setJLJH(List<String> JLJH) {
        this.JLJH = JLJH;
    }
}
