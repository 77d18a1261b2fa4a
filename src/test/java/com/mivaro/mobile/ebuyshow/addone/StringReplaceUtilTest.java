/*
 * Checks StringReplaceUtil's nick rules. getNick replaces an empty nick, or one equal to the
 * customer number, with "shower" plus the number's last four digits, so 100003 gives shower0003;
 * any other nick is kept. getDefauleNick reports whether a user still has a default nick and opens
 * the rename dialog only once per customer number.
 */
package com.mivaro.mobile.ebuyshow.addone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuyshow.jigu.view.DetailUpdateNameDialog;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D3: the default nick and when the nickname dialog asks for a new one. */
@RunWith(RobolectricTestRunner.class)
public class StringReplaceUtilTest {

	/**
	 * Builds a ShowUser with only id and nick set.
	 */
	private static ShowUser user(String id, String nick) {
		ShowUser u = new ShowUser();
		u.id = id;
		u.nick = nick;
		return u;
	}

	@Test
	public void defaultNick() {
		assertEquals("shower0003", StringReplaceUtil.getNick("", "100003"));
		assertEquals("shower0003", StringReplaceUtil.getNick(user("100003", "").getNick(), "100003"));
		assertEquals("shower0002", StringReplaceUtil.getNick("100002", "100002"));
		assertEquals("Lina", StringReplaceUtil.getNick("Lina", "100001"));

		ShowBaseActivity activity = Robolectric.buildActivity(ShowBaseActivity.class).setup().get();
		activity.gotoLogin(null);
		// No user and a chosen nick both count as not default, and neither opens a dialog.
		assertFalse(StringReplaceUtil.getDefauleNick(activity, null));
		assertFalse(StringReplaceUtil.getDefauleNick(activity, user("100001", "Lina")));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// a raw nick asks once per customer number; the built default still counts as default
		assertTrue(StringReplaceUtil.getDefauleNick(activity, user("100001", "100001")));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DetailUpdateNameDialog);
		// Still reported as default, but the dialog count stays at one because 100001 has already
		// been asked.
		assertTrue(StringReplaceUtil.getDefauleNick(activity, user("100001", "shower0001")));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
