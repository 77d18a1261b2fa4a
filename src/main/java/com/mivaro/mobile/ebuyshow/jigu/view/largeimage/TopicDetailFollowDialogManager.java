/*
 * Process-wide holder that builds the follow dialog for a shop and reacts to its buttons. Close
 * only dismisses the dialog; follow dismisses it and then posts an empty message to the caller's
 * handler. The manager keeps the latest dialog and its context until that dialog is dismissed.
 */
package com.mivaro.mobile.ebuyshow.jigu.view.largeimage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuyshow.R;

/**
 * 立刻关注对话框;
 */
public class TopicDetailFollowDialogManager {

	private static TopicDetailFollowDialogManager instances;

	private static Object lock = new Object();

	/** 上下文 */
	private Context mContext;
	/** 对话框 */
	private Dialog dialog;

	/** 获取该类的个体实例 */
	public static TopicDetailFollowDialogManager getInstance() {
		synchronized (lock) {
			if (instances == null) {
				instances = new TopicDetailFollowDialogManager();
			}
			return instances;
		}
	}

	public Dialog createTopicDetailFollowDialog(Context context, Handler handler, String shopName) {
		mContext = context;
		dialog = new TopicDetailFollowDialog(mContext, new TopicLargeImageListener(handler), shopName);
		// Once dismissed, the process-wide manager lets go of the dialog and its activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The identity check stops the dismissal of an older dialog from clearing a newer
				// one created since.
				if (dialog == d) {
					dialog = null;
					mContext = null;
				}
			}
		});
		return dialog;
	}

	class TopicLargeImageListener implements View.OnClickListener {

		private Handler mHandler;

		public TopicLargeImageListener(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_detail_follow_close: {
					// This acts on the manager's current dialog field, which holds the most
					// recently created dialog and not necessarily the one that owns this listener.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					break;
				}
				case R.id.dialog_detail_follow_attend: {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					//关注
					mHandler.sendEmptyMessage(1100);
					break;
				}
			}
		}
	}
}
