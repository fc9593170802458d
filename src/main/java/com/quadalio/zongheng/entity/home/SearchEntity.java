/*
 * Groups search results into three separate lists: users, businesses and news. Each list is
 * returned as stored. A category that was never set reads as null rather than as an empty list, so
 * callers must check each one before iterating.
 */
package com.quadalio.zongheng.entity.home;

import java.util.List;

/**
 * @Description:搜索
 */
public class SearchEntity {
    private List<SearchUserEntity> user;
    private List<SearchBusinessEntity> business;
    private List<SearchNewsEntity> news;

    public List<SearchUserEntity> getUser() {
        return user;
    }

    public void setUser(List<SearchUserEntity> user) {
        this.user = user;
    }

    public List<SearchBusinessEntity> getBusiness() {
        return business;
    }

    public void setBusiness(List<SearchBusinessEntity> business) {
        this.business = business;
    }

    public List<SearchNewsEntity> getNews() {
        return news;
    }

    public void setNews(List<SearchNewsEntity> news) {
        this.news = news;
    }
}
