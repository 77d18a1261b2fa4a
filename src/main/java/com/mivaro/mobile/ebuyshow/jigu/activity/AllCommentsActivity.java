/*
 * Shows all comments of one content using ShowListActivity's list machinery. onCreate reads the
 * content from MemoryCacheUtils, builds the GET comment-list request keyed by contentId and hands
 * it to initListData, which relies on createProcessor and createAdapter. Tapping a comment
 * broadcasts the content and comment to InputCommentView to start a reply, and installs a handler
 * that puts the sent comment at the top. Long-pressing one's own comment asks for confirmation and
 * runs a DeleteTask, whose result arrives in onNetResult. Reply and delete both keep cacheData and
 * mContent.commentCnt in step.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuCommentListAdapter;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowListActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.CommentListTask;
import com.mivaro.mobile.ebuyshow.show.task.DeleteTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;

import java.util.List;

/**
 * 一个内容的全部评论（内容由 MemoryCacheUtils "jiguComment" 传入）：分页加载，点评论回复，长按删除自己的评论。
 */
public class AllCommentsActivity extends ShowListActivity<Comment> implements JiGuCommentListAdapter.ClickCommentListener {

	/**
	 * Set from the memory cache in onCreate. Its commentCnt is a decimal string that replies and
	 * deletes change.
	 */
	private ShowContent mContent;
	private InputCommentView mInputCommentView;
	/**
	 * The comment whose delete request is running, removed from cacheData when DELETE_COMMENT_TASK
	 * succeeds. Only one is tracked at a time.
	 */
	private Comment mDeleteComment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitleName.setText(R.string.show_all_comments);
		// The cached content must be present, since its id is read a few lines below.
		mContent = (ShowContent) MemoryCacheUtils.getInstance().getIntenChacheData("jiguComment");
		mInputCommentView = (InputCommentView) findViewById(R.id.jigu_input_comment);
		mInputCommentView.setActivity(this);
		mInputCommentView.setImageLoader(BitmapUtils.createImageLoader(that));
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.GET_COMMENT_LIST_URL);
		params.addParam("contentId", mContent.id);
		initListData(params);
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_all_comments);
	}

	@Override
	public BaseJsonTask createProcessor() {
		CommentListTask task = new CommentListTask();
		// etag：第一次取列表时最新一条评论的 id，之后的页不含此后的新评论，不会错位
		task.setNeedRefreshTime(true);
		return task;
	}

	@Override
	protected ListDataAdapter<Comment> createAdapter(List<Comment> list, ShowBaseActivity context) {
		JiGuCommentListAdapter commentAdapter = new JiGuCommentListAdapter(list, context);
		commentAdapter.setListener(this);
		return commentAdapter;
	}

	@Override
	public void clickComment(final Comment comment, final int position) {
		// A signed-out user goes to login first. On success the same tap is replayed, so the reply
		// opens without tapping again.
		if (!ShowSysMgr.isLogined(getUserService())) {
			startToLoingActivity(new LoginResultListener() {
				@Override
				public void startChangeUser() {
				}

				@Override
				public void loginSuccess(ShowUser user) {
					clickComment(comment, position);
				}

				@Override
				public void error(String errorMsg) {
					if (!TextUtils.isEmpty(errorMsg)) {
						Toast.makeText(that, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}
		// The reply starts through a broadcast that carries both the content and the comment being
		// answered.
		Intent intent = new Intent(InputCommentView.RECEIVER_ACTION_NAME);
		intent.putExtra("content", mContent);
		intent.putExtra("comment", comment);
		that.sendBroadcast(intent);
		// Every tap installs a new handler. msg.obj is the posted Comment, inserted at index 0 so
		// it shows first, and the count rises by one, e.g. "12" becomes "13".
		mInputCommentView.setCallBackHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				cacheData.add(0, (Comment) msg.obj);
				mContent.commentCnt = "" + (Integer.parseInt(mContent.commentCnt) + 1);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void longClickComment(final Comment comment) {
		// Only the signed-in show user's own comments can be deleted; long presses on anything
		// else do nothing.
		if (ShowSysMgr.getShowUser() == null || comment.commentUser == null
				|| !TextUtils.equals(ShowSysMgr.getShowUser().id, comment.commentUser.id)) {
			return;
		}
		displayDialog(null, getString(R.string.dialog_msg_delete), getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteComment = comment;
				ProgressUtil.getInstance().showProgressDialog(that, getString(R.string.dialog_msg_deleting), true);
				RequestParams params = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.DELETE_COMMENT);
				params.addParam("id", comment.id);
				DeleteTask task = new DeleteTask(params);
				task.setId(TaskID.DELETE_COMMENT_TASK);
				executeNetTask(task);
			}
		}, getString(R.string.cancel), null);
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// super handles the list-page tasks; only the delete task is handled here.
		super.onNetResult(task, result);
		if (task.getId() == TaskID.DELETE_COMMENT_TASK) {
			ProgressUtil.getInstance().dismissProgressDialog();
			if (result.isSuccess()) {
				// On success the data is an Integer used as a string resource id for the toast. On
				// failure it is a Bundle whose errorMsg is shown.
				Toast.makeText(that, (Integer) result.getData(), Toast.LENGTH_SHORT).show();
				cacheData.remove(mDeleteComment);
				// e.g. "13" becomes "12" after the deleted comment leaves the list.
				mContent.commentCnt = "" + (Integer.parseInt(mContent.commentCnt) - 1);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(that, ((Bundle) result.getData()).getString("errorMsg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 只有前台的页面接收写评论的广播
	@Override
	public void onResume() {
		super.onResume();
		mInputCommentView.registereceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		mInputCommentView.unRegistereceiver();
	}
}
