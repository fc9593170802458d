/*
 * Gathers static read and write calls over several greenDAO tables: pai uploads, the stored login
 * record, pai tags, search texts, saved search places and route maps. Each method takes the cached
 * helper for its table from DbUtil, and most first check count() so that an empty table skips the
 * query. Rows tied to a user carry the uid of MyApplication's current user info, which the upload,
 * search-text and route methods read at call time. On an empty table the pai upload list getters
 * return null, while the search, tag and route getters return empty lists.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.dao.PaiMyTagEntityDao;
import com.quadalio.zongheng.dao.PaiUploadEntityDao;
import com.quadalio.zongheng.dao.RouteMapEntityDao;
import com.quadalio.zongheng.dao.SearchSaveEntityDao;
import com.quadalio.zongheng.dao.SearchTextEntityDao;
import com.quadalio.zongheng.entity.home.SearchTextEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.map.RouteMapEntity;
import com.quadalio.zongheng.entity.map.SearchSaveEntity;
import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;
import com.quadalio.zongheng.entity.pai.PaiUploadEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * The raw Query objects and the list assignments from them are unchecked conversions; this
 * annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class DBService {

    /**
     * Builds a row for the current user, marks it unread, stamps it with the current time and
     * saves it. It then returns the id read back from the entity, so callers can later find the
     * row with getPaiUploadEntity or remove it with deletePaiUploadEntity.
     */
    public static Long insertPaiUploadEntity(
            int status, int type, String avater, String content,
            String tags, String tagName, String mSeletedImg, String longitude,
            String latitude, String address) {

        final PaiUploadEntity paiUploadEntity = new PaiUploadEntity();

        paiUploadEntity.setStatus(status);
        paiUploadEntity.setType(type);
        paiUploadEntity.setUid(MyApplication.getInstance().getUserinfo().getUid());
        paiUploadEntity.setAvater(avater);
        paiUploadEntity.setContent(content);
        paiUploadEntity.setTags(tags);
        paiUploadEntity.setTagName(tagName);
        paiUploadEntity.setMSeletedImg(mSeletedImg);
        paiUploadEntity.setAddress(address);
        paiUploadEntity.setLatitude(latitude);
        paiUploadEntity.setLongitude(longitude);
        // 0 means unread: getUnreadAllPaiUploadEntityByUid counts rows still at 0, and
        // changePaiUploadEntityReadStatus sets them to 1.
        paiUploadEntity.setIsRead(0);
        // Milliseconds since the epoch; the status-2 queries sort on this field, oldest first.
        paiUploadEntity.setDate(new Date().getTime());
        DbUtil.getPaiUpLoadEntityHelper().save(paiUploadEntity);

        return paiUploadEntity.getId();
    }

    /**
     * Every upload of the current user, whatever its status, in no set order; null rather than an
     * empty list when the table is empty.
     */
    public static List<PaiUploadEntity> getAllPaiUploadEntity() {
        PaiUpLoadEntityHelper paiUpLoadEntityHelper = DbUtil.getPaiUpLoadEntityHelper();
        if (paiUpLoadEntityHelper.count() > 0) {
            return paiUpLoadEntityHelper.queryBuilder().where(PaiUploadEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid())).list();
        }
        return null;
    }

    /**
     * Looks up one upload by primary key, limited to one row; null when the table is empty or no
     * row has that id.
     */
    public static PaiUploadEntity getPaiUploadEntity(long id) {
        PaiUpLoadEntityHelper paiUpLoadEntityHelper = DbUtil.getPaiUpLoadEntityHelper();
        if (paiUpLoadEntityHelper.count() > 0) {
            Query query = paiUpLoadEntityHelper.queryBuilder().where(PaiUploadEntityDao.Properties.Id.eq(id)).limit(1).build();
            List<PaiUploadEntity> list = query.list();
            if (list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Only the current user's uploads with status 2, oldest date first; null when the table holds
     * no rows at all, but an empty list when rows exist and none match.
     */
    public static List<PaiUploadEntity> getAllPaiUploadEntityByUid() {
        PaiUpLoadEntityHelper paiUpLoadEntityHelper = DbUtil.getPaiUpLoadEntityHelper();
        if (paiUpLoadEntityHelper.count() > 0) {
            return paiUpLoadEntityHelper.queryBuilder().where(PaiUploadEntityDao.Properties.Uid.eq(MyApplication.getInstance().getUserinfo().getUid()), PaiUploadEntityDao.Properties.Status.eq(2))
                    .orderAsc(PaiUploadEntityDao.Properties.Date).list();
        }
        return null;
    }

    /**
     * Counts the current user's status-2 uploads with isRead 0 by loading them and taking the list
     * size. Example: three status-2 rows with isRead 0, 1 and 0 give 2; an empty table gives 0
     * without running the query.
     */
    public static int getUnreadAllPaiUploadEntityByUid() {
        PaiUpLoadEntityHelper paiUpLoadEntityHelper = DbUtil.getPaiUpLoadEntityHelper();
        if (paiUpLoadEntityHelper.count() > 0) {
            List<PaiUploadEntity> entities = paiUpLoadEntityHelper.queryBuilder().where(PaiUploadEntityDao.Properties.Uid.eq(MyApplication.getInstance().getUserinfo().getUid()), PaiUploadEntityDao.Properties.Status.eq(2), PaiUploadEntityDao.Properties.IsRead.eq(0))
                    .orderAsc(PaiUploadEntityDao.Properties.Date).list();
            return entities.size();
        }
        return 0;
    }

    /**
     * Sets isRead to 1 on each given entity and writes it back, all in one transaction; a null or
     * empty list does nothing.
     */
    public static void changePaiUploadEntityReadStatus(final List<PaiUploadEntity> list) {
        if (list != null && list.size() > 0) {
            // The DAO comes straight from the DbCore session because the transaction below runs on
            // that DAO's session.
            final PaiUploadEntityDao dao = DbCore.getDaoSession().getPaiUploadEntityDao();
            // runInTx commits the updates together; if one throws, greenDAO rolls the database
            // back, while isRead already set on earlier objects in memory stays 1.
            dao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        PaiUploadEntity item = list.get(i);
                        item.setIsRead(1);
                        dao.update(item);
                    }
                }
            });
        }
    }

    /**
     * Removes the row with this key; when the table is empty the delete is skipped.
     */
    public static void deletePaiUploadEntity(long id) {
        PaiUpLoadEntityHelper paiUpLoadEntityHelper = DbUtil.getPaiUpLoadEntityHelper();
        if (paiUpLoadEntityHelper.count() > 0) {
            paiUpLoadEntityHelper.deleteByKey(id);
        }
    }

    /**
     * Only passes the caller's entity to the helper's update, so the caller sets the new status on
     * it first.
     */
    public static void updatePaiUploadEntityStatus(PaiUploadEntity paiUploadEntity) {
        PaiUpLoadEntityHelper paiUpLoadEntityHelper = DbUtil.getPaiUpLoadEntityHelper();
        paiUpLoadEntityHelper.update(paiUploadEntity);
    }


    /**
     * Writes the given login entity back through the helper's update.
     */
    public static void updateLoginEntity(OtherLoginEntity otherLoginEntity) {
        OtherLoginEntityHelper otherLoginEntityHelper = DbUtil.getOtherLoginHelper();
        otherLoginEntityHelper.update(otherLoginEntity);
    }


    //************************************搜索************************************

    public static List<PaiMyTagEntity> getRecentlyTopicEntity() {
        // Up to three tags from any user, newest date first; an empty list when the table is
        // empty.
        PaiMyTagEntityHelper paiMyTagEntityHelper = DbUtil.getPaiMyTagEntityHelper();
        if (paiMyTagEntityHelper.count() > 0) {
            return paiMyTagEntityHelper.queryBuilder().orderDesc(PaiMyTagEntityDao.Properties.Date).limit(3).list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Searching the same text again only refreshes its date. Otherwise a new row is saved for the
     * current user; signed out, nothing is kept (the history is only read for a signed-in user).
     */
    public static void insertSearchTextEntity(String type, String searchText) {
        if (MyApplication.getUserinfo() == null) return;
        // Only the ten newest entries of this user are checked, so a text last used before those
        // ten gets a second row instead of a refreshed date.
        List<SearchTextEntity> list = getSearchTextList();

        for (SearchTextEntity entity : list) {
            // The match is exact and case-sensitive: searching "Park" after "park" adds a new row.
            if (entity.getSearchText().equals(searchText)) {
                entity.setDate(new Date().getTime());
                SearchTextEntityHelper searchTextEntityHelper = DbUtil.getSearchTextEntityHelper();
                searchTextEntityHelper.update(entity);
                return;
            }
        }

        SearchTextEntity searchTextEntity = new SearchTextEntity();
        searchTextEntity.setUid(MyApplication.getUserinfo().getUid());
        searchTextEntity.setType(type);
        searchTextEntity.setSearchText(searchText);
        searchTextEntity.setDate(new Date().getTime());
        DbUtil.getSearchTextEntityHelper().save(searchTextEntity);
    }

    /**
     * Up to ten of the current user's texts, newest first; an empty list when signed out or when
     * the table is empty.
     */
    public static List<SearchTextEntity> getSearchTextList() {
        if (MyApplication.getUserinfo() != null) {
            int uid = MyApplication.getUserinfo().getUid();
            SearchTextEntityHelper searchTextEntityHelper = DbUtil.getSearchTextEntityHelper();
            if (searchTextEntityHelper.count() > 0) {
                return searchTextEntityHelper.queryBuilder().where(SearchTextEntityDao.Properties.Uid.eq(uid)).orderDesc(SearchTextEntityDao.Properties.Date).limit(10).list();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Deletes the current user's texts one key at a time and leaves other users' rows alone; does
     * nothing when signed out or when the table is empty.
     */
    public static void deleteSearchTextList() {
        SearchTextEntityHelper searchTextEntityHelper = DbUtil.getSearchTextEntityHelper();
        if (searchTextEntityHelper.count() > 0 && MyApplication.getUserinfo() != null) {
            for (SearchTextEntity entity : searchTextEntityHelper.queryBuilder().where(SearchTextEntityDao.Properties.Uid.eq(MyApplication.getUserinfo().getUid())).list()) {
                searchTextEntityHelper.deleteByKey(entity.getId());
            }
        }
    }

    /**
     * Up to 100 saved places, newest first, with no filter; an empty list when the table is empty.
     */
    public static List<SearchSaveEntity> getSearchSaveList() {
        return DbUtil.getSearchSaveEntityHelper().count() > 0 ?
                DbUtil.getSearchSaveEntityHelper().queryBuilder().orderDesc(SearchSaveEntityDao.Properties.Date).limit(100).list() :
                new ArrayList<SearchSaveEntity>();
    }

    /**
     * Same as getSearchSaveList, but keeps only rows whose collect flag is 1.
     */
    public static List<SearchSaveEntity> getSearchSaveCollectList() {
        return DbUtil.getSearchSaveEntityHelper().count() > 0 ?
                DbUtil.getSearchSaveEntityHelper().queryBuilder().where(SearchSaveEntityDao.Properties.Collect.eq(1)).orderDesc(SearchSaveEntityDao.Properties.Date).limit(100).list() :
                new ArrayList<SearchSaveEntity>();
    }

    public static void insertSearchSave(String title, String place, double lat, double lng) {
        // There is no check for an existing row, so saving the same place twice stores two rows.
        SearchSaveEntity entity = new SearchSaveEntity(title, place, lat, lng, 0, new Date().getTime());
        DbUtil.getSearchSaveEntityHelper().save(entity);
    }

    public static void deleteSearchSave(Long id) {
        DbUtil.getSearchSaveEntityHelper().deleteByKey(id);
    }

    /**
     * Clears the whole saved-place table, collected rows included.
     */
    public static void deleteSearchSave() {
        DbUtil.getSearchSaveEntityHelper().deleteAll();
    }


    /**
     * Loads the row by key and sets its collect flag: 1 makes it appear in
     * getSearchSaveCollectList and 0 drops it. Skipped when the table is empty.
     */
    public static void changeSearchSaveCollect(Long id, int flag) {
        if (DbUtil.getSearchSaveEntityHelper().count() > 0) {
            SearchSaveEntity entity = DbUtil.getSearchSaveEntityHelper().query(id);
            entity.setCollect(flag);
            DbUtil.getSearchSaveEntityHelper().update(entity);
        }
    }

    /**
     * Sets the slogan on the first login row the query returns, with no filter or order; nothing
     * happens when the table is empty.
     */
    public static void changeUserGold(String goldslogan) {
        OtherLoginEntityHelper otherLoginEntityHelper = DbUtil.getOtherLoginHelper();
        if (otherLoginEntityHelper.count() > 0) {
            Query query = otherLoginEntityHelper.queryBuilder().limit(1).build();
            List<OtherLoginEntity> list = query.list();
            OtherLoginEntity otherLoginEntity = list.get(0);
            otherLoginEntity.setGoldslogan(goldslogan);
            otherLoginEntityHelper.update(otherLoginEntity);
        }
    }

    /**
     * Saves a start, middle and end point for the current user (0 when signed out), stamped with
     * the current time.
     */
    public static void insertRouteMap(String startLat, String startLong, String startAddress, String midLat, String midLong, String midAddress, String endLat, String endLong, String endAddress) {
        RouteMapEntity entity = new RouteMapEntity();
        entity.setStartLat(startLat);
        entity.setStartLong(startLong);
        entity.setStartAddress(startAddress);
        entity.setMidLat(midLat);
        entity.setMidLong(midLong);
        entity.setMidAddress(midAddress);
        entity.setEndLat(endLat);
        entity.setEndLong(endLong);
        entity.setEndAddress(endAddress);
        entity.setUid(MyApplication.getUserinfo() != null ? MyApplication.getUserinfo().getUid() : 0);
        entity.setDate(new Date().getTime());
        DbUtil.getRouteMapEntityHelper().save(entity);
    }

    /**
     * Deletes every route row, whatever uid it carries.
     */
    public static void deleteAllRouteMap() {
        DbUtil.getRouteMapEntityHelper().deleteAll();
    }

    /**
     * Up to 100 routes, newest first, across all uids even though insertRouteMap stores one; an
     * empty list when the table is empty.
     */
    public static List<RouteMapEntity> getAllRouteMap() {
        return DbUtil.getRouteMapEntityHelper().count() > 0 ?
                DbUtil.getRouteMapEntityHelper().queryBuilder().orderDesc(RouteMapEntityDao.Properties.Date).limit(100).list() :
                new ArrayList<>();
    }

    /**
     * Sets the level on the first login row returned, the same way changeUserGold sets the slogan.
     */
    public static void updateUserLevel(String level) {
        OtherLoginEntityHelper otherLoginHelper = DbUtil.getOtherLoginHelper();
        if (otherLoginHelper.count() > 0) {
            Query query = otherLoginHelper.queryBuilder().limit(1).build();
            List<OtherLoginEntity> list = query.list();
            OtherLoginEntity entity = list.get(0);
            entity.setLevel(level);
            otherLoginHelper.update(entity);
        }

    }
}
