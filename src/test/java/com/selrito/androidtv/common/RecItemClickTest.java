/*
 * Tests onRecItemClick, the handler for recommended items, on OrderActivity and MainActivity. Each
 * item type opens its screen with the item's ids or URL; type 4 switches the main page, 9 opens
 * the product dialog, 11 and 12 open the register and login dialogs, and 2 plays the fresh express
 * video or shows why not. Offline, every type tried shows the network dialog and starts nothing.
 * setBackground is checked to use the start data's image, keep it for later screens, and use the
 * default when none is named.
 */
package com.selrito.androidtv.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.selrito.androidtv.activity.*;
import com.selrito.androidtv.baidu.NearActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.zylp.fhome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class RecItemClickTest extends BackendTestBase {
	/**
	 * The URL is only checked to come back unchanged in the started intent.
	 */
	private static final String URL = "http://example.com/page";
	private OrderActivity activity;

	@Before
	public void openScreen() {
		// yunOSTV is a static that BackendTestBase does not reset, so it is cleared before each
		// screen; the product test sets it true.
		AppContext.yunOSTV = false;
		activity = Robolectric.setupActivity(OrderActivity.class);
	}

	@After
	public void stopQrPolling() {
		// Removes LoginOrRegisterUtility's runnable after each test so it does not run on into the
		// next one.
		LoginOrRegisterUtility.removeRunnabel();
	}

	/**
	 * Passes type, then 11, 22, the URL and 33; the asserts below map item_id and current_topic_id
	 * to 11, topic_id to 22 and initial_focus_id to 33. A request code of -1 means the screen was
	 * started without asking for a result.
	 */
	private Intent click(int type, Class<?> screen, int requestCode) {
		activity.onRecItemClick(activity, type, "11", "22", URL, "33");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("type " + type, screen.getName(), started.intent.getComponent().getClassName());
		assertEquals("type " + type, requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	public void itemTypesOpenTheirScreensWithWhatTheyCarry() {
		Intent detail = click(0, ProgramDetailActivity.class, -1);
		assertEquals("11", detail.getStringExtra("item_id"));
		assertEquals("22", detail.getStringExtra("topic_id"));
		Intent list = click(1, ProgramListActivity.class, -1);
		assertEquals("11", list.getStringExtra("current_topic_id"));
		assertEquals("33", list.getStringExtra("initial_focus_id"));
		// Types 3, 5 and 16 all open the web screen with the URL.
		for (int type : new int[] {3, 5, 16}) {
			assertEquals(URL, click(type, CommonWebviewActivity.class, -1).getStringExtra("url"));
		}
		assertEquals(URL, click(8, FullScreenVideoActivity.class, -1).getStringExtra("video_urls"));
		click(6, RecentHistoryActivity.class, -1);
		click(7, FavoriteActivity.class, -1);
		click(10, NearActivity.class, -1);
		click(13, AccountInfoActivity.class, -1);
		// Only orders (14) and plaza (15) are started for a result, with CommonActivity's codes.
		click(14, OrderHistoryActivity.class, CommonActivity.ORDER_LIST_RESULT_CODE);
		click(15, OrderActivity.class, CommonActivity.TO_PLAZA_RESULT_CODE);
		click(17, CardListActivity.class, -1);
	}

	@Test
	public void homeItemSwitchesTheMainPage() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Type 4 on the main screen sets the title view to the id passed, here 42.
		main.onRecItemClick(main, 4, "42", null, null, null);
		assertEquals("42", ((TextView) main.findViewById(R.id.main_title_view)).getText().toString());
	}

	private void assertProductDialog(boolean couldPlayVideo) throws Exception {
		// Set back to true each time, so the check below shows whether this click turned video
		// off.
		CommonUtility.isCouldPlayVideo = true;
		// Cleared so the wait sees the dialog of this click and not of the previous one.
		activity.pakageDialog = null;
		activity.onRecItemClick(activity, 9, "1", null, null, null);
		assertEquals(couldPlayVideo, CommonUtility.isCouldPlayVideo);
		waitUntil("the product dialog", () -> activity.pakageDialog != null && activity.pakageDialog.isShowing());
		assertTrue(textOf(activity.pakageDialog.getWindow().getDecorView()).contains("广场舞专区"));
	}

	@Test
	public void productItemOpensTheProductDialogAndStopsVideoOnYunOsOrCoocaa() throws Exception {
		assertProductDialog(true);
		// Channel 1007 turns video off, and so does yunOSTV with channel 0; channel 0 without
		// yunOSTV leaves it on.
		AppContext.channelID = 1007;
		assertProductDialog(false);
		AppContext.channelID = 0;
		AppContext.yunOSTV = true;
		assertProductDialog(false);
	}

	/**
	 * The dialog's content may appear only after a server call, so the view with the given id is
	 * awaited in the newest dialog.
	 */
	private View accountDialogPart(int type, int part) throws Exception {
		activity.onRecItemClick(activity, type, null, null, null, null);
		waitUntil("the account dialog", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.findViewById(part) != null;
		});
		return ShadowDialog.getLatestDialog().findViewById(part);
	}

	@Test
	public void registerAndLoginItemsOpenTheirDialogs() throws Exception {
		View register = accountDialogPart(11, com.selrito.androidtv.R.id.register_container);
		assertEquals(View.VISIBLE, register.getVisibility());
		// Forgets the register dialog so the login check can only pass on a new dialog.
		ShadowDialog.reset();
		View login = accountDialogPart(12, com.selrito.androidtv.R.id.login_container);
		assertEquals(View.VISIBLE, login.getVisibility());
	}

	@Test
	public void offlineEveryItemShowsTheNetworkDialog() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is offline for the screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int type : new int[] {0, 2, 9, 12}) {
			ShadowDialog.reset();
			activity.onRecItemClick(activity, type, "1", "2", URL, null);
			assertEquals("type " + type, "网络不给力哦，请检查您的网络|", latestDialogText());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void freshExpressPlaysTheListOrShowsWhyNot() throws Exception {
		// The video list comes from the server, so the started screen is awaited rather than read
		// at once.
		activity.onRecItemClick(activity, 2, null, null, null, null);
		waitUntil("the video screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullScreenVideoActivity.class.getName(), video.getComponent().getClassName());
		// The video URL is the server's address plus the path in the list it returned.
		assertEquals(server.getUrl() + "static/fresh_express.mp4", video.getStringExtra("video_urls"));

		// An empty list gives the generic data error text instead of a video.
		server.freshExpressEmpty = true;
		activity.onRecItemClick(activity, 2, null, null, null, null);
		waitUntil("the empty-list dialog", () -> "数据返回错误\n请稍后重试或联系客服人员|".equals(latestDialogText()));

		// An error code makes the dialog show the server's own message, and no screen is started.
		server.failNext("content/fresh_express", 500, "服务器忙，请稍后再试");
		activity.onRecItemClick(activity, 2, null, null, null, null);
		waitUntil("the error dialog", () -> "服务器忙，请稍后再试|".equals(latestDialogText()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backgroundIsTheStartDataImageDownloadedOnceElseTheDefault() throws Exception {
		// Start data for the device account, which names the background image to download.
		AppContext.appEnterData = AppContext.getInstance().getAppEnterData(AppContext.getDeviceID(),
				CommonUtility.generateMd5("1111"));
		activity.setBackground();
		waitUntil("the background", () -> AppContext.bgDrawable != null);
		View container = activity.findViewById(R.id.activity_container);
		assertSame(AppContext.bgDrawable, container.getBackground());
		// the server's main_bg.png, a plain #14285a
		assertEquals(0xFF14285A, ((BitmapDrawable) AppContext.bgDrawable).getBitmap().getPixel(10, 10));

		// kept: the next screen shows it at once, without a download
		OrderActivity next = Robolectric.setupActivity(OrderActivity.class);
		next.setBackground();
		assertSame(AppContext.bgDrawable, next.findViewById(R.id.activity_container).getBackground());

		// none named: the default background
		AppContext.bgDrawable = null;
		AppContext.appEnterData = null;
		OrderActivity plain = Robolectric.setupActivity(OrderActivity.class);
		View plainContainer = plain.findViewById(R.id.activity_container);
		plain.setBackground();
		waitUntil("the default background", () -> plainContainer.getBackground() instanceof BitmapDrawable);
		// With no image named, the background comes from the default_main_bg resource and is not
		// kept in bgDrawable.
		assertEquals(R.drawable.default_main_bg, shadowOf(plainContainer.getBackground()).getCreatedFromResId());
		assertNull(AppContext.bgDrawable);
	}
}
