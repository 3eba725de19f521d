/*
 * Keeps one read-only SQLite handle on a database file that open() copies byte for byte from the
 * assets the first time it runs. open() must run before queryDict(), and close() drops the handle.
 * All three methods are synchronized on the adapter, so a query never overlaps an open or a close.
 * queryDict() applies one comparison to both normalized columns and sorts the rows by the word.
 */
package com.mitaria.dict.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the dictionary database, copied from the assets on first use, and searches it.
 */
public class DBAdapter implements DBConstants {

	private final Context mContext;
	private SQLiteDatabase mDb;

	public DBAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies the shipped database to the app's database folder when it is not there yet, and
	 * opens it.
	 */
	public synchronized void open() {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		// The copy happens only while the file is missing. A failed copy deletes its partial file
		// below, so the next open() starts the copy again instead of opening a truncated database.
		if (!dbFile.exists()) {
			dbFile.getParentFile().mkdirs();
			try (InputStream in = mContext.getAssets().open(DB_ASSET_FILE);
					OutputStream out = new FileOutputStream(dbFile)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				dbFile.delete();
				throw new IllegalStateException("Cannot copy the dictionary database", e);
			}
		}
		// The shipped database is opened read-only, so queries never change it.
		mDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public synchronized void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	/**
	 * Entries whose English word or normalized Spanish text matches the normalized text, as
	 * the query type says.
	 *
	 * @return a cursor on the columns COLUMN_WORD and COLUMN_DEF
	 */
	public synchronized Cursor queryDict(String text, int type) {
		// For the text "ola": an exact match gives = 'ola', word start gives LIKE 'ola%', and any
		// other type gives LIKE '%ola%'. The caller must pass normalized text, because only the
		// normalized columns are compared.
		String op = type == QUERY_TYPE_EXACT_MATCH ? " = ?" : " LIKE ?";
		String arg = type == QUERY_TYPE_EXACT_MATCH ? text
				: type == QUERY_TYPE_WORD_START ? text + "%" : "%" + text + "%";
		// The same argument fills both placeholders, so a row matches when either the word or the
		// definition matches.
		return mDb.query(TABLE_DICT, new String[] { COLUMN_WORD, COLUMN_DEF },
				COLUMN_WORD_NORM + op + " OR " + COLUMN_DEF_NORM + op, new String[] { arg, arg },
				null, null, COLUMN_WORD);
	}
}
