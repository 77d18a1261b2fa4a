/*
 * Works out the nick to display and whether a user still has a default nick. getNick and
 * getDefauleNick share isRawNick and getDefaultNick. Because of that, the built default ("shower"
 * plus the last four id characters) is recognised as a default again. getDefauleNick may also open
 * DetailUpdateNameDialog, once per customer number, using a flag kept in SuningSP.
 */
package com.mivaro.mobile.ebuyshow.addone;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuyshow.jigu.view.DetailUpdateNameDialog;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

/**
 * The nick shown for a user who never chose one.
 */
public class StringReplaceUtil {

	/**
	 * What ShowUser.getNick gives for an empty nick.
	 */
	private static final String EMPTY_NICK = "shower";

	/**
	 * The nick to show: a nick that is empty (or ShowUser's "shower" stand-in for empty) or that is
	 * the raw account (the user id itself) is replaced by "shower" plus the id's last four
	 * characters, e.g. ("", "100001") gives "shower0001". Any other nick is shown as it is.
	 */
	public static String getNick(String nick, String userId) {
		return isRawNick(nick, userId) ? getDefaultNick(userId) : nick;
	}

	/**
	 * True when user (the signed-in show user; null when signed out) still has a default nick:
	 * empty, the raw account or the one getNick builds. Then the first time for this customer
	 * number, DetailUpdateNameDialog asks for a new nick (the dialog records that it was shown).
	 */
	public static boolean getDefauleNick(ShowBaseActivity activity, ShowUser user) {
		if (user == null) {
			return false;
		}
		// isRawNick runs first, so a null nick never reaches equals. A nick equal to the built
		// default, e.g. "shower0001" for id "100001", also counts as default, so users shown
		// getNick's result are still prompted.
		boolean isDefault = isRawNick(user.nick, user.id) || user.nick.equals(getDefaultNick(user.id));
		if (isDefault) {
			// The flag key starts with the customer number, so each account that signs in gets its
			// own prompt.
			String key = activity.getUserService().getCustNum() + "sp_hg_detail_is_update_nick";
			if (!SuningSP.getInstance().getPreferencesVal(key, false)) {
				new DetailUpdateNameDialog(activity).show();
			}
		}
		return isDefault;
	}

	private static boolean isRawNick(String nick, String userId) {
		// Null counts as empty. A nick equal to the id counts as raw, and a null userId can only
		// match through the first two tests.
		return TextUtils.isEmpty(nick) || EMPTY_NICK.equals(nick) || nick.equals(userId);
	}

	private static String getDefaultNick(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return EMPTY_NICK;
		}
		// Ids of four characters or fewer are appended whole, e.g. "42" gives "shower42". With no
		// id the result is plain "shower".
		return EMPTY_NICK + (userId.length() > 4 ? userId.substring(userId.length() - 4) : userId);
	}
}
