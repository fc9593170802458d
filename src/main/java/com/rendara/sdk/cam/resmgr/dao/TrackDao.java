/*
 * Stores recorded tracks per camera, with their summary statistics and file paths, and keeps each
 * track's event points in PointDao in step with them. Writing a track through dataValues also
 * merges each of its eventPoints into the point table using the track's start and duration.
 * Reading a track through dataObject loads its points back by time window, so each track a query
 * returns triggers a further point query. track_end_time is always written as start plus duration,
 * and the time-based and live lookups filter on it; track_ready_time is written and read only
 * through setReadyTime and getReadyTime.
 */
package com.rendara.sdk.cam.resmgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cam.resmgr.model.EventPoint;
import com.rendara.sdk.cam.resmgr.model.Track;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackDao extends BaseTable<Track> {
    /**
     * Point table accessor shared by dataValues and dataObject for the track's eventPoints.
     */
    private PointDao pointDao;

    public TrackDao(Context mContext) {
        super(mContext);
        pointDao = new PointDao(mContext);
    }

    @Override
    protected String getTableName() {
        return "ddp_camres_track_table";
    }

    @Override
    protected int getVersion() {
        return 4;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> ls = new ArrayList<TableColumn>();
        ls.add(new TableColumn("create_date", "BIGINT", null));
        ls.add(new TableColumn("camera_mac", "VARCHAR", null));
        ls.add(new TableColumn("track_mileage", "TINYINT", null));
        ls.add(new TableColumn("track_duration", "BIGINT", null));
        ls.add(new TableColumn("track_end_time", "BIGINT", null));
        ls.add(new TableColumn("track_ready_time", "BIGINT", null));
        ls.add(new TableColumn("is_contain_elevation", "TINYINT", null));
        ls.add(new TableColumn("is_contain_gps", "TINYINT", null));
        ls.add(new TableColumn("is_contain_sensor", "TINYINT", null));
        ls.add(new TableColumn("speed_avg", "TINYINT", null));
        ls.add(new TableColumn("speed_peak", "TINYINT", null));
        ls.add(new TableColumn("elevation_avg", "DOUBLE", null));
        ls.add(new TableColumn("elevation_peak", "DOUBLE", null));
        ls.add(new TableColumn("elevation_lowly", "DOUBLE", null));
        ls.add(new TableColumn("elevation_climb", "DOUBLE", null));
        ls.add(new TableColumn("elevation_stati", "VARCHAR", null));
        ls.add(new TableColumn("path_compress", "VARCHAR", null));
        ls.add(new TableColumn("path_detail", "VARCHAR", null));
        return ls;
    }

    @Override
    protected ContentValues dataValues(Track t) {
        ContentValues values = new ContentValues();
        values.put("create_date", t.start);
        values.put("camera_mac", t.cameraMAC);
        values.put("track_mileage", t.mileage);
        values.put("track_duration", t.duration);
        // Derived column that dataObject never reads back; it lets queries compare against the end
        // time, e.g. start 10000 and duration 2000 store 12000.
        values.put("track_end_time", t.start + t.duration);

        values.put("is_contain_elevation", t.isContainElevation ? 1 : 0);
        values.put("is_contain_gps", t.isContainGps ? 1 : 0);
        values.put("is_contain_sensor", t.isContainSensor ? 1 : 0);

        values.put("speed_avg", t.speedAvg);
        values.put("speed_peak", t.speedPeak);
        values.put("elevation_avg", t.elevationAvg);
        values.put("elevation_peak", t.elevationPeak);
        values.put("elevation_lowly", t.elevationLowly);
        values.put("elevation_climb", t.elevationClimb);
        values.put("elevation_stati", t.elevationStati);
        values.put("path_compress", t.pathCompress);
        values.put("path_detail", t.pathDetail);

        // Building the values also writes points, so each call to dataValues, including the one in
        // update(Track), inserts or merges the track's points before the track row itself is
        // written.
        if (t.eventPoints != null) {
            // 插入或更新经过拼装的点
            for (EventPoint tmpPoint : t.eventPoints) {
                pointDao.insertAndUpdate(tmpPoint, t.start, t.duration);
            }
        }

        return values;
    }

    @Override
    protected Track dataObject(Cursor cursor) {
        Track t = new Track();
        t.id = cursor.getLong(cursor.getColumnIndex("_id"));
        t.start = cursor.getLong(cursor.getColumnIndex("create_date"));
        t.cameraMAC = cursor.getString(cursor.getColumnIndex("camera_mac"));
        t.mileage = cursor.getInt(cursor.getColumnIndex("track_mileage"));
        t.duration = cursor.getLong(cursor.getColumnIndex("track_duration"));
        t.isContainElevation = cursor.getInt(cursor.getColumnIndex("is_contain_elevation")) == 1;
        t.isContainGps = cursor.getInt(cursor.getColumnIndex("is_contain_gps")) == 1;
        t.isContainSensor = cursor.getInt(cursor.getColumnIndex("is_contain_sensor")) == 1;

        t.speedAvg = cursor.getInt(cursor.getColumnIndex("speed_avg"));
        t.speedPeak = cursor.getInt(cursor.getColumnIndex("speed_peak"));
        t.elevationAvg = cursor.getDouble(cursor.getColumnIndex("elevation_avg"));
        t.elevationPeak = cursor.getDouble(cursor.getColumnIndex("elevation_peak"));
        t.elevationLowly = cursor.getDouble(cursor.getColumnIndex("elevation_lowly"));
        t.elevationClimb = cursor.getDouble(cursor.getColumnIndex("elevation_climb"));
        t.elevationStati = cursor.getString(cursor.getColumnIndex("elevation_stati"));
        t.pathCompress = cursor.getString(cursor.getColumnIndex("path_compress"));
        t.pathDetail = cursor.getString(cursor.getColumnIndex("path_detail"));

        // Points are matched by camera and by the inclusive window start..start+duration rather
        // than by a track id, so overlapping tracks of the same camera each receive the points in
        // their window.
        t.eventPoints = pointDao.queryTrack(t);

        return t;
    }

    public int deleteTrack(Track t) {
        if (t == null) {
            return 0;
        }
        // The detail folder and compressed file are removed first; point rows for the track are
        // not touched here.
        FileUtils.DeleteFolder(t.pathDetail, null);
        FileUtils.deleteFile(t.pathCompress);
        String[] whereArgs = {"" + t.id};
        String strWhere = "_id=?";
        // An id below 1 is treated as a track that was never saved, so the row is found by camera
        // and exact start time instead.
        if (t.id < 1) {
            whereArgs = new String[]{t.cameraMAC, "" + t.start};
            strWhere = "camera_mac=? and create_date=?";
        }
        int ret = delete(strWhere, whereArgs);
        return ret;
    }

    /**
     * @param start 时间
     */
    public Track getTrackByTime(String cameraMac, long start) {
        String selection = "camera_mac=? and create_date<? and track_end_time>? and track_ready_time>?";
        // Finds a track that covers start: create_date<start+1 and track_end_time>start-1 mean
        // create_date is at most start and the end is at least start, so start 5000 matches a
        // track spanning 4000 to 6000. The track must also have a ready time above 3*60*1000 =
        // 180000, as set by setReadyTime. When several rows overlap, only the first is returned.
        String[] selectionArgs = new String[]{cameraMac, String.valueOf(start + 1), String.valueOf(start - 1), String.valueOf(3 * 60 * 1000)};
        List<Track> tracks = query(selection, selectionArgs, null);
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    public List<Track> queryAllReady() {
        // Applies the same ready-time threshold of 180000 as getTrackByTime, across all cameras.
        List<Track> allReady = query("track_ready_time>?", new String[]{String.valueOf(3 * 60 * 1000)}, null);
        return allReady;
    }

    /**
     * @param start 时间
     */
    public Track getTrackByStartTime(String cameraMac, long start) {
        String selection = "camera_mac=? and create_date<? and track_end_time>?";
        // Uses the same covering test as getTrackByTime without the ready-time filter, so it also
        // finds tracks whose ready time is still 180000 or less.
        String[] selectionArgs = new String[]{cameraMac, String.valueOf(start + 1), String.valueOf(start - 1)};
        List<Track> tracks = query(selection, selectionArgs, null);
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    @Override
    public Uri insert(Track t) {
        Uri ret = super.insert(t);
        // Copies the new row id into t so that later id-based calls such as update, updateTime and
        // setReadyTime address this row.
        t.id = queryLastInsertRowid();
        return ret;
    }

    /**
     * Writes only the time columns and recomputes track_end_time so it matches the new start and
     * duration; statistics and point rows stay as they are.
     */
    public void updateTime(Track t) {
        if (t != null) {
            String[] whereArgs = {"" + t.id};
            ContentValues values = new ContentValues();
            values.put("create_date", t.start);
            values.put("track_duration", t.duration);
            values.put("track_end_time", t.start + t.duration);
            update(values, "_id=?", whereArgs);
        }
    }

    public void setReadyTime(long id, long timespan) {
        String[] whereArgs = {"" + id};
        ContentValues values = new ContentValues();
        values.put("track_ready_time", timespan);
        update(values, "_id=?", whereArgs);
    }

    /**
     * Returns 0 when no row has this id, a value that also fails the 180000 threshold used by the
     * ready queries.
     */
    public long getReadyTime(long id) {
        String[] columns = {"track_ready_time"};
        String selection = "_id=?";
        String[] selectionArgs = {"" + id};
        long timespan = 0;
        Cursor cursor = query(columns, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                timespan = cursor.getLong(0);
            }
            cursor.close();
        }
        return timespan;
    }

    public void update(Track t) {
        if (t != null) {
            String[] whereArgs = {"" + t.id};
            // Going through dataValues rewrites every stored column and merges eventPoints into
            // PointDao again; track_ready_time is not part of dataValues and keeps its value.
            update(dataValues(t), "_id=?", whereArgs);
        }
    }

    public boolean isContainCompress(String path) {
        String selection = "path_compress=?";
        String[] selectionArgs = new String[]{path};
        List<Track> tracks = query(selection, selectionArgs, null);
        // Returns true when at least one track row has exactly this compressed path.
        return !tracks.isEmpty();
    }

    public void updateDetailPath(long id, String path) {
        String[] whereArgs = {"" + id};
        ContentValues values = new ContentValues();
        values.put("path_detail", path);
        update(values, "_id=?", whereArgs);
    }

    public Track getLive(String cameraMac) {
        // Compares track_end_time against System.currentTimeMillis() minus 900000, which is
        // fifteen minutes in milliseconds, and returns the first matching track of this camera or
        // null.
        List<Track> tracks = query("camera_mac=? and track_end_time>?", new String[]{cameraMac, String.valueOf(System.currentTimeMillis() - 900000L)}, null);
        return tracks.isEmpty() ? null : tracks.get(0);
    }
}
