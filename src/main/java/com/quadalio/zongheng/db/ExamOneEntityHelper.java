/*
 * Binds BaseDbHelper to ExamOneEntity rows keyed by Long, forwarding the given DAO to the
 * superclass.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.home.exam.ExamOneEntity;

import org.greenrobot.greendao.AbstractDao;

public class ExamOneEntityHelper extends BaseDbHelper<ExamOneEntity, Long> {
    public ExamOneEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
