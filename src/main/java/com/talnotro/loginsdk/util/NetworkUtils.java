/*
 * Both checks make the same BaseConfigs.isNetworkConnected call, so they never answer differently
 * for the same context.
 */
package com.talnotro.loginsdk.util;

import android.content.Context;

import com.talnotro.loginsdk.ip.BaseConfigs;

public class NetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		return BaseConfigs.isNetworkConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return BaseConfigs.isNetworkConnected(context);
	}
}
