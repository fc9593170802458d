/*
 * Binds BaseDbHelper to RouteMapEntity rows with Long keys, forwarding the supplied greenDAO DAO
 * upward.
 */
package com.quadalio.zongheng.db;

import com.quadalio.zongheng.entity.map.RouteMapEntity;

import org.greenrobot.greendao.AbstractDao;

public class RouteMapEntityHelper extends BaseDbHelper<RouteMapEntity, Long> {
    public RouteMapEntityHelper(AbstractDao dao) {
        super(dao);
    }
}
