/*
 * Opens or creates the SQLite file "gamecenterData.db" at schema version 1. When the file is first
 * created, it builds the single "appdata" table from the names in AppDataColumns.
 * GameCenterDatabaseManager constructs this helper and asks for a writable database, which is when
 * SQLiteOpenHelper runs onCreate.
 */
package com.talnotro.sugarcity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameCenterDatabaseHelper extends SQLiteOpenHelper {
	
	private Context appContext;
	private static GameCenterDatabaseHelper instance = null;
	private static final String DB_NAME = "gamecenterData.db";
	
	/**
	 * Version handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
	 * existing files, and onUpgrade leaves the table as it is.
	 */
	public static int getSchemaVersion() {
		return 1;
	}
	
	public GameCenterDatabaseHelper(Context context) {
		super(context, DB_NAME, null, getSchemaVersion());
		// Only the application context is kept, so an activity passed in is not held.
		appContext = context.getApplicationContext();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// package_name is UNIQUE, so inserting a second row for the same package fails. price,
		// size and update_time default to 0 when omitted.
		String queryString = "CREATE TABLE appdata("
			+ AppDataColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ AppDataColumns.APP_ID + " INTEGER NOT NULL DEFAULT 0 ,"
			+ AppDataColumns.PACKAGE_NAME + " TEXT UNIQUE,"
			+ AppDataColumns.DISPLAY_NAME + " TEXT,"
			+ AppDataColumns.VERSION_CODE + " TEXT,"
			+ AppDataColumns.VERSION_NAME + " TEXT,"
			+ AppDataColumns.APP_ICON_URL + " TEXT,"
			+ AppDataColumns.APP_URL + " TEXT,"
			+ AppDataColumns.DEVELOPER + " TEXT,"
			+ AppDataColumns.RATING + " TEXT,"
			+ AppDataColumns.PRICE + " INTEGER NOT NULL DEFAULT 0 ,"
			+ AppDataColumns.SIZE + " INTEGER NOT NULL DEFAULT 0 ,"
			+ AppDataColumns.UPDATE_TIME + " INTEGER NOT NULL DEFAULT 0 ,"
			+ AppDataColumns.DESCRIPTION + " TEXT,"
			+ AppDataColumns.UPDATE_DETAILS + " TEXT);";
		db.execSQL(queryString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
