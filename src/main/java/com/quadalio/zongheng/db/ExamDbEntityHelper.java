/*
 * Binds BaseDbHelper to ExamDbEntity rows with Long keys, handing the given greenDAO DAO up.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.home.exam.ExamDbEntity;

import org.greenrobot.greendao.AbstractDao;

public class ExamDbEntityHelper extends BaseDbHelper<ExamDbEntity, Long> {
    public ExamDbEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
