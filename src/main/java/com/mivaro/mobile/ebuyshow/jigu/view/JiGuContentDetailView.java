/*
 * Shows one content's detail in a scroll view and carries out the actions on it. The activity
 * builds it, passes in the image loader, comment input and delete handler through the setters, and
 * then calls initView before setData, because initView looks up the child views that setData fills
 * and hands the loader and input on to the comment layout. Clicks on praise, delete, report and
 * cancel all arrive in onClick. Delete and report run through one task manager whose results come
 * back to onNetResult, and a successful delete posts the content id to the delete handler.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.addone.StringReplaceUtil;
import com.mivaro.mobile.ebuyshow.jigu.activity.JiGuContentDetailActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.pub.view.BottomFloatDialog;
import com.mivaro.mobile.ebuyshow.show.PrivateOperateMgr;
import com.mivaro.mobile.ebuyshow.show.data.Compons;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.DeleteTask;
import com.mivaro.mobile.ebuyshow.show.task.ReportTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.ContentImageView;
import com.mivaro.mobile.ebuyshow.show.view.HeadImageView;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;
import com.mivaro.mobile.ebuyshow.show.view.TopicTextView;

/**
 * 一个内容的详情页：作者、图片、文字、话题、点赞、评论（JiGuCommentLayout），更多菜单里删除自己的内容或举报。
 */
public class JiGuContentDetailView extends ScrollView implements View.OnClickListener, NetResultListener {

	/**
	 * Owning activity; its that field is the context used for inflating, dialogs and toasts.
	 */
	private JiGuContentDetailActivity mActivity;
	private ImageLoader mImageLoader;
	private InputCommentView mInputCommentView;
	/**
	 * Gets message 0 carrying the deleted content's id after a delete succeeds, so it must be set
	 * before a delete can finish.
	 */
	private Handler mDeleteHandler;
	/**
	 * Runs the delete and report tasks and hands their results to onNetResult, because the
	 * constructor registers this view as its listener.
	 */
	private ViewTaskManager mTaskManager;
	/**
	 * Content from the last setData call; it stays null until then, which showMoreDialog checks.
	 */
	private ShowContent mContent;
	/**
	 * Built again on every showMoreDialog call; the delete, report and cancel cases in onClick
	 * dismiss it, so they only run while it exists.
	 */
	private BottomFloatDialog mMoreDialog;

	private HeadImageView mHeadImage;
	private TextView mNickText;
	private TextView mTimeText;
	private LinearLayout mImageLayout;
	private TextView mContentText;
	private TopicTextView mTopicText;
	private TextView mPraiseText;
	private TextView mPraiseCntText;
	private TextView mCommentText;
	private LinearLayout mLikeLayout;
	private JiGuCommentLayout mCommentLayout;

	/**
	 * Inflates the layout straight into this scroll view; the child view fields stay null until
	 * initView runs.
	 */
	public JiGuContentDetailView(JiGuContentDetailActivity activity) {
		super(activity.that);
		mActivity = activity;
		mTaskManager = ViewTaskManager.newInstance();
		mTaskManager.setResultListener(this);
		LayoutInflater.from(activity.that).inflate(R.layout.jigu_content_detail_view, this);
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setmInputCommentView(InputCommentView mInputCommentView) {
		this.mInputCommentView = mInputCommentView;
	}

	public void setmDeleteHandler(Handler handler) {
		this.mDeleteHandler = handler;
	}

	/**
	 * Must run after the three setters, because the loader and comment input are copied into the
	 * head view and the comment layout here.
	 */
	public void initView() {
		mHeadImage = (HeadImageView) findViewById(R.id.jigu_detail_head);
		mHeadImage.setmImageLoader(mImageLoader);
		mNickText = (TextView) findViewById(R.id.jigu_detail_nick);
		mTimeText = (TextView) findViewById(R.id.jigu_detail_time);
		mImageLayout = (LinearLayout) findViewById(R.id.jigu_detail_images);
		mContentText = (TextView) findViewById(R.id.jigu_detail_text);
		mTopicText = (TopicTextView) findViewById(R.id.jigu_detail_topic);
		mPraiseText = (TextView) findViewById(R.id.jigu_detail_praise);
		mPraiseCntText = (TextView) findViewById(R.id.jigu_detail_praise_cnt);
		mCommentText = (TextView) findViewById(R.id.jigu_detail_comment);
		mLikeLayout = (LinearLayout) findViewById(R.id.jigu_detail_likes);
		mCommentLayout = (JiGuCommentLayout) findViewById(R.id.jigu_detail_comment_layout);
		mCommentLayout.setActivity(mActivity);
		mCommentLayout.setImageLoader(mImageLoader);
		mCommentLayout.setmInputCommentView(mInputCommentView);
	}

	/**
	 * Builds the body text from the title followed by every text or title component, one per line,
	 * and adds one image view for each other component that has an image URL, in component order.
	 * For example, title "A" with components text "B", an image and text "C" gives "A\nB\nC" and
	 * one image; an empty result hides the text view.
	 */
	public void setData(ShowContent content) {
		mContent = content;
		mHeadImage.setData(content.user, true);
		mNickText.setText(StringReplaceUtil.getNick(content.user.getNick(), content.user.id));
		mTimeText.setText(content.getShowTime(getContext()));
		// Clears the images from an earlier call so that repeated setData calls do not pile them
		// up.
		mImageLayout.removeAllViews();
		// A null title starts the text empty, so the first text component gets no leading newline.
		StringBuilder text = new StringBuilder(content.title == null ? "" : content.title);
		if (content.compons != null) {
			for (Compons compons : content.compons) {
				if (Compons.TYPE_TEXT.equals(compons.type) || Compons.TYPE_TITLE.equals(compons.type)) {
					text.append(text.length() > 0 ? "\n" : "").append(compons.text);
				} else if (!TextUtils.isEmpty(compons.imageUrl)) {
					ContentImageView image = new ContentImageView(getContext());
					image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					mImageLayout.addView(image);
					BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), image, compons.imageUrl,
							R.drawable.jigu_default_square_big);
				}
			}
		}
		mContentText.setText(text);
		mContentText.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		mTopicText.setData(content.topic);
		mPraiseText.setText(content.getShowPraiseText());
		mPraiseText.setCompoundDrawables(content.getShowPraiseDrawableA(getContext()), null, null, null);
		mPraiseText.setOnClickListener(this);
		showLikes();
		setCommentCnt(content.commentCnt);
		// 写评论，与点评论回复同一流程（position -1：不是某条评论）
		mCommentText.setOnClickListener(mCommentLayout.new ClickToComment(content, null, -1));
		mCommentLayout.setData(content, this);
	}

	/**
	 * Refreshes the like count and rebuilds the row of 30 dp avatars from the content's likes
	 * list. It runs from setData and again after a praise, so the row follows the change.
	 */
	private void showLikes() {
		mContent.initPraiseCountIfNeed();
		mPraiseCntText.setText(String.valueOf(mContent.mLikeCount));
		mLikeLayout.removeAllViews();
		if (mContent.likes != null) {
			int size = SystemUtils.dip2px(getContext(), 30);
			for (ShowUser user : mContent.likes) {
				HeadImageView head = new HeadImageView(getContext());
				head.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				head.setmImageLoader(mImageLoader);
				head.setData(user, true);
				mLikeLayout.addView(head);
			}
		}
	}

	/**
	 * 登录后刷新评论输入框的头像
	 */
	public void setInputCommentHeader() {
		mInputCommentView.setImageLoader(mImageLoader);
	}

	/**
	 * Formats the given count into the comment button text through a string resource.
	 */
	public void setCommentCnt(String commentCnt) {
		mCommentText.setText(getContext().getString(R.string.jigu_detail_comment_cnt, commentCnt));
	}

	/**
	 * 更多菜单：自己的内容可删除，别人的内容可举报
	 */
	public void showMoreDialog() {
		// Does nothing before setData, because the menu needs the author to choose between delete
		// and report.
		if (mContent == null) {
			return;
		}
		mMoreDialog = new BottomFloatDialog(mActivity.that, this) {
			@Override
			protected View initContentView() {
				return LayoutInflater.from(mContext).inflate(R.layout.jigu_content_more_dialog, null);
			}

			@Override
			protected void setView() {
				// Delete shows only when a user is signed in and their id equals the author's; in
				// every other case, including signed out, report shows instead.
				boolean mine = ShowSysMgr.getShowUser() != null && TextUtils.equals(ShowSysMgr.getShowUser().id, mContent.user.id);
				findViewById(R.id.jigu_more_delete).setVisibility(mine ? View.VISIBLE : View.GONE);
				findViewById(R.id.jigu_more_report).setVisibility(mine ? View.GONE : View.VISIBLE);
				// This view was passed to the dialog, and onClick below handles these three ids.
				findViewById(R.id.jigu_more_delete).setOnClickListener(mBtnClickListener);
				findViewById(R.id.jigu_more_report).setOnClickListener(mBtnClickListener);
				findViewById(R.id.jigu_more_cancel).setOnClickListener(mBtnClickListener);
			}
		};
		mMoreDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jigu_detail_praise:
				// Praise needs a signed-in user; after the praise call the likes row is rebuilt so
				// it matches the new state.
				afterLogin(new Runnable() {
					@Override
					public void run() {
						new PrivateOperateMgr(mActivity.that).praiseOperateWithUI(mContent, mPraiseText);
						showLikes();
					}
				});
				break;
			case R.id.jigu_more_delete:
				mMoreDialog.dismiss();
				// Deleting asks for confirmation first: only the confirm button sends the request,
				// and the cancel button has no listener.
				mActivity.displayDialog(null, mActivity.that.getString(R.string.jigu_detail_delete_confirm), mActivity.that.getString(R.string.confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ProgressUtil.getInstance().showProgressDialog(mActivity.that, mActivity.that.getString(R.string.dialog_msg_deleting), true);
								RequestParams params = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.DELETE_CONTENT);
								params.addParam("id", mContent.id);
								DeleteTask task = new DeleteTask(params);
								// Id 1005 marks the delete task so that onNetResult can tell it
								// from a report and notify the delete handler.
								task.setId(1005);
								mTaskManager.executeTask(task);
							}
						}, mActivity.that.getString(R.string.cancel), null);
				break;
			case R.id.jigu_more_report:
				mMoreDialog.dismiss();
				// Report also needs sign-in; its result comes to onNetResult with no id set, so it
				// never reaches the delete handler.
				afterLogin(new Runnable() {
					@Override
					public void run() {
						RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.REPORT_URL);
						params.addParam("contentId", mContent.id);
						mTaskManager.executeTask(new ReportTask(params));
					}
				});
				break;
			case R.id.jigu_more_cancel:
				mMoreDialog.dismiss();
				break;
		}
	}

	/**
	 * 未登录时先登录（成功后刷新输入框头像），再执行 action
	 */
	private void afterLogin(final Runnable action) {
		if (ShowSysMgr.isLogined(mActivity.getUserService())) {
			action.run();
			return;
		}
		mActivity.startToLoingActivity(new ShowBaseActivity.LoginResultListener() {
			@Override
			public void startChangeUser() {
				// A progress dialog covers the user switch; both success and error dismiss it.
				ProgressUtil.getInstance().showProgressDialog(mActivity.that, "loading...", false);
			}

			@Override
			public void loginSuccess(ShowUser user) {
				ProgressUtil.getInstance().dismissProgressDialog();
				setInputCommentHeader();
				action.run();
			}

			@Override
			public void error(String errorMsg) {
				ProgressUtil.getInstance().dismissProgressDialog();
				if (!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(mActivity.that, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 删除（id 1005）与举报的结果：成功时数据是提示文案的资源 id
	 */
	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Always dismisses the progress dialog, which closes the one the delete confirmation
		// opened.
		ProgressUtil.getInstance().dismissProgressDialog();
		if (result.isSuccess()) {
			Toast.makeText(mActivity.that, (Integer) result.getData(), Toast.LENGTH_SHORT).show();
			if (task.getId() == 1005) {
				// Sends what 0 with the content id as obj, so the receiver knows which content was
				// removed.
				Message msg = mDeleteHandler.obtainMessage(0, mContent.id);
				mDeleteHandler.sendMessage(msg);
			}
		} else {
			// On failure, an errorMsg inside a Bundle payload is preferred over the result's own
			// error message.
			Toast.makeText(mActivity.that, result.getData() instanceof Bundle ? ((Bundle) result.getData()).getString("errorMsg")
					: result.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
