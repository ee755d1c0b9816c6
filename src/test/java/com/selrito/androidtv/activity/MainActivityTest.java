/*
 * Checks MainActivity's start path: it starts StartupActivity for a result, that screen finishes
 * with DATA_REQUEST_SUCCESS against the test BackendServer, and once the result is passed back the
 * main container gets a background.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.BackendTestBase;
import com.zylp.fhome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class MainActivityTest extends BackendTestBase {

	@Test
	public void startRunsStartupAndSetsTheBackground() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(StartupActivity.class.getName(), started.intent.getComponent().getClassName());

		// The started intent is not acted on by Robolectric, so the test creates StartupActivity
		// from it itself.
		ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class, started.intent).setup();
		final StartupActivity activity = startup.get();
		waitUntil("startup to finish", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // its animations and delay
			return activity.isFinishing();
		});
		assertEquals(StartupActivity.DATA_REQUEST_SUCCESS, shadowOf(activity).getResultCode());

		// The background is awaited only after this call hands the start result back to
		// MainActivity.
		shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), new Intent());
		waitUntil("the background", () -> AppContext.bgDrawable != null);
		assertNotNull(main.findViewById(R.id.activity_container).getBackground());
	}
}
