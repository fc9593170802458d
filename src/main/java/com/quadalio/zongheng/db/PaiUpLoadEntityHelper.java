/*
 * Long-keyed BaseDbHelper for PaiUploadEntity rows, used by DBService to save, query, update and
 * delete uploads.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.pai.PaiUploadEntity;

import org.greenrobot.greendao.AbstractDao;

public class PaiUpLoadEntityHelper extends BaseDbHelper<PaiUploadEntity, Long> {
    public PaiUpLoadEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
