/*
 * Connects the game's channel-SDK requests to AskjSdk's static calls and reports each outcome to
 * Unity through the activity's UnitySendMessage. Activity lifecycle calls pass through as named
 * events. Account actions keep the signed-in user in three fields, which successful logins fill
 * and logout, switchLogin and kickOff empty. Settings come from a Bundle of manifest meta-data
 * loaded once in InitSdk(true). The order of calls matters: SetActivity, then InitSdk(true),
 * before anything that touches _activity or _meta. The common_fun_* family and CallFunction call
 * public methods of this class by name through reflection.
 */
package com.dranoro.clj.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.askj.sdk.AskjSdk;
import com.dranoro.clj.plugins.MainActivity;

import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel SDK helper over AskjSdk. The settings are MainActivity's meta-data in the manifest.
 */
public class AskjSdkHelper implements IBaseSdkHelper {
	public static String TAG = "AskjSdkHelper";
	private MainActivity _activity;
	/**
	 * Empty until InitSdk(true) replaces it, so earlier lookups give 0 from getInt and "" from
	 * GetValue.
	 */
	private Bundle _meta = new Bundle();
	/**
	 * Stays at -1 until the SDK's init callback answers, so InitSdk(false) reports "init::-1" if
	 * it never did.
	 */
	private int _initCode = -1;
	/**
	 * An empty _userId means nobody is signed in; logout tests exactly that.
	 */
	private String _userId = "";
	private String _userName = "";
	private String _token = "";

	/**
	 * Builds "<event>::<code>" and then "::<field>" for each field, so Send("pay", 0, "o1") sends
	 * "pay::0::o1" and Send("logout", -1) sends "logout::-1".
	 */
	private void Send(String event, int code, String... fields) {
		StringBuilder msg = new StringBuilder(event).append("::").append(code);
		for (String field : fields) {
			msg.append("::").append(field);
		}
		_activity.UnitySendMessage(msg.toString());
	}

	/**
	 * login and switchLogin share this callback and differ only in the event name. On success,
	 * data must hold at least the id, name and token in that order, and only the id goes to Unity.
	 * On failure the stored user is left as it was.
	 */
	private AskjSdk.Callback LoginCallback(final String event) {
		return new AskjSdk.Callback() {
			@Override
			public void onResult(int code, String... data) {
				if (code == 0) {
					_userId = data[0];
					_userName = data[1];
					_token = data[2];
					Send(event, code, _userId);
				} else {
					Send(event, code);
				}
			}
		};
	}

	private void ClearUser() {
		_userId = "";
		_userName = "";
		_token = "";
	}

	@Override
	public void SetActivity(MainActivity activity) {
		_activity = activity;
	}

	@Override
	public void InitSdk(boolean isFirst) {
		Log.i(TAG, "InitSdk(" + isFirst + ")");
		// The repeat call does no SDK work; it only sends the code kept from the first call.
		if (!isFirst) {
			Send("init", _initCode);
			return;
		}
		try {
			// Reads the meta-data declared on this activity's own manifest entry.
			_meta = _activity.getPackageManager().getActivityInfo(_activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
		// GetGameId reads _meta, so the meta-data must be loaded before this line.
		AskjSdk.init(_activity, GetGameId(), new AskjSdk.Callback() {
			@Override
			public void onResult(int code, String... data) {
				// The code is only stored here. Unity learns it later through InitSdk(false).
				_initCode = code;
			}
		});
	}

	@Override
	public void onStart() {
		AskjSdk.onEvent("onStart");
	}

	@Override
	public void onPause() {
		AskjSdk.onEvent("onPause");
	}

	@Override
	public void onResume() {
		AskjSdk.onEvent("onResume");
	}

	@Override
	public void onNewIntent(Intent intent) {
		AskjSdk.onEvent("onNewIntent", intent);
	}

	@Override
	public void onStop() {
		AskjSdk.onEvent("onStop");
	}

	@Override
	public void onDestroy() {
		AskjSdk.onEvent("onDestroy");
	}

	@Override
	public void onRestart() {
		AskjSdk.onEvent("onRestart");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AskjSdk.onEvent("onConfigurationChanged", newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AskjSdk.onEvent("onRequestPermissionsResult", requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AskjSdk.onEvent("onActivityResult", requestCode, resultCode, data);
	}

	@Override
	public void login() {
		AskjSdk.login(_activity, LoginCallback("login"));
	}

	@Override
	public void switchLogin() {
		// The SDK is told of the logout and the user is cleared first, so a failed new login
		// leaves no user from before.
		AskjSdk.onEvent("logout");
		ClearUser();
		AskjSdk.login(_activity, LoginCallback("switchLogin"));
	}

	@Override
	public void logout() {
		// With nobody signed in, the result is -1 and the SDK is not told.
		if (_userId.equals("")) {
			Send("logout", -1);
			return;
		}
		AskjSdk.onEvent("logout");
		ClearUser();
		Send("logout", 0);
	}

	@Override
	public void kickOff() {
		// Unlike logout, this always reports 0, even when nobody was signed in.
		AskjSdk.onEvent("logout");
		ClearUser();
		Send("kickOff", 0);
	}

	@Override
	public void ShowAccountCenter() {
		// Passes the current id, which is "" when nobody is signed in.
		AskjSdk.onEvent("showAccountCenter", _userId);
	}

	@Override
	public void exit() {
		AskjSdk.onEvent("exit");
		// When the SDK shows its own exit dialog, nothing is sent from here. Otherwise "exit::0"
		// leaves quitting to Unity.
		if (!AskjSdk.hasExitDialog()) {
			Send("exit", 0);
		}
	}

	/**
	 * payInfo: {"orderId":..,"productId":..,"productName":..,"price":..}; a missing field throws.
	 */
	@Override
	public void Pay(String payInfo) throws JSONException {
		JSONObject order = new JSONObject(payInfo);
		// The JSON is parsed and every field read before the SDK is called, so a bad payInfo
		// throws before any payment starts.
		AskjSdk.pay(_activity, order.getString("orderId"), order.getString("productId"), order.getString("productName"), order.getInt("price"), new AskjSdk.Callback() {
			@Override
			public void onResult(int code, String... data) {
				// The result code passes through unchanged, and only the first data entry follows
				// it.
				Send("pay", code, data[0]);
			}
		});
	}

	/**
	 * EventData: {"roleId":..,"roleName":..,"roleLevel":..,"serverId":..,"serverName":..};
	 * EventType: MainActivity.TYPE_SELECT_SERVER to TYPE_EXIT_GAME.
	 */
	@Override
	public void SubmitExtraData(String EventData, int EventType) throws JSONException {
		JSONObject role = new JSONObject(EventData);
		// EventType goes first, then the role fields in this order, with roleLevel as a number.
		AskjSdk.onEvent("submitRoleData", EventType, role.getString("roleId"), role.getString("roleName"), role.getInt("roleLevel"), role.getString("serverId"), role.getString("serverName"));
	}

	@Override
	public void SubmitLoadingLog(int step, String user_id) {
		AskjSdk.onEvent("submitLoadingLog", step, user_id);
	}

	/**
	 * Not part of IBaseSdkHelper; it can be reached only directly or through the name-based calls
	 * below.
	 */
	public void agreedPrivacy() {
		AskjSdk.onEvent("agreedPrivacy");
	}

	@Override
	public int GetChannelId() {
		// Bundle.getInt gives 0 for a missing key or for a value that is not an int. The same
		// holds for the two getInt calls below.
		return _meta.getInt("CHANNEL_ID");
	}

	@Override
	public int GetSubChannelID() {
		return _meta.getInt("SUB_CHANNEL_ID");
	}

	@Override
	public String GetSubChannelSubName() {
		return GetValue("SUB_CHANNEL_NAME");
	}

	@Override
	public int GetGameId() {
		return _meta.getInt("GAME_ID");
	}

	@Override
	public String GetSDKVersionCode() {
		return AskjSdk.getVersion();
	}

	@Override
	public String GetSdkExtension() {
		return GetValue("SDK_EXTENSION");
	}

	@Override
	public String GetValue(String key) {
		Object value = _meta.get(key);
		// Any stored type becomes text, so an int GAME_ID of 10001 gives "10001"; a missing key
		// gives "".
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public String GetSDKToken() {
		return _token;
	}

	@Override
	public String GetUserId() {
		return _userId;
	}

	@Override
	public String GetUserName() {
		return _userName;
	}

	@Override
	public int IsSupportSwitchLogin() {
		return AskjSdk.isSupportSwitchAccount() ? 1 : 0;
	}

	@Override
	public int isSupportExit() {
		return AskjSdk.hasExitDialog() ? 1 : 0;
	}

	@Override
	public String GetDeviceId() {
		return Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String GetIdentifyId() {
		// The first call makes a random UUID, 36 characters long, and keeps it in preferences
		// named after TAG. Later calls, from this or a new helper, return the same id.
		SharedPreferences prefs = _activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String id = prefs.getString("IdentifyId", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("IdentifyId", id).apply();
		}
		return id;
	}

	/**
	 * Calls this helper's public method fun, as MainActivity.doCallStringMethod does: an empty
	 * param selects the no-argument method, else the one taking a String. null when there is none
	 * or it throws.
	 */
	private Object Invoke(String fun, String param) {
		try {
			// An empty param can reach only no-argument methods, and any other param only methods
			// that take one String. Any failure is logged and gives null, the same as a void
			// method's result.
			if (param.equals("")) {
				return getClass().getMethod(fun).invoke(this);
			}
			return getClass().getMethod(fun, String.class).invoke(this, param);
		} catch (Exception e) {
			Log.w(TAG, "Invoke " + fun + ": " + e);
			return null;
		}
	}

	@Override
	public int isSupportFunc(String fun) {
		// Matches by name only, whatever the parameters, and this counts public methods inherited
		// from Object too. So a 1 here does not promise that Invoke can call the method with a
		// given param.
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(fun)) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void CallFunction(String fun, String param) {
		// The result, and any failure, is dropped.
		Invoke(fun, param);
	}

	@Override
	public void common_fun_void(String funcName, String fromVersion, String jsonParam) {
		// None of the common_fun_* methods uses fromVersion.
		Invoke(funcName, jsonParam);
	}

	@Override
	public int common_fun_int(String funcName, String fromVersion, String jsonParam) {
		Object ret = Invoke(funcName, jsonParam);
		// null and results that are not numbers give 0. Numbers are narrowed, so a long result is
		// cut to an int.
		return ret instanceof Number ? ((Number) ret).intValue() : 0;
	}

	@Override
	public long common_fun_long(String funcName, String fromVersion, String jsonParam) {
		Object ret = Invoke(funcName, jsonParam);
		return ret instanceof Number ? ((Number) ret).longValue() : 0;
	}

	@Override
	public float common_fun_float(String funcName, String fromVersion, String jsonParam) {
		Object ret = Invoke(funcName, jsonParam);
		return ret instanceof Number ? ((Number) ret).floatValue() : 0;
	}

	@Override
	public double common_fun_double(String funcName, String fromVersion, String jsonParam) {
		Object ret = Invoke(funcName, jsonParam);
		return ret instanceof Number ? ((Number) ret).doubleValue() : 0;
	}

	@Override
	public String common_fun_string(String funcName, String fromVersion, String jsonParam) {
		Object ret = Invoke(funcName, jsonParam);
		// null gives ""; other results go through String.valueOf, so 1001 gives "1001".
		return ret == null ? "" : String.valueOf(ret);
	}
}
