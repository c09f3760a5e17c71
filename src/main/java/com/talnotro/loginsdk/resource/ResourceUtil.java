/*
 * Turns resource names into integer ids at run time. Every public getter switches to the
 * application Context and hands a resource type such as layout, string or id to one private
 * lookup. That lookup calls Resources.getIdentifier within the app's own package name. A name that
 * is not found returns 0 and logs a debug line; nothing is thrown to the caller.
 */
package com.talnotro.loginsdk.resource;

import android.content.Context;
import android.content.res.Resources;

import com.talnotro.loginsdk.util.Logger;

public class ResourceUtil {
	public static int getLayoutId(Context context, String rClassName) {
		return getResourceId(context.getApplicationContext(), "layout", rClassName);
	}

	private static int getResourceId(Context context, String className, String resourceName){
		int id = 0;
		Resources res = context.getResources();

		try {
			
			// getIdentifier returns 0 when nothing matches, and any exception is printed with id
			// left at 0.
			id = res.getIdentifier(resourceName, className, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, asking for a style name that does not exist yields 0 and this log line.
		if (id <= 0) {
			Logger.getInstance().debug("MResource", "can not find " + resourceName
					+ " id");
		}
		return id;
	}
	
	public static int getStringId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "string", name);
	}

	public static int getColorId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "color", name);
	}
	
	public static int getViewId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "id", name);
	}
	
	public static int getStyleId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "style", name);
	}
	
	public static int getArrayId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "array", name);
	}
	public static int getDrawableId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "drawable", name);
	}
	public static int getStyleableId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "styleable", name);
	}
	public static int getAttrId(Context context, String name){
		return getResourceId(context.getApplicationContext(), "attr", name);
	}
}
