/*
 * Runs the app's start end to end in one Robolectric test. A BackendServer on a free port supplies
 * the data, and MainActivity starts StartupActivity for a result. The test builds that screen from
 * the intent and passes its result back to MainActivity itself. Two polling loops share one
 * 20-second deadline: the first waits for the start screen to finish, the second for
 * AppContext.bgDrawable. The decor view is then printed as text and drawn to a PNG.
 */
package com.selrito.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start: the backend stand-in, then MainActivity under Robolectric (its host) until the start sequence has
 * ended; prints the texts on the screen and writes target/start-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server take any free port, and its actual URL is put in the
		// fhome.server.url system property before MainActivity is created.
		BackendServer server = BackendServer.start(0);
		System.setProperty("fhome.server.url", server.getUrl());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Takes the intent MainActivity started for a result; if none was started this is null and
		// the next line fails.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, started.intent).setup().get();
		// The deadline is not checked afterwards, so when it passes the run simply goes on and
		// reports whatever is on screen.
		long end = System.currentTimeMillis() + 20000;
		while (!startup.isFinishing() && System.currentTimeMillis() < end) {
			// idleFor moves the main looper's clock 20 ms so the start screen's delays and
			// animations progress; the sleep gives worker threads real time to talk to the server.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		// The start screen's result code reaches MainActivity only through this call, with an
		// empty data intent.
		shadowOf(main).receiveResult(started.intent, shadowOf(startup).getResultCode(), new Intent());
		while (AppContext.bgDrawable == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = main.getWindow().getDecorView();
		System.out.println("start result: " + shadowOf(startup).getResultCode() + ", on screen: "
				+ BackendTestBase.textOf(root));
		// With native graphics mode, drawing the decor view at its laid-out size gives real pixels
		// for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
		server.stop();
	}
}
