/*
 * Keeps one row per registered table in the master table, read and written through the provider's
 * own URI. A table is looked up by name and inserted with version 0 when absent, so the provider
 * treats it as needing creation. After creating or extending it, the provider stores version,
 * paths, MIME types and content URI back through updateTable. The constructor fills the static URI
 * and MIME fields, which VProvider.init reads right after building it.
 */
package com.rendara.sdk.base.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Save all tables info for {@link VTable}
 * 
 */
final class MasterTableDao implements BaseColumns {

	static Uri tableUri = null;
	static String contentTypeDir = null;
	static String contentTypeItem = null;
	
	/**
	 * columns for all tables 
	 */
	public static final List<TableColumn> getColumns() {
		// DatabaseHelper also applies these to the master table itself when the database is
		// created.
		List<TableColumn> columns = new ArrayList<TableColumn>();
		columns.add(new TableColumn("vtable_name", TableColumn.DATA_TYPE_STRING, null));
		columns.add(new TableColumn("vtable_version", TableColumn.DATA_TYPE_INT, Integer.valueOf(0)));
		columns.add(new TableColumn("vtable_path", TableColumn.DATA_TYPE_STRING, null));
		columns.add(new TableColumn("vtable_path_item", TableColumn.DATA_TYPE_STRING, null));
		columns.add(new TableColumn("vtable_content_type", TableColumn.DATA_TYPE_STRING, null));
		columns.add(new TableColumn("vtable_content_item_type", TableColumn.DATA_TYPE_STRING, null));
		columns.add(new TableColumn("vtable_content_uri", TableColumn.DATA_TYPE_STRING, null));
		return columns;
	}
	
	/**
	 * One master-table row plus the two UriMatcher codes derived from its id.
	 */
	public static class VTable {
		public int id;
		public String name;
		public int version;
		public String path;
		public String pathItem;
		public String contentType;
		public String contentItemType;
		public String contentUri;
		
		public int pathCode;
		public int pathItemCode;
		
		public void update() {
			// Example: id 1 gives 0x100*2 + 0x100 + 1 = 0x301 and item code 0x302; codes are 0x100
			// apart per id and, for any non-negative id, stay above the fixed master codes 0x100
			// and 0x101.
			pathCode = 0x100 * (id+1) + 0x100 + 1;
			pathItemCode = pathCode + 1;
		}
	}
	
	private Context context;
	
	MasterTableDao(Context context) {
		this.context = context;
		// Needs VProvider.authorityUri, which init sets before constructing this.
		tableUri = VProvider.authorityUri.buildUpon().appendPath("ddpai_table_master").build();
		contentTypeDir = "vnd.android.cursor.dir/" + "vnd.ddpai.sdk.ddpai_table_master";
		contentTypeItem = "vnd.android.cursor.item/" + "vnd.ddpai.sdk.ddpai_table_master";
	}
	
	private ContentResolver getResolver(){
		return context.getContentResolver();
	}
	
	private void insertTable(String name) {
		synchronized(MasterTableDao.class) {
			ContentValues val = new ContentValues();
			val.put("vtable_name", name);
			// Version 0 is below every version validate allows, so the following registration
			// always creates or extends the table.
			val.put("vtable_version", 0);
			getResolver().insert(tableUri, val);
		}
	}
	
	private VTable queryTable(String where, String[] selectionArgs){
		VTable table = null;
		// Only the first matching row is read; the result is null when none matches or the cursor
		// is null.
		Cursor cursor = getResolver().query(tableUri, null, where, selectionArgs, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				table = new VTable();
				table.id = cursor.getInt(cursor.getColumnIndex(_ID));
				table.name = cursor.getString(cursor.getColumnIndex("vtable_name"));
				table.version = cursor.getInt(cursor.getColumnIndex("vtable_version"));
				table.path = cursor.getString(cursor.getColumnIndex("vtable_path"));
				table.pathItem = cursor.getString(cursor.getColumnIndex("vtable_path_item"));
				table.contentType = cursor.getString(cursor.getColumnIndex("vtable_content_type"));
				table.contentItemType = cursor.getString(cursor.getColumnIndex("vtable_content_item_type"));
				table.contentUri = cursor.getString(cursor.getColumnIndex("vtable_content_uri"));
				table.update();
			}
			cursor.close();
		}
		return table;
	}
	
	VTable getOrCreateTable(String name) {
		String[] selectionArgs = new String[] {name};
		String where = "vtable_name=?";
		VTable table = queryTable(where, selectionArgs);
		if(table == null) {
			// Queried again after the insert to obtain the row id the database assigned.
			insertTable(name);
			table = queryTable(where, selectionArgs);
		}
		
		return table;
	}
	
	VTable findByContentUri(String uri) {
		// Matches the full URI string, so only a table URI can be found, not an item URI with an
		// id segment.
		return queryTable("vtable_content_uri=?", new String[] {uri});
	}
	
	void updateTable(VTable table) {
		ContentValues values = new ContentValues();
		values.put("vtable_version", table.version);
		values.put("vtable_path", table.path);
		values.put("vtable_path_item", table.pathItem);
		values.put("vtable_content_type", table.contentType);
		values.put("vtable_content_item_type", table.contentItemType);
		values.put("vtable_content_uri", table.contentUri);
		
		// Rows are matched by name; id and name are left unchanged.
		String[] selectionArgs = new String[] {table.name};
		String where = "vtable_name=?";
		getResolver().update(tableUri, values, where, selectionArgs);
	}

}
