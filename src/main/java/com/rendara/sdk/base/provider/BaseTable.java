/*
 * Gives each subclass a table in the SDK content provider, with the usual insert, query, update
 * and delete calls on it. The constructor asks the subclass for its name, version and columns and
 * checks them. It then makes sure the provider's static state exists, derives the table's URI,
 * MIME types and create statement, and registers itself so the provider creates or extends the
 * table. Every data call goes through the context's ContentResolver to CONTENT_URI; the subclass
 * only converts between its object and ContentValues or a Cursor row.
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
 * A base class for android content provider tables which provide methods
 * for default(and most) datatabase operations.<br/>
 * 
 * Extending this Class Rule: <br/>
 * <ol>
 * 	<li>1.Table name have to be at least 7 characters long.</li>
 *  <li>2.Table version have to >= 1.</li>
 * </ol> 
 * 
 * @param <T> data class type
 * 
 * @see		TableColumn
 * 
 */
public abstract class BaseTable<T> implements BaseColumns {
	
	public final Context mContext;
	public final Uri CONTENT_URI;
	
	/**
	 * Matcher patterns, MIME types and create statement, which the provider reads when it
	 * registers this table.
	 */
	final String path;
	final String pathItem;
	final String contentType;
	final String contentItemType;
	final String createSql;
	final String tableName;
	final int version;
	
	private void validate() {
		if(tableName == null || tableName.length() < 7) {
			throw new IllegalArgumentException("table name length must be >= 6.");
		}
		if(version < 1) {
			throw new IllegalArgumentException("table version must be >= 1, was 0.");
		}
	}
	
	/**
	 * getTableName and getVersion run here before subclass instance fields are initialized, so
	 * they must return constants, as OperationDao does.
	 */
	public BaseTable(Context context) {
		this.mContext = context;
		this.tableName = getTableName();
		this.version = getVersion();

		validate();
		
		// Must come before the URI is built below, since init sets authorityUri.
		VProvider.init(context);
		
		CONTENT_URI = VProvider.authorityUri.buildUpon().appendPath(this.tableName).build();
		
		path = this.tableName;
		pathItem = this.tableName + "/*";
		contentType = "vnd.android.cursor.dir/" + "vnd.ddpai.sdk." + tableName;
		contentItemType = "vnd.android.cursor.item/" + "vnd.ddpai.sdk." + tableName;
		
		// Only the _id key is created here; the provider adds the subclass columns afterwards.
		createSql = new StringBuilder()
						.append("CREATE TABLE ")
						.append(tableName)
						.append(" (")
						.append(_ID)
						.append(" INTEGER PRIMARY KEY AUTOINCREMENT)")
						.toString();
		
		// Runs last because registration reads the fields set above.
		VProvider.registerTable(this);
	}
	
	protected abstract String getTableName();
	protected abstract int getVersion();
	protected abstract List<TableColumn> getColumns();
	
	protected abstract ContentValues dataValues(T t);
	protected abstract T dataObject(Cursor cursor);
	
	
	private final ContentResolver getResolver(){
		return mContext.getContentResolver();
	}
	
	/**
	 * Insert an entity.
	 */
	public Uri insert(T t) {
		return insert(dataValues(t));
	}
	
	/**
	 * Query all entities.
	 */
	public List<T> queryAll() {
		return query(null, null, null);
	}
	
	
	/**
	 * Query last insert rowid.
	 */
	public final long queryLastInsertRowid() {
		// The function is selected once per table row, so an empty table yields no row and the
		// result stays -1.
		String [] colums = {"last_insert_rowid()"};
		Cursor c = query(colums, null, null, null);
		long rowid = -1;
		if(c != null) {
			if(c.moveToFirst()) {
				rowid = c.getLong(0);
			}
			c.close();
		}
		return rowid;
	}
	
	/**
	 * Query last row id.
	 */
	public final long queryMaxRowid(){
		String [] colums = {_ID};
		// The limit rides on the sort order, returning only the row with the highest _id, or -1
		// when the table is empty.
		String orderBy = _ID + " desc limit 0, 1";
		Cursor c = query(colums, null, null, orderBy);
		long rowid = -1;
		if(c != null) {
			if(c.moveToFirst()) {
				rowid = c.getLong(0);
			}
			c.close();
		}
		return rowid;
	}
	
	/**
	 * Get rows count.
	 */
	public final long queryCount() {
		String [] colums = {"count(*) as my_number"};
		Cursor c = query(colums, null, null, null);
		long res = 0;
		if(c != null) {
			if(c.moveToNext()) {
				res = c.getLong(c.getColumnIndex("my_number"));
			}
			c.close();
		}
		return res;
	}
	
	/**
	 * Insert datas.
	 */
	public final Uri insert(ContentValues values) {
		return getResolver().insert(CONTENT_URI, values);
	}
	/**
	 * Delete datas for table.
	 */
	public final int delete(String where, String[] selectionArgs){
		return getResolver().delete(CONTENT_URI, where, selectionArgs);
	}
	/**
	 * Update datas for table.
	 */
	public final int update(ContentValues values, String where, String[] selectionArgs){
		return getResolver().update(CONTENT_URI, values, where, selectionArgs);
	}
	/**
	 * Querys datas for table.
	 */
	public final Cursor query(String[] projection, String where, String[] selectionArgs, String sortOrder){
		return getResolver().query(CONTENT_URI, projection, where, selectionArgs, sortOrder);
	}
	public final List<T> query(String where, String[] selectionArgs, String sortOrder){
		List<T> list = new ArrayList<T>();
		
		// A null projection returns every column, which dataObject relies on.
		Cursor c = query(null, where, selectionArgs, sortOrder);
		if(c != null) {
			while(c.moveToNext()) {
				list.add(dataObject(c));
			}
			c.close();
		}
		
		return list;
	}
}
