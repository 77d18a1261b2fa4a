/*
 * Sends a praise or cancel-praise request for one piece of content, and when a view is given it
 * also flips the content's local like state and redraws that view without waiting for the answer.
 * The request is always sent before the daily-limit check. That check reads the flags a previous
 * answer stored, so a praise refused locally still reaches the server.
 */
package com.mivaro.mobile.ebuyshow.show;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.SharedPreferenceUtils;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.task.DoSimpleTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

/**
 * Operations of the signed-in user (the caller signs in first, through
 * ShowBaseActivity.startToLoingActivity).
 */
public class PrivateOperateMgr {

	/**
	 * Used for the limit toast and to build the praise drawable; kept for the manager's whole
	 * life.
	 */
	private Context mContext;

	public PrivateOperateMgr(Context context) {
		mContext = context;
	}

	/**
	 * Praises content, or cancels the praise when it is already liked. DoSimpleTask records
	 * "praise_date" / "praise_exceed" from the answer. praiseView null: only the request is sent,
	 * the caller keeps its own flag, count and view (the grid). Otherwise, as the grid does: when
	 * today's praises are used up a praise only brings a toast; else (and always for a cancel,
	 * which the server takes) the flag, likes and count of content flip at once and praiseView
	 * shows the new state.
	 */
	public void praiseOperateWithUI(ShowContent content, TextView praiseView) {
		// Read before anything changes content, because this one flag picks both the URL posted
		// and which local flip runs below.
		boolean cancel = content.isLiked();
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, cancel ? ShowUrl.CANCEL_PRAISE_URL : ShowUrl.DO_PRAISE_URL);
		params.addParam("contentId", content.id);
		DoSimpleTask task = new DoSimpleTask(params, null);
		task.setPraisedType();
		task.execute();

		if (praiseView == null) {
			return;
		}
		// Today is the default for a missing "praise_date", so the limit then depends only on
		// "praise_exceed". Example: a stored date of yesterday with exceed true does not match
		// today, so the praise goes ahead locally.
		String today = SharedPreferenceUtils.getDayTime();
		String time = SuningSP.getInstance().getPreferencesVal("praise_date", today);
		boolean limit = SuningSP.getInstance().getPreferencesVal("praise_exceed", false);
		if (!cancel && time.equals(today) && limit) {
			Toast.makeText(mContext, R.string.haigou_zan_ismax, Toast.LENGTH_SHORT).show();
			return;
		}
		content.initPraiseCountIfNeed();
		if (cancel) {
			content.cancelPraise(ShowSysMgr.getShowUser());
		} else {
			content.doPraise(ShowSysMgr.getShowUser());
			content.addPraiseCnt();
		}
		// likeCnt is rebuilt from mLikeCount so the text field and the numeric count agree after
		// the flip.
		content.likeCnt = String.valueOf(content.mLikeCount);
		praiseView.setCompoundDrawables(content.getShowPraiseDrawableA(mContext), null, null, null);
		praiseView.setText(content.getShowPraiseText());
	}
}
