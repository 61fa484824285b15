/*
 * Starts MainActivity as Android would and names Unity's callback object, then checks start-up.
 * Start-up covers the SDK's init and the init result sent to Unity, the message format, restoring
 * the immersive flags, and the notch report. start, toUnity and sdkGot are shared with the other
 * test classes and read back what the stubs logged.
 */
package com.dranoro.clj.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches MainActivity, then Unity makes its first calls. Run alone with
 * mvn -B test -Dtest=MainActivityTest
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tests compare only these bits, masking out any others the decor view has set.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
	MainActivity activity;

	/** MainActivity as Android starts it and Unity names its callback object. */
	static MainActivity start() {
		// setup takes the activity through create, start and resume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Every toUnity result depends on these two names being set.
		activity.initCallBackGameObject("SDKManager", "OnSdkMessage");
		return activity;
	}

	/** The last message that reached Unity, without the object and method names. */
	static String toUnity() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Assumes at least one message was sent. The text after the first ": " is the message
		// itself, so "SDKManager.OnSdkMessage: hello" gives "hello".
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.indexOf(": ") + 2);
	}

	/** Whether the channel SDK stand-in was handed this event. */
	static boolean sdkGot(String event) {
		// Any earlier log line that starts with the event counts, so "init 10001" matches the
		// stub's init line for game 10001.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AskjSdk")) {
			if (item.msg.startsWith(event)) {
				return true;
			}
		}
		return false;
	}

	@Before
	public void setUp() {
		activity = start();
	}

	@Test
	public void startInitialisesTheSdkHelperFromTheManifest() {
		assertTrue(sdkGot("init 10001"));
		assertEquals(1001, activity.GetChannelId());
	}

	@Test
	public void initThridPartTellsUnityTheInitResult() {
		activity.InitThridPart();
		// The 0 is the code the stub's init gave while the activity started.
		assertEquals("init::0", toUnity());
		assertFalse(ShadowLog.getLogsForTag("CrashReport").isEmpty());
	}

	@Test
	public void unitySendMessageReachesTheNamedObjectAndMethod() {
		activity.UnitySendMessage("hello");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		assertEquals("SDKManager.OnSdkMessage: hello", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void immersiveFlagsAreSetAgainWhenFocusReturns() {
		View decor = activity.getWindow().getDecorView();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
		decor.setSystemUiVisibility(0);
		// Getting focus back must set the immersive flags again after they were cleared.
		activity.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
	}

	@Test
	public void notchInfoFollowsTheCutoutTheWindowReports() {
		// Reads "<has notch>|<width>|<height>", with no notch before any insets arrive.
		assertEquals("false|0|0", activity.GetNotchInfoStr());
		DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(490, 0, 590, 80), null, null);
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
		// The cutout rectangle from 490 to 590 across and 0 to 80 down gives a width of 100 and a
		// height of 80.
		assertEquals("true|100|80", activity.GetNotchInfoStr());
	}
}
