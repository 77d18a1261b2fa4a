/*
 * Checks the praise rules of PrivateOperateMgr against the test server, with the daily limit
 * lowered to two. The manager updates the ShowContent and TextView at once and sends a
 * DoSimpleTask. On the answer it records the day (praise_date) and whether the limit was hit
 * (praise_exceed) in the shared preferences. The next praise reads both, and a stored limit counts
 * only when its day is today. A second test sends two tasks back to back to check that each answer
 * reaches its own listener.
 */
package com.mivaro.mobile.ebuyshow.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuyshow.ServerTestBase;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.SharedPreferenceUtils;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.task.DoSimpleTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** B3/C6: praise and cancel through PrivateOperateMgr and DoSimpleTask, and the daily limit. */
public class PrivateOperateMgrTest extends ServerTestBase {

	private PrivateOperateMgr mMgr;
	private TextView mView;

	private static SuningSP sp() {
		return SuningSP.getInstance();
	}

	/**
	 * Starts each content as not liked with zero likes, so a praise turns both values to "1".
	 */
	private ShowContent content(String id) {
		ShowContent c = new ShowContent();
		c.id = id;
		c.liked = "0";
		c.likeCnt = "0";
		return c;
	}

	/** Praises (or cancels) c and waits for the server's "1" answer, which stamps today. */
	private void praiseAndWait(ShowContent c) {
		// Cleared first, because a date left by an earlier answer would satisfy the wait at once.
		sp().putPreferencesVal("praise_date", "");
		mMgr.praiseOperateWithUI(c, mView);
		await(() -> SharedPreferenceUtils.getDayTime().equals(sp().getPreferencesVal("praise_date", "")));
	}

	@Test
	public void dailyLimit() throws Exception {
		// the server allows two praises a day here
		restartServer(sampleData().replaceFirst("\"likeLimitPerDay\": *10", "\"likeLimitPerDay\": 2"));

		ShowBaseActivity activity = Robolectric.buildActivity(ShowBaseActivity.class).setup().get();
		signIn("100001");
		mMgr = new PrivateOperateMgr(activity);
		mView = new TextView(activity);

		ShowContent c101 = content("101");
		praiseAndWait(c101);
		assertEquals("1", c101.liked);
		assertEquals("1", c101.likeCnt);
		assertEquals("Liked", mView.getText().toString());
		// The default is true, so a false read here was written by the answer.
		assertEquals(false, sp().getPreferencesVal("praise_exceed", true));
		praiseAndWait(content("102"));

		// the third praise today is refused: the limit is recorded for today
		mMgr.praiseOperateWithUI(content("103"), mView);
		// The refusal of the third praise sets praise_exceed. The default here is false, so only a
		// written true ends the wait.
		await(() -> sp().getPreferencesVal("praise_exceed", false));
		assertEquals(SharedPreferenceUtils.getDayTime(), sp().getPreferencesVal("praise_date", ""));

		// now the screen says so and the content stays as it was
		ShadowToast.reset();
		ShowContent c104 = content("104");
		mMgr.praiseOperateWithUI(c104, mView);
		// Checked without waiting: the toast and the unchanged content come from the stored limit,
		// before any answer arrives.
		assertEquals("You have used up today's likes", ShadowToast.getTextOfLatestToast());
		assertEquals("0", c104.liked);
		assertEquals("0", c104.likeCnt);
		// its request went out all the same: the refusal stamps today again
		sp().putPreferencesVal("praise_date", "");
		await(() -> SharedPreferenceUtils.getDayTime().equals(sp().getPreferencesVal("praise_date", "")));

		// a limit stored on another day does not count
		sp().putPreferencesVal("praise_date", "2000-01-01");
		ShadowToast.reset();
		ShowContent c105 = content("105");
		mMgr.praiseOperateWithUI(c105, mView);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("1", c105.liked);
		await(() -> SharedPreferenceUtils.getDayTime().equals(sp().getPreferencesVal("praise_date", "")));

		// a cancel still reaches the server and shows at once; its "1" lifts the limit and the next praise goes through
		mMgr.praiseOperateWithUI(c101, mView);
		assertEquals("0", c101.liked);
		await(() -> !sp().getPreferencesVal("praise_exceed", true));
		// c104 was left unliked by the refusal, so it can be praised now.
		praiseAndWait(c104);
		assertEquals("1", c104.liked);
		assertEquals(false, sp().getPreferencesVal("praise_exceed", true));
	}

	/** Two praises sent one after the other: each answer reaches the listener of its own task. */
	@Test
	public void eachTaskAnswersItsOwnListener() {
		signIn("100001");
		final List<String> heard = new ArrayList<String>();
		for (final String id : new String[] {"101", "102"}) {
			RequestParams p = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.DO_PRAISE_URL);
			p.addParam("contentId", id);
			new DoSimpleTask(p, new DoSimpleTask.SimpleProcessorListener() {
				public void error(String msg) {
					heard.add(id + " " + msg);
				}

				public void success(int code) {
					heard.add(id + " " + code);
				}
			}).execute();
		}
		await(() -> heard.size() == 2);
		// Each listener records its own id. If both answers reached one listener, that id would
		// appear twice and the other not at all.
		assertTrue(heard.toString(), heard.contains("101 1") && heard.contains("102 1"));
	}
}
