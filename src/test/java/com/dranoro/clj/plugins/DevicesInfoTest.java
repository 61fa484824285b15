/*
 * Checks the device, CPU, battery and network facts that MainActivity gives Unity, with
 * Robolectric supplying the battery broadcast and the active network.
 */
package com.dranoro.clj.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DevicesInfoTest {
	MainActivity activity = MainActivityTest.start();

	@Test
	public void deviceAndCpuAreDescribed() {
		assertTrue(activity.GetDevicesInfo().contains(Build.MODEL));
		// Only checks that the CPU description is not the text java_err.
		assertNotEquals("java_err", activity.GetCpuInfo());
	}

	@Test
	public void batteryLevelComesFromTheBatteryBroadcast() {
		// GetBatteryLevel reads this sticky Intent; a level of 21 out of 50 gives 21 * 100 / 50 =
		// 42.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
		assertEquals(42.0f, activity.GetBatteryLevel(), 0.01f);
	}

	@Test
	public void networkStateIsTheActiveNetworkKind() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", activity.GetNetworkState());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("mobile", activity.GetNetworkState());
		// No active network goes through the null check and gives "none".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", activity.GetNetworkState());
	}
}
