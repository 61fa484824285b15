/*
 * Drives AskjSdkHelper through the methods MainActivity offers Unity. Results are read from the
 * log that the UnityPlayer stub writes (toUnity), and the events the SDK got from the AskjSdk
 * stub's log (sdkGot). The stubs fix the answers: sign-in always succeeds, payment fails unless
 * setPaid(true), and there is no exit dialog.
 */
package com.dranoro.clj.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.dranoro.clj.plugins.MainActivityTest.sdkGot;
import static com.dranoro.clj.plugins.MainActivityTest.start;
import static com.dranoro.clj.plugins.MainActivityTest.toUnity;

import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import com.askj.sdk.AskjSdk;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** AskjSdkHelper's jobs, through MainActivity as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class AskjSdkHelperTest {
	MainActivity activity = start();

	@Test
	public void lifecycleReachesTheChannelSdk() {
		// Built with its own controller rather than start(), so the test can step it through each
		// lifecycle state.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().stop().restart().start().resume().newIntent(new Intent("again"));
		controller.configurationChange(new Configuration());
		controller.get().onActivityResult(7, 0, null);
		controller.pause().stop().destroy();
		// Each check is a prefix of the logged "<event> [args]", so "onActivityResult [7" matches
		// the arguments 7, 0 and null.
		for (String event : new String[] { "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onConfigurationChanged", "onActivityResult [7", "onDestroy" }) {
			assertTrue(event, sdkGot(event));
		}
	}

	@Test
	public void signInKeepsTheUserUntilLogout() {
		activity.login();
		// The id depends on the device, so the test reads it back rather than fixing it.
		String userId = activity.GetUserId();
		assertEquals("login::0::" + userId, toUnity());
		assertTrue(activity.GetUserName().contains(userId));
		String token = activity.GetSDKToken();
		assertEquals(1, activity.IsSupportSwitchLogin());
		activity.switchLogin();
		assertEquals("switchLogin::0::" + userId, toUnity());
		// The stub gives a new token on every login, so after switchLogin the token must differ.
		assertNotEquals(token, activity.GetSDKToken());
		activity.ShowAccountCenter();
		assertTrue(sdkGot("showAccountCenter [" + userId));
		activity.logout();
		// Logout clears the id, name and token alike.
		assertEquals("logout::0", toUnity());
		assertEquals("", activity.GetUserId());
		assertEquals("", activity.GetSDKToken());
		// A fresh login, so that kickOff has a user to clear.
		activity.login();
		activity.kickOff();
		assertEquals("kickOff::0", toUnity());
		assertEquals("", activity.GetUserName());
	}

	@Test
	public void logoutBeforeLoginFails() {
		// A newly started activity has nobody signed in, so logout fails.
		activity.logout();
		assertEquals("logout::-1", toUnity());
	}

	@Test
	public void payIsUnpaidUnlessTheBillingSaysPaid() throws JSONException {
		String order = "{\"orderId\":\"o1\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"price\":600}";
		// Unpaid by default, so the code is -1 and the order id still follows it.
		activity.Pay(order);
		assertEquals("pay::-1::o1", toUnity());
		AskjSdk.setPaid(true);
		try {
			activity.Pay(order);
			assertEquals("pay::0::o1", toUnity());
		} finally {
			// paid is static in the stub, so it is reset even if the assert fails, or later tests
			// would see payments succeed.
			AskjSdk.setPaid(false);
		}
		// Truncated JSON fails in the JSONObject constructor, and the exception reaches the
		// caller.
		assertThrows(JSONException.class, () -> activity.Pay("{\"orderId\":"));
	}

	@Test
	public void reportsReachTheChannelSdk() throws JSONException {
		activity.SubmitExtraData("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,\"serverId\":\"s1\",\"serverName\":\"East\"}", MainActivity.TYPE_ENTER_GAME);
		// EventType comes first, then the role fields, as the helper passes them.
		assertTrue(sdkGot("submitRoleData [3, r1, Ann, 3, s1, East]"));
		activity.SubmitLoadingResult(2, "u9");
		assertTrue(sdkGot("submitLoadingLog [2, u9]"));
	}

	@Test
	public void exitIsLeftToUnityWithoutAnSdkDialog() {
		// The stub has no exit dialog, so exit itself must tell Unity.
		assertEquals(0, activity.isSupportExit());
		activity.exit();
		assertTrue(sdkGot("exit"));
		assertEquals("exit::0", toUnity());
	}

	@Test
	public void channelSettingsComeFromTheManifest() {
		// These numbers and names come from the meta-data in the test manifest.
		assertEquals(1001, activity.GetChannelId());
		assertEquals(1001, activity.name());
		assertEquals(1, activity.GetSubChannelID());
		assertEquals("official", activity.GetSubChannelSubName());
		assertEquals(10001, activity.GetGameId());
		assertEquals("{}", activity.GetSdkExtension());
		assertEquals(AskjSdk.getVersion(), activity.GetSDKVersionCode());
		// An int setting comes back as text through GetValue.
		assertEquals("10001", activity.GetValue("GAME_ID"));
		assertEquals("", activity.GetValue("NO_SUCH_KEY"));
	}

	@Test
	public void deviceIdsAreTheAndroidIdAndAKeptId() {
		// Robolectric lets the test set ANDROID_ID directly.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", activity.GetDeviceId());
		String id = activity.GetIdentifyId();
		assertEquals(36, id.length());
		// A second started activity reads the same id kept in preferences.
		assertEquals(id, start().GetIdentifyId());
	}

	@Test
	public void namedFunctionsRunAndUnknownOnesAreHarmless() {
		// agreedPrivacy is public on the helper, so lookup by name finds it.
		assertEquals(1, activity.isSupportFunc("agreedPrivacy"));
		assertEquals("", activity.agreedPrivacy());
		assertTrue(sdkGot("agreedPrivacy"));
		// An empty param selects the no-argument method. The int result is then widened or
		// converted for each numeric type, so GetSubChannelID's 1 gives 1.0f.
		assertEquals(1001, activity.common_fun_int("GetChannelId", "1", ""));
		assertEquals(1001L, activity.common_fun_long("GetChannelId", "1", ""));
		assertEquals(10001.0, activity.common_fun_double("GetGameId", "1", ""), 0);
		assertEquals(1.0f, activity.common_fun_float("GetSubChannelID", "1", ""), 0);
		// A non-empty param selects the String overload, here GetValue(String).
		assertEquals("official", activity.common_fun_string("GetValue", "1", "SUB_CHANNEL_NAME"));
		activity.common_fun_void("login", "1", "");
		assertEquals("login::0::" + activity.GetUserId(), toUnity());
		assertEquals(0, activity.isSupportFunc("noSuchFunc"));
		// Unknown names throw nothing; they only give 0 or "".
		activity.CallFunction("noSuchFunc", "");
		assertEquals(0, activity.common_fun_int("noSuchFunc", "1", ""));
		assertEquals("", activity.common_fun_string("noSuchFunc", "1", "x"));
	}
}
