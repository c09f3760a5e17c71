/*
 * Current local time as text, formatted with Locale.US so digits stay ASCII in every device
 * language. Each call builds its own SimpleDateFormat.
 */
package com.talnotro.loginsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** The day a retention record stands for, e.g. 2024-05-01. */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getLogTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
