/*
 * Starts a fresh show server for every test and routes the app's HTTP through it by pointing the
 * JVM's http proxy properties at the server's port, then clears any sign-in. Teardown removes
 * those properties and stops the server. Subclasses drive module tasks and screens through run,
 * await and signIn, all of which depend on idling Robolectric's main looper. They then inspect the
 * results with the view-tree helpers texts, views and pull.
 */
package com.mivaro.mobile.ebuyshow;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;

import showserver.ShowServer;

/**
 * Base of tests that talk to the show-server stand-in: a fresh server with the sample data on a free
 * loopback port for every test, reached through the JVM's standard http proxy properties. Each test
 * starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected static final String DATA = "stubs/showserver/sample-data.json";
	protected ShowServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose its own port; getPort then gives the one to route to.
		server = ShowServer.start(DATA, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Clearing the caller's cookies and the show user makes every test begin signed out,
		// whatever an earlier test in the same JVM left behind.
		SuningCaller.getInstance().setCookies(null);
		ShowSysMgr.setShowUser(null);
	}

	@After
	public void stopServer() {
		// System properties are JVM-wide, so leaving them set would send later tests' HTTP to a
		// stopped server; ebuyshow.custNum is cleared because signIn may have set it.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("ebuyshow.custNum");
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the server again on other data (the text of a sample-data.json). */
	protected void restartServer(String data) throws Exception {
		// The server is started from a file path, so the text goes through a temporary file that
		// is deleted at JVM exit.
		File f = File.createTempFile("data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = ShowServer.start(f.getPath(), 0);
		// Only the port changes; the proxy host stays 127.0.0.1.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	protected static String sampleData() throws Exception {
		return new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
	}

	/** Runs the main looper (where net results arrive) until cond holds; fails after 10 s. */
	public static void await(BooleanSupplier cond) {
		// Polls every 10 ms, running pending main-looper work between checks; a condition that is
		// already true returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling until the condition holds or the
				// deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs a task of the module against the server. */
	protected static SuningNetResult run(SuningJsonTask task) {
		// A one-slot array lets the lambda store the result; a null result would look like no
		// result and end in the timeout.
		final SuningNetResult[] out = new SuningNetResult[1];
		ViewTaskManager m = ViewTaskManager.newInstance();
		// The listener is set before executeTask so that a result delivered on the main looper is
		// not missed.
		m.setResultListener((t, r) -> out[0] = r);
		m.executeTask(task);
		await(() -> out[0] != null);
		return out[0];
	}

	/** GET (or a redirect's target) from the server, as customer custNum. */
	protected static String http(String url, String custNum) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With redirects off, a 302 returns its Location header instead of the target's body.
		c.setInstanceFollowRedirects(false);
		if (custNum != null) {
			c.setRequestProperty("Cookie", "custNum=" + custNum);
		}
		return c.getResponseCode() == 302 ? c.getHeaderField("Location") : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The host signs in customer custNum and the module switches to that show user. */
	protected static void signIn(String custNum) {
		System.setProperty("ebuyshow.custNum", custNum);
		Robolectric.buildActivity(ShowBaseActivity.class).setup().get().startToLoingActivity(null);
		await(() -> ShowSysMgr.getShowUser() != null);
	}

	/** Texts of the visible TextViews under v. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view hides its whole subtree, so nothing below it is collected; the texts come
		// in depth-first layout order.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The views of a type under v. */
	protected static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// A matching view is not searched further, so matches nested inside a matching group are
		// left out.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	/** The user pulls the list down from its top and lets go. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// Puts the finger down at (100,100), moves it every 50 px down to y 700, running the
		// looper after each move so the list can react, then lifts at 700. Event times advance
		// with y.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 100; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			ShadowLooper.idleMainLooper();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}
}
