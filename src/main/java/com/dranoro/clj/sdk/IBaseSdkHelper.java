/*
 * Groups the channel-SDK contract: binding to the activity and starting up, forwarded Activity
 * lifecycle callbacks, account and payment actions whose outcomes go to Unity, getters for
 * settings and identity, and calls made by method name.
 */
package com.dranoro.clj.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.dranoro.clj.plugins.MainActivity;

import org.json.JSONException;

/**
 * What MainActivity asks of a channel SDK helper. Results reach Unity through
 * MainActivity.UnitySendMessage as "<event>::<code>[::<field>...]", code 0 for success and -1 for
 * failure.
 */
public interface IBaseSdkHelper {
	/**
	 * AskjSdkHelper uses the activity as soon as InitSdk runs, so this call must come before it.
	 */
	void SetActivity(MainActivity activity);

	/** true from onCreate: read the settings and start the SDK; false once Unity runs: tell it "init::<code>". */
	void InitSdk(boolean isFirst);

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent intent);

	void onStop();

	void onDestroy();

	void onRestart();

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void login();

	void switchLogin();

	void logout();

	void kickOff();

	void ShowAccountCenter();

	void exit();

	void Pay(String payInfo) throws JSONException;

	void SubmitExtraData(String EventData, int EventType) throws JSONException;

	void SubmitLoadingLog(int step, String user_id);

	int GetChannelId();

	int GetSubChannelID();

	String GetSubChannelSubName();

	int GetGameId();

	String GetSDKVersionCode();

	String GetSdkExtension();

	String GetValue(String key);

	String GetSDKToken();

	String GetUserId();

	String GetUserName();

	/**
	 * Support is answered as 1 or 0 rather than as a boolean, here and in isSupportExit and
	 * isSupportFunc.
	 */
	int IsSupportSwitchLogin();

	int isSupportExit();

	String GetDeviceId();

	String GetIdentifyId();

	int isSupportFunc(String fun);

	void CallFunction(String fun, String param);

	/**
	 * In AskjSdkHelper fromVersion is ignored, and a method that is missing or fails gives 0, or
	 * "" for common_fun_string.
	 */
	void common_fun_void(String funcName, String fromVersion, String jsonParam);

	int common_fun_int(String funcName, String fromVersion, String jsonParam);

	long common_fun_long(String funcName, String fromVersion, String jsonParam);

	float common_fun_float(String funcName, String fromVersion, String jsonParam);

	double common_fun_double(String funcName, String fromVersion, String jsonParam);

	String common_fun_string(String funcName, String fromVersion, String jsonParam);
}
