/*
 * Wraps one greenDAO table's DAO so callers can read and write entities of type T keyed by K. Each
 * method hands its call straight to the DAO, and the batch forms run inside one transaction.
 */
package com.quadalio.zongheng.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 每张表的通用增删改查，T 为实体，K 为主键类型
 * save 为“有则替换，无则插入”，插入后主键会写回实体
 */
@SuppressWarnings("unchecked")
public class BaseDbHelper<T, K> {

    private AbstractDao<T, K> mDao;

    public BaseDbHelper(AbstractDao dao) {
        mDao = dao;
    }

    public void save(T item) {
        mDao.insertOrReplace(item);
    }

    /**
     * A single item goes to save(T) rather than this varargs form, and a List goes to save(List),
     * so each overload reaches its own DAO call.
     */
    public void save(T... items) {
        mDao.insertOrReplaceInTx(items);
    }

    public void save(List<T> items) {
        mDao.insertOrReplaceInTx(items);
    }

    public void update(T item) {
        mDao.update(item);
    }

    public void update(T... items) {
        mDao.updateInTx(items);
    }

    public void update(List<T> items) {
        mDao.updateInTx(items);
    }

    public void deleteByKey(K key) {
        mDao.deleteByKey(key);
    }

    public void deleteAll() {
        mDao.deleteAll();
    }

    /**
     * greenDAO's load returns null when no row has this key.
     */
    public T query(K key) {
        return mDao.load(key);
    }

    public List<T> queryAll() {
        return mDao.loadAll();
    }

    public QueryBuilder<T> queryBuilder() {
        return mDao.queryBuilder();
    }

    public long count() {
        return mDao.count();
    }
}
