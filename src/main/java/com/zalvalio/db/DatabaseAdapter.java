/*
 * open copies the bundled file only when no database file exists yet, then opens it read-only.
 * query and close need a prior open.
 */
package com.zalvalio.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A read-only database shipped in the app's assets, copied to the app's database path on first
 * open.
 */
public class DatabaseAdapter {

	private Activity context;
	private String dbName;
	private SQLiteDatabase db;

	public DatabaseAdapter(Activity context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	public void open() {
		File dbFile = context.getDatabasePath(dbName);
		// An existing copy is kept as it is, even if the asset has changed.
		if (!dbFile.exists()) {
			copyFromAssets(dbFile);
		}
		db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/** Runs the given SQL as it is. */
	public Cursor query(String sql) {
		return db.rawQuery(sql, null);
	}

	public void close() {
		db.close();
	}

	private void copyFromAssets(File dbFile) {
		// The databases directory may not exist yet.
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(dbName);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// The error is wrapped as unchecked, so open fails with a RuntimeException naming the
			// database.
			throw new RuntimeException("Cannot copy database " + dbName, e);
		}
	}
}
