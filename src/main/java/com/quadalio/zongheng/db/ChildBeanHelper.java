/*
 * Binds BaseDbHelper to ChildBean rows with Long keys, passing the given greenDAO DAO upward.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.home.exam.ChildBean;

import org.greenrobot.greendao.AbstractDao;

public class ChildBeanHelper extends BaseDbHelper<ChildBean, Long> {
    public ChildBeanHelper(AbstractDao dao) {
        super(dao);
    }
}
