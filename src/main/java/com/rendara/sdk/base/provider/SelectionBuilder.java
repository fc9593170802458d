package com.rendara.sdk.base.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and WHERE part of a query, update or delete. where() may be called several
 * times: the clauses are joined with AND, each wrapped in parentheses, and their arguments are
 * passed to SQLite as bound parameters in the same order.
 */
final class SelectionBuilder {
	private String table = null;
	private final StringBuilder selection = new StringBuilder();
	private final List<String> selectionArgs = new ArrayList<String>();

	SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	/**
	 * An empty selection adds nothing, and then it must come without arguments.
	 */
	SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			if (selectionArgs != null && selectionArgs.length > 0) {
				throw new IllegalArgumentException("Valid selection required when including arguments");
			}
			return this;
		}
		if (this.selection.length() > 0) {
			this.selection.append(" AND ");
		}
		this.selection.append('(').append(selection).append(')');
		if (selectionArgs != null) {
			this.selectionArgs.addAll(Arrays.asList(selectionArgs));
		}
		return this;
	}

	Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return db.query(checkTable(), columns, getSelection(), getSelectionArgs(), null, null, orderBy);
	}

	int update(SQLiteDatabase db, ContentValues values) {
		return db.update(checkTable(), values, getSelection(), getSelectionArgs());
	}

	int delete(SQLiteDatabase db) {
		return db.delete(checkTable(), getSelection(), getSelectionArgs());
	}

	private String getSelection() {
		return selection.length() > 0 ? selection.toString() : null;
	}

	private String[] getSelectionArgs() {
		return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	private String checkTable() {
		if (table == null) {
			throw new IllegalStateException("Table not specified");
		}
		return table;
	}

	@Override
	public String toString() {
		return "SelectionBuilder[table=" + table + ", selection=" + getSelection()
				+ ", selectionArgs=" + selectionArgs + "]";
	}
}
