/*
 * Maps Operation objects to rows of one table served by the SDK content provider. The single
 * instance is built on first use from the SDK application context. Its BaseTable superclass
 * constructor reads the name, version and column list below to create or extend the table and
 * register its URI. Inserts go through dataValues and reads come back through dataObject, both
 * keyed by the same column-name constants.
 */
package com.rendara.sdk.base.operation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;

import java.util.ArrayList;
import java.util.List;

public class OperationDao extends BaseTable<Operation> {

    private static OperationDao instance;
    public static OperationDao instance() {
        if (instance == null) {
            // Creating the instance runs the BaseTable constructor, which creates or extends the
            // table and registers its content URI.
            instance = new OperationDao(DDPSDK.getAppContext());
        }
        return instance;
    }
    private OperationDao(Context context) {
        super(context);
    }

    /** 方法调用属性 */
    public static final String COLUMN_FUN_KEY = "column_fun_key";
    public static final String COLUMN_USE_TIME = "column_use_time";

    /** sdk基础属性 */
    public static final String COLUMN_APP_KEY = "column_app_key";
    public static final String COLUMN_APP_VERSION = "column_app_version";
    public static final String COLUMN_SDK_VERSION = "column_sdk_version";
    public static final String COLUMN_CLIENT_TYPE = "column_client_type";

    /** 表名称 */
    private static final String TABLE_NAME = "ddp_base_method_invoke_table";

    /**
     * 表名称
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * 表版本
     */
    @Override
    protected int getVersion() {
        // The provider compares this with the version stored in its master table; raising it makes
        // registration add any listed column the stored table lacks.
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        // The _id column is not listed because the base class creates it with the table; each
        // column here is added afterwards by ALTER TABLE, and a null default writes no DEFAULT
        // clause.
        ArrayList<TableColumn> list = new ArrayList<TableColumn>();

        list.add(new TableColumn(COLUMN_APP_KEY, TableColumn.DATA_TYPE_STRING, null));
        list.add(new TableColumn(COLUMN_APP_VERSION, TableColumn.DATA_TYPE_STRING, null));
        list.add(new TableColumn(COLUMN_SDK_VERSION, TableColumn.DATA_TYPE_STRING, null));
        list.add(new TableColumn(COLUMN_CLIENT_TYPE, TableColumn.DATA_TYPE_INT, null));
        list.add(new TableColumn(COLUMN_FUN_KEY, TableColumn.DATA_TYPE_STRING, null));
        list.add(new TableColumn(COLUMN_USE_TIME, TableColumn.DATA_TYPE_LONG, null));

        return list;
    }

    @Override
    protected ContentValues dataValues(Operation t) {
        // No _ID is put, so SQLite assigns the autoincrement key on insert.
        ContentValues val = new ContentValues();

        val.put(COLUMN_APP_KEY, t.appKey);
        val.put(COLUMN_APP_VERSION, t.appVersion);
        val.put(COLUMN_SDK_VERSION, t.sdkVersion);
        val.put(COLUMN_CLIENT_TYPE, t.clientType);
        val.put(COLUMN_FUN_KEY, t.funKey);
        val.put(COLUMN_USE_TIME, t.useTime);

        return val;
    }

    @Override
    protected Operation dataObject(Cursor c) {
        Operation info = new Operation();

        // Columns are read by name, so the cursor must carry every column, as the null projection
        // used by queryAll gives.
        info.id = c.getLong(c.getColumnIndex(_ID));
        info.appKey = c.getString(c.getColumnIndex(COLUMN_APP_KEY));
        info.appVersion = c.getString(c.getColumnIndex(COLUMN_APP_VERSION));
        info.sdkVersion = c.getString(c.getColumnIndex(COLUMN_SDK_VERSION));
        info.clientType = c.getInt(c.getColumnIndex(COLUMN_CLIENT_TYPE));
        info.funKey = c.getString(c.getColumnIndex(COLUMN_FUN_KEY));
        info.useTime = c.getLong(c.getColumnIndex(COLUMN_USE_TIME));

        return info;
    }
}
