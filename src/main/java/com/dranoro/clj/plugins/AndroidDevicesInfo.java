/*
 * Collects device facts for the game as JSON text or a number: model, OS, screen size and memory
 * from the Context given to Init, CPU facts from Build and /proc/cpuinfo, and the battery charge
 * from the sticky battery broadcast. The one shared instance holds that Context, so Init must run
 * before GetDevicesInfo or GetBatteryLevel. GetCpuInfo is static and needs no Context.
 */
package com.dranoro.clj.plugins;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDevicesInfo {
	public static String TAG = "AndroidDevicesInfo";
	/**
	 * Created when the class loads, so instance() never returns null; the Context it holds is
	 * still unset until Init runs.
	 */
	private static AndroidDevicesInfo _instance = new AndroidDevicesInfo();
	private Context _Context;

	public static AndroidDevicesInfo instance() {
		return _instance;
	}

	public void Init(Context context) {
		// A later Init replaces the stored Context, and every later call reads the new one.
		_Context = context;
	}

	public String GetDevicesInfo() throws JSONException {
		DisplayMetrics dm = _Context.getResources().getDisplayMetrics();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		((ActivityManager) _Context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
		JSONObject info = new JSONObject();
		info.put("model", Build.MODEL);
		info.put("brand", Build.BRAND);
		info.put("version", Build.VERSION.RELEASE);
		// The release string is free text, while sdk is the API level as a number.
		info.put("sdk", Build.VERSION.SDK_INT);
		info.put("width", dm.widthPixels);
		info.put("height", dm.heightPixels);
		// MemoryInfo gives both totalMem and availMem in bytes.
		info.put("totalMem", mem.totalMem);
		info.put("availMem", mem.availMem);
		return info.toString();
	}

	public static String GetCpuInfo() throws JSONException {
		JSONObject info = new JSONObject();
		info.put("abi", Build.SUPPORTED_ABIS[0]);
		info.put("cores", Runtime.getRuntime().availableProcessors());
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit of 2 keeps any further colons in the value, so "model name : A:B"
				// gives the key "model name" and the value "A:B". A line with no colon gives one
				// part and is skipped by the length check.
				String[] pair = line.split(":", 2);
				String key = pair[0].trim();
				// The first matching line wins because of the break; if no line matches, the JSON
				// has no "processor" key at all.
				if (pair.length == 2 && (key.equals("Hardware") || key.equals("model name") || key.equals("Processor"))) {
					info.put("processor", pair[1].trim());
					break;
				}
			}
		} catch (IOException e) {
			// A read failure is only logged, and "abi" and "cores" are still returned.
			Log.d(TAG, e.toString());
		}
		return info.toString();
	}

	public float GetBatteryLevel() {
		// With a null receiver nothing is registered; the call only returns the last sticky
		// battery Intent.
		Intent battery = _Context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Gives a percentage from level and scale, so level 21 with scale 50 gives 21 * 100 / 50 =
		// 42.0.
		return level * 100.0f / scale;
	}
}
