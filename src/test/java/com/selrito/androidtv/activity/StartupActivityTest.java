/*
 * Tests StartupActivity's sign-in paths against the BackendServer. With no saved account the
 * device ID signs in anonymously with the md5 of 1111. A saved phone account with auto-login signs
 * in as that user and gets a sign-in reward toast; with auto-login off it falls back to the
 * device. A refused app/start ends with DATA_REQUEST_FAILED. runStartup drives frames and looper
 * time until the screen finishes, and each test then reads AppContext's static state.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.zylp.fhome.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

public class StartupActivityTest extends BackendTestBase {
	/**
	 * Eleven digits starting with 1, which is the form CustomEditTextView's phone mode counts as
	 * correct.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void forgetTheLastSignIn() {
		// Token and user ID are AppContext statics that BackendTestBase does not clear, so each
		// test starts without a previous sign-in.
		AppContext.setsToken(null);
		AppContext.setsUserID(null);
	}

	/** Idles the main looper, moving the clock ms at a time, until the condition holds. */
	private void advanceUntil(String what, int ms, Callable<Boolean> condition) throws Exception {
		// Each poll idles the looper once in waitUntil, then moves the clock ms further before
		// checking, within waitUntil's 10-second limit.
		waitUntil(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			return condition.call();
		});
	}

	/** Runs the start screen to its end; where the second image is expected, checks that it really shows. */
	private StartupActivity runStartup(boolean secondImage) throws Exception {
		// frames only as the test moves the clock, 1 ms ones while the image downloads: the 500 ms fade-out
		// leaves it seconds of real time, as on a device
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		ImageView first = activity.findViewById(R.id.first_start_image);
		ImageView second = activity.findViewById(R.id.second_start_image);
		if (secondImage) {
			// In 1 ms steps the animation clock barely moves while the download takes real time on
			// a worker thread.
			advanceUntil("the second image to load", 1, () -> second.getDrawable() != null);
		}
		// Once the image is in, 50 ms frames let the fades and delays pass in few polls.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
		if (secondImage) {
			// Also stops on finishing, so a second image that never shows fails on the assertion
			// below instead of timing out.
			advanceUntil("the second image to show", 100,
					() -> second.getVisibility() == View.VISIBLE || activity.isFinishing());
			assertEquals(View.VISIBLE, second.getVisibility());
			assertNotNull(second.getDrawable());
			assertEquals(View.GONE, first.getVisibility());
			assertFalse(activity.isFinishing());
		}
		advanceUntil("the start screen to finish", 100, activity::isFinishing);
		return activity;
	}

	private static void saveAccount(String name, String password4, boolean autoLogin) {
		AccountData account = new AccountData();
		account.setUserName(name);
		// Only the md5 of the four-digit password is saved, the same form the tests compare
		// getPassword against.
		account.setPassword(CommonUtility.generateMd5(password4));
		account.setAutoLogin(autoLogin);
		ConfigUtility.saveCurrentUserAccount(RuntimeEnvironment.getApplication(), account);
	}

	@Test
	public void withoutSavedAccountSignsInTheDeviceAndShowsTheSecondImage() throws Exception {
		StartupActivity activity = runStartup(true);

		assertEquals(StartupActivity.DATA_REQUEST_SUCCESS, shadowOf(activity).getResultCode());
		String device = AppContext.getDeviceID();
		assertEquals(device, AppContext.getInstance().getAccountData().getUserName());
		// The device account's password is the md5 of 1111.
		assertEquals(CommonUtility.generateMd5("1111"), AppContext.getInstance().getAccountData().getPassword());
		assertTrue(AppContext.isAnon());
		assertEquals(server.user(device).userId, AppContext.getsUserID());
		assertNotNull(AppContext.getsToken());
	}

	@Test
	public void serverRefusingEndsFailed() throws Exception {
		// The server's next app/start answers error code 41003 with that message.
		server.failNext("app/start", 41003, "用户名或密码错误");
		StartupActivity activity = runStartup(false);

		assertEquals(StartupActivity.DATA_REQUEST_FAILED, shadowOf(activity).getResultCode());
		assertEquals(View.GONE, activity.findViewById(R.id.second_start_image).getVisibility());
		assertNull(AppContext.appEnterData);
	}

	@Test
	public void savedPhoneAccountSignsInWithRewardAndTheDeclinedAdLeadsToTheSecondImage() throws Exception {
		server.addUser(PHONE, "1234", 0, 0);
		saveAccount(PHONE, "1234", true);
		// With showDangbeiAd set, the server's start data asks for the ad; runStartup(true) then
		// checks that the second image still shows.
		server.showDangbeiAd = true;
		ConfigUtility.checkFirstStart(RuntimeEnvironment.getApplication()); // this start is not the first

		StartupActivity activity = runStartup(true);

		assertEquals(StartupActivity.DATA_REQUEST_SUCCESS, shadowOf(activity).getResultCode());
		assertFalse(AppContext.isAnon());
		assertEquals(PHONE, AppContext.getInstance().getAccountData().getUserName());
		assertEquals(server.user(PHONE).userId, AppContext.getsUserID());
		assertNotNull(AppContext.getsToken());
		// This user has no earlier sign day, so the toast gives the one-day text with 5 points.
		assertEquals("恭喜你，今日签到获得5积分", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInRewardTextAndWhoCountsAsSignedIn() throws Exception {
		// a streak of days gives the streak text
		server.addUser(PHONE, "1234", 0, 0);
		// Signed in yesterday with a streak of 2, so today makes 3 days and the toast names the
		// streak.
		server.user(PHONE).lastSignDay = LocalDate.now().minusDays(1).toString();
		server.user(PHONE).signDays = 2;
		saveAccount(PHONE, "1234", true);
		runStartup(true);
		assertEquals("恭喜你，连续登录3天，获得5积分", ShadowToast.getTextOfLatestToast());

		// a saved account with auto-login off signs in as the device, anonymous
		saveAccount(PHONE, "1234", false);
		// Drops the in-memory account from the first run so the second start goes only by the
		// saved account.
		AppContext.getInstance().setAccountData(null);
		runStartup(true);
		assertTrue(AppContext.isAnon());
		assertEquals(AppContext.getDeviceID(), AppContext.getInstance().getAccountData().getUserName());
	}
}
