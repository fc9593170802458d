/*
 * Long-keyed BaseDbHelper for SearchSaveEntity rows; DBService saves, lists, flags and deletes
 * places through it.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.map.SearchSaveEntity;

import org.greenrobot.greendao.AbstractDao;

public class SearchSaveEntityHelper extends BaseDbHelper<SearchSaveEntity, Long> {
    public SearchSaveEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
