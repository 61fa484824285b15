/*
 * Hosts the Unity player as the app's main activity and serves as the bridge that Unity-side code
 * calls into by method name. onCreate sets up immersive full-screen mode, device and notch info,
 * and creates the SDK helper. Most public methods forward to that helper, as do the lifecycle,
 * intent, configuration and activity-result callbacks, each after its superclass call. Data goes
 * back to Unity through UnitySendMessage, whose target is set by initCallBackGameObject. Other
 * groups of methods handle runtime permissions, reading or bulk-copying assets out of the APK on
 * two worker threads whose progress is polled under one shared lock, and invoking methods by
 * reflection, optionally on the UI thread.
 */
package com.dranoro.clj.plugins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranoro.clj.sdk.AskjSdkHelper;
import com.dranoro.clj.sdk.IBaseSdkHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRequestPermissionsResultCallback, so results of ActivityCompat.requestPermissions
 * calls made with this activity arrive in onRequestPermissionsResult.
 */
public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	//主activity名字常量
	public static String TAG = "MainActivity";
	//登状态
	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;
	private Window window;
	private Context _Context;
	private View main;
	private String _callBackName = "";
	private String _gameObjectName = "";
	/**
	 * Assigned in InitSdk during onCreate; every forwarding method and lifecycle override
	 * dereferences it, so none of them may run before onCreate.
	 */
	private IBaseSdkHelper _sdkHelper;
	private AssetManager _assetManager;
	

	//native call
	private volatile boolean canRun = false;
	/**
	 * Together with canRun, ret forms callStringMethod's handshake: the UI-thread task stores its
	 * result here before setting canRun, which is volatile so that the spinning caller sees the
	 * write.
	 */
	private String ret = "";
	
	/**
	 * Screen size in pixels, captured once in onCreate and never refreshed, so
	 * onConfigurationChanged logs the size at creation rather than after rotation.
	 */
	private int width;
	private int height;
	
	/**
	 * Format is enabled|width|height; it keeps this default unless the notch callback reports an
	 * enabled notch, after which it becomes, for example, true|100|80.
	 */
	private String notchInfoStr = "false|0|0";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Log.i(TAG, "onCreate()");

		_assetManager = getAssets();

		_Context = this;

		AndroidDevicesInfo.instance().Init(_Context);
		//获取当前decorView
		main = getWindow().getDecorView();
		//获取当前window
		window = getWindow();

		//设置隐藏虚拟键
		setHideVirtualKey(window);
		
		//设置监听SystemUiVisibility改变事件
		window.getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// The system can clear these flags on user interaction, so they are
						// reapplied on every visibility change.
						setHideVirtualKey(window);
					}
				}
		);
		
		//获取手机物理分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
				
		// Notch detection runs before the SDK work. InitSdk must come before InitSdkByChannel
		// because the latter dereferences the helper that InitSdk creates.
		InitNotchInfo();
		
		InitSdk();
		
		InitSdkByChannel();
	}

	/**
	 * Runs the helper's InitSdk(false) pass, separate from the InitSdk(true) pass made in
	 * onCreate, and then starts crash reporting.
	 */
	public void InitThridPart()
	{
		InitSdkSpecial();
		CrashReport.initCrashReport(_Context, "YOUR_BUGLY_APP_ID", true);
	}
	
	/**
	 * Called from onCreate, on visibility changes, on focus gain and on configuration changes.
	 */
	public void setHideVirtualKey(Window window) {
		// 设置当Activity的视图内容拉伸到屏幕边缘时隐藏导航栏和工作栏，在用户与屏之间有一个短暂的交互时，会暂时 显示出来。不过，这些状态不会被持久性的清除，任何一次用户交互都可能造成这些标志被再次显示出来。

		// 设置Activity的视图内容拉伸填充至屏幕，不会被导航栏和工作栏隐藏和压缩。你通 常应该使用这个标志配合合 SYSTEM_UI_FLAG_HIDE_NAVIGATION 和 SYSTEM_UI_FLAG_FULLSCREEN，以保证你的应用的内容不会因为显示或隐藏而发生大小变化。
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Flags are reapplied only when focus is regained; losing focus needs no change.
		if (hasFocus) {
			setHideVirtualKey(window);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	// 隐藏虚拟按键，并且全屏
	protected void hideBottomUIMenu() {
		// Uses a smaller flag set than setHideVirtualKey, without the layout-stable and
		// layout-fullscreen flags.
		main = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		main.setSystemUiVisibility(uiOptions);
	}

	public String GetDevicesInfo() {

		try {
			// Returns an empty string if the singleton throws, so callers always get a non-null
			// string.
			return AndroidDevicesInfo.instance().GetDevicesInfo();
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return "";
		}
	}


	public String GetCpuInfo() {
		try
		{
			return AndroidDevicesInfo.GetCpuInfo();
		}
		catch(Exception e)
		{
			// A fixed marker string replaces any exception, so callers can tell a failure apart
			// from real CPU info.
			return "java_err";
		}
	}
	
	public float GetBatteryLevel() {
		try
		{
			return AndroidDevicesInfo.instance().GetBatteryLevel();
		}catch(Exception e)
		{
			// Failure reports a full battery, 100.0f, instead of propagating the exception.
			return 100.0f;
		}
	}
	
	public String GetNetworkState() {
		return IntenetUtil.GetNetworkState(_Context);
	}
	
	public void InitSdk() {
		Log.i(TAG, "InitSdk()");
		String meta = "";
		//读取SDKHELPER
		try {
		// A lookup failure is only logged, and meta keeps its empty default.
		meta = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA).metaData.getString("SDKHELPER");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG,"找不到activity metaData sdkHelper");
		}
		if (meta == "")
			meta = "AskjSdkHelper";
		Log.i(TAG,"找不到activity msg:" + meta);
		
		// The helper is always constructed as AskjSdkHelper and is given this activity before any
		// of its other methods are called.
		_sdkHelper = new AskjSdkHelper();
		_sdkHelper.SetActivity(this);
	}
	
	public void InitSdkByChannel()
	{
		// The true flag distinguishes this onCreate pass from the InitSdk(false) pass in
		// InitSdkSpecial.
		_sdkHelper.InitSdk(true);
	}
	
	public void InitSdkSpecial()
	{
		Log.i(TAG, "InitSdkSpecial()");
		_sdkHelper.InitSdk(false);
	}

	/**
	 * Each lifecycle override from here to onRestart calls the superclass first and then forwards
	 * the same event to the SDK helper.
	 */
	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		_sdkHelper.onStart();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		_sdkHelper.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		_sdkHelper.onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		super.onNewIntent(intent);
		_sdkHelper.onNewIntent(intent);
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		_sdkHelper.onStop();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		_sdkHelper.onDestroy();
	}

	@Override
	public void onRestart() {
		Log.d(TAG, "onRestart");
		super.onRestart();
		_sdkHelper.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		
		//屏幕旋转时隐藏虚拟键
		setHideVirtualKey(window);
				
		//屏幕旋转时打印屏幕分辨率
		Log.v(TAG, width + " " + height);
				
		_sdkHelper.onConfigurationChanged(newConfig);
	}

	// 回调执行权限申请结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as with an interrupted request, is ignored entirely and is not
		// forwarded to the helper.
		if (grantResults.length == 0)
			return;
		
		if (requestCode == MY_RECORD_AUDIO_CODE) {
			Log.w(TAG, "没有语音权限");
		}
		
		_sdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// For the startup request the message sent to Unity looks like
		// permission::10099::android.permission.READ_PHONE_STATE::0, with one name::result pair
		// per permission; 0 means granted and -1 means denied.
		if(requestCode == INIT_GAME_PERMISSION)
		{
			StringBuilder permissionInfo = new StringBuilder();
			permissionInfo.append("permission::");
			permissionInfo.append(requestCode);
			for(int i = 0; i < permissions.length; i++)
			{
				permissionInfo.append("::");
				permissionInfo.append(permissions[i]);
				permissionInfo.append("::");
				permissionInfo.append(grantResults[i]);
			}
			UnitySendMessage(permissionInfo.toString());
			
		}
	}

	/**
	 * Request codes that tie permission requests to their results in onRequestPermissionsResult.
	 */
	public final int MY_WRITE_EXTERNAL_STORAGE_CODE = 10086;
	public final int MY_RECORD_AUDIO_CODE = 10087;
	public final int MY_READ_PHONE_STATE_CODE = 10088;
	public final int INIT_GAME_PERMISSION = 10099;
	
	private int count = 0;
	AlertDialog userDialog = null;
	Boolean userConfirm = false;
	/**
	 * Created at most once, on the first confirm press; later presses leave the existing poll
	 * thread alone.
	 */
	private Thread permissionThread = null;

	/**
	 * Shows a non-cancelable dialog asking the user to enable storage permission. Pressing confirm
	 * starts a background poll that rechecks the permission every second.
	 */
	private void showRequestPermissionByUser() {
		Log.w(TAG, "showRequestPermissionByUser");
		// Returns early while the previous dialog is still on screen, so repeated calls do not
		// stack dialogs.
		if (userDialog != null) {
			if (userDialog.isShowing()) {
				return;
			}
		}
		userDialog = new AlertDialog.Builder(this)
				.setTitle("请求权限")
				.setMessage("游戏中需要用到存储权限,请在开启权限后点击确认。")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						userConfirm = true;
						if (permissionThread == null) {
							permissionThread = new Thread(){
								public void run(){
					                // The loop ends only once WRITE_EXTERNAL_STORAGE is granted;
					                // each pass sleeps one second first.
					                while(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
					                	try {
											Thread.sleep(1000);
											// Feeds the current status into
											// onRequestPermissionsResult from this background
											// thread, so the helper sees every poll result.
											onRequestPermissionsResult(MY_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)});
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
					                }
								}
							};
							permissionThread.start();
						}
					}
				}).setCancelable(false)
				.create();
		userDialog.show();
	}

	AlertDialog noticeDeniedDialog = null;

	/**
	 * Dialog shown after an earlier denial; its confirm button reissues the system request under
	 * MY_WRITE_EXTERNAL_STORAGE_CODE.
	 */
	private void showDialogFeature() {
		if (noticeDeniedDialog != null) {
			if (noticeDeniedDialog.isShowing()) {
				return;
			}
		}
		noticeDeniedDialog = new AlertDialog.Builder(this)
				.setTitle("请求权限")
				.setMessage("游戏中需要用到存储权限,请允许存储权限使用。")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						ActivityCompat.requestPermissions(
								MainActivity.this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								MY_WRITE_EXTERNAL_STORAGE_CODE);
					}
				}).setCancelable(false).create();
		noticeDeniedDialog.show();
	}

	// 调起系统权限选择
	private boolean CheckPermission(String permissionName, int code) {
		// Returns true right away on API levels below 23 or when the permission is already
		// granted. Otherwise it starts a request and returns false, and the outcome arrives later
		// in onRequestPermissionsResult.
		Log.i(TAG, "CheckPermission() permissionName: " + permissionName
				+ ", code: " + code);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.i(TAG, "CheckPermission1");
			return true;
		}

		int check = ContextCompat
				.checkSelfPermission(this, permissionName);
		if (PackageManager.PERMISSION_GRANTED == check) {
			Log.w(TAG, "CheckPermission2");
			return true;
		}
		// If the system says to show a rationale, the explanatory dialog is posted to the UI
		// thread; otherwise the system prompt is requested directly with the caller's code.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				permissionName)) {
			Log.w(TAG, "CheckPermission3");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialogFeature();
				}
			});
		} else {
			Log.w(TAG, "CheckPermission4");
			ActivityCompat.requestPermissions(this,
					new String[] { permissionName }, code);
		}
		return false;
	}

	/**
	 * login through GetValue are thin forwards to the SDK helper; any exception from the helper
	 * reaches the caller.
	 */
	public void login() {
		_sdkHelper.login();
	}

	public void switchLogin() {
		_sdkHelper.switchLogin();
	}

	public void Pay(String payInfo) throws JSONException {

		_sdkHelper.Pay(payInfo);
	}

	public void SubmitExtraData(String EventData,int EventType) throws JSONException {
		_sdkHelper.SubmitExtraData(EventData, EventType);
	}

	public void logout() {
		_sdkHelper.logout();
	}

	public void exit() {
		_sdkHelper.exit();
	}
	
	
	public int GetChannelId()
	{
		return _sdkHelper.GetChannelId();
	}

	public int name()
	{
		return _sdkHelper.GetChannelId();
	}

	/**
	 * Sets the Unity object and method that UnitySendMessage targets. Until this is called both
	 * are empty strings.
	 */
	public void initCallBackGameObject(String objectNameT, String callBackNameT)
	{
		this._gameObjectName = objectNameT;
		this._callBackName = callBackNameT;
		Log.w(TAG,"_gameObjectName " + _gameObjectName + "   _callBackName:" + _callBackName);
	}
	
	public String GetSDKVersionCode()
	{
		return _sdkHelper.GetSDKVersionCode();
	}

	public String GetSDKToken() {
		return _sdkHelper.GetSDKToken();
	}

	public String GetUserId() {
		return _sdkHelper.GetUserId();
	}

	public String GetUserName() {
		return _sdkHelper.GetUserName();
	}

	public int IsSupportSwitchLogin() {
		return _sdkHelper.IsSupportSwitchLogin();
	}
	
	public void UnitySendMessage(String msg)
	{
		Log.w(TAG, " UnitySendMessage ==> " + msg);
		// Always uses the object and callback names currently stored, so messages sent before
		// initCallBackGameObject go to empty names.
		UnityPlayer.UnitySendMessage(this._gameObjectName,_callBackName, msg);
	}
	
	public String GetSdkExtension()
	{
		return _sdkHelper.GetSdkExtension();
	}
	
	public int GetSubChannelID() {
		return _sdkHelper.GetSubChannelID();
	}

	public String GetSubChannelSubName() {
		return _sdkHelper.GetSubChannelSubName();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_sdkHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public int isSupportExit()
	{
		return _sdkHelper.isSupportExit();
	}
	
	public int isSupportFunc(String fun)
	{
		return _sdkHelper.isSupportFunc(fun);
	}
		
	public void kickOff()
	{
		_sdkHelper.kickOff();
	}
	
	public int GetGameId()
	{
		return _sdkHelper.GetGameId();
	}
	
	public String GetDeviceId()
	{
		return _sdkHelper.GetDeviceId();
	}
	public String GetIdentifyId()
	{
		return _sdkHelper.GetIdentifyId();
	}
	public void CallFunction(String fun, String param) {
		Log.w(TAG, "CallFunction() fun: " + fun
				+ ", param: " + param);
		_sdkHelper.CallFunction(fun, param);
	}

	public String GetValue(String param) {
		return _sdkHelper.GetValue(param);
	}




	/**
	 * Reads the stream to its end in 1024-byte chunks and closes it.
	 */
	private byte[] _Readtextbytes(InputStream inputStream) {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len = -1;

		try {
			while ((len = inputStream.read(buffer)) != -1) {

				outStream.write(buffer, 0, len);

			}

			outStream.close();

			inputStream.close();

		} catch (IOException e) {

		}

		// On a read error the bytes collected so far are returned, possibly an empty array.
		return outStream.toByteArray();

	}

	/**
	 * filePath is relative to the root of the APK's assets. Returns null when it can't be opened.
	 */
	public byte[] LoadAB(String filePath) {

		// filePath is relative to the APK's assets root; if it cannot be opened, the method
		// returns null.
		InputStream inputStream = null;

		try {
			inputStream = _assetManager.open(filePath);
		} catch (IOException e) {
			Log.v(TAG,e.getMessage());
			return null;
		}

		// Returns the whole asset as one array, so memory use grows with the asset's size.
		return _Readtextbytes(inputStream);

	}
	
	/**
	 * Shared copy state: the first error message, the number of files written, and how many of the
	 * two copy threads have finished. All of it is read and written under lockMap by the threads.
	 */
	private String copyError = "";
	private int curCopyNum = 0;
	private int threadOkNum = 0;
	/**
	 * Builds, but does not start, a thread that copies APK entries under assets/oldPath into
	 * newPath.
	 */
	private Thread GetCopyThread(final String oldPath, final String newPath) {
		class CopyThread extends Thread {  
			@Override  
	        public void run() {
				Log.w(TAG, "StartCopy start");
				try {
					// APK entry names carry the assets/ prefix, so the prefix is added here before
					// matching.
					unZip(_Context,"assets" + File.separator + oldPath,  newPath, true);
					Log.w(TAG, "StartCopy ok");
				} catch (Exception e) {
					e.printStackTrace();
					// Records the error message for GetCopyStatus; unZip in the other thread
					// checks this after each entry and stops early.
					synchronized (lockMap) {
						copyError = e.getMessage();
					}
					Log.w(TAG, "StartCopy error ");
				}
				// Counted whether the copy succeeded or failed, so GetCopyStatus can tell when
				// both threads are done.
				synchronized (lockMap) {
					threadOkNum += 1;
				}
			}
		}

		CopyThread copyThread = new CopyThread();
		copyThread.setPriority(Thread.MAX_PRIORITY);
		return copyThread;
	}
	/**
	 * Resets the shared copy state, creates the target directory, and starts two copy threads over
	 * the same entries. Callers then poll GetCopyNum and GetCopyStatus.
	 */
	public void StartCopy(String oldPath, String newPath) {	
		Log.w(TAG, "StartCopy ");
		synchronized (lockMap) {
			// A fresh map means no entry counts as already claimed by an earlier run.
			fileMap = new HashMap<String, Boolean>();
		}
		threadOkNum = 0;
		curCopyNum = 0;
		copyError = "";

		File dir = new File(newPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Both threads walk the same entry list; fileMap lets each entry be claimed by only one of
		// them.
		GetCopyThread(oldPath, newPath).start();
		GetCopyThread(oldPath, newPath).start();
	}


		
	/**
	 * Number of files written so far by both threads together, for progress display.
	 */
	public int GetCopyNum() {
		Log.w(TAG, "GetCopyNum " + curCopyNum);
		synchronized (lockMap) {
			return curCopyNum;
		}
	}
	
	/**
	 * Monitor guarding fileMap, curCopyNum, threadOkNum and copyError across the copy threads and
	 * the polling caller.
	 */
	private String lockMap = "";
	private Map<String, Boolean> fileMap = new HashMap<String, Boolean>();
	/**
	 * Returns an empty string until both threads finish. After that it returns the recorded error
	 * message, or ok on success.
	 */
	public String GetCopyStatus() {
		synchronized (lockMap) {
			// 等待两个线程都结束
			if (threadOkNum < 2) {
				return "";
			}

			if (copyError != "") {
				return copyError;
			}

			// After success the claim map is cleared.
			fileMap = new HashMap<String, Boolean>();
			return "ok";
		}		
	}
	
	/**
	 * Opens the installed APK itself as a zip and copies every file entry whose name starts with
	 * oldPath to newPath, with that prefix removed.
	 */
	public void unZip(Context context, String oldPath, String newPath,boolean isCover) throws IOException {
		ZipFile zipFile = null;
		ApplicationInfo appInfo = context.getApplicationInfo();
		String sourceDir = null;
		// Uses sourceDir when it is set and publicSourceDir otherwise.
		if (appInfo.sourceDir != null && appInfo.sourceDir != "") {
			sourceDir = appInfo.sourceDir;
		} else {
			sourceDir = appInfo.publicSourceDir;
		}
		File file = new File(sourceDir);
		try {
			zipFile = new ZipFile(file);
		} catch (IOException e) {
			throw e;
		}

		// A 1 MiB buffer is allocated on each call, so each thread has its own.
		int BUFFER = 1024*1024;
		byte[] buffer = new byte[BUFFER];
		String folder = newPath + File.separator;
		
	
		InputStream is = null;
		FileOutputStream os = null;
		
		try {
			for (Enumeration<? extends ZipEntry> entriesEnum = zipFile.entries(); entriesEnum.hasMoreElements();) {
				// 把 zip 中的每一个结点取出来
				ZipEntry zipEntry = entriesEnum.nextElement();
				// 获取 zip 结点的文件名
				String zipEntryName = zipEntry.getName();

				// Prefix filter. With oldPath assets/res, the entry assets/res/ui/a.ab becomes
				// newPath + / + /ui/a.ab, which java.io.File collapses to newPath/ui/a.ab.
				if (!zipEntry.isDirectory() && zipEntryName.length() >= oldPath.length()
						&& zipEntryName.substring(0, oldPath.length()).equals(oldPath)) {	
					
					// 检查是否有这个文件被拷贝了
					
					synchronized (lockMap) {
						// The first thread to put an entry name into the map copies that entry;
						// the other thread skips it.
						if (fileMap.containsKey(zipEntryName)) {
							continue;
						}
						fileMap.put(zipEntryName,true);
					}
					
					is = zipFile.getInputStream(zipEntry);

					// 处理需要拷贝的文件的文件名和文件目录
					// 1. 去掉 oldPath
					zipEntryName = zipEntryName.substring(oldPath.length());
					// 2. 添加上 newPath 以及文件分隔符
					zipEntryName = folder + zipEntryName;

					File zipFileResource = new File(zipEntryName);
					// With isCover true, which is what the copy threads pass, the parent
					// directories are created before the file.
					if (isCover || !zipFileResource.exists()) {
						File zipFileResourceParent = zipFileResource.getParentFile();
						if(!zipFileResourceParent.exists()){
							zipFileResourceParent.mkdirs();						
						}
						zipFileResource.createNewFile();
					}
					
					os = new FileOutputStream(zipFileResource);
					
					int length;
					// 写到新文件中
					while ((length = is.read(buffer)) > 0) {

						os.write(buffer, 0, length);
					}

					is.close();
					is = null;

					os.flush();
					os.close();
					os = null;

					// Counted only after the output is flushed and closed, so GetCopyNum never
					// includes a half-written file.
					synchronized (lockMap) {
						curCopyNum += 1;
					}
				}

				// Checked after every entry, including skipped ones, so an error in either thread
				// halts both.
				synchronized (lockMap) {
					if (copyError != "") {
						return;
					}
				}				
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// Streams left open by an exception are closed here, and the zip is always closed.
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			zipFile.close();
		}
	}
	

	/**
	 * Runs doCallStringMethod on the UI thread and blocks until it finishes. If called on the UI
	 * thread, runOnUiThread runs the task at once, so the loop below exits immediately.
	 */
	public String callStringMethod(final String className, final String methodName, final String parm) {
		Log.i(TAG, "callStringMethod() className: "+ className);
		Log.i(TAG, "callStringMethod() methodName: " + methodName);
		Log.i(TAG, "callStringMethod() json: " + parm);
		
		canRun = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ret = doCallStringMethod(className, methodName, parm);
				canRun = true;
				Log.i(TAG, "callStringMethod() canRun:" + canRun);
			}
		});
		
		// Busy-waits, logging on every spin, until the UI task sets canRun.
		while (!canRun) {
			Log.i(TAG, "callStringMethod() canRun2:" + canRun);
		}
		
		Log.i(TAG, "callStringMethod() this.ret:" + ret);
		return this.ret;
	}

	public void ShowAccountCenter() {
		_sdkHelper.ShowAccountCenter();
	}
	
	
	/**
	 * Same call as callStringMethod, but run on the caller's thread with no handshake.
	 */
	public String callStringMethodEx(final String className, final String methodName, final String parm) {
		return doCallStringMethod(className, methodName, parm);
	}

	/**
	 * Returns JSON in which exist stays false on any failure. For example, GetNotchInfoStr on this
	 * class with an empty parm gives {"exist":"true","result":"false|0|0"}.
	 */
	public String doCallStringMethod(String className, String methodName, String parm) {
        JSONObject msg = new JSONObject();
        try {
			msg.put("exist", "false");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			Class.forName(className);
			try {
				Class<?> c = null;
				Object obj = null;
				// This exact class name resolves to the running activity. Any other class gets a
				// new instance from its public no-argument constructor.
				if (className.equals("com.dranoro.clj.plugins.MainActivity")) {
					c = this.getClass();
					obj = this;
				} else {
					c = Class.forName(className);
					obj = c.newInstance();
				}
				
				Method method = null;
				Object ret = null;
				// An empty parm selects a public no-argument method; anything else selects a
				// method that takes one String.
				if (parm.equals("")) {
					method = c.getMethod(methodName);
					
					ret = method.invoke(obj);
				} else {
					method = c.getMethod(methodName,String.class);
					
					ret = method.invoke(obj, parm);
				}
				

				// 返回类型
				Class<?> resultType = method.getReturnType();
				String ctype = resultType.getCanonicalName();
				Log.i(TAG, "doCallStringMethod1:" + ret);
				// Void methods only set exist; other methods also put the returned value under
				// result.
				if (ctype.equals("void")) {
					try {
						msg.put("exist", "true");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
					    msg.put("exist", "true");
						msg.put("result", ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
			Log.i(methodName,"doCallStringMethod2:");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(methodName,"doCallStringMethod3:" + msg);
		return msg.toString();
	}


	// 重新启动应用
	public void doRestart(int c) {
		// The background thread starts the package's launch intent with CLEAR_TOP and then kills
		// the current process; finish runs at once on the calling thread.
		new Thread() {
			public void run() {
				Intent intent = getBaseContext().getPackageManager().
						getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}.start();
		finish();
	}
	

	public String GetNotchInfoStr() {
		return notchInfoStr;
	}
	
	private void InitNotchInfo()
	{
		// The callback may run after onCreate returns, so GetNotchInfoStr can return the default
		// until it fires.
		Log.i(TAG,"InitNotchInfo()");
        NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
            	if (notchProperty.isNotchEnable()) {
            		notchInfoStr = notchProperty.isNotchEnable()+ "|" + notchProperty.getNotchWidth()+ "|" + notchProperty.getNotchHeight();
            		Log.i(TAG,"InitNotchInfo:" + notchInfoStr);
            	}
             }
        });
	}

	public void SubmitLoadingResult(int step, String user_id)
	{
		_sdkHelper.SubmitLoadingLog(step, user_id);
	}
	
	/**
	 * Expects JSON such as
	 * {"requestCode":10087,"permissionName":"android.permission.RECORD_AUDIO"}; malformed input
	 * returns false.
	 */
	public boolean CheckAndRequestPermission(String param)
	{
		try
		{
			JSONObject obj = new JSONObject(param);
			int rc = obj.getInt("requestCode");
			String perm = obj.getString("permissionName");
			return CheckAndRequestPermissionEx(perm, rc);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns true before API level 23 or when the permission is granted. Otherwise it requests
	 * the permission with code rc and returns false; the result comes back through
	 * onRequestPermissionsResult.
	 */
	public boolean CheckAndRequestPermissionEx(String permissionName, int rc)
	{
		/* sdk < 23 直接返回成功 */
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| ContextCompat.checkSelfPermission(this,permissionName) == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		
		// Reached only on API level 23 or later, where the platform requestPermissions exists.
		this.requestPermissions(new String[] { permissionName }, rc);
		return false;
	}
	
	/**
	 * Returns true when all six listed permissions are granted. Otherwise it requests only the
	 * missing ones under INIT_GAME_PERMISSION and returns false, and Unity later gets the
	 * permission:: message.
	 */
	public boolean CheckRequestNeedPermission()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return true;
		}
		
		String[] specialRequestPerms = new String[] {Manifest.permission.INTERNET,
											 Manifest.permission.ACCESS_WIFI_STATE,
											 Manifest.permission.ACCESS_NETWORK_STATE,
											 Manifest.permission.CHANGE_NETWORK_STATE,
											 Manifest.permission.CHANGE_WIFI_STATE,
											 Manifest.permission.READ_PHONE_STATE};
		
		 List<String> needPermissionList = new ArrayList<>();  
		 for (int i = 0; i < specialRequestPerms.length; i++) {  
			 String perm = specialRequestPerms[i];
			 if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {  
                needPermissionList.add(perm);  
            } 
		 }
		 
		if(needPermissionList.isEmpty())
		{
			return true;
		}
		else
		{
			String[] needPermissionArray = new String[needPermissionList.size()];
			for(int i = 0; i < needPermissionList.size(); i++)
			{
				needPermissionArray[i] = needPermissionList.get(i);
			}
			RequestNeedPermission(needPermissionArray);
		}
		 
		 return false;
	}
	
	public void RequestNeedPermission(String[] needPermissionArray)
	{
		// The request is posted to the UI thread, so this method can be called from any thread.
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	requestPermissions(needPermissionArray, INIT_GAME_PERMISSION);
	        }
	    });
		
	}

	/**
	 * Generic typed passthroughs keyed by function name and version string; each one forwards all
	 * its arguments to the helper.
	 */
	public void common_fun_void(String funcName, String fromVersion, String jsonParam)
	{
		_sdkHelper.common_fun_void(funcName, fromVersion, jsonParam);
	}
	
	public int common_fun_int(String funcName, String fromVersion, String jsonParam)
	{
		return _sdkHelper.common_fun_int(funcName, fromVersion, jsonParam);
	}
	
	public long common_fun_long(String funcName, String fromVersion, String jsonParam)
	{
		return _sdkHelper.common_fun_long(funcName, fromVersion, jsonParam);
	}
	
	public float common_fun_float(String funcName, String fromVersion, String jsonParam)
	{
		return _sdkHelper.common_fun_float(funcName, fromVersion, jsonParam);
	}
	
	public double common_fun_double(String funcName, String fromVersion, String jsonParam)
	{
		return _sdkHelper.common_fun_double(funcName, fromVersion, jsonParam);
	}
	
	public String common_fun_string(String funcName, String fromVersion, String jsonParam)
	{
		return _sdkHelper.common_fun_string(funcName, fromVersion, jsonParam);
	}
	
	/**
	 * Forwards the agreedPrivacy action with an empty parameter and always returns an empty
	 * string.
	 */
	public String agreedPrivacy(){
		_sdkHelper.CallFunction("agreedPrivacy", "");
		return "";
	}

    public void Boom(String s)
    {
        Object[] two = null;

        while(true)
        {
            two = new Object[]{two};
        }
    }
	
	public String GetOtherHostAndCdn()
	{
		return "";
	}
}
