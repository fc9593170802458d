/*
 * Serves every registered table through one authority derived from the package name. init, called
 * by the provider and by each BaseTable constructor, registers the master table under fixed
 * matcher codes and creates the database helper. Each BaseTable then registers through the master
 * table, which records its version and URIs and supplies matcher codes from its row id. URIs not
 * yet matched in this process are looked up in the master table on demand. Query, insert, update
 * and delete turn a matched code into a table name through the static maps and run against one
 * SQLite database.
 */
package com.rendara.sdk.base.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Content provider serving all tables registered through {@link BaseTable}.
 */
public final class VProvider extends ContentProvider implements BaseColumns {

    /**
     * All four maps are keyed by the UriMatcher code of a table URI or its item URI;
     * registerVTable fills them together.
     */
    private static final HashMap<Integer, String> mimeTypes = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> tableNames = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> itemTableNames = new HashMap<Integer, String>();
    private static final HashMap<Integer, Uri> baseUris = new HashMap<Integer, Uri>();
    
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static String authority = null;
    
    static Uri authorityUri = null;
    
    private static MasterTableDao masterTable;
    /**
     * Assigned last inside the locked block, so once this volatile field reads non-null, the
     * authority, master table and its matcher entries are already set.
     */
    private static volatile DatabaseHelper dbHelper;
    
    static final void init(Context context) {
    	
    	if(dbHelper == null) {
    		synchronized (VProvider.class) {
        		if(dbHelper == null) {
        			
        			Context appContext = context.getApplicationContext();
            		authority = appContext.getPackageName() + "_ddpai.sdk.authority";
            		authorityUri = Uri.parse("content://" + authority);
            		
            		masterTable = new MasterTableDao(appContext);
            		
            		// register master table.
            		MasterTableDao.VTable masterTbl = new MasterTableDao.VTable();
            		masterTbl.name = "ddpai_table_master";
            		masterTbl.version = 1;
            		masterTbl.path = "ddpai_table_master";
            		masterTbl.pathItem = "ddpai_table_master/*";
            		masterTbl.contentType = MasterTableDao.contentTypeDir;
            		masterTbl.contentItemType = MasterTableDao.contentTypeItem;
            		masterTbl.contentUri = MasterTableDao.tableUri.toString();
            		// register master table pathCode & pathItemCode
            		masterTbl.pathCode = 0x100;
            		masterTbl.pathItemCode = 0x101;
            		registerVTable(masterTbl);
            		
            		// The database, and the master table in it, is created on the first
            		// getReadableDatabase or getWritableDatabase call.
            		dbHelper = new DatabaseHelper(appContext, "ddpai_sdk_database");
        		}
        	}
    	}
    	
    }
    
	@Override
	public boolean onCreate() {
		Context context = getContext();
		// init does nothing if a BaseTable already ran it; the permission lookups below only log,
		// and a failure is logged without stopping the provider.
		init(context);
		
		try {
			PackageManager pm = context.getPackageManager();
			
			String writePermission = getWritePermission();
			String readPermission = getReadPermission();
			
			if(writePermission != null && readPermission != null) {
				PermissionInfo writeInfo = pm.getPermissionInfo(writePermission,
						PackageManager.GET_META_DATA);
				PermissionInfo readInfo = pm.getPermissionInfo(readPermission,
						PackageManager.GET_META_DATA);

				Log.v("VProvider", "write: " + writePermission + "   writeLevel: "
						+ writeInfo.protectionLevel);
				Log.v("VProvider", "read: "	+ readPermission + "   readLevel: "
						+ readInfo.protectionLevel);
			} else {
				Log.v("VProvider", "write.Permission: " + writePermission 
						+ "   read.Permission: " + readPermission);
			}
		} catch(Exception e) {
			Log.e("VProvider", "", e);
		}
		
		return true;
	}

	private static synchronized int matchCode(Uri uri) {
		int code = uriMatcher.match(uri);
		if(code == UriMatcher.NO_MATCH){
			// dynamic register table
			MasterTableDao.VTable table = masterTable.findByContentUri(uri.toString());
			registerVTable(table);
			code = uriMatcher.match(uri);
		} 
		return code;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Item URIs add an _id filter from the second path segment, so table/5 selects _id 5.
        SelectionBuilder builder = queryBuilder(uri);
		return builder.where(selection, selectionArgs).query(db, projection, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		int code = matchCode(uri);
        // Only table URIs map to a name here, so inserting at an item URI throws.
        String tableName = tableNames.get(matchCode(uri));
        
        if(tableName == null) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        long id = db.insertOrThrow(tableName, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // Example: row 5 inserted into the operation table returns its table URI with /5 appended.
        return baseUris.get(code).buildUpon().appendPath(String.valueOf(id)).build();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The bare authority URI reports one deleted row without touching the database.
		if(authorityUri.equals(uri)){
			return 1;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SelectionBuilder builder = whereBuilder(uri);
		final int count = builder.where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = whereBuilder(uri).where(selection, selectionArgs).update(db, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String mimeType = mimeTypes.get(matchCode(uri));
        if (mimeType == null) {
            throw new UnsupportedOperationException("getType Unknown uri: " + uri);
        }
        return mimeType;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) 
			throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All operations share one transaction: if any throws, endTransaction runs without success
        // and the whole batch is rolled back.
        db.beginTransaction();
        try {
        	final int len = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[len];
            for (int i = 0; i < len; i++) {
            	results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

	private SelectionBuilder queryBuilder(Uri uri) {
		int code = matchCode(uri);
		String tableName = tableNames.get(code);
		if(tableName != null) {
			return new SelectionBuilder().table(tableName);
		}
		
		String itemTable = itemTableNames.get(code);
		if(itemTable != null) {
			return new SelectionBuilder()
					.table(itemTable)
					.where(_ID + "=?", uri.getPathSegments().get(1));
		}
		throw new UnsupportedOperationException("Unknown uri: " + uri);
	}
	
	private SelectionBuilder whereBuilder(Uri uri) {
        int code = matchCode(uri);
        String tableName = tableNames.get(code);
        
        if(tableName != null) {
            return new SelectionBuilder().table(tableName);
        }
        throw new UnsupportedOperationException("Unknown uri for : " + uri);
	}
	
	/**
	 * Example: on first run the master row is new with version 0, below OperationDao's 1, so the
	 * table is created and its columns added; later runs at version 1 only register the stored
	 * row, and raising the version adds only missing columns.
	 */
	static void registerTable(BaseTable<?> table) {
		// 查找或创建表记录
		MasterTableDao.VTable vTable = masterTable.getOrCreateTable(table.tableName);
		
		// 版本变更
		if(table.version > vTable.version) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Skipped when the table exists, since CREATE TABLE would fail on it.
			if(!dbHelper.hasTable(db, table.tableName)) {
				db.execSQL(table.createSql);
			}
			dbHelper.addMissingColumns(db, table.tableName, table.getColumns());
			
			vTable.version = table.version;
			vTable.path = table.path;
			vTable.pathItem = table.pathItem;
			vTable.contentType = table.contentType;
			vTable.contentItemType = table.contentItemType;
			vTable.contentUri = table.CONTENT_URI.toString();
			
			// 更新表信息
			masterTable.updateTable(vTable);
		}
		// 注册表
		registerVTable(vTable);
	}
	
	/**
	 * Registering the same table again overwrites its map entries under the same keys.
	 */
	private static synchronized void registerVTable(MasterTableDao.VTable vTable) {
		if(vTable != null) {
			mimeTypes.put(vTable.pathCode, vTable.contentType);
			mimeTypes.put(vTable.pathItemCode, vTable.contentItemType);
			
			tableNames.put(vTable.pathCode, vTable.name);
			itemTableNames.put(vTable.pathItemCode, vTable.name);
			
			baseUris.put(vTable.pathCode, Uri.parse(vTable.contentUri));
			
			uriMatcher.addURI(authority, vTable.path, vTable.pathCode);
			uriMatcher.addURI(authority, vTable.pathItem, vTable.pathItemCode);
		}
	}
	
}
