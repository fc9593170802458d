/*
 * Maps Album objects to rows of a database table through BaseTable, which builds the table from
 * getColumns and converts objects with dataValues and dataObject.
 */
package com.rendara.sdk.cam.resmgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cam.resmgr.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册表
 *
 */
public class AlbumDao extends BaseTable<Album> {

    public AlbumDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "ddp_camres_album_table";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> columns = new ArrayList<TableColumn>();
        columns.add(new TableColumn("album_name", "VARCHAR", null));
        columns.add(new TableColumn("mark_flag", "VARCHAR", null));
        // The column name "cerate_date" is repeated as written in dataValues and dataObject;
        // changing it in one place only would break reads or writes.
        columns.add(new TableColumn("cerate_date", "BIGINT", null));
        return columns;
    }

    @Override
    protected ContentValues dataValues(Album dataObject) {
        ContentValues values= new ContentValues();
        values.put("album_name", dataObject.name);
        values.put("mark_flag", dataObject.markFlag);
        values.put("cerate_date", dataObject.createDate);
        return values;
    }

    @Override
    protected Album dataObject(Cursor cursor) {
        Album album = new Album();
        // "_id" is not among the declared columns, yet it is read here and used as the key by
        // updateName.
        album.id = cursor.getLong(cursor.getColumnIndex("_id"));
        album.name = cursor.getString(cursor.getColumnIndex("album_name"));
        album.markFlag = cursor.getString(cursor.getColumnIndex("mark_flag"));
        album.createDate = cursor.getLong(cursor.getColumnIndex("cerate_date"));
        return album;
    }

    /**
     * Fills album.id from queryLastInsertRowid right after the insert, so the caller's object
     * holds the new row id.
     */
    public void insertAndQueryId(Album album) {
        insert(album);
        album.id = queryLastInsertRowid();
    }

    /**
     * Changes only album_name for the row whose _id matches; the other fields stay as stored.
     */
    public void updateName(Album album) {
        ContentValues values = new ContentValues();
        values.put("album_name", album.name);
        this.update(values, "_id=?", new String[]{album.id+""});
    }
}
