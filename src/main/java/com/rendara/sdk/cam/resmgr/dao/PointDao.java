/*
 * Persists event points in a table keyed by camera MAC and timestamp, mapping each EventPoint to
 * columns and back, with the flag list stored as a JSON array string. TrackDao drives it: when a
 * track is written, each of its points goes through insertAndUpdate, which calls findExistingPoint
 * to look for a stored point of the same camera and type and then either inserts a new row or
 * merges into the matched row by id. When a track is read, queryTrack returns every point in the
 * track's time window. Merging changes the passed point's id and location before update writes it.
 */
package com.rendara.sdk.cam.resmgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cam.resmgr.model.EventPoint;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.rendara.sdk.cam.resmgr.utils.UtilLatlng;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PointDao extends BaseTable<EventPoint> {
    public PointDao(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getTableName() {
        return "ddp_camres_point_table";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> colums = new ArrayList<TableColumn>();
        colums.add(new TableColumn("create_date", "BIGINT", null));
        colums.add(new TableColumn("camera_mac", "VARCHAR", null));
        colums.add(new TableColumn("point_type", "TINYINT", null));
        colums.add(new TableColumn("gps_type", "TINYINT", null));
        colums.add(new TableColumn("is_contain_elevation", "TINYINT", null));
        colums.add(new TableColumn("latitude", "DOUBLE", null));
        colums.add(new TableColumn("longitude", "DOUBLE", null));
        colums.add(new TableColumn("elevation", "DOUBLE", null));
        colums.add(new TableColumn("speed", "TINYINT", null));
        colums.add(new TableColumn("location", "VARCHAR", null));
        colums.add(new TableColumn("originalflags", "VARCHAR", null));
        return colums;
    }

    @Override
    protected ContentValues dataValues(EventPoint e) {
        ContentValues values = new ContentValues();
        values.put("create_date", e.time);
        values.put("camera_mac", e.cameraMAC);
        values.put("point_type", e.type);
        values.put("gps_type", e.gpsType);
        // Booleans are stored as 1 or 0, and dataObject treats only an exact 1 as true.
        values.put("is_contain_elevation", e.isContainElevation ? 1 : 0);
        values.put("latitude", e.latitude);
        values.put("longitude", e.longitude);
        values.put("elevation", e.elevation);
        values.put("speed", e.speed);
        values.put("location", e.location);

        // A null or empty flag list is stored as the string "[]", so this path never writes a null
        // here; dataObject turns "[]" back into an empty list.
        JSONArray gs = new JSONArray();
        if (e.originalFlags != null && !e.originalFlags.isEmpty()) {
            for (String f : e.originalFlags) {
                gs.put(f);
            }
        }
        values.put("originalflags", gs.toString());

        return values;
    }

    @Override
    protected EventPoint dataObject(Cursor cursor) {
        EventPoint e = new EventPoint();
        e.id = cursor.getLong(cursor.getColumnIndex("_id"));
        e.time = cursor.getLong(cursor.getColumnIndex("create_date"));
        e.cameraMAC = cursor.getString(cursor.getColumnIndex("camera_mac"));
        e.type = cursor.getInt(cursor.getColumnIndex("point_type"));
        e.gpsType = cursor.getInt(cursor.getColumnIndex("gps_type"));

        e.isContainElevation = cursor.getInt(cursor.getColumnIndex("is_contain_elevation")) == 1;
        e.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        e.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        e.elevation = cursor.getDouble(cursor.getColumnIndex("elevation"));
        e.speed = cursor.getInt(cursor.getColumnIndex("speed"));
        e.location = cursor.getString(cursor.getColumnIndex("location"));

        String strs = cursor.getString(cursor.getColumnIndex("originalflags"));
        // A null or empty column leaves originalFlags at whatever EventPoint sets by default.
        if (TextUtils.isEmpty(strs)) {
            return e;
        }
        try {
            ArrayList<String> os = new ArrayList<String>();
            JSONArray gs = new JSONArray(strs);
            for (int i = 0; i < gs.length(); i++) {
                os.add(gs.optString(i));
            }
            e.originalFlags = os;
        } catch (Exception ex) {
            VLog.e("EventPoint", "dataObject", ex);
        }

        return e;
    }

    /**
     * Rewrites every column of the row whose _id equals p.id, so p.id must already hold a stored
     * row id.
     */
    public void update(EventPoint p) {
        ContentValues values = dataValues(p);
        String[] whereArgs = {String.valueOf(p.id)};
        update(values, "_id=?", whereArgs);
    }

    /**
     * 查找指定轨迹文件内容的点
     */
    public List<EventPoint> queryTrack(Track t) {
        // Both bounds are widened by one, so in whole units the window is inclusive: start 1000
        // and duration 500 give create_date>999 and <1501, which matches 1000 through 1500.
        String[] selectionArgs = {t.cameraMAC, String.valueOf(t.start - 1), String.valueOf(t.start + t.duration + 1)};
        return query("camera_mac=? and create_date>? and create_date<?", selectionArgs, null);
    }

    /**
     * 插入或更新经过拼装的点
     *
     * @param t 经过拼装
     * @param start  实际轨迹起始时间
     * @param duration 实际轨迹毫秒数
     */
    public void insertAndUpdate(EventPoint t, long start, long duration) {
        if (null == t) {
            return;
        }
        // When no stored point matches, the point is inserted as a new row and no merge takes
        // place.
        EventPoint tmpPoint = findExistingPoint(t, start, duration);
        if (null == tmpPoint) {
            insert(t);
            return;
        }

        // 开始事件点保留最早的时间，结束事件点保留最晚的时间
        switch (t.type) {
            case EventPoint.TYPE_START:
            case EventPoint.TYPE_GPS_FIRST:
                // A later start-type point is dropped: with a stored time of 5000, an incoming
                // 4000 replaces the row, while 6000 leaves it unchanged; an equal time also
                // replaces it.
                if (t.time <= tmpPoint.time) {
                    t.id = tmpPoint.id;
                    // When the two positions are closer than 100 by UtilLatlng.distance, the
                    // stored location text is kept in place of the incoming one.
                    if (UtilLatlng.distance(t, tmpPoint) < 100) {
                        t.location = tmpPoint.location;
                    }
                    update(t);
                }
                break;
            case EventPoint.TYPE_END:
            case EventPoint.TYPE_GPS_LAST:
                // Mirror of the start case: with a stored time of 5000, an incoming 6000 or 5000
                // replaces the row, while 4000 is dropped.
                if (t.time >= tmpPoint.time) {
                    t.id = tmpPoint.id;
                    if (UtilLatlng.distance(t, tmpPoint) < 100) {
                        t.location = tmpPoint.location;
                    }
                    update(t);
                }
                break;
            // Points of any other type always overwrite the matched row.
            default:
                t.id = tmpPoint.id;
                if (UtilLatlng.distance(t, tmpPoint) < 100) {
                    t.location = tmpPoint.location;
                }
                update(t);
                break;
        }
    }

    // 查找已存在事件点
    private EventPoint findExistingPoint(EventPoint t, long start, long duration) {
        EventPoint tmpPoint = null;
        // 区间内全部拼装
        String selection;
        String[] selectionArgs;
        // When isTypeOnly is true, any point of the same camera and type inside the inclusive
        // window start..start+duration counts as a match; otherwise only one with exactly the same
        // create_date does.
        if (t.isTypeOnly()) {
            selection = "camera_mac=? and point_type=? and create_date>? and create_date<?";
            selectionArgs = new String[]{t.cameraMAC, String.valueOf(t.type), String.valueOf(start - 1), String.valueOf(start + duration + 1)};
        }
        // 相同时间点才拼装
        else {
            selection = "camera_mac=? and point_type=? and create_date=?";
            selectionArgs = new String[]{t.cameraMAC, String.valueOf(t.type), String.valueOf(t.time)};
        }
        // Queries the provider directly through CONTENT_URI and keeps only the first row; when
        // several rows match and no sort order is given, the merged row depends on the provider's
        // return order.
        Cursor c = mContext.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, null);
        if (null != c) {
            if (c.moveToNext()) {
                tmpPoint = dataObject(c);
            }
            c.close();
        }
        return tmpPoint;
    }
}
