// Plain stand-in for the channel's sign-in, billing and report SDK that AskjSdkHelper talks to.
// Sign-in answers with an account made for this device and a new token each time; billing answers
// unpaid unless a test's own call to setPaid says otherwise; the rest log what they are given.
package com.askj.sdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class AskjSdk {
	public static String TAG = "AskjSdk";
	private static boolean paid = false;

	public interface Callback {
		void onResult(int code, String... data);
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getVersion() {
		return "1.0.0";
	}

	public static boolean isSupportSwitchAccount() {
		return true;
	}

	public static boolean hasExitDialog() {
		return false;
	}

	public static void init(Activity activity, int gameId, Callback callback) {
		Log.i(TAG, "init " + gameId);
		callback.onResult(0);
	}

	public static void login(Activity activity, Callback callback) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String userId = "u" + Integer.toHexString(String.valueOf(device).hashCode());
		Log.i(TAG, "login " + userId);
		callback.onResult(0, userId, "Player_" + userId, UUID.randomUUID().toString());
	}

	public static void pay(Activity activity, String orderId, String productId, String productName, int price, Callback callback) {
		Log.i(TAG, "pay " + orderId + " " + productId + " " + productName + " " + price + " paid:" + paid);
		callback.onResult(paid ? 0 : -1, orderId);
	}

	/** Logout, account center, reports, exit, privacy and the activity's events: logged only. */
	public static void onEvent(String name, Object... args) {
		Log.i(TAG, name + " " + Arrays.deepToString(args));
	}
}
