/*
 * Binds BaseDbHelper to PaiMyTagEntity rows with Long keys; DBService reads recent tags through
 * it.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;

import org.greenrobot.greendao.AbstractDao;

public class PaiMyTagEntityHelper extends BaseDbHelper<PaiMyTagEntity, Long> {
    public PaiMyTagEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
