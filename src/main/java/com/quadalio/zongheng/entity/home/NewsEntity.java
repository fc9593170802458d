/*
 * Keeps two separate lists of NewsItemEntity, list and tops. Each getter returns the stored
 * reference, or null if that list was never set.
 */
package com.quadalio.zongheng.entity.home;

import java.util.List;

/**
 * @Description:查看新闻的Entity
 */
public class NewsEntity {
    private List<NewsItemEntity> list;
    private List<NewsItemEntity> tops;

    public List<NewsItemEntity> getList() {
        return list;
    }

    public void setList(List<NewsItemEntity> list) {
        this.list = list;
    }

    public List<NewsItemEntity> getTops() {
        return tops;
    }

    public void setTops(List<NewsItemEntity> tops) {
        this.tops = tops;
    }
}
