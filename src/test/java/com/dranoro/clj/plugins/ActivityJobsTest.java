/*
 * Checks MainActivity's jobs other than the channel SDK, using Robolectric shadows: asking for
 * permissions and passing the answers on, reading and copying assets, calling methods by
 * reflection, and restarting. Each test works on its own freshly started activity, with Unity's
 * callback object already named.
 */
package com.dranoro.clj.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own started activity.
	 */
	MainActivity activity = MainActivityTest.start();

	@Test
	public void permissionIsAskedWithTheGivenCodeUntilGranted() {
		String param = "{\"requestCode\":10087,\"permissionName\":\"android.permission.RECORD_AUDIO\"}";
		// false while the permission is not granted, and the call also sends a request under the
		// activity's record-audio code.
		assertFalse(activity.CheckAndRequestPermission(param));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(activity.MY_RECORD_AUDIO_CODE, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO }, request.requestedPermissions);
		// Granting through the application shadow is what makes the same call return true.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertTrue(activity.CheckAndRequestPermission(param));
		// Without a permissionName the call gives false.
		assertFalse(activity.CheckAndRequestPermission("{\"requestCode\":10087}"));
	}

	@Test
	public void gamePermissionsAnswerReachesUnity() {
		// false means a request was sent, and INTERNET is the first permission in it.
		assertFalse(activity.CheckRequestNeedPermission());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(activity.INIT_GAME_PERMISSION, request.requestCode);
		assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);
		// The message to Unity lists each permission followed by its raw grant result, which
		// Android defines as 0 for granted and -1 for denied. The same answer also reaches the SDK
		// helper.
		activity.onRequestPermissionsResult(activity.INIT_GAME_PERMISSION, new String[] { Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("permission::10099::android.permission.INTERNET::0::android.permission.READ_PHONE_STATE::-1", MainActivityTest.toUnity());
		assertTrue(MainActivityTest.sdkGot("onRequestPermissionsResult [10099"));
	}

	@Test
	public void assetBytesAreLoaded() {
		assertEquals("top\n", new String(activity.LoadAB("res/a.txt"), StandardCharsets.UTF_8));
		// A missing asset gives null rather than throwing.
		assertNull(activity.LoadAB("res/none.txt"));
	}

	@Test
	public void assetsAreCopiedOutOfTheApk() throws Exception {
		File target = Files.createTempDirectory("copy").toFile();
		// The copy runs in the background, and GetCopyStatus stays "" until it ends, so the loop
		// waits for that or 10 seconds.
		activity.StartCopy("res", target.getPath());
		long deadline = SystemClock.uptimeMillis() + 10000;
		while (activity.GetCopyStatus().equals("") && SystemClock.uptimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals("ok", activity.GetCopyStatus());
		// Two files means the copy also went into the sub folder.
		assertEquals(2, activity.GetCopyNum());
		assertEquals("top\n", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("deep\n", new String(Files.readAllBytes(new File(target, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void reflectionCallReportsResultOrMissing() {
		String self = "com.dranoro.clj.plugins.MainActivity";
		// An existing method gives exist plus its string result; a missing method or class gives
		// exist "false" alone.
		assertEquals("{\"exist\":\"true\",\"result\":\"false|0|0\"}", activity.doCallStringMethod(self, "GetNotchInfoStr", ""));
		assertEquals("{\"exist\":\"false\"}", activity.doCallStringMethod(self, "NoSuchMethod", ""));
		assertEquals("{\"exist\":\"false\"}", activity.doCallStringMethod("no.such.Class", "GetNotchInfoStr", ""));
		assertEquals(activity.callStringMethodEx(self, "GetNotchInfoStr", ""), activity.callStringMethod(self, "GetNotchInfoStr", ""));
	}

	@Test
	public void restartLaunchesTheAppAgainAndFinishes() throws Exception {
		// The activity finishes at once, but the new launch may be seen only later, so the loop
		// waits up to 10 seconds for it.
		activity.doRestart(0);
		assertTrue(activity.isFinishing());
		Intent started = null;
		long deadline = SystemClock.uptimeMillis() + 10000;
		while (started == null && SystemClock.uptimeMillis() < deadline) {
			Thread.sleep(20);
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}
}
