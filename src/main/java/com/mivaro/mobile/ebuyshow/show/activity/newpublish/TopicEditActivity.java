/*
 * Builds the final post: shows the picture, lets the user drop text tags on it, then runs sign-in,
 * upload and publish as a chain driven by callbacks. mCompons carries the state between the steps:
 * path before the upload, then imageUrl and uploadSucess after it. uploadSucess decides whether a
 * sign-in reruns the upload or only the publish. The progress dialog opened by upload stays up
 * through the publish and is closed on every final outcome.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.show.data.Compons;
import com.mivaro.mobile.ebuyshow.show.data.FormFile;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.FileUpLoadTask;
import com.mivaro.mobile.ebuyshow.show.task.PublishTask;
import com.mivaro.mobile.ebuyshow.show.view.EditTagLayout;
import com.mivaro.mobile.ebuyshow.show.view.TagView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of publishing: the picture from "showImage" ({"path": ...}) with tags placed on it, a
 * title, and the publish button. Publishing signs in first when needed, uploads the picture
 * (FileUpLoadTask), then posts it to the topic of MemoryCacheUtils "topic" (PublishTask, which
 * keeps the new id under "publish_detail"), and on success closes the flow's screens.
 */
public class TopicEditActivity extends ShowBaseActivity implements View.OnClickListener {

	/**
	 * Not 1002, the id of ShowBaseActivity's user switch.
	 */
	private static final int TASK_PUBLISH = 1003;

	/**
	 * Shared by the upload handler, the login listener and publish; it is created in onCreate
	 * before any of them can run.
	 */
	private Compons mCompons;
	private EditTagLayout mEtlTags;
	private EditText mEtTag;
	private EditText mEtTitle;

	/**
	 * After a sign-in (before the upload, or when the publish answered that it expired) the step
	 * that was due runs again.
	 */
	private LoginResultListener mLoginListener = new LoginResultListener() {
		@Override
		public void startChangeUser() {
		}

		@Override
		public void loginSuccess(ShowUser user) {
			if (mCompons.uploadSucess) {
				publish();
			} else {
				upload();
			}
		}

		@Override
		public void error(String errorMsg) {
			ProgressUtil.getInstance().dismissProgressDialog();
			displayToast(errorMsg);
		}
	};

	/**
	 * FileUpLoadTask's results, sent from its thread.
	 */
	private Handler mUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the url is stored and the publish starts at once. The dialog is not
			// dismissed here because the publish continues under it.
			if (msg.what == FileUpLoadTask.UP_LOAD__SUCCESS) {
				mCompons.imageUrl = ((Bundle) msg.obj).getString("url");
				mCompons.uploadSucess = true;
				publish();
				return;
			}
			// Every other message ends the attempt here. The next press of the publish button
			// starts again from the sign-in check.
			ProgressUtil.getInstance().dismissProgressDialog();
			// NET_ERROR carries its text when it has one.
			if (msg.obj instanceof String) {
				displayToast((String) msg.obj);
			} else {
				displayToast(msg.what == FileUpLoadTask.LOGON_ERROR ? R.string.error_msg_no_logon_info : R.string.publish_upload_failed);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_edit);
		findTitleView();
		tvTitleName.setText(R.string.title_topic_edit);
		btPageTitleOperate.setText(R.string.publish);
		btPageTitleOperate.setVisibility(View.VISIBLE);
		btPageTitleOperate.setOnClickListener(this);

		mCompons = new Compons();
		try {
			mCompons.path = new JSONObject(getIntent().getStringExtra("showImage")).optString("path");
		} catch (JSONException e) {
			SuningLog.i(this, e.getMessage());
		}
		// Makes the picture area a square as wide as the screen.
		findViewById(R.id.fl_picture).getLayoutParams().height = SystemUtils.getScreenW_H(that)[0];
		((ImageView) findViewById(R.id.iv_picture)).setImageURI(Uri.parse(mCompons.path));

		// A tap on the picture marks where the next tag goes and opens the tag input; its done key
		// places the tag there. A long press on a tag takes it away.
		mEtTag = (EditText) findViewById(R.id.et_tag);
		mEtTitle = (EditText) findViewById(R.id.et_title);
		mEtlTags = (EditTagLayout) findViewById(R.id.etl_tags);
		mEtlTags.setState(EditTagLayout.STATE_EDIT);
		mEtlTags.setOnBlankClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtTag.requestFocus();
			}
		});
		mEtTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Blank or spaces-only input adds no tag, yet the action is still consumed by
				// returning true.
				if (!TextUtils.isEmpty(mEtTag.getText().toString().trim())) {
					TagView tag = new TagView(that, TagView.TagType.NOTE);
					tag.setText(mEtTag.getText().toString().trim());
					tag.setLongPressListener(new TagView.OnLabelLongPressListener() {
						@Override
						public void onLongPress() {
							mEtlTags.removeLabel();
						}
					});
					mEtlTags.addLabel(tag);
					mEtTag.setText("");
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before the progress dialog or the sign-in screen appears.
		hidSoftInput(mEtTitle);
		// When not signed in, the listener runs upload after sign-in, because uploadSucess is
		// still false at that point.
		if (ShowSysMgr.isLogined(getUserService())) {
			upload();
		} else {
			startToLoingActivity(mLoginListener);
		}
	}

	private void upload() {
		ProgressUtil.getInstance().showProgressDialog(that, getString(R.string.publishing), false);
		// Sends the picture as multipart field "file" of type image/jpeg. The outcome arrives in
		// mUploadHandler, not here.
		new FileUpLoadTask(that, mUploadHandler).uploadImg(new FormFile(mCompons.path, "file", "image/jpeg"));
	}

	private void publish() {
		// The topic is read without clearing it, so a publish rerun after a new sign-in still
		// finds it. A null topic sends a null topic id.
		ShowTopic topic = (ShowTopic) MemoryCacheUtils.getInstance().getIntenChacheDataNOClear("topic");
		PublishTask task = new PublishTask();
		task.setParams(task.prepareParams(mCompons, topic == null ? null : topic.topicId,
				mEtTitle.getText().toString().trim(), null, null, null, null, null));
		// The id lets onNetResult tell this task apart from others run through executeNetTask.
		task.setId(TASK_PUBLISH);
		executeNetTask(task);
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Results of other tasks, such as the user switch, keep the base handling.
		if (task.getId() != TASK_PUBLISH) {
			super.onNetResult(task, result);
			return;
		}
		if (result.isSuccess()) {
			ProgressUtil.getInstance().dismissProgressDialog();
			displayToast(R.string.publish_success);
			MemoryCacheUtils.getInstance().clearIntentcacheData("topic");
			// finishActivitys closes the earlier screens of the publish flow that were stored in
			// MemoryCacheUtils; this screen then closes itself.
			MemoryCacheUtils.getInstance().finishActivitys();
			finish();
		} else if (result.getErrorCode() == 5015) {
			startToLoingActivity(mLoginListener);
		} else {
			ProgressUtil.getInstance().dismissProgressDialog();
			// The server's errorMsg from the result Bundle is shown when present, and the generic
			// failure text otherwise.
			String msg = ((Bundle) result.getData()).getString("errorMsg");
			displayToast(TextUtils.isEmpty(msg) ? getString(R.string.publish_failed) : msg);
		}
	}
}
