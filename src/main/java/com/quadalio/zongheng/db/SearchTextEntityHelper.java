/*
 * Long-keyed BaseDbHelper for SearchTextEntity rows, holding the search history that DBService
 * reads and writes.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.home.SearchTextEntity;

import org.greenrobot.greendao.AbstractDao;

public class SearchTextEntityHelper extends BaseDbHelper<SearchTextEntity, Long> {
    public SearchTextEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
