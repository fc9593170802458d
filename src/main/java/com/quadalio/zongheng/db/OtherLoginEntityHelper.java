/*
 * Gives OtherLoginEntity a Long-keyed BaseDbHelper; DBService updates the stored login row through
 * it.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.login.OtherLoginEntity;

import org.greenrobot.greendao.AbstractDao;

public class OtherLoginEntityHelper extends BaseDbHelper<OtherLoginEntity, Long> {
    public OtherLoginEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
