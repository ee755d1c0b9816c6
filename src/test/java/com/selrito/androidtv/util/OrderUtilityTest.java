/*
 * Tests the ordering flow against the backend test server: the product dialog, QR payment, each
 * platform channel's payment, point exchange and the sale dialog. Before each test,
 * resetOrderState clears OrderUtility's static dialogs, pay task and pay type by reflection, along
 * with several AppContext and platform flags, because these statics outlive a test. Tests open a
 * product dialog with getProductPackage and wait until OrderUtility's static dialog field is set
 * and showing. They then click price buttons and check the orders the server recorded, the dialog
 * texts and the Screen's success count. The QR polling runs on the main looper, so idleFor moves
 * its clock forward, and settle also gives background threads real time.
 */
package com.selrito.androidtv.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestv.ott.pay.apppay.BestvAppPayManager;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.de.aligame.api.AliTvSdk;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.interf.coocaa.CoocaaConfig;
import com.interf.huan.HuanUtil;
import com.interf.huawei.HuaWeiPayUtil;
import com.interf.tcl.TCLConfig;
import com.konka.tvpay.KKPayClient;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.funshion.FunshionPay;
import com.xiaomi.mitv.osspay.sdk.proxy.PayProxy;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.BackendServer;

public class OrderUtilityTest extends BackendTestBase {
	/**
	 * Names of OrderUtility's static Dialog fields, read by reflection in showing and shown.
	 */
	private static final String PRODUCT = "commonProductDialog", PAY = "commonPayDialog";

	/** A screen that counts the order successes reported to it. */
	public static class Screen extends ProgramDetailActivity {
		/**
		 * Counts orderSuccess calls; the platform test resets it to 0 after each channel row.
		 */
		int successes;

		@Override
		protected void orderSuccess() {
			successes++;
		}
	}

	/**
	 * One phase of a platform row: checking the order handed to the platform, or completing its
	 * payment.
	 */
	private interface Step {
		void run(Screen screen, BackendServer.Order order) throws Exception;
	}

	@Before
	public void resetOrderState() throws Exception {
		// These statics hold dialogs and a task from earlier tests; a stale showing dialog would
		// be found by showing() in place of a new one.
		for (String f : new String[]{PRODUCT, PAY, "orderCancelDialog", "payTask"}) {
			setStatic(OrderUtility.class, f, null);
		}
		setStatic(OrderUtility.class, "g_payType", -1);
		setStatic(CommonActivity.class, "mProgressDialog", null);
		AppContext.setsToken(null);
		AppContext.setAvailablePoints(0);
		// The chained assignment sets all three flags false.
		AppContext.isAliyunSdkInited = AppContext.isSupportMiPay = AppContext.yunOSTV = false;
		AppContext.orderBalance = 0;
		TCLConfig.initSuccess = FunshionPay.funshionInited = DangBeiPayActivity.payNext = false;
	}

	// ---- job 1: product dialog ----

	@Test
	public void productDialogsShowTheSigningCheckOnlyWhereThePlatformSigns() throws Exception {
		Screen screen = screen();
		// Opening by column "1" with no product gives the dialog holding both the column product
		// and the all-rights product.
		Dialog d = productDialog(screen, "1", null);
		assertEquals("广场舞专区|广场舞教学与表演，专区内容全部畅看|", textOf(d.findViewById(R.id.product_title_column))
				+ textOf(d.findViewById(R.id.product_desc_column)));
		assertEquals("全网权益|", textOf(d.findViewById(R.id.product_title_all)));
		assertEquals(ImageUtility.getTopicIocnDrawablesByProductId(1), iconOf(d, R.id.product_img_column));
		assertEquals(ImageUtility.getTopicIocnDrawablesByProductId(2), iconOf(d, R.id.product_img_all));
		// channel 0 signs no contract: no check, the normal and activity prices
		assertNull(d.findViewById(R.id.order_consecutive_monthly));
		// Each price reads as label|price: the activity price of 25 is shown with the regular 30,
		// which is struck through.
		assertEquals("活动价：￥25 / 1个月|￥30 / 1个月", price(d, R.id.product_btn_column_month));
		assertTrue(struck(d, R.id.product_btn_column_month));
		assertEquals("包年|￥300 / 12个月", price(d, R.id.product_btn_column_year));
		assertEquals("包月|￥50 / 1个月", price(d, R.id.product_btn_all_month));
		assertEquals(View.VISIBLE, d.findViewById(R.id.order_login_view).getVisibility()); // anonymous
		d.dismiss();

		// a platform that signs: opens with consecutive monthly checked and the signing prices
		AppContext.channelID = 1013;
		// Both the channel and the system-app flag are set before the signing check is expected to
		// appear.
		screen.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		d = productDialog(screen, "1", null);
		assertNotNull(((ImageView) d.findViewById(R.id.order_consecutive_monthly)).getDrawable());
		assertEquals("签约价：￥20 / 1个月|￥30 / 1个月", price(d, R.id.product_btn_column_month));
		assertEquals("签约价：￥45 / 1个月|￥50 / 1个月", price(d, R.id.product_btn_all_month));
		// The check toggles: unchecked falls back to the activity and normal prices, and a second
		// click brings the signing price back.
		click(d, R.id.order_consecutive_monthly);
		assertEquals("活动价：￥25 / 1个月|￥30 / 1个月", price(d, R.id.product_btn_column_month));
		assertTrue(struck(d, R.id.product_btn_column_month));
		assertEquals("包月|￥50 / 1个月", price(d, R.id.product_btn_all_month));
		// The all-rights month has no activity price, so its price is not struck.
		assertFalse(struck(d, R.id.product_btn_all_month));
		click(d, R.id.order_consecutive_monthly);
		assertEquals("签约价：￥45 / 1个月|￥50 / 1个月", price(d, R.id.product_btn_all_month));
	}

	@Test
	public void singleProductDialogAndPackageErrors() throws Exception {
		Screen screen = screen();
		signIn(screen, "13800000001", 0);
		OrderUtility.orderProduct(screen, screen, null, null, "3", false, true, "test", 0);
		Dialog d = shown(PRODUCT);
		assertEquals("健身操专区|", textOf(d.findViewById(R.id.product_title)));
		assertNull(d.findViewById(R.id.order_consecutive_monthly));
		assertEquals("包月|￥20 / 1个月", price(d, R.id.product_btn_month));
		// The login view is hidden once the user is signed in.
		assertEquals(View.GONE, d.findViewById(R.id.order_login_view).getVisibility());
		d.dismiss();

		// a success that holds no product
		server.failNext("product/package", 0, "");
		screen.getProductPackage(null, null, "3", false);
		// AppContext.clickable turning true again marks the request as finished.
		waitUntil("the error", () -> AppContext.clickable);
		assertEquals(screen.getString(R.string.dialog_package_get_error) + "|", latestDialogText());

		// column product "1" with one price only
		File data = File.createTempFile("products", ".json");
		data.deleteOnExit();
		// Copies the product data with the 360-day price entry of the first match removed, so
		// column product "1" keeps one price.
		Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/backend/products.json").toPath()),
				StandardCharsets.UTF_8).replaceFirst(",\\s*\\{\"item_period\": \"360\", \"old_price\": 300,[^}]*}", "")
				.getBytes(StandardCharsets.UTF_8));
		server.stop();
		// The property is set only around the start call and cleared in finally, so later servers
		// use the default data.
		System.setProperty("backend.data", data.getPath());
		try {
			server = BackendServer.start(0);
		} finally {
			System.clearProperty("backend.data");
		}
		// start(0) may choose a new port, so the app's server URL has to follow the new server.
		HttpURL.SERVER_URL = server.getUrl();
		screen.getProductPackage(null, "1", null, false);
		waitUntil("the error", () -> AppContext.clickable);
		assertEquals(screen.getString(R.string.dialog_package_get_error) + "|", latestDialogText());
		assertNull(showing(PRODUCT));
	}

	@Test
	public void heldProductOpensItsColumnOrReportsSuccess() throws Exception {
		// With product "2" held by the device, asking for "1" or "3" starts the column list
		// instead of a dialog; for "3" the topic started is "2".
		server.holdProduct(AppContext.getDeviceID(), "2");
		OrderActivity order = Robolectric.setupActivity(OrderActivity.class);
		order.getProductPackage(null, null, "1", false);
		assertEquals("1", columnStarted(order));
		OrderUtility.orderProduct(order, order, null, null, "3", false, true, "test", 0);
		assertEquals("2", columnStarted(order));

		// Asking for the held product itself finishes the screen, with ORDER_LIST_RESULT_CODE
		// through getProductPackage and 10002 through orderProduct.
		order.getProductPackage(null, null, "2", false);
		waitUntil("the finish", order::isFinishing);
		assertEquals(CommonActivity.ORDER_LIST_RESULT_CODE, shadowOf(order).getResultCode());
		OrderActivity order2 = Robolectric.setupActivity(OrderActivity.class);
		OrderUtility.orderProduct(order2, order2, null, null, "2", false, true, "test", 0);
		waitUntil("the finish", order2::isFinishing);
		assertEquals(10002, shadowOf(order2).getResultCode());

		Screen screen = screen();
		// Passing column "1" on a Screen reports one orderSuccess instead of starting the column.
		OrderUtility.orderProduct(screen, screen, "1", null, null, false, true, "test", 0);
		waitUntil("the success", () -> screen.successes == 1);
	}

	// ---- job 2: QR payment ----

	@Test
	public void qrOrderIsPaidOnTheServerAndOpensTheColumn() throws Exception {
		OrderActivity order = Robolectric.setupActivity(OrderActivity.class);
		signIn(order, "13800000002", 0);
		click(productDialog(order, null, "1"), R.id.product_btn_month);
		Dialog pay = qrDialog();
		// order() returns the latest order of each pay type, one for each QR image.
		BackendServer.Order ali = order("0"), wx = order("1");
		// The decoded text is URL-decoded first; 25.00 is the activity price of the month package.
		assertTrue(qrText(pay, R.id.order_img_ali).contains("order_id=" + ali.id + "&product_id=1&item_time=30&pay_type=0&total_fee=25.00"));
		assertTrue(qrText(pay, R.id.order_img_weixin).contains("order_id=" + wx.id + "&product_id=1&item_time=30&pay_type=1"));

		server.payOrder(ali.id);
		// At 2900 ms the three-second poll has not yet run, so the dialog must still be open after
		// the paid order.
		idleFor(2900);
		settle();
		assertTrue("polled before 3 s", pay.isShowing());
		// The last 100 ms reaches three seconds, and that poll finds the order paid.
		idleFor(100);
		waitUntil("the success prompt", () -> !pay.isShowing() && latestDialogText().contains("立即观看"));
		assertEquals("订购成功，广场舞专区30天畅看", ShadowToast.getTextOfLatestToast());
		// Confirming the success prompt starts the column list for product "1".
		click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_btn);
		assertEquals("1", columnStarted(order));
	}

	@Test
	public void qrOrderTimesOutCancelsAndAsksAnAnonymousPayerToLogIn() throws Exception {
		Screen screen = screen();
		click(productDialog(screen, null, "1"), R.id.product_btn_year);
		Dialog pay = qrDialog();
		// The year button orders 360 days.
		assertEquals(360, order("0").time);
		// Moves the polling start back 301 seconds, so the next poll treats the order as overtime.
		setStatic(OrderUtility.class, "orderPollingStart", System.currentTimeMillis() - 301_000);
		idleFor(3000);
		waitUntil("the overtime tip", () -> (screen.getString(R.string.order_overtime_tip) + "|").equals(latestDialogText()));
		assertFalse(pay.isShowing());

		// back: the cancel dialog; its back returns to the order dialog, its confirm ends the polling
		click(productDialog(screen, null, "1"), R.id.product_btn_month);
		Dialog pay2 = qrDialog();
		// A back key-up on the pay dialog opens the cancel dialog over it.
		back(pay2);
		assertTrue(latestDialogText().startsWith(screen.getString(R.string.dialog_order_exit) + "|"));
		click(ShadowDialog.getLatestDialog(), R.id.dialog_back_btn);
		assertTrue(pay2.isShowing());
		back(pay2);
		Dialog cancel = ShadowDialog.getLatestDialog();
		// Confirming cancel closes both dialogs and ends the polling, so paying that order
		// afterwards, even across two poll intervals, reports no success.
		click(cancel, R.id.dialog_confirm_cancel_btn);
		assertFalse(cancel.isShowing() || pay2.isShowing());
		server.payOrder(order("0").id);
		idleFor(6000);
		settle();
		assertEquals(0, screen.successes);

		// paid by an anonymous user: asked to log in
		click(productDialog(screen, null, "3"), R.id.product_btn_month);
		qrDialog();
		server.payOrder(order("1").id);
		idleFor(3000);
		waitUntil("the login request", () -> latestDialogText()
				.contains(screen.getString(R.string.dialog_login_register_after_order)));
		assertEquals(1, screen.successes);
	}

	@Test
	public void qrPollingEndsWithItsScreen() throws Exception {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		click(productDialog(screen, null, "1"), R.id.product_btn_month);
		qrDialog();
		// Destroying the screen must stop its polling: a payment three seconds later reports no
		// success.
		controller.pause().stop().destroy();
		server.payOrder(order("0").id);
		idleFor(3000);
		settle();
		assertEquals(0, screen.successes);
	}

	// ---- job 3: platform payment ----

	@Test
	public void eachPlatformChannelTakesTheOrderAndItsPaymentShowsTheSuccess() throws Exception {
		AppContext.isSupportThirdPay = true;
		Screen screen = screen();
		// Peeks, without consuming, the started payment activity and checks that its "order" extra
		// is the server order id; dbPay consumes it next.
		Step dbOrder = (s, o) -> assertEquals(o.id, shadowOf(s).peekNextStartedActivityForResult().intent.getStringExtra("order"));
		Step dbPay = (s, o) -> {
			// The flag makes the payment activity report a payment; its result is then fed back to
			// the screen as the activity result.
			DangBeiPayActivity.payNext = true;
			ShadowActivity.IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
			DangBeiPayActivity pay = Robolectric.buildActivity(DangBeiPayActivity.class, started.intent).setup().get();
			shadowOf(s).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		};
		Object[][] rows = {
				// channel, pay type, order held by the platform, its payment, platform order id (prefix) notified
				{1001, "3", id(() -> AppPaySDK.lastParams.orderNo), pay((s, o) -> AppPaySDK.payLast()), "yunos-"},
				{1019, "13", dbOrder, dbPay, null},
				{1013, "13", dbOrder, dbPay, null},
				{1030, "13", dbOrder, dbPay, null},
				{1026, "13", dbOrder, dbPay, null},
				{1032, "13", dbOrder, dbPay, null},
				{1007, "4", id(() -> CoocaaConfig.lastOrderId), pay((s, o) -> CoocaaConfig.payLast()), "coocaa-"},
				{1005, "6", id(() -> LeIntermodalSdk.lastOrder.orderId), pay((s, o) -> LeIntermodalSdk.payLast()), null},
				{1002, "5", id(() -> KKPayClient.lastOrder.cpOrderId),
						pay((s, o) -> shadowOf(s).callOnActivityResult(0, Activity.RESULT_OK, KKPayClient.payLast())), null},
				{1018, "12", id(() -> shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("tradeNo")),
						null, null},
				{1012, "8", null, null, null}, // sent to the market: no Hisense pay app here
				{1024, "14", null, null, null},
				{0, "7", id(() -> PayProxy.lastOrderId), pay((s, o) -> PayProxy.payLast()), "mi-"},
				{1011, "11", id(() -> TCLConfig.lastTradeNo), pay((s, o) -> TCLConfig.payLast()), "tcl-"},
				{1031, "16", id(() -> FunshionPay.lastOrderId), null, null},
				{1033, "19", id(() -> BestvAppPayManager.lastTradeNo), pay((s, o) -> {
					// This row is paid on the server itself, and the three-second idle lets the
					// poll notice.
					server.payOrder(o.id);
					idleFor(3000);
				}), null},
				{1009, "20", id(() -> HuanUtil.lastModel.getAppSerialNo()), pay((s, o) -> HuanUtil.payLast()), ""},
				{1006, "21", id(() -> HuaWeiPayUtil.lastModel.getRequestId()), pay((s, o) -> HuaWeiPayUtil.payLast()), ""},
		};
		// Each row sets the channel and turns on only the init flag that matches it, so no other
		// platform's path is taken.
		for (int i = 0; i < rows.length; i++) {
			int channel = (Integer) rows[i][0];
			String c = "channel " + channel;
			AppContext.channelID = channel;
			AppContext.isSupportMiPay = channel == 0;
			AppContext.isAliyunSdkInited = channel == 1001;
			TCLConfig.initSuccess = channel == 1011;
			FunshionPay.funshionInited = channel == 1031;
			// A new phone per row, for example row 3 signs in as "13900000003", so earlier orders
			// and products do not carry over.
			signIn(screen, String.format("1390000%04d", i), 0);
			BackendServer.Order o = platformOrder(productDialog(screen, null, "1"), R.id.product_btn_month);
			// The pay type the server recorded shows which channel path made the order.
			assertEquals(c, rows[i][1], o.payType);
			if (rows[i][2] != null) {
				((Step) rows[i][2]).run(screen, o);
			}
			// No success may be reported before the payment step runs.
			assertEquals(c, 0, screen.successes);
			if (rows[i][3] != null) {
				((Step) rows[i][3]).run(screen, o);
				waitUntil(c, () -> screen.successes == 1 && latestDialogText()
						.contains(screen.getString(R.string.dialog_order_success)));
				// A null or empty prefix is expected as it stands; otherwise the prefix is joined
				// to the order id, so prefix "p-" with order 7 expects "p-7".
				String prefix = (String) rows[i][4], expected = prefix == null || prefix.isEmpty() ? prefix : prefix + o.id;
				waitUntil(c, () -> expected == null || expected.equals(o.platformOrderId));
				screen.successes = 0;
			}
			// Closes the last dialog so the next row starts from a fresh product dialog.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void consecutiveMonthlyUsesTheSigningPriceOnlyOnThirtyDays() throws Exception {
		AppContext.isSupportThirdPay = AppContext.isAliyunSdkInited = true;
		AppContext.channelID = 1001;
		Screen screen = screen();
		// Channel 1001 with the system-app flag opens with the consecutive-monthly check on.
		screen.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		signIn(screen, "13800000003", 0);
		// A checked month orders pay type "51" at 2000, the signing price of 20 in cents.
		assertEquals("51", platformOrder(productDialog(screen, null, "1"), R.id.product_btn_month).payType);
		assertEquals("2000", AppPaySDK.lastParams.price);
		// The year package ignores the check, with pay type "3" at 30000.
		assertEquals("3", platformOrder(productDialog(screen, null, "1"), R.id.product_btn_year).payType);
		assertEquals("30000", AppPaySDK.lastParams.price);
		Dialog d = productDialog(screen, null, "1");
		// Unchecked, the month goes back to pay type "3" at 2500, the activity price of 25 in
		// cents.
		click(d, R.id.order_consecutive_monthly); // unchecked
		assertEquals("3", platformOrder(d, R.id.product_btn_month).payType);
		assertEquals("2500", AppPaySDK.lastParams.price);
	}

	@Test
	public void olderPlatformDialogPaysTheChosenPackageAndWholeCents() throws Exception {
		Screen screen = screen();
		signIn(screen, "13800000007", 0);
		BackendServer.User u = server.user("13800000007");
		u.wallet = 100;
		productDialog(screen, "1", null).dismiss();
		// These statics choose the package and pay mode that onClick acts on.
		CommonUtility.selectedOrder = 1;
		CommonUtility.alipayType = 0;
		screen.onClick(R.id.aliyun_full_wallet_month, new Dialog(screen), null);
		waitUntil("the wallet payment", () -> (screen.getString(R.string.dialog_order_success) + "|").equals(latestDialogText()));
		// A wallet of 100 pays for the all-rights product "2".
		assertEquals(Collections.singleton("2"), u.products);

		AppContext.yunOSTV = true;
		AppContext.orderBalance = 3.3;
		CommonUtility.selectedOrder = 0;
		screen.onClick(R.id.first_type_container, new Dialog(screen), null);
		waitUntil("the YunOS order", () -> AppContext.clickable);
		// 2170 is 2500 less the 3.3 balance taken in cents, and it is sent as a whole-cent string.
		assertEquals("2170", AliTvSdk.lastPrice);
	}

	// ---- job 4: point exchange ----

	@Test
	public void pointExchange() throws Exception {
		Screen screen = screen();
		OrderUtility.orderProductByPointExchange(screen, screen, "1", "test", 0);
		// An anonymous user is asked to log in before any exchange.
		waitUntil("the login request", () -> latestDialogText() != null && latestDialogText()
				.contains(screen.getString(R.string.person_user_point_anonymous)));

		signIn(screen, "13800000004", 100);
		OrderUtility.orderProductByPointExchange(screen, screen, "1", "test", 0);
		Dialog d = shown(PRODUCT);
		// Product "1" costs 2500 points for 30 days.
		assertEquals("2500 积分/30天|", textOf(d.findViewById(R.id.item_label_sale_point)));
		click(d, R.id.product_btn);
		// With 100 points, clicking shows the exchange-score dialog and makes no exchange.
		assertEquals(screen.getString(R.string.dialog_exchange_score) + "|", latestDialogText());
		d.dismiss();

		signIn(screen, "13800000005", 2600);
		OrderUtility.orderProductByPointExchange(screen, screen, "1", "test", 0);
		click(shown(PRODUCT), R.id.product_btn);
		waitUntil("the exchange", () -> (screen.getString(R.string.point_exchange_success) + "|").equals(latestDialogText()));
		BackendServer.User u = server.user("13800000005");
		// Signing in adds SIGN_POINTS, and the exchange then takes the 2500.
		assertEquals(2600 + BackendServer.SIGN_POINTS - 2500, u.points);
		assertTrue(u.products.contains("1"));
	}

	// ---- job 5: sale dialog ----

	@Test
	public void saleDialogShowsThePeriodPriceAndPaysThroughTheOrderDialog() throws Exception {
		Screen screen = screen();
		signIn(screen, "13800000006", 0);
		// A period of 90 days shows no dialog, only the request finishing.
		OrderUtility.showOrderForSale(screen, screen, "1", "90", "test", 0);
		waitUntil("the answer", () -> AppContext.clickable);
		assertNull(showing(PRODUCT));

		OrderUtility.showOrderForSale(screen, screen, "3", "360", "test", 0);
		Dialog d = shown(PRODUCT);
		// A 360-day sale shows the yearly price of 200.
		assertEquals("￥200元 / 年|", textOf(d.findViewById(R.id.product_btn)));
		d.dismiss();

		OrderUtility.showOrderForSale(screen, screen, "1", "30", "test", 0);
		d = shown(PRODUCT);
		assertEquals("活动价|￥25|元 / 1月|原价 ￥30元 / 1月|", textOf(d.findViewById(R.id.product_btn)));
		click(d, R.id.product_btn);
		qrDialog();
		BackendServer.Order ali = order("0");
		// The sale order keeps the 30-day period chosen.
		assertEquals(30, ali.time);
		server.payOrder(ali.id);
		idleFor(3000);
		waitUntil("the success", () -> screen.successes == 1
				&& latestDialogText().contains(screen.getString(R.string.dialog_order_success)));
	}

	// ---- helpers ----

	private Dialog productDialog(CommonActivity activity, String columnId, String productId) throws Exception {
		activity.getProductPackage(null, columnId, productId, false);
		return shown(PRODUCT);
	}

	private Dialog qrDialog() throws Exception {
		// Waits until both QR images are drawn, because they are set after the pay dialog shows.
		waitUntil("the QR images", () -> showing(PAY) != null
				&& ((ImageView) showing(PAY).findViewById(R.id.order_img_ali)).getDrawable() != null
				&& ((ImageView) showing(PAY).findViewById(R.id.order_img_weixin)).getDrawable() != null);
		return showing(PAY);
	}

	/** Clicks a price of a product dialog on a platform channel; the one order the server made for it. */
	private BackendServer.Order platformOrder(Dialog d, int price) throws Exception {
		// The order count before the click, so the new order is the one at that index.
		int before = server.orders().size();
		d.findViewById(price).performClick();
		waitUntil("the order", () -> server.orders().size() > before && AppContext.clickable);
		// Exactly one new order must be made per click.
		assertEquals(before + 1, server.orders().size());
		return server.orders().get(before);
	}

	private BackendServer.Order order(String payType) {
		// The last order with that pay type; get() throws if there is none.
		return server.orders().stream().filter(o -> o.payType.equals(payType)).reduce((a, b) -> b).get();
	}

	/** Signs in through the app's own calls: AppContext.userLogin, then LoginOrRegisterUtility's save. */
	private void signIn(CommonActivity activity, String phone, int points) throws Exception {
		server.addUser(phone, "1234", points, 0);
		String password = CommonUtility.generateMd5("1234");
		// The array holds the login result written from the other thread.
		UserLoginResult[] r = new UserLoginResult[1];
		// userLogin runs on its own thread and is joined, so the test blocks until it returns.
		Thread t = new Thread(() -> r[0] = AppContext.getInstance().userLogin(phone, password));
		t.start();
		t.join();
		assertEquals(0, r[0].getReturnCode());
		LoginOrRegisterUtility.saveUserInfoToAccountNoPWMD5(activity, phone, password, r[0].getToken(), r[0].getUserID(),
				r[0].getAvailablePoints());
	}

	/** OrderUtility's static dialog of that name, once it shows. */
	private Dialog shown(String field) throws Exception {
		// Waits for the named static dialog to exist and show.
		waitUntil(field, () -> showing(field) != null);
		return showing(field);
	}

	private String columnStarted(Activity activity) throws Exception {
		// Peeks first so the wait does not consume the intent, then get takes it.
		waitUntil("a started screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProgramListActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("current_topic_id");
	}

	private static Step id(Callable<String> held) {
		// The order id the platform holds must equal the server order id.
		return (s, o) -> assertEquals(o.id, held.call());
	}

	/**
	 * Returns the step unchanged; it only marks the payment column in the rows.
	 */
	private static Step pay(Step step) {
		return step;
	}

	private static Screen screen() {
		return Robolectric.setupActivity(Screen.class);
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private static void back(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void settle() throws InterruptedException {
		// Real time for background threads, then idleFor(0) runs the tasks already due on the main
		// looper.
		Thread.sleep(300);
		idleFor(0);
	}

	private static void idleFor(long ms) {
		// Advances the main looper clock and runs the tasks that come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String price(Dialog d, int button) {
		View b = d.findViewById(button);
		// Joins the button's label and price with "|".
		return ((TextView) b.findViewById(R.id.item_label)).getText() + "|" + ((TextView) b.findViewById(R.id.item_price)).getText();
	}

	private static boolean struck(Dialog d, int button) {
		// Checks for the strike-through paint flag on the price text.
		return (((TextView) d.findViewById(button).findViewById(R.id.item_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private static int iconOf(Dialog d, int id) {
		// The resource id the drawable was created from, compared with ImageUtility's icon id.
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The text of the QR code drawn in that image. */
	private static String qrText(Dialog d, int id) throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) d.findViewById(id)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The decoded code is URL-decoded as UTF-8 so its query parameters can be matched as plain
		// text.
		return URLDecoder.decode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText(), StandardCharsets.UTF_8);
	}

	private static Dialog showing(String field) throws Exception {
		Dialog d = (Dialog) field(OrderUtility.class, field).get(null);
		// Returns null unless the dialog is set and showing, so closed dialogs do not count.
		return d != null && d.isShowing() ? d : null;
	}

	private static void setStatic(Class<?> c, String field, Object value) throws Exception {
		field(c, field).set(null, value);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// getDeclaredField finds only fields declared on that class, and setAccessible opens
		// private ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
