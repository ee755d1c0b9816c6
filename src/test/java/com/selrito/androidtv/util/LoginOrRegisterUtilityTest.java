/*
 * Drives the login, register and forgot-password dialog of an order screen under Robolectric
 * against the backend test server, then checks what the app kept afterwards. Before each test, one
 * account is added to the server and a Screen is started that records the callbacks the dialog
 * makes. Each test opens the dialog with open, fills and clicks its views by id through the dialog
 * field, and waits for the background requests to finish. It then checks the saved account, the
 * anonymous flag, the recorded calls and the toast or error text. The QR images are read back by
 * decoding their bitmaps with ZXing, so the test checks the drawn codes themselves.
 */
package com.selrito.androidtv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.entity.AccountData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginOrRegisterUtilityTest extends BackendTestBase {
	/**
	 * The account the server holds in every test; the four-digit password matters, since the "123"
	 * case shows that three digits are rejected.
	 */
	private static final String PHONE = "13800001111", PW = "1234";

	/** A screen that records what the dialogs call back. */
	public static class Screen extends OrderActivity {
		/**
		 * The order of entries is asserted: a successful sign-in must give "result true" and then
		 * "refresh".
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void setLoginOrRegisterResult(boolean success) {
			// The entry is recorded before delegating, so any refresh that the super call leads to
			// lands after it in the list.
			calls.add("result " + success);
			super.setLoginOrRegisterResult(success);
		}

		@Override
		public void pageRefresh() {
			calls.add("refresh");
		}
	}

	/**
	 * Kept so qrPollingEndsWithItsScreen can take the screen through pause, stop and destroy while
	 * its dialog is open.
	 */
	private ActivityController<Screen> controller;
	private Screen screen;
	/**
	 * The dialog that type, click and text act on; open replaces it, and the register and forgot
	 * tests replace it when a new dialog takes over.
	 */
	private Dialog dialog;

	@Before
	public void openScreen() {
		// The zeros give the account no points; the account must exist before any login request is
		// made.
		server.addUser(PHONE, PW, 0, 0);
		// setup() takes the screen through create, start and resume, so it is on screen before a
		// dialog is opened.
		controller = Robolectric.buildActivity(Screen.class).setup();
		screen = controller.get();
	}

	@Test
	public void loginTabShowsBothQrCodesAndSignsInWithPhoneAndPassword() throws Exception {
		open(1);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_container).getVisibility());
		String loginUrl = qrText(R.id.login_qr_image_view);
		// The time parameter is taken from the decoded login code, so both expected URLs are
		// rebuilt with that same value; the register code must share it.
		long time = Long.parseLong(Uri.parse(loginUrl).getQueryParameter("time"));
		assertEquals(HttpUtility.getQrUrl(1, time), loginUrl);
		assertEquals(HttpUtility.getQrUrl(2, time), qrText(R.id.register_qr_image_view));

		type(R.id.et_user_name, PHONE);
		type(R.id.et_user_psw, PW);
		click(R.id.new_login_btn);
		// The login answers off the main thread, so the test waits for the dialog to close instead
		// of asserting straight away.
		waitUntil("the login", () -> !dialog.isShowing());
		assertSavedAccount(PHONE, PW);
		assertFalse(AppContext.isAnon());
		assertEquals(Arrays.asList("result true", "refresh"), screen.calls);
		assertEquals("恭喜你，今日签到获得5积分", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksItsInputBeforeSendingAndShowsTheServersMessage() throws Exception {
		open(1);
		// A one-off failure is armed for the next user/login request; none of the invalid cases
		// below may use it up, which the clicks after the loop prove.
		server.failNext("user/login", 41099, "first request");
		// Each row holds a name, a password and the expected notice: empty fields, a name starting
		// with 2, a ten-digit name, and a three-digit password.
		String[][] cases = { { "", "", str(R.string.login_error_name_pw_not_null) },
				{ "23800001111", PW, str(R.string.login_error_name_format) },
				{ "1380000111", PW, str(R.string.login_error_name_format) },
				{ PHONE, "123", str(R.string.login_error_pw_format) } };
		for (String[] c : cases) {
			type(R.id.et_user_name, c[0]);
			type(R.id.et_user_psw, c[1]);
			click(R.id.new_login_btn);
			// Runs the main-thread work posted by the click before the notice is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], text(R.id.login_user_pwd_error_notify));
		}
		// none of them reached the server: the next request is the first one
		type(R.id.et_user_psw, "9999");
		// The name field still holds PHONE from the last case, so only the password changes; this
		// request gets the armed failure.
		click(R.id.new_login_btn);
		waitUntil("the first answer", () -> "first request".equals(text(R.id.login_user_pwd_error_notify)));
		// The second request reaches the real login, and the wrong password gives the server's own
		// message.
		click(R.id.new_login_btn);
		waitUntil("the server's message", () -> "用户名或密码错误".equals(text(R.id.login_user_pwd_error_notify)));
		// A failed login leaves the dialog open, the user anonymous and no callback recorded.
		assertTrue(dialog.isShowing());
		assertTrue(AppContext.isAnon());
		assertTrue(screen.calls.isEmpty());
	}

	@Test
	public void registerSignsInNewPhoneAndSendsAnExistingOneToTheAppealAndForgotPage() throws Exception {
		open(1);
		click(R.id.dialog_tab_register);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.register_container).getVisibility());
		type(R.id.rg_et_user_name, "13900002222");
		type(R.id.rg_et_user_psw, "4321");
		click(R.id.rg_new_register_btn);
		waitUntil("the registration", () -> !dialog.isShowing());
		assertSavedAccount("13900002222", "4321");
		assertFalse(AppContext.isAnon());
		assertEquals(Arrays.asList("result true", "refresh"), screen.calls);
		assertEquals("注册成功，获赠100积分", ShadowToast.getTextOfLatestToast());

		// Type 2 opens the dialog directly on the register tab, so no tab click is needed before
		// typing into the register fields.
		open(2);
		type(R.id.rg_et_user_name, PHONE);
		type(R.id.rg_et_user_psw, "4321");
		click(R.id.rg_new_register_btn);
		// Held before waiting, because the dialog field is replaced once the appeal dialog
		// appears.
		Dialog register = dialog;
		waitUntil("the appeal dialog", () -> ShadowDialog.getLatestDialog() != register);
		assertFalse(register.isShowing());
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(latestDialogText().contains("该手机号已被注册"));
		Dialog appeal = dialog;
		// Confirming closes the appeal dialog at once; the account dialog on the forgot-password
		// page shows up later.
		click(R.id.dialog_appeal_confirm_btn);
		assertFalse(appeal.isShowing());
		waitUntil("the forgot-password page", () -> ShadowDialog.getLatestDialog() != appeal);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.psw_forgot_container).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.login_container).getVisibility());
	}

	@Test
	public void forgotPasswordSendsACodeCountsDownAndResetsWithTheServersCode() throws Exception {
		open(1);
		click(R.id.login_forget_btn);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.psw_forgot_container).getVisibility());
		TextView send = dialog.findViewById(R.id.ps_forget_valid_send);
		// Seven digits fail the format check before any request, so the button stays clickable and
		// no code is stored.
		type(R.id.ps_et_user_name, "1380000");
		click(R.id.ps_forget_valid_send);
		assertEquals(str(R.string.login_error_name_format), text(R.id.ps_forget_user_pwd_error_notify));
		assertTrue(send.isClickable());
		assertEquals(null, server.lastValidationCode(PHONE));

		type(R.id.ps_et_user_name, PHONE);
		click(R.id.ps_forget_valid_send);
		// The button turns unclickable as soon as it is clicked, before the server answers.
		assertFalse(send.isClickable());
		// The label must end in "S" before seconds() can parse it, which happens only once the
		// countdown has started.
		waitUntil("the code", () -> server.lastValidationCode(PHONE) != null && send.getText().toString().endsWith("S"));
		int first = seconds(send);
		// The countdown starts at 180 or just under, and the range allows up to ten seconds to
		// have passed.
		assertTrue(first <= 180 && first > 170);
		// Sleeps past one second of real time, so a later label must show a smaller number.
		Thread.sleep(1100);
		waitUntil("the countdown", () -> seconds(send) < first);
		assertFalse(send.isClickable());

		String code = server.lastValidationCode(PHONE);
		type(R.id.ps_et_user_psw, "5678");
		// Picks a code the server did not send: "001" if the real one is "000", otherwise "000".
		type(R.id.ps_et_valid_code, code.equals("000") ? "001" : "000");
		click(R.id.ps_new_forget_confrim_btn);
		waitUntil("the wrong code", () -> "验证码错误".equals(text(R.id.ps_forget_user_pwd_error_notify)));
		assertTrue(dialog.isShowing());

		type(R.id.ps_et_valid_code, code);
		click(R.id.ps_new_forget_confrim_btn);
		waitUntil("the reset", () -> !dialog.isShowing());
		// The prompt text is compared with its "|" separators removed.
		assertEquals(str(R.string.person_new_password_success), latestDialogText().replace("|", ""));
		assertSavedAccount(PHONE, "5678");
		// The server now holds the MD5 of the new password, the same form the saved account uses.
		assertEquals(CommonUtility.generateMd5("5678"), server.user(PHONE).password);
		assertFalse(AppContext.isAnon());
		assertEquals(Arrays.asList("result true", "refresh"), screen.calls);
	}

	@Test
	public void qrLoginPicksUpTheAccountThePhoneBoundToTheCode() throws Exception {
		open(1);
		// The phone side binds the decoded login code to the account; 0 is the result the test
		// expects.
		assertEquals(0, server.openQr(qrText(R.id.login_qr_image_view), PHONE, PW));
		// Moves the main looper clock forward three seconds so the scheduled poll runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the poll
		waitUntil("the QR login", () -> screen.calls.contains("refresh"));
		assertFalse(dialog.isShowing());
		assertFalse(AppContext.isAnon());
		assertSavedAccount(PHONE, PW);
		// The QR path ends with two refreshes after the result, one more than the
		// phone-and-password login.
		assertEquals(Arrays.asList("result true", "refresh", "refresh"), screen.calls);
	}

	@Test
	public void qrPollingEndsWithItsScreen() throws Exception {
		open(1);
		String qr = qrText(R.id.login_qr_image_view);
		// The screen is destroyed before the phone binds the code, so any poll still running would
		// find it bound.
		controller.pause().stop().destroy();
		assertEquals(0, server.openQr(qr, PHONE, PW));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Five rounds of real sleep and idling give the poll, and any login it would start, time
		// to post and run on the main thread.
		for (int i = 0; i < 5; i++) { // the poll and the login it would start
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(AppContext.isAnon());
	}

	private void open(int type) throws Exception {
		// Compared by identity, so the wait ends only when a new dialog has been created.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.showAccountOptDialog(type, null);
		waitUntil("the account dialog", () -> ShadowDialog.getLatestDialog() != before);
		dialog = ShadowDialog.getLatestDialog();
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
	}

	private void assertSavedAccount(String name, String password) {
		AccountData saved = ConfigUtility.readCurrentUserAccount(screen);
		assertEquals(name, saved.getUserName());
		// The password is stored as the MD5 of the plain text, and auto-login must be on.
		assertEquals(CommonUtility.generateMd5(password), saved.getPassword());
		assertTrue(saved.isAutoLogin());
	}

	private String qrText(int imageId) throws Exception {
		// Reads every pixel as an ARGB int, then decodes them through luminance, a hybrid
		// binarizer and the QR reader; decode throws if no code is found.
		Bitmap b = ((BitmapDrawable) ((ImageView) dialog.findViewById(imageId)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
				.getText();
	}

	private static int seconds(TextView button) {
		// Strips the "S" suffix, for example "175S" gives 175.
		return Integer.parseInt(button.getText().toString().replace("S", ""));
	}

	private void type(int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private void click(int id) {
		dialog.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private String str(int id) {
		return screen.getString(id);
	}
}
