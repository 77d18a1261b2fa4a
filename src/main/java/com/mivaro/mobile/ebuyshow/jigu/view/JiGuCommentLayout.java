/*
 * Shows up to five comments for a piece of content, plus a "more" entry that opens the full
 * comment list, and handles replies and deletions. setData stores the content and its header view,
 * copies the comments, and loadData rebuilds the rows. Each row gets a click listener that starts
 * a reply and a long-click listener that offers to delete the user's own comment. A new reply
 * comes back through a Handler given to the InputCommentView. A deletion runs a DeleteTask through
 * the ViewTaskManager, and its result arrives in onNetResult.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.addone.StringReplaceUtil;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.DeleteTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the more entry and as the result listener for its task
 * manager.
 */
public class JiGuCommentLayout extends LinearLayout implements View.OnClickListener, NetResultListener  {
    private ImageLoader mImageLoader;
    /**
     * Local copy of the comments. The first five drive the rows, and new or deleted comments are
     * applied here as well as to mContent.comments.
     */
    private List<Comment> mTopicCommentList;
    private ShowBaseActivity mContext;
    LinearLayout jiguCommentLayout;
    LinearLayout jiguMoreCommentLayout;
    private ViewTaskManager mTaskManager;
    private ShowContent mContent;
    private InputCommentView mInputCommentView;
    /**
     * The comment awaiting deletion. onCommentDeleted stores it so that onCommentDeleteByMe knows
     * which one to remove when the network result arrives.
     */
    private Comment mComment;
    /**
     * Header view whose comment count is updated after replies and deletions. After a login, its
     * input header is reset.
     */
    private JiGuContentDetailView mContentDetailView;

    public JiGuCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The task manager is created before the layout is inflated, so it already exists with
        // this view as listener before any row can start a delete.
        iniTaskManager();
        View child = LayoutInflater.from(getContext())
                .inflate(R.layout.jigu_comment_layout, null);
        LayoutParams linearParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        child.setLayoutParams(linearParams);
        addView(child);
        initView();
    }
    
    public void setmInputCommentView(InputCommentView mInputCommentView) {
        this.mInputCommentView = mInputCommentView;
    }

    private void iniTaskManager() {
        mTaskManager = ViewTaskManager.newInstance();
        mTaskManager.setResultListener(this);
    }
    
    public JiGuCommentLayout(Context context) {
        super(context);
        iniTaskManager();
        View child = LayoutInflater.from(getContext())
                .inflate(R.layout.jigu_comment_layout, null);
        LayoutParams linearParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        child.setLayoutParams(linearParams);
        addView(child);
        initView();
    }

    public void setActivity(ShowBaseActivity mContext) {
        this.mContext = mContext;
    }

    public void setImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    private void initView() {
        jiguCommentLayout = (LinearLayout) findViewById(R.id.jigu_comment_topic_layout);
        jiguMoreCommentLayout = (LinearLayout) findViewById(R.id.jigu_more_comment_layout);
        // Clicks route to onClick, which switches on the view id.
        jiguMoreCommentLayout.setOnClickListener(this);
    }

    public void setData(ShowContent content, JiGuContentDetailView conHeadView) {
        mContent = content;
        mContentDetailView = conHeadView;
        if (mTopicCommentList == null) {
            mTopicCommentList = new ArrayList<Comment>();
        }
        mTopicCommentList.clear();
        // A null comment list on the content is replaced by an empty one, so reply handling can
        // later add to content.comments. The local list stays empty, and loadData hides the view.
        if (content.comments == null) {
            content.comments = new ArrayList<Comment>(1);
        } else {
            mTopicCommentList.addAll(content.comments);
        }
        loadData();
    }

    private void loadData() {
        if (mTopicCommentList == null || mTopicCommentList.size() < 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            LogUtil.e("may", "loadData--mTopicCommentList=" + mTopicCommentList.toString());
            // Rows are rebuilt from scratch on every call, including after a reply or a deletion.
            jiguCommentLayout.removeAllViews();
            int count = 0;
            // Caps the rows at five: with eight comments, indices 0 to 4 are shown.
            if (mTopicCommentList.size() > 5) {
                count = 5;
            } else {
                count = mTopicCommentList.size();
            }
            for (int i = 0; i < count; i++) {
                TopicCommentView commentView = new TopicCommentView(mImageLoader, getContext());
                // Each row gets its own listeners bound to its comment and index, so a click or
                // long-click acts on that row's comment.
                commentView.setListener(new ClickToComment(mContent,mTopicCommentList.get(i),i), new ClickToDetele(mTopicCommentList.get(i)));
                commentView.setTopicContentLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                commentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                commentView.setData(mTopicCommentList.get(i));
                jiguCommentLayout.addView(commentView);
            }
            LogUtil.e("may", "size:" + mContent.commentCnt);
            // The more entry depends on the server count, not on the local list size. A commentCnt
            // of "12" shows it even when only five comments were loaded, while "5" or an empty
            // count hides it. A count that does not parse after trimming makes Integer.valueOf
            // throw NumberFormatException.
            if(!TextUtils.isEmpty(mContent.commentCnt) && Integer.valueOf(mContent.commentCnt.trim()) > 5){
                jiguMoreCommentLayout.setVisibility(View.VISIBLE);
            } else {
                jiguMoreCommentLayout.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jigu_more_comment_layout:
                // The click event is recorded only when getDefauleNick returns true for the
                // current user. The navigation below happens either way.
                if(StringReplaceUtil.getDefauleNick(mContext, ShowSysMgr.getShowUser())){
                    StatisticsTools.setClickEvent(mContext.getResources().getString(R.string.click_jigu_content_all_comments));
                }
                if(mContent != null){
                    DLIntent dIntent = new DLIntent();
                    // The content is passed through the memory cache under the key "jiguComment"
                    // rather than as an intent extra. The activity is started by its class name
                    // string.
                    MemoryCacheUtils.getInstance().setCacheIntentData("jiguComment", mContent);
                    ShowSysMgr.startToMineActivity(getContext(), dIntent, "com.mivaro.mobile.ebuyshow.jigu.activity.AllCommentsActivity");
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Holds the content, comment and position for one row, so the shared clickComments can start a
     * reply to that comment.
     */
    class ClickToComment implements OnClickListener{
        private int mPosition;
        private ShowContent mContent;
        private Comment mComment;

        public ClickToComment(ShowContent content,Comment comment,int position){
            mContent = content;
            mComment = comment;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            LogUtil.e("may", "----onClick-------position:"+mPosition);
            clickComments(mContent, mComment, mPosition);
        }
        
        
        
    }

    // 点击评论回复时执行的动作
    @SuppressLint("HandlerLeak")
    private void clickComments(final ShowContent content,final Comment comment,final int position) {
        // When no user is logged in, a login is started. On success, clickComments is called again
        // with the same arguments, so the reply goes ahead after login. A failed login only
        // dismisses the progress dialog and shows the error text, if there is any.
        if (!ShowSysMgr.isLogined(mContext.getUserService()))/* 如果没有登录的情况下 */{
            mContext.startToLoingActivity(new ShowBaseActivity.LoginResultListener() {

                @Override
                public void startChangeUser() {
                    ProgressUtil.getInstance().showProgressDialog(mContext.that, "loading...", false);
                }

                @Override
                public void loginSuccess(ShowUser user) {
                    ProgressUtil.getInstance().dismissProgressDialog();
                    // Refreshes the header's input area for the newly logged-in user before the
                    // retry.
                    mContentDetailView.setInputCommentHeader();
                    clickComments(content, comment, position);
                }

                @Override
                public void error(String errorInfo) {
                    ProgressUtil.getInstance().dismissProgressDialog();
                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(mContext.that, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else/* 如果登录了 */{
            // The input is opened by broadcasting "input_action" with the content and the comment
            // being replied to as extras.
            Intent comments = new Intent("input_action");
            comments.putExtra("content", content);
            comments.putExtra("comment", comment);
            mContext.that.sendBroadcast(comments);
            mInputCommentView.setmListener(new InputCommentView.OnCommentMoveListener() {

                @Override
                public void commentMove() {
                    if (position != -1) {
                        Rect r = new Rect();
                        mContext.that.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    }
                }
            });

            // The Handler is replaced on every click, so incoming comments are compared only with
            // the content of the most recent reply.
            mInputCommentView.setCallBackHandler(new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.obj is expected to hold the posted Comment.
                    Comment comment = (Comment) msg.obj;
                    LogUtil.e("may", "comment.contentId=" + comment.contentId + ",content.id=" + content.id);
                    // A comment for a different content is ignored. A matching one is put first in
                    // content.comments and in the local list, and the count string goes up by one,
                    // for example "7" becomes "8". This requires commentCnt to parse as an
                    // integer.
                    if(comment.contentId.equals(content.id)) {
                        content.comments.add(0, comment);
                        content.commentCnt = "" + (Integer.parseInt(content.commentCnt) + 1);
                        mContentDetailView.setCommentCnt(content.commentCnt);
                        showAddComment(comment);
                    }
                }
            });
        }

    }
    
    /**
     * Inserts at the top of the local list and rebuilds, so the new comment appears first. When
     * five are already shown, the last one drops out of view.
     */
    public void showAddComment(Comment comment) {
        if (mTopicCommentList == null) {
            mTopicCommentList = new ArrayList<Comment>();
        }
        mTopicCommentList.add(0, comment);
        loadData();
    }

    /**
     * True only when a user is signed in and the comment author's id equals that user's id. Any
     * null along the way gives false.
     */
    private boolean isCommentByMe(Comment comment) {
        return ShowSysMgr.getShowUser() != null
                && comment != null
                && comment.commentUser != null
                && TextUtils.equals(ShowSysMgr.getShowUser().id,
                        comment.commentUser.id);
    }
    /**
     * Long-click handler for one row. Only the comment's author is shown the delete dialog.
     */
    class ClickToDetele implements OnLongClickListener {
        private Comment mComment;

        public ClickToDetele(Comment mComment) {
            this.mComment = mComment;
        }

        @Override
        public boolean onLongClick(View v) {
            if (isCommentByMe(mComment)) {
                OnClickListener neg = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                };
                OnClickListener pos = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming starts the deletion request for this row's comment.
                        onCommentDeleted(mComment);
                    }
                };
                mContext.displayDialog(null, mContext.that.getResources().getString(R.string.dialog_msg_delete)
                        , mContext.that.getResources().getString(R.string.confirm), pos, mContext.that.getResources().getString(R.string.cancel), neg);
            }
            // Returns true in every case, consuming the long-click even when no dialog is shown.
            return true;
        }
    }
    /**
     * mComment is stored here because onNetResult receives only the task and its result. A second
     * delete started before the first result arrives would replace it.
     */
    private void onCommentDeleted(Comment comment) {
        this.mComment = comment;
        ProgressUtil.getInstance().showProgressDialog(mContext.that, mContext.that.getString(R.string.dialog_msg_deleting), true);
        // The comment id is sent as the "id" parameter of a GET request to DELETE_COMMENT. The
        // task id lets onNetResult tell this task apart.
        RequestParams params = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.DELETE_COMMENT);
        params.addParam("id", comment.id);
        DeleteTask task = new DeleteTask(params);
        task.setId(TaskID.DELETE_COMMENT_TASK);
        mTaskManager.executeTask(task);
    }

    protected void onCommentDeleteByMe() {
        // Runs only after a successful delete. The count string is decremented, for example "8"
        // becomes "7". The comment is then removed from both lists and the rows are rebuilt, so
        // the sixth comment, if loaded, moves into view.
        mContent.commentCnt = "" + (Integer.parseInt(mContent.commentCnt) - 1);
        mContentDetailView.setCommentCnt(mContent.commentCnt);
        mTopicCommentList.remove(mComment);
        mContent.comments.remove(mComment);
        loadData();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // The progress dialog shown for the delete is dismissed for every result, whether it
        // succeeded or failed.
        ProgressUtil.getInstance().dismissProgressDialog();
        switch (task.getId()) {
            case TaskID.DELETE_COMMENT_TASK:
                if (result.isSuccess()) {
                    // On success the data is cast to Integer and passed to makeText, which takes
                    // it as a string resource id.
                    Toast.makeText(mContext.that, (Integer)result.getData(), Toast.LENGTH_SHORT).show();
                    onCommentDeleteByMe();
                } else {
                    // On failure the message comes from the "errorMsg" entry when the data is a
                    // Bundle, and otherwise from the result's error message.
                    Toast.makeText(mContext.that, result.getData() instanceof android.os.Bundle ? ((android.os.Bundle) result.getData()).getString("errorMsg") : result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    
    }

}
