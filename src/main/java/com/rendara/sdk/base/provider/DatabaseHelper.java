/*
 * Opens the SDK database and keeps table layouts in step with their column lists. Creating the
 * database makes the master table with only its key and then adds the master columns. The provider
 * uses the same column-adding and lookup helpers when it registers other tables.
 */
package com.rendara.sdk.base.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

final class DatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	
	public DatabaseHelper(Context context, String db_name) {
		// The schema version is fixed at 1, so onUpgrade is reached only through the call in
		// onCreate.
		super(context, db_name, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DDP_SDK Master Table
		db.execSQL("CREATE TABLE ddpai_table_master (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		onUpgrade(db, 1, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		addMissingColumns(db, "ddpai_table_master", MasterTableDao.getColumns());
	}
	
	void addMissingColumns(SQLiteDatabase db, String table, List<TableColumn> columns) {
		if(db == null || table == null || columns == null || columns.isEmpty()) {
			return;
		}
		// Example: vtable_version, TINYINT, default "0" gives ALTER TABLE ddpai_table_master ADD
		// vtable_version TINYINT NULL DEFAULT 0; present columns are skipped, so repeated calls
		// add nothing.
		String sqlBase = "ALTER TABLE " + table + " ADD ";
		String sql;
		for(TableColumn tableColumn : columns) {
			if(!hasColumn(db, table, tableColumn.name)) {
				sql = sqlBase + tableColumn.name + " " + tableColumn.dataType + " NULL";
				if(tableColumn.dftValue != null) {
					sql += " DEFAULT " + tableColumn.dftValue;
				}
				db.execSQL(sql);
			}
		}
	}
	
	boolean hasColumn(SQLiteDatabase db, String table, String column) {
		boolean ret = false;
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { table, "%" + column + "%" };
			// Reads the table's stored CREATE statement, which SQLite extends when a column is
			// added; any error counts as the column missing.
			cursor = db.rawQuery(
					"select * from sqlite_master where name = ? and sql like ?",
					selectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				// The LIKE also matches the name inside another column's or the table's name, so
				// the first word of each column definition is compared whole.
				String sql = cursor.getString(cursor.getColumnIndex("sql"));
				// Example: for "CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT,
				// column_fun_key VARCHAR NULL)" the first words are _id and column_fun_key.
				for (String definition : sql.substring(sql.indexOf('(') + 1).split(",")) {
					if (column.equalsIgnoreCase(definition.trim().split("\\s+")[0])) {
						ret = true;
						break;
					}
				}
			}

		} catch (Exception e) {
			ret = false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}
	
	boolean hasTable(SQLiteDatabase db, String table) {
		boolean ret = false;
		Cursor cursor = null;
		try {
			// Names are compared exactly and case-sensitively against every table; an error counts
			// as not found.
			String sql = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name;";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					if(table.equals(name)) {
						ret = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			// treated as table not found
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}
}
