/*
 * Tests WalletListActivity with the BackendServer: the balance and one focusable
 * AutoButtonWalletView per wallet item, the server's message on an error code, finishing with
 * result 4444 on refresh only for an anonymous user, and a report record arriving at the server.
 * The first test signs in through AppContext.userLogin on the test thread before the screen
 * starts, so the token is already set when the screen asks for member data.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoButtonWalletView;
import com.zylp.fhome.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

public class WalletListActivityTest extends BackendTestBase {
	private static final String PHONE = "13800000002";

	@Test
	public void showsTheBalanceAndOneLinkedButtonPerWalletItem() throws Exception {
		// The last argument is the starting wallet, shown as the 充值 item of ￥50; adding a 20.5
		// item and raising the wallet to match gives the 70.5 balance checked below.
		server.addUser(PHONE, "1234", 0, 50);
		JsonObject item = new JsonObject();
		item.addProperty("name", "赠送");
		item.addProperty("amount", 20.5);
		item.addProperty("description", "活动赠送");
		server.user(PHONE).walletItems.add(item);
		server.user(PHONE).wallet += 20.5;
		UserLoginResult login = AppContext.getInstance().userLogin(PHONE, CommonUtility.generateMd5("1234"));
		AppContext.setsToken(login.getToken());
		AppContext.setAnon(false);
		AccountData account = new AccountData();
		account.setUserName(PHONE);
		AppContext.getInstance().setAccountData(account);
		// Outside touch mode views take focus as with a remote, which the focus check at the end
		// depends on.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);

		WalletListActivity activity = Robolectric.setupActivity(WalletListActivity.class);
		// The list's first child is the row that receives one button per wallet item.
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.wallet_list)).getChildAt(0);
		waitUntil("the wallet items", () -> row.getChildCount() > 0);

		assertEquals("钱包余额：70.5", ((TextView) activity.findViewById(R.id.current_yu_e)).getText().toString());
		assertEquals(2, row.getChildCount());
		View first = row.getChildAt(0), second = row.getChildAt(1);
		assertTrue(first instanceof AutoButtonWalletView && second instanceof AutoButtonWalletView);
		assertEquals("充值|￥50|账户充值|", textOf(first));
		assertEquals("赠送|￥20.5|活动赠送|", textOf(second));
		// Neighbouring items point at each other's ids; both ends keep NO_ID on their outer side.
		assertEquals(second.getId(), first.getNextFocusRightId());
		assertEquals(first.getId(), second.getNextFocusLeftId());
		assertEquals(View.NO_ID, first.getNextFocusLeftId());
		assertEquals(View.NO_ID, second.getNextFocusRightId());

		// Focus is read only after 100 ms of looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(first.isFocused());
	}

	@Test
	public void errorCodeShowsTheServersMessage() throws Exception {
		// The next member_info answer is error 40001; the dialog then shows exactly that message
		// and the row stays empty.
		server.failNext("user/member_info", 40001, "请先登录");
		WalletListActivity activity = Robolectric.setupActivity(WalletListActivity.class);
		waitUntil("the failed dialog", () -> "请先登录|".equals(latestDialogText()));
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.wallet_list)).getChildAt(0);
		assertEquals(0, row.getChildCount());
	}

	@Test
	public void pageRefreshClosesOnlyForAnAnonymousUser() {
		WalletListActivity activity = Robolectric.setupActivity(WalletListActivity.class);
		// pageRefresh is called directly: a signed-in user keeps the screen open, an anonymous one
		// finishes it with result 4444.
		AppContext.setAnon(false);
		activity.pageRefresh();
		assertFalse(activity.isFinishing());

		AppContext.setAnon(true);
		activity.pageRefresh();
		assertTrue(activity.isFinishing());
		assertEquals(4444, shadowOf(activity).getResultCode());
	}

	@Test
	public void reportRecordReachesTheServer() throws Exception {
		WalletListActivity activity = Robolectric.setupActivity(WalletListActivity.class);
		// clickable is cleared first and awaited to turn true again, which is the sign that the
		// report request has ended.
		AppContext.clickable = false;
		activity.sendReportRecordData(3, 42, "广场舞专区");
		waitUntil("the report to be sent", () -> AppContext.clickable);

		// The server records each report it gets; exactly one must arrive, with type, id and name
		// as sent, the numbers as strings.
		List<BackendServer.Report> reports = server.reports();
		assertEquals(1, reports.size());
		assertEquals("3", reports.get(0).type);
		assertEquals("42", reports.get(0).id);
		assertEquals("广场舞专区", reports.get(0).name);
	}
}
