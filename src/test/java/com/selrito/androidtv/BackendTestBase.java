package com.selrito.androidtv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
	protected BackendServer server;

	@Before
	public void startBackend() throws IOException {
		server = BackendServer.start(0);
		HttpURL.SERVER_URL = server.getUrl();
		AppContext.isAnon = true;
		AppContext.clickable = true;
		AppContext.hasNotifyToShow = false;
		AppContext.appEnterData = null;
		AppContext.bgDrawable = null;
		AppContext.channelID = 0;
		AppContext.isSupportThirdPay = false;
		AppContext.getInstance().setAccountData(null);
		CommonUtility.isCouldPlayVideo = true;
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (worker threads talk to the server meanwhile). */
	protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** The text of the newest dialog's view holding that id, or of its content when id is 0. */
	protected static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : textOf(dialog.getWindow().getDecorView());
	}

	/** Every text under the view, joined by '|'. */
	protected static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
