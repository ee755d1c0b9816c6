/*
 * Tests how an app screen, here OrderActivity signed in with a saved phone account, handles
 * broadcasts. A push message "logout" signs the app out to the device account, keeps the saved
 * account with auto-login off and shows a logout dialog, held back while the app is in the
 * background. Connectivity broadcasts show one network notice while offline in front and dismiss
 * it once online. Every test starts from the screen signedInScreen builds.
 */
package com.selrito.androidtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.zylp.fhome.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

public class CommonActivityReceiversTest extends BackendTestBase {
	private static final String PHONE = "13800001111", PW = "1234";
	private static final String LOGOUT_TEXT = "您的账号已在其他设备登录";

	private ActivityController<OrderActivity> controller;
	private OrderActivity screen;

	@Before
	public void signedInScreen() {
		server.addUser(PHONE, PW, 0, 0);
		AccountData account = new AccountData();
		account.setUserName(PHONE);
		account.setPassword(CommonUtility.generateMd5(PW));
		account.setAutoLogin(true);
		// Saved with auto-login on, so the tests can see the forced logout turn it off while
		// keeping the name.
		ConfigUtility.saveCurrentUserAccount(AppContext.getInstance(), account);
		AppContext.setAnon(false);
		// No token at the start, so a non-null token later marks the device login that follows the
		// logout.
		AppContext.setsToken(null);
		controller = Robolectric.buildActivity(OrderActivity.class).setup();
		screen = controller.get();
	}

	@Test
	public void forcedLogoutSignsOutToTheDeviceAccountAndItsLoginButtonSignsBackIn() throws Exception {
		pushMessage();
		assertSignedOut();
		// The device login runs against the server off the main thread, so the token is awaited;
		// the app must still be anonymous after it.
		waitUntil("the device login", () -> AppContext.getsToken() != null);
		assertTrue(AppContext.isAnon());

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The login button closes the dialog and signs the saved phone account back in, which also
		// restores auto-login in the saved account.
		dialog.findViewById(R.id.dialog_logout_login_btn).performClick();
		assertFalse(dialog.isShowing());
		waitUntil("the login again", () -> !AppContext.isAnon());
		AccountData saved = ConfigUtility.readCurrentUserAccount(screen);
		assertEquals(PHONE, saved.getUserName());
		assertTrue(saved.isAutoLogin());
		assertEquals(PHONE, AppContext.getInstance().getAccountData().getUserName());
	}

	@Test
	public void forcedLogoutWaitsForTheScreenToComeToTheFront() throws Exception {
		// A paused screen and a process listed as cached make the app count as in the background.
		controller.pause();
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				screen.getPackageName(), Process.myPid(), null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(background));
		pushMessage();
		assertNull(ShadowDialog.getLatestDialog());
		// Nothing is handled yet: no dialog and still signed in.
		assertFalse(AppContext.isAnon());

		// Resuming handles the held logout: signed out, dialog shown and hasNotifyToShow cleared.
		controller.resume();
		assertSignedOut();
		assertFalse(AppContext.hasNotifyToShow);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_logout_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		waitUntil("the device login", () -> AppContext.getsToken() != null);
		assertTrue(AppContext.isAnon());
	}

	@Test
	public void networkNoticeShowsWhileOfflineInFrontAndGoesWhenBackOnline() throws Exception {
		// While paused, going offline shows no notice.
		controller.pause();
		setConnected(false);
		assertNull(ShadowDialog.getLatestDialog());

		controller.resume();
		// In front, an offline broadcast brings up the notice, reachable through getConDialog.
		setConnected(false);
		Dialog notice = screen.getConDialog();
		assertNotNull(notice);
		assertTrue(notice.isShowing());
		assertEquals("网络不给力哦，请检查您的网络|", latestDialogText());
		setConnected(false);
		assertSame(notice, ShadowDialog.getLatestDialog()); // no second notice

		// Back online closes the notice and getConDialog returns null.
		setConnected(true);
		assertFalse(notice.isShowing());
		assertNull(screen.getConDialog());
	}

	/** The push service's broadcast of a custom message. */
	private void pushMessage() {
		// Carries the app's package as category, the message "logout" and an empty JSON extra;
		// idling then delivers it to the screen's receiver.
		screen.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_RECEIVED).addCategory(screen.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "logout").putExtra(PushMessageReceiver.EXTRA_EXTRA, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertSignedOut() {
		assertTrue(AppContext.isAnon());
		// The in-memory account switches to the device ID while the saved one keeps the phone
		// number with auto-login off.
		assertEquals(AppContext.getDeviceID(), AppContext.getInstance().getAccountData().getUserName());
		AccountData saved = ConfigUtility.readCurrentUserAccount(screen);
		assertEquals(PHONE, saved.getUserName());
		assertFalse(saved.isAutoLogin());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(latestDialogText().contains(LOGOUT_TEXT));
	}

	private void setConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline, a connected Wi-Fi NetworkInfo means online; the
		// CONNECTIVITY_ACTION broadcast makes the screen react to the new state.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
