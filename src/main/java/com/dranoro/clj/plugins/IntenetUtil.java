/*
 * Names the kind of the active network for the game.
 */
package com.dranoro.clj.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IntenetUtil {
	/**
	 * The kind of the active network: "wifi", "mobile", "other", or "none" when there is none.
	 */
	public static String GetNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected also counts as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any other type, such as Ethernet or Bluetooth, falls to "other".
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		default:
			return "other";
		}
	}
}
