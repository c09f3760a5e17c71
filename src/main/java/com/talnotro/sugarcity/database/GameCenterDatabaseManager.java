/*
 * Opens the game center database as soon as it is constructed, creating the file and its table on
 * first use through GameCenterDatabaseHelper, and keeps the writable handle.
 */
package com.talnotro.sugarcity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class GameCenterDatabaseManager {

	private SQLiteDatabase database;
	private GameCenterDatabaseHelper helper;
	
	public GameCenterDatabaseManager(Context context){
		helper = new GameCenterDatabaseHelper(context);
		// Disk work and any table creation run on the thread that calls this constructor.
		database = helper.getWritableDatabase();		
	}
	
	
}
