/*
 * Maps EventImage objects to rows of a database table through BaseTable and adds queries and
 * updates keyed by album, state, file path or attached video path. Rows with file_state 2 stay in
 * the table but are left out of the album queries, and deleteByFilePath writes that state when
 * isExtract is true. Most updates match rows by file_path, while update(EventImage) rewrites a
 * whole row by _id. scanFileByPath asks the system media scanner to index files and removes
 * media-store entries for paths this table does not hold.
 */
package com.rendara.sdk.cam.resmgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cam.resmgr.model.EventImage;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片表
 *
 */
public class ImageDao extends BaseTable<EventImage> {

    public ImageDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "ddp_camres_image_table";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> columns = new ArrayList<TableColumn>();
        columns.add(new TableColumn("create_date", "BIGINT", null));
        columns.add(new TableColumn("camera_mac", "VARCHAR", null));
        columns.add(new TableColumn("file_path", "VARCHAR", null));
        columns.add(new TableColumn("file_thumb", "VARCHAR", null));
        columns.add(new TableColumn("file_size", "BIGINT", null));
        columns.add(new TableColumn("file_state", "TINYINT", null));
        columns.add(new TableColumn("file_type", "TINYINT", null));
        columns.add(new TableColumn("gps_contain", "TINYINT", null));
        columns.add(new TableColumn("gps_type", "TINYINT", null));
        columns.add(new TableColumn("gps_location", "VARCHAR", null));
        columns.add(new TableColumn("gps_latitude", "DOUBLE", null));
        columns.add(new TableColumn("gps_longitude", "DOUBLE", null));
        columns.add(new TableColumn("album_id", "BIGINT", null));
        columns.add(new TableColumn("attach_video", "VARCHAR", null));
        return columns;
    }

    @Override
    protected ContentValues dataValues(EventImage dataObject) {
        ContentValues values= new ContentValues();
        values.put("create_date", dataObject.time);
        values.put("camera_mac", dataObject.cameraMAC);
        values.put("file_path", dataObject.filePath);
        values.put("file_thumb", dataObject.fileThumb);
        values.put("file_size", dataObject.fileSize);
        values.put("file_state", dataObject.fileState);
        values.put("file_type", dataObject.fileType);
        // Stored as 1 or 0; dataObject reads it back as true only for exactly 1.
        values.put("gps_contain", dataObject.isContainGps?1:0);
        values.put("gps_type", dataObject.gpsType);
        values.put("gps_location", dataObject.location);
        values.put("gps_latitude", dataObject.latitude);
        values.put("gps_longitude", dataObject.longitude);
        values.put("album_id", dataObject.albumsId);
        values.put("attach_video", dataObject.attachVideo);
        return values;
    }

    @Override
    protected EventImage dataObject(Cursor cursor) {
        EventImage image = new EventImage();
        image.id = cursor.getLong(cursor.getColumnIndex("_id"));
        image.time = cursor.getLong(cursor.getColumnIndex("create_date"));
        image.cameraMAC = cursor.getString(cursor.getColumnIndex("camera_mac"));
        image.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        image.fileThumb = cursor.getString(cursor.getColumnIndex("file_thumb"));
        image.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        image.fileState = cursor.getInt(cursor.getColumnIndex("file_state"));
        image.fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        // fileName is not a column; it is derived from the stored path on each read.
        image.fileName = FileUtils.getFileName(image.filePath);
        image.isContainGps = cursor.getInt(cursor.getColumnIndex("gps_contain")) == 1;
        image.gpsType = cursor.getInt(cursor.getColumnIndex("gps_type"));
        image.location = cursor.getString(cursor.getColumnIndex("gps_location"));
        image.latitude = cursor.getDouble(cursor.getColumnIndex("gps_latitude"));
        image.longitude = cursor.getDouble(cursor.getColumnIndex("gps_longitude"));
        image.albumsId = cursor.getLong(cursor.getColumnIndex("album_id"));
        image.attachVideo = cursor.getString(cursor.getColumnIndex("attach_video"));
        // Called last so it sees every field loaded above.
        image.updateThumb();
        return image;
    }

    /**
     * Counts rows with count(*) under the alias my_number. A negative state counts every state
     * except 2; for example, albumId 5 and state -1 give "album_id=5 and file_state<>2". Any other
     * state must match exactly. Returns 0 when the cursor is null or empty.
     */
    public long getSize(long albumId, int state) {
        String column = "count(*) as my_number";
        String selection;
        String[] selectionArgs;
        if(state < 0) {
            selection = "album_id=? and file_state<>?";
            selectionArgs = new String[]{albumId+"", "2"};
        } else {
            selection = "album_id=? and file_state=?";
            selectionArgs = new String[]{albumId+"", state+""};
        }
        long size = 0;
        Cursor cursor = query(new String[]{column}, selection, selectionArgs, null);
        if(cursor != null){
            if(cursor.moveToNext()){
                size = cursor.getLong(cursor.getColumnIndex("my_number"));
            }
            cursor.close();
        }
        return size;
    }

    public List<EventImage> getFilesByState(long albumId, int state, int pageSize) {
        String selection;
        String[] selectionArgs;
        if(state < 0) {
            selection = "album_id=? and file_state<>?";
            selectionArgs = new String[]{albumId+"", "2"};
        } else {
            selection = "album_id=? and file_state=?";
            selectionArgs = new String[]{albumId+"", state+""};
        }
        String orderBy = null;
        // The LIMIT clause rides inside the order string. For example, pageSize 20 gives
        // "create_date desc limit 0, 20", the 20 newest rows. With pageSize 0 or less there is no
        // ordering or limit, so every matching row is returned.
        if(pageSize > 0){
            orderBy = "create_date desc limit 0, " + pageSize;
        }
        List<EventImage> fileList = new ArrayList<>();
        Cursor cursor = query(null, selection, selectionArgs, orderBy);
        if(cursor != null){
            while(cursor.moveToNext()){
                EventImage image = dataObject(cursor);
                fileList.add(image);
            }
            cursor.close();
        }
        return fileList;
    }

    /**
     * Rows with state 2 are excluded. The lower bound "create_date > startTime - 1" keeps rows
     * whose create_date equals startTime.
     */
    public List<EventImage> getFilesByTime(long albumId, long startTime, int pageSize) {
        String selection = "album_id=? and file_state<>? and create_date>? and create_date<?";
        String[] selectionArgs = new String[]{albumId+"", "2", (startTime - 1) +"", (pageSize+1) +""};
        List<EventImage> fileList = new ArrayList<>();
        Cursor cursor = query(null, selection, selectionArgs, null);
        if(cursor != null){
            while(cursor.moveToNext()){
                EventImage image = dataObject(cursor);
                fileList.add(image);
            }
            cursor.close();
        }
        return fileList;
    }

    /**
     * Returns only the first matching row, or null when none matches or the cursor is null.
     */
    public EventImage getFile(String filePath) {
        EventImage image = null;
        String selection = "file_path=?";
        String[] selectionArgs = new String[]{filePath};
        Cursor cursor = query(null, selection, selectionArgs, null);
        if(cursor != null){
            if(cursor.moveToNext()){
                image = dataObject(cursor);
            }
            cursor.close();
        }
        return image;
    }

    /**
     * Same lookup as getFile but keyed by the attach_video column.
     */
    public EventImage getFileByAttachVideoPath(String attachVideoPath) {
        EventImage image = null;
        String selection = "attach_video=?";
        String[] selectionArgs = new String[]{attachVideoPath};
        Cursor cursor = query(null, selection, selectionArgs, null);
        if(cursor != null){
            if(cursor.moveToNext()){
                image = dataObject(cursor);
            }
            cursor.close();
        }
        return image;
    }

    public void deleteByFilePath(String path, boolean isExtract) {
        String selection = "file_path=?";
        String[] selectionArgs = new String[]{path};
        // With isExtract the row is kept and marked state 2, which hides it from getSize,
        // getFilesByTime and getFilesByState with a negative state. Without isExtract the row is
        // removed.
        if(isExtract) {
            ContentValues values = new ContentValues();
            values.put("file_state", 2);
            update(values, selection, selectionArgs);
        } else {
            delete(selection, selectionArgs);
        }
    }

    /**
     * This and the following update methods change every row whose file_path equals path, touching
     * only the named columns.
     */
    public void updateAttachVideo(String path, String videoPath) {
        String selection = "file_path=?";
        String[] selectionArgs = new String[]{path};
        ContentValues values = new ContentValues();
        values.put("attach_video", videoPath);
        update(values, selection, selectionArgs);
    }

    public void updateFileSize(String path, long size) {
        String selection = "file_path=?";
        String[] selectionArgs = new String[]{path};
        ContentValues values = new ContentValues();
        values.put("file_size", size);
        update(values, selection, selectionArgs);
    }

    public void updateState(String path, int state) {
        String selection = "file_path=?";
        String[] selectionArgs = new String[]{path};
        ContentValues values = new ContentValues();
        values.put("file_state", state);
        update(values, selection, selectionArgs);
    }

    public void updateGps(String path, boolean isContainGps, int gpsType, double latitude, double longitude) {
        String selection = "file_path=?";
        String[] selectionArgs = new String[]{path};
        ContentValues values = new ContentValues();
        values.put("gps_contain", isContainGps?1:0);
        values.put("gps_type", gpsType);
        values.put("gps_latitude", latitude);
        values.put("gps_longitude", longitude);
        update(values, selection, selectionArgs);
    }

    public void update(EventImage image) {
        // Writes every column from the object, keyed by its id, so id must hold a stored row's
        // _id.
        this.update(dataValues(image), "_id=?", new String[]{image.id+""});
    }

    /**
     * Each path is handed to MediaScannerConnection as a batch and also announced with a scan
     * broadcast. A path with no row in this table is then deleted from the external images media
     * store by its DATA path. Any exception ends the loop and is ignored, so the remaining paths
     * are skipped.
     */
    public void scanFileByPath(String[] paths){
        try {
            MediaScannerConnection.scanFile(mContext, paths, null, null);
            for (String path:paths){
                File file = new File(path);
                //通知图库更新
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                mContext.sendBroadcast(intent);
                //数据库中无该文件记录时从媒体库里删除
                EventImage t = getFile(path);
                if(t == null){
                    mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{path});
                }
            }
        }catch (Exception e){
        }
    }
}
