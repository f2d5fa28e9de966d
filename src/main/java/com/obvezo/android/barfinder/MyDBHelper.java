/*
 * Opens the SQLite database find.db at schema version 2 and defines its single table finds, which
 * holds saved places with coordinates, a favourite flag, an update time and a category.
 */
package com.obvezo.android.barfinder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "find.db";
	private static final int DATABASE_VERSION = 2;
	public static final String TABLE_NAME = "finds";
	public static final String TABLE_NAME_OLD = "find_list";
	
	public MyDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase _db) {
		StringBuilder query = new StringBuilder();
		// Every column but _id is not null, so inserts must supply all of them; AUTOINCREMENT
		// assigns _id.
		query.append("create table ").append(TABLE_NAME).append("(")
		.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append("google_id text not null,")
		.append("country_code text not null,")
		.append("nm text not null,")
		.append("addr text not null,")
		.append("phone text not null,")
		.append("latitude double not null,")
		.append("longitude double not null,")
		.append("is_favorite integer not null,")		
		.append("upd_dt text not null,")
		.append("category text not null")
		.append(");");
		
		_db.execSQL(query.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		// An upgrade drops only the old table find_list before creating finds, so rows in
		// find_list are lost.
		_db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_OLD);
        onCreate(_db);		
	}

}
