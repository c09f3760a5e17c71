/*
 * Keeps one process-wide helper for the SDK's SQLite database, built on the application context
 * and handed out through a synchronized lazy getter. getDatabase opens the database for writing.
 * On first creation, onCreate runs the same numbered migration loop as an upgrade, starting from
 * version 0. Step 1 creates the retention-rate table.
 */
package com.talnotro.loginsdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnotro.loginsdk.data.table.UserRetentionRateTable;

public class LoginDatabase {

	private static LoginDatabase instance;
	private SchemaHelper helper;

	/**
	 * The application context is stored so that the singleton does not keep the caller's context,
	 * such as an Activity.
	 */
	public synchronized static LoginDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LoginDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private LoginDatabase(Context context) {
		helper = new SchemaHelper(context);
	}

	public SQLiteDatabase getDatabase() {
		return (helper != null) ? helper.getWritableDatabase() : null;
	}

	private final class SchemaHelper extends SQLiteOpenHelper {

		public SchemaHelper(Context context) {
			// 数据库名称及版本号
			super(context, "ufogameslogin", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onUpgrade(db, 0, 1);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion) {
			// Applies each version in turn. For example, old 0 and new 1 increments step to 1 and
			// runs migrateStep(db, 1), which creates the table.
			for (int step = oldVersion; step < newVersion;) {
				step++;
				migrateStep(db, step);
			}
		}

		/**
		 * Left empty so that opening an older schema version is not rejected, since
		 * SQLiteOpenHelper's default downgrade throws.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

		private void migrate(SQLiteDatabase db) {
			UserRetentionRateTable ret = new UserRetentionRateTable();
			ret.createTable(db);
		}

		private void migrateStep(SQLiteDatabase db, int step) {

			switch (step) {
			case 1:
				migrate(db);
				break;
			}
		}
	}

}
