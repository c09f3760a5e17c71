/*
 * Defines the UserRetentionRate schema: the column list used as the query projection and the SQL
 * that drops and recreates the table.
 */
package com.talnotro.loginsdk.data.table;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class UserRetentionRateTable extends BaseTable {
    /**
     * Lists the same columns as the CREATE TABLE statement below, including _id;
     * UserRetentionRateManager passes it to every query.
     */
    public static String[] columns = {
            "_id",
            "date",
            "lang_country",
            "country",
            "log_time",
            "imei",
            "package_name",
            "version_code",
            "version_name",
            "sdk_version_code",
            "sdk_version_name",
            "action_flag",
            "api_key",
            "is_upload"
    };

    /**
     * Drops any existing table first, so calling this discards all stored rows. A SQLException is
     * printed and the method returns normally.
     */
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UserRetentionRate");
            // is_upload is declared BOOLEAN, which SQLite stores with numeric affinity, so the
            // values 1 and 0 match the string comparisons used in queries.
            sqLiteDatabase.execSQL("CREATE TABLE UserRetentionRate(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "date TEXT, " +
                    "lang_country TEXT, " +
                    "country TEXT, " +
                    "log_time TEXT, " +
                    "imei TEXT, " +
                    "package_name TEXT, " +
                    "version_code TEXT, " +
                    "version_name TEXT, " +
                    "sdk_version_code TEXT, " +
                    "sdk_version_name TEXT, " +
                    "action_flag TEXT, " +
                    "api_key TEXT, " +
                    "is_upload BOOLEAN" +
                    ");");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
