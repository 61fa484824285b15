package com.dranoro.clj.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class IntenetUtil {
	/**
	 * The kind of the active network in lower case ("wifi", "mobile", ...), or "none".
	 */
	public static String GetNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getTypeName().toLowerCase(Locale.US);
	}
}
