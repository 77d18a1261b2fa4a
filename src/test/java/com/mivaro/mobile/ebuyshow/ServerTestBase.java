package com.mivaro.mobile.ebuyshow;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import showserver.ShowServer;

/**
 * Base of tests that talk to the show-server stand-in: a fresh server with the sample data on a free
 * loopback port for every test, reached through the JVM's standard http proxy properties. Each test
 * starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected ShowServer server;

	@Before
	public void startServer() throws Exception {
		server = ShowServer.start("stubs/showserver/sample-data.json", 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		SuningCaller.getInstance().setCookies(null);
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper (where net results arrive) until cond holds; fails after 10 s. */
	protected static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
