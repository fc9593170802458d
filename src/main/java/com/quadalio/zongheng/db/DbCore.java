/*
 * Holds one lazily opened greenDAO database per process. init must run first to record the
 * application context and the file name. The first call to getDaoMaster or getDaoSession then
 * opens the database, and later calls share the same master and session.
 */
package com.quadalio.zongheng.db;

import android.content.Context;

import com.quadalio.zongheng.dao.DaoMaster;
import com.quadalio.zongheng.dao.DaoSession;

/**
 * 数据库入口：MyApplication 启动时 init，之后第一次用到时打开数据库并建表
 */
public class DbCore {
    private static final String DEFAULT_DB_NAME = "zongheng.db";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private static Context mContext;
    private static String DB_NAME;

    public static void init(Context context) {
        init(context, DEFAULT_DB_NAME);
    }

    public static void init(Context context, String dbName) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        // Keeps the application context instead of the caller's, since the reference is held in a
        // static field.
        mContext = context.getApplicationContext();
        DB_NAME = dbName;
    }

    public static synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // DevOpenHelper drops and recreates every table when the schema version rises.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }
}
