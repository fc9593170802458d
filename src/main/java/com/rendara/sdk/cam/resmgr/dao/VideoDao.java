/*
 * Keeps a row for each video file, holding its camera, album, state, size, GPS and playback
 * details, and maps EventVideo to and from those columns. File state 2 acts as a removal mark:
 * deleteByFilePath sets it for temporary removals, getFilesByTime always leaves such rows out, and
 * the album count and listing methods leave them out when the requested type is negative. Most
 * updates find rows by file_path, while update(EventVideo) finds them by _id. scanFileByPath hands
 * files to the system media scanner and removes MediaStore image entries for paths this table has
 * no row for.
 */
package com.rendara.sdk.cam.resmgr.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cam.resmgr.model.EventVideo;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDao extends BaseTable<EventVideo> {
    public VideoDao(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getTableName() {
        return "ddp_camres_video_table";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> ls = new ArrayList<TableColumn>();
        ls.add(new TableColumn("create_date", "BIGINT", null));
        ls.add(new TableColumn("camera_mac", "VARCHAR", null));
        ls.add(new TableColumn("file_path", "VARCHAR", null));
        ls.add(new TableColumn("file_thumb", "VARCHAR", null));
        ls.add(new TableColumn("file_size", "BIGINT", null));
        ls.add(new TableColumn("file_state", "TINYINT", null));
        ls.add(new TableColumn("file_type", "TINYINT", null));

        ls.add(new TableColumn("gps_contain", "TINYINT", null));
        // This column is spelled GPS_TYPE in upper case, and dataValues, dataObject and updateGps
        // all use that exact spelling.
        ls.add(new TableColumn("GPS_TYPE", "TINYINT", null));
        ls.add(new TableColumn("gps_location", "VARCHAR", null));
        ls.add(new TableColumn("gps_latitude", "DOUBLE", null));
        ls.add(new TableColumn("gps_longitude", "DOUBLE", null));

        ls.add(new TableColumn("album_id", "BIGINT", null));
        ls.add(new TableColumn("video_duration", "BIGINT", null));
        ls.add(new TableColumn("video_code_rate", "TINYINT", null));
        return ls;
    }

    @Override
    protected ContentValues dataValues(EventVideo f) {
        ContentValues values = new ContentValues();
        values.put("create_date", f.time);
        values.put("camera_mac", f.cameraMAC);
        values.put("file_path", f.filePath);
        values.put("file_thumb", f.fileThumb);
        values.put("file_size", f.fileSize);
        values.put("file_state", f.fileState);
        values.put("file_type", f.fileType);

        // Booleans are stored as 1 or 0, and dataObject treats only an exact 1 as true.
        values.put("gps_contain", f.isContainGps ? 1 : 0);
        values.put("GPS_TYPE", f.gpsType);
        values.put("gps_location", f.location);
        values.put("gps_latitude", f.latitude);
        values.put("gps_longitude", f.longitude);

        values.put("album_id", f.albumsId);
        values.put("video_duration", f.duration);
        values.put("video_code_rate", f.codeRate);
        return values;
    }

    @Override
    protected EventVideo dataObject(Cursor cursor) {
        EventVideo f = new EventVideo();
        f.id = cursor.getLong(cursor.getColumnIndex("_id"));
        f.time = cursor.getLong(cursor.getColumnIndex("create_date"));
        f.cameraMAC = cursor.getString(cursor.getColumnIndex("camera_mac"));
        f.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        f.fileThumb = cursor.getString(cursor.getColumnIndex("file_thumb"));
        f.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        f.fileState = cursor.getInt(cursor.getColumnIndex("file_state"));
        f.fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        // fileName has no column; it is derived from the path on each load.
        f.fileName = FileUtils.getFileName(f.filePath);

        f.isContainGps = cursor.getInt(cursor.getColumnIndex("gps_contain")) == 1;
        f.gpsType = cursor.getInt(cursor.getColumnIndex("GPS_TYPE"));
        f.location = cursor.getString(cursor.getColumnIndex("gps_location"));
        f.latitude = cursor.getDouble(cursor.getColumnIndex("gps_latitude"));
        f.longitude = cursor.getDouble(cursor.getColumnIndex("gps_longitude"));

        f.albumsId = cursor.getLong(cursor.getColumnIndex("album_id"));
        f.duration = cursor.getLong(cursor.getColumnIndex("video_duration"));
        f.codeRate = cursor.getInt(cursor.getColumnIndex("video_code_rate"));
        // Called after every field is filled, so it sees the loaded values.
        f.updateThumb();
        return f;
    }

    public long getSize(long albumsId, int type) {
        // count(*) is given an alias so the result can be read by column name.
        String[] sels = {"count(*) as my_number"};
        String selection;
        String[] selectionArgs;
        // A negative type counts every state except 2, the mark set by deleteByFilePath; otherwise
        // only rows with exactly that state count, e.g. type 0 counts rows in state 0.
        if (type < 0) {
            selection = "album_id=? and file_state<>?";
            selectionArgs = new String[]{"" + albumsId, "2"};
        } else {
            selection = "album_id=? and file_state=?";
            selectionArgs = new String[]{"" + albumsId, "" + type};
        }
        long cnt = 0;
        Cursor cursor = query(sels, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // The count stays 0 when the cursor is null or empty.
                cnt = cursor.getLong(cursor.getColumnIndex("my_number"));
            }
            cursor.close();
        }
        return cnt;
    }

    public List<EventVideo> getFilesByState(long albumsId, int type, int behind) {
        String sortOrder = null;
        // The limit is appended to the sort clause, so behind 20 returns the 20 newest rows by
        // create_date; behind 0 or less means no ordering and no limit.
        if (behind > 0) {
            sortOrder = "create_date desc limit 0, " + behind;
        }

        String selection;
        String[] selectionArgs;
        // Uses the same state filter as getSize: negative means every state but 2.
        if (type < 0) {
            selection = "album_id=? and file_state<>?";
            selectionArgs = new String[]{"" + albumsId, "2"};
        } else {
            selection = "album_id=? and file_state=?";
            selectionArgs = new String[]{"" + albumsId, "" + type};
        }
        List<EventVideo> all = new ArrayList<EventVideo>();
        Cursor c = query(null, selection, selectionArgs, sortOrder);
        if (null != c) {
            while (c.moveToNext()) {
                EventVideo e = dataObject(c);
                all.add(e);
            }
            c.close();
        }
        return all;
    }

    public List<EventVideo> getFilesByTime(long albumsId, long time, int duration) {
        String selection = "album_id=? and file_state<>? and create_date>? and create_date<?";
        // The window time..time+duration is inclusive in whole units, so time 1000 and duration
        // 300 match 1000 through 1300; rows in state 2 are left out.
        String[] selectionArgs = {"" + albumsId, "2", String.valueOf(time - 1), String.valueOf(time + duration + 1)};
        List<EventVideo> all = new ArrayList<EventVideo>();
        Cursor c = query(null, selection, selectionArgs, null);
        if (null != c) {
            while (c.moveToNext()) {
                EventVideo e = dataObject(c);
                all.add(e);
            }
            c.close();
        }
        return all;
    }

    public EventVideo getFile(String filePath) {
        String selection = "file_path=?";
        String[] selectionArgs = {filePath};
        EventVideo f = null;
        // Only the first matching row is used; returns null when no row has this path.
        Cursor c = query(null, selection, selectionArgs, null);
        if (null != c) {
            if (c.moveToNext()) {
                f = dataObject(c);
            }
            c.close();
        }
        return f;
    }

    /**
     * 根据内容路径删除记录
     */
    public void deleteByFilePath(String uri, boolean isTemp) {
        String[] whereArgs = {uri};
        // A temporary removal keeps the row but marks it with state 2, which hides it from the
        // filtered queries; otherwise the row is removed outright. Files on disk are not touched
        // either way.
        if (isTemp) {
            ContentValues values = new ContentValues();
            values.put("file_state", 2);
            update(values, "file_path=?", whereArgs);
        } else {
            delete("file_path=?", whereArgs);
        }
    }

    /**
     * 更新文件大小
     */
    public void updateFileSize(String filePath, long size) {
        String[] whereArgs = {filePath};
        ContentValues values = new ContentValues();
        values.put("file_size", size);
        update(values, "file_path=?", whereArgs);
    }

    /**
     * 更新文件状态
     */
    public void updateState(String filePath, int state) {
        String[] whereArgs = {filePath};
        ContentValues values = new ContentValues();
        values.put("file_state", state);
        update(values, "file_path=?", whereArgs);
    }

    /**
     * 更新视频GPS信息
     */
    public void updateGps(String filePath, boolean isContainGps, int gpstype, double latitude, double longitude) {
        String[] whereArgs = {filePath};
        ContentValues values = new ContentValues();
        // gps_location is left unchanged; only the flag, type and coordinates are replaced.
        values.put("gps_contain", isContainGps ? 1 : 0);
        values.put("GPS_TYPE", gpstype);
        values.put("gps_latitude", latitude);
        values.put("gps_longitude", longitude);
        update(values, "file_path=?", whereArgs);
    }

    public void scanFileByPath(String[] filePaths) {
        // Any exception ends the loop for the remaining paths and is discarded, so the caller
        // receives no signal.
        try {
            // Each path is both passed to MediaScannerConnection and broadcast with
            // ACTION_MEDIA_SCANNER_SCAN_FILE.
            MediaScannerConnection.scanFile(mContext, filePaths, null, null);
            Uri mediaScanIntentUri;
            for (String filePath : filePaths) {
                mediaScanIntentUri = Uri.fromFile(new File(filePath));
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaScanIntentUri);
                mContext.sendBroadcast(mediaScanIntent);
                EventVideo f = getFile(filePath);
                // A path with no row in this table is deleted from MediaStore's external images,
                // matched on its DATA column.
                if (f == null) {
                    ContentResolver mContentResolver = mContext.getContentResolver();
                    String selection = MediaStore.Images.Media.DATA + "=?";
                    String[] selectionArgs = new String[]{filePath};
                    mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                }
            }
        } catch (Exception e) {
        }
    }

    public void update(EventVideo f) {
        // Rewrites every column by _id, so f.id must hold the stored row id, and values written
        // earlier by the path-based updates are replaced with f's fields.
        update(dataValues(f), "_id=?", new String[]{String.valueOf(f.id)});
    }

    public String getPathByTimeSpan(String cameraMAC, long start, long end) {
        // Unlike the other time queries, these bounds are not widened, so rows at exactly start or
        // end are excluded; with several matches and no sort order, the first path returned is
        // used, or null if none matches.
        String selection = "camera_mac=? and create_date>? and create_date<?";
        String[] columns = {"file_path"};
        String[] selectionArgs = {cameraMAC, String.valueOf(start), String.valueOf(end)};
        Cursor cursor = query(columns, selection, selectionArgs, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
