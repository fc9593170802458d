/*
 * Gives ExamFourEntity a BaseDbHelper keyed by Long, passing the supplied greenDAO DAO to the
 * superclass.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.home.exam.ExamFourEntity;

import org.greenrobot.greendao.AbstractDao;

public class ExamFourEntityHelper extends BaseDbHelper<ExamFourEntity, Long> {
    public ExamFourEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
