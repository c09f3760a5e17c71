/*
 * Column names of the "appdata" table built by GameCenterDatabaseHelper, one public static string
 * per column, covering an app's identity, version, store links, rating, price, size, update time
 * and text.
 */
package com.talnotro.sugarcity.database;

public class AppDataColumns {
	
	/**
	 * The AUTOINCREMENT row id, under the "_id" name that Android cursor adapters look for.
	 */
	public static String ID = "_id";
	
	public static String APP_ID = "app_id";
	
	public static String PACKAGE_NAME = "package_name"; 
	
    public static String DISPLAY_NAME = "display_name";  
    
    public static String VERSION_CODE = "version_code"; 
    
    public static String VERSION_NAME = "version_name";
    
    /**
     * Unlike the other columns, the two URL columns use camelCase names.
     */
    public static String APP_ICON_URL = "appIconUrl";
    
    public static String APP_URL = "appUrl";
    
    public static String DEVELOPER = "developer";
    
    public static String RATING = "rating";
    
    public static String PRICE = "price";
    
    public static String SIZE = "size";
    
    public static  String UPDATE_TIME = "update_time";
    
    public static String DESCRIPTION = "description";
    
    public static String UPDATE_DETAILS = "update_details";

}
