/*
 * Maps UpdateInfo objects to rows of one table and back, using the query, insert and update calls
 * inherited from BaseTable. The same column names appear in getColumns, dataValues, dataObject and
 * updateByModel, and they must match in all four because values are written and read by name. Rows
 * are looked up and rewritten by the up_model column, so the model string acts as the key for
 * reads and updates.
 */
package com.rendara.sdk.update.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.update.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateDao extends BaseTable<UpdateInfo> {
    public UpdateDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "ddp_update_table";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        // The column order and SQL types here define the row layout: the flag and type go in
        // TINYINT, the time and size in BIGINT, and the chunk id and chunk size stay as text.
        List<TableColumn> tableColumn = new ArrayList<>();

        tableColumn.add(new TableColumn("up_model", "VARCHAR", null));
        tableColumn.add(new TableColumn("up_version", "VARCHAR", null));
        tableColumn.add(new TableColumn("up_des", "VARCHAR", null));
        tableColumn.add(new TableColumn("download_url", "VARCHAR", null));
        tableColumn.add(new TableColumn("local_path", "VARCHAR", null));
        tableColumn.add(new TableColumn("file_name", "VARCHAR", null));
        tableColumn.add(new TableColumn("block_id", "VARCHAR", null));
        tableColumn.add(new TableColumn("block_down_size", "VARCHAR", null));
        tableColumn.add(new TableColumn("md5_code", "VARCHAR", null));
        tableColumn.add(new TableColumn("big_update_time", "BIGINT", null));
        tableColumn.add(new TableColumn("file_size", "BIGINT", null));
        tableColumn.add(new TableColumn("update_type", "TINYINT", null));
        tableColumn.add(new TableColumn("is_download", "TINYINT", null));

        return tableColumn;
    }

    @Override
    protected ContentValues dataValues(UpdateInfo updateInfo) {
        // Not every UpdateInfo field is written: descSize, curDownloadSize, downErrcode,
        // downLoadStatus, isNeedUpdate and modelVersion have no column, so they exist only in
        // memory.
        ContentValues values = new ContentValues();

        values.put("up_model",updateInfo.model);
        values.put("up_version",updateInfo.version);
        values.put("up_des",updateInfo.des);
        values.put("download_url",updateInfo.downloadUrl);
        values.put("local_path",updateInfo.localFilePath);
        values.put("file_name",updateInfo.fileName);
        values.put("block_id",updateInfo.blockId);
        values.put("block_down_size",updateInfo.blockDownSize);
        values.put("md5_code",updateInfo.md5Code);
        values.put("big_update_time",updateInfo.bigUpdateTime);
        values.put("file_size",updateInfo.fileSize);
        values.put("update_type",updateInfo.updateType);
        // The boolean is stored as the number 1 for true and 0 for false, and dataObject turns it
        // back by comparing with 1.
        values.put("is_download",updateInfo.isDownload?1:0);

        return values;
    }

    @Override
    protected UpdateInfo dataObject(Cursor cursor) {
        // A new object is built for each row, so fields without a column come back at their
        // defaults: for example, downLoadStatus is DOWN_INIT and curDownloadSize is 0.
        UpdateInfo updateInfo = new UpdateInfo();

        updateInfo.id = cursor.getLong(cursor.getColumnIndex("_id"));
        updateInfo.model = cursor.getString(cursor.getColumnIndex("up_model"));
        updateInfo.version = cursor.getString(cursor.getColumnIndex("up_version"));
        updateInfo.des = cursor.getString(cursor.getColumnIndex("up_des"));
        updateInfo.downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
        updateInfo.localFilePath = cursor.getString(cursor.getColumnIndex("local_path"));
        updateInfo.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        updateInfo.blockId = cursor.getString(cursor.getColumnIndex("block_id"));
        updateInfo.blockDownSize = cursor.getString(cursor.getColumnIndex("block_down_size"));
        updateInfo.md5Code = cursor.getString(cursor.getColumnIndex("md5_code"));
        updateInfo.bigUpdateTime = cursor.getLong(cursor.getColumnIndex("big_update_time"));
        updateInfo.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        updateInfo.updateType = cursor.getInt(cursor.getColumnIndex("update_type"));
        // Only a stored 1 reads as true; 0 or any other number reads as false.
        updateInfo.isDownload = cursor.getInt(cursor.getColumnIndex("is_download")) == 1;

        return updateInfo;
    }

    @Override
    public Uri insert(UpdateInfo data) {
        // The row id is copied back onto the caller's object. This has to happen after
        // super.insert, because no row for this object exists before that call.
        Uri uri =  super.insert(data);
        data.id = queryLastInsertRowid();

        return uri;
    }

    public UpdateInfo queryByModel(String deviceModel) {
        // Matches rows whose up_model equals deviceModel exactly.
        Cursor cursor = query(null,"up_model=?",new String[]{deviceModel},null);

        UpdateInfo updateInfo = null;

        if(cursor != null) {
            // The loop breaks after the first row, so with two rows for the same model only the
            // first one the cursor returns is used. With no match, or a null cursor, the method
            // returns null.
            while (cursor.moveToNext()) {
                updateInfo = dataObject(cursor);
                break;
            }
            // The cursor is closed only after dataObject has copied the row into a plain object,
            // so the returned value does not depend on it.
            cursor.close();
        }

        return updateInfo;
    }


    @Override
    public List<UpdateInfo> queryAll() {

        List<UpdateInfo> list = new ArrayList<>();

        Cursor cursor = query(null, null, null, null);

        // The method returns an empty list, never null, when the cursor is null or has no rows.
        if(cursor != null) {
            while (cursor.moveToNext()) {
                list.add(dataObject(cursor));
            }
            cursor.close();
        }
        return list;
    }

    public void updateByModel(UpdateInfo updateInfo) {
        // Builds the same values as dataValues, so a column added there has to be added here as
        // well.
        ContentValues values = new ContentValues();

        values.put("up_model",updateInfo.model);
        values.put("up_version",updateInfo.version);
        values.put("up_des",updateInfo.des);
        values.put("download_url",updateInfo.downloadUrl);
        values.put("local_path",updateInfo.localFilePath);
        values.put("file_name",updateInfo.fileName);
        values.put("block_id",updateInfo.blockId);
        values.put("block_down_size",updateInfo.blockDownSize);
        values.put("md5_code",updateInfo.md5Code);
        values.put("big_update_time",updateInfo.bigUpdateTime);
        values.put("file_size",updateInfo.fileSize);
        values.put("update_type",updateInfo.updateType);
        values.put("is_download",updateInfo.isDownload?1:0);

        // Every row whose up_model equals this object's model gets these values; the id field
        // plays no part in choosing the row.
        this.update(values,"up_model=?",new String[]{updateInfo.model});
    }
}
