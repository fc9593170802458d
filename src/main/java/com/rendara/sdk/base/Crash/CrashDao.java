/*
 * Stores CrashInfo records in the table named by getTableName. It supplies the column list, the
 * mapping from a record to ContentValues, and the mapping from a Cursor row back to a record,
 * which the BaseTable superclass uses for its insert, query and delete calls. CrashHandler reaches
 * it through instance() and inserts each captured SDK crash. One shared instance is built lazily
 * on whatever DDPSDK.getAppContext returns at the first call.
 */
package com.rendara.sdk.base.Crash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;

import java.util.ArrayList;
import java.util.List;

/** 异常捕获处理 */
public class CrashDao extends BaseTable<CrashInfo>{
    //单例
    private static CrashDao singleton ;

    /**
     * Creates the instance on first use and returns that same object afterwards, so the context
     * captured then stays in the static field for the life of the process.
     */
    public static CrashDao instance(){
        if(singleton == null) {
            singleton = new CrashDao(DDPSDK.getAppContext());
        }
        return singleton;
    }

    /**
     * Private, so instance() is the only way to obtain this table helper.
     */
    private CrashDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "ddp_base_crash_table";
    }

    @Override
    protected int getVersion() {
        // Reported to BaseTable as the table version; what a change of this number triggers is
        // decided there.
        return 2;
    }

    @Override
    protected List<TableColumn> getColumns() {
        // Eleven columns. Their names must stay in step with the keys written in dataValues and
        // read in dataObject, or records will not round-trip.
        List<TableColumn> cs = new ArrayList<>();
        TableColumn column = new TableColumn("column_app_key", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_app_version", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_sdk_version", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_client_type", "TINYINT", null);
        cs.add(column);
        column = new TableColumn("column_crash_trace", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_crash_time", "BIGINT", null);
        cs.add(column);

        column = new TableColumn("column_cam_version", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_cam_model", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_cam_uuid", "VARCHAR", null);
        cs.add(column);

        column = new TableColumn("column_phone_version", "VARCHAR", null);
        cs.add(column);
        column = new TableColumn("column_phone_model", "VARCHAR", null);
        cs.add(column);
        return cs;
    }

    @Override
    protected ContentValues dataValues(CrashInfo data) {
        // Writes every field except id, one put per declared column; clientType goes into the
        // TINYINT column and crashTime into the BIGINT column.
        ContentValues value = new ContentValues();
        value.put("column_app_key", data.appKey);
        value.put("column_app_version", data.appVersion);
        value.put("column_sdk_version", data.sdkVersion);
        value.put("column_client_type", data.clientType);
        value.put("column_crash_trace", data.crashTrace);
        value.put("column_crash_time", data.crashTime);
        value.put("column_cam_version", data.camVersion);
        value.put("column_cam_model", data.camModel);
        value.put("column_cam_uuid", data.camUuid);
        value.put("column_phone_version", data.phoneVersion);
        value.put("column_phone_model", data.phoneModel);
        return value;
    }

    @Override
    protected CrashInfo dataObject(Cursor cursor) {
        // Reads the row the cursor currently points at, so the caller must position the cursor
        // first; _id fills id, which dataValues never writes.
        CrashInfo data = new CrashInfo();
        data.id = cursor.getLong(cursor.getColumnIndex("_id"));
        data.appKey = cursor.getString(cursor.getColumnIndex("column_app_key"));
        data.appVersion = cursor.getString(cursor.getColumnIndex("column_app_version"));
        data.sdkVersion = cursor.getString(cursor.getColumnIndex("column_sdk_version"));
        data.clientType = cursor.getInt(cursor.getColumnIndex("column_client_type"));
        data.crashTrace = cursor.getString(cursor.getColumnIndex("column_crash_trace"));
        data.crashTime = cursor.getLong(cursor.getColumnIndex("column_crash_time"));
        data.camVersion = cursor.getString(cursor.getColumnIndex("column_cam_version"));
        data.camModel = cursor.getString(cursor.getColumnIndex("column_cam_model"));
        data.camUuid = cursor.getString(cursor.getColumnIndex("column_cam_uuid"));
        data.phoneVersion = cursor.getString(cursor.getColumnIndex("column_phone_version"));
        data.phoneModel = cursor.getString(cursor.getColumnIndex("column_phone_model"));
        return data;
    }

    public void delete(CrashInfo data){
        // Matches rows by crash time rather than by id, passing the millisecond value as a string
        // bind argument, so any stored row with the same crashTime matches too.
        delete("column_crash_time=?", new String[]{data.crashTime+""});
    }
}
