/*
 * Runs DeleteTask through a Host activity's executeNetTask against a local JDK HttpServer. The
 * server records each request's method, URI and body and answers with whatever status and body the
 * test set. run() arms that reply, clears the last result and waits for onNetResult, so each call
 * returns the answer to its own request. The tests map reply codes to success, to failure Bundles
 * and to the login-expired code 5015. They also read the recorded request to check how each
 * RequestParams method builds its URL or body.
 */
package com.mivaro.mobile.ebuyshow.pub.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.show.task.DeleteTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams.RequestMethod;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseJsonTask's reply rules and RequestParams' URL forms, through DeleteTask and executeNetTask. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsonTaskTest {

	/**
	 * The smallest host for executeNetTask: its onNetResult keeps the last result for run() to
	 * poll.
	 */
	public static class Host extends SuningDLBaseActivity {
		SuningNetResult result;

		@Override
		public void onNetResult(SuningJsonTask task, SuningNetResult result) {
			this.result = result;
		}
	}

	private HttpServer mServer;
	private String mBase;
	private Host mHost;
	/**
	 * Volatile because the server's handler thread and the test thread each write fields that the
	 * other reads.
	 */
	private volatile int mStatus;
	private volatile String mReply;
	private volatile String mMethod, mUri, mBody;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				mMethod = ex.getRequestMethod();
				mUri = ex.getRequestURI().toString();
				mBody = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				byte[] out = mReply.getBytes("UTF-8");
				// A length of -1 tells HttpExchange there is no body, while 0 would start a
				// chunked body. An empty reply, such as the 401 case, therefore uses -1.
				ex.sendResponseHeaders(mStatus, out.length == 0 ? -1 : out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		mHost = Robolectric.buildActivity(Host.class).setup().get();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private SuningNetResult run(BaseJsonTask task, int status, String reply) throws Exception {
		mStatus = status;
		mReply = reply;
		// Cleared so that the await cannot pass on the previous call's result.
		mHost.result = null;
		mHost.executeNetTask(task);
		ServerTestBase.await(() -> mHost.result != null);
		return mHost.result;
	}

	private DeleteTask task() {
		// The path is arbitrary: the context at "/" takes every request.
		return new DeleteTask(new RequestParams(RequestMethod.Post, mBase + "/d"));
	}

	@Test
	public void successCodesSucceedAndStoreEtag() throws Exception {
		// All four codes count as success. Each reply's etag becomes the task's refresh time, so
		// code "1" gives "e-1".
		String[] codes = { "1", "user.follow.prompt", "user.like.prompt", "user.limit.like" };
		for (String code : codes) {
			DeleteTask t = task();
			SuningNetResult r = run(t, 200, "{\"code\":\"" + code + "\",\"etag\":\"e-" + code + "\"}");
			assertTrue(code, r.isSuccess());
			assertEquals(R.string.msg_delete_scucess, r.getData());
			assertEquals("e-" + code, t.getRefreshTime());
		}
	}

	@Test
	public void errorCode5015AndNetErrorType3MeanLoginExpired() throws Exception {
		// errorCode wins even over code "1"; HTTP 401 is the stand-in's net error type 3.
		SuningNetResult r = run(task(), 200, "{\"errorCode\":\"5015\",\"code\":\"1\",\"etag\":\"x\"}");
		assertFalse(r.isSuccess());
		assertEquals(5015, r.getErrorCode());
		r = run(task(), 401, "");
		assertFalse(r.isSuccess());
		assertEquals(5015, r.getErrorCode());
	}

	@Test
	public void otherCodesFailWithCodeAndMessage() throws Exception {
		DeleteTask t = task();
		SuningNetResult r = run(t, 200, "{\"code\":\"9\",\"msg\":\"no such content\",\"etag\":\"x\"}");
		assertFalse(r.isSuccess());
		Bundle b = (Bundle) r.getData();
		assertEquals("9", b.getString("code"));
		assertEquals("no such content", b.getString("errorMsg"));
		// A failed reply's etag is not kept.
		assertNull(t.getRefreshTime());
		// An empty object has no code key, and the message falls back to the empty string.
		b = (Bundle) run(task(), 200, "{}").getData();
		assertFalse(b.containsKey("code"));
		assertEquals("", b.getString("errorMsg"));
		// a body that does not parse is a net error type 1: its message reaches errorMsg
		b = (Bundle) run(task(), 200, "not json").getData();
		assertFalse(b.getString("errorMsg").isEmpty());
	}

	@Test
	public void requestParamsUrlForms() throws Exception {
		// _Get appends the values, not the names, each after an underscore, and then ".html". For
		// example, /a/b with 1 and 2 becomes /a/b_1_2.html.
		RequestParams p = new RequestParams(RequestMethod._Get, mBase + "/a/b");
		p.addParam("x", "1");
		p.addParam("y", "2");
		run(new DeleteTask(p), 200, "{\"code\":\"1\"}");
		assertEquals("GET /a/b_1_2.html", mMethod + " " + mUri);

		// Mix_Get joins the values with underscores directly after the base, so /m/ gives
		// /m/1_2.html with no leading underscore.
		p = new RequestParams(RequestMethod.Mix_Get, mBase + "/m/");
		p.addParam("x", "1");
		p.addParam("y", "2");
		run(new DeleteTask(p), 200, "{\"code\":\"1\"}");
		assertEquals("GET /m/1_2.html", mMethod + " " + mUri);

		// Get sends names and values as a form-encoded query, so the space in "a b" becomes "+".
		p = new RequestParams(RequestMethod.Get, mBase + "/g");
		p.addParam("x", "1");
		p.addParam("y", "a b");
		run(new DeleteTask(p), 200, "{\"code\":\"1\"}");
		assertEquals("GET /g?x=1&y=a+b", mMethod + " " + mUri);

		// Post puts the same form encoding in the body and leaves the URI without a query.
		p = new RequestParams(RequestMethod.Post, mBase + "/p");
		p.addParam("x", "1");
		p.addParam("y", "a b");
		run(new DeleteTask(p), 200, "{\"code\":\"1\"}");
		assertEquals("POST /p x=1&y=a+b", mMethod + " " + mUri + " " + mBody);
	}
}
