/*
 * Lazily builds and caches one helper per greenDAO table, each wrapping the DAO fetched from
 * DbCore's session. Each public getter creates its helper on the first call and returns that same
 * instance afterwards, so all callers, such as DBService, share it. A DAO is read only when its
 * helper is built, so DbCore's session has to be ready before the first getter call, and each
 * helper keeps the DAO it was built with from then on.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.dao.ChildBeanDao;
import com.quadalio.zongheng.dao.ExamDbEntityDao;
import com.quadalio.zongheng.dao.ExamFourEntityDao;
import com.quadalio.zongheng.dao.ExamOneEntityDao;
import com.quadalio.zongheng.dao.OtherLoginEntityDao;
import com.quadalio.zongheng.dao.PaiMyTagEntityDao;
import com.quadalio.zongheng.dao.PaiUploadEntityDao;
import com.quadalio.zongheng.dao.RouteMapEntityDao;
import com.quadalio.zongheng.dao.SearchSaveEntityDao;
import com.quadalio.zongheng.dao.SearchTextEntityDao;

public class DbUtil {

    /**
     * Each field stays null until its getter first runs, then holds that helper while the class is
     * loaded.
     */
    private static OtherLoginEntityHelper otherLoginEntityHelper;
    private static PaiUpLoadEntityHelper paiUpLoadEntityHelper;
    private static SearchSaveEntityHelper searchSaveEntityHelper;
    private static PaiMyTagEntityHelper paiMyTagEntityHelper;
    private static SearchTextEntityHelper searchTextEntityHelper;
    private static ExamDbEntityHelper examDbEntityHelper;
    private static ChildBeanHelper childBeanHelper;
    private static ExamOneEntityHelper examOneEntityHelper;
    private static ExamFourEntityHelper examFourEntityHelper;
    private static RouteMapEntityHelper routeMapEntityHelper;

    /**
     * Each private DAO getter reads from DbCore's current session and is called only when its
     * helper is first built.
     */
    private static OtherLoginEntityDao getOtherLoginEntityDao(){
        return DbCore.getDaoSession().getOtherLoginEntityDao();
    }

    private static PaiUploadEntityDao getPaiUpLoadDao() {
        return DbCore.getDaoSession().getPaiUploadEntityDao();
    }

    private static SearchSaveEntityDao getSearchSaveDao() {
        return DbCore.getDaoSession().getSearchSaveEntityDao();
    }

    private static PaiMyTagEntityDao getPaiMyTagEntityDao() {
        return DbCore.getDaoSession().getPaiMyTagEntityDao();
    }

    private static SearchTextEntityDao getSearchTextEntityDao() {
        return DbCore.getDaoSession().getSearchTextEntityDao();
    }

    private static ExamDbEntityDao getExamDbEntityDao() {
        return DbCore.getDaoSession().getExamDbEntityDao();
    }

    private static ExamOneEntityDao getExamOneEntityDao() {
        return DbCore.getDaoSession().getExamOneEntityDao();
    }

    private static ExamFourEntityDao getExamFourEntityDao() {
        return DbCore.getDaoSession().getExamFourEntityDao();
    }

    private static ChildBeanDao getChildBeanDao() {
        return DbCore.getDaoSession().getChildBeanDao();
    }

    private static RouteMapEntityDao getRouteMapEntityDao() {
        return DbCore.getDaoSession().getRouteMapEntityDao();
    }


    /**
     * The first call builds the helper around the login DAO, and later calls return the cached
     * one. DBService uses it to update the stored login row, its slogan and its level.
     */
    public static OtherLoginEntityHelper getOtherLoginHelper(){
        if (otherLoginEntityHelper == null){
            otherLoginEntityHelper = new OtherLoginEntityHelper(getOtherLoginEntityDao());
        }
        return otherLoginEntityHelper;
    }

    /**
     * Used by DBService's pai upload methods for counting, querying, saving, updating and
     * deleting.
     */
    public static PaiUpLoadEntityHelper getPaiUpLoadEntityHelper() {
        if (paiUpLoadEntityHelper == null) {
            paiUpLoadEntityHelper = new PaiUpLoadEntityHelper(getPaiUpLoadDao());
        }
        return paiUpLoadEntityHelper;
    }

    /**
     * Backs the saved-place methods in DBService; getSearchSaveList calls this getter twice and
     * gets the cached instance both times.
     */
    public static SearchSaveEntityHelper getSearchSaveEntityHelper() {
        if (searchSaveEntityHelper == null) {
            searchSaveEntityHelper = new SearchSaveEntityHelper(getSearchSaveDao());
        }
        return searchSaveEntityHelper;
    }

    public static PaiMyTagEntityHelper getPaiMyTagEntityHelper() {
        if (paiMyTagEntityHelper == null) {
            paiMyTagEntityHelper = new PaiMyTagEntityHelper(getPaiMyTagEntityDao());
        }
        return paiMyTagEntityHelper;
    }

    /**
     * Serves the search-text history methods, including the duplicate check in
     * insertSearchTextEntity.
     */
    public static SearchTextEntityHelper getSearchTextEntityHelper() {
        if (searchTextEntityHelper == null) {
            searchTextEntityHelper = new SearchTextEntityHelper(getSearchTextEntityDao());
        }
        return searchTextEntityHelper;
    }

    /**
     * Built the same lazy way; the exam and ChildBean helpers below follow this pattern.
     */
    public static ExamDbEntityHelper getExamDbEntityHelper() {
        if (examDbEntityHelper == null) {
            examDbEntityHelper = new ExamDbEntityHelper(getExamDbEntityDao());
        }
        return examDbEntityHelper;
    }

    public static ExamOneEntityHelper getExamOneEntityHelper() {
        if (examOneEntityHelper == null) {
            examOneEntityHelper = new ExamOneEntityHelper(getExamOneEntityDao());
        }
        return examOneEntityHelper;
    }

    public static ExamFourEntityHelper getExamFourEntityHelper() {
        if (examFourEntityHelper == null) {
            examFourEntityHelper = new ExamFourEntityHelper(getExamFourEntityDao());
        }
        return examFourEntityHelper;
    }

    public static ChildBeanHelper getChildBeanHelper() {
        if (childBeanHelper == null) {
            childBeanHelper = new ChildBeanHelper(getChildBeanDao());
        }
        return childBeanHelper;
    }

    /**
     * Backs insertRouteMap, deleteAllRouteMap and getAllRouteMap.
     */
    public static RouteMapEntityHelper getRouteMapEntityHelper() {
        if (routeMapEntityHelper == null) {
            routeMapEntityHelper = new RouteMapEntityHelper(getRouteMapEntityDao());
        }
        return routeMapEntityHelper;
    }

}
