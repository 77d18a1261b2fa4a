/*
 * A comment input bar for a piece of content or a reply to a comment. It opens when a broadcast
 * with the "input_action" action carries the target content and the optional comment. The send
 * button calls clickSend, which builds a SendCommentTask and runs it through a ViewTaskManager.
 * onNetResult then passes the result to procCommentSuccess, which fills in the server id and level
 * and posts the new comment to callBackHandler. setActivity must be called before setImageLoader,
 * focus or send, since they use mActivity. mShowInputView decides whether the bar stays up with a
 * progress dialog and asks for login, or hides as soon as the comment is sent.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.addone.StringReplaceUtil;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.HGCommentReturn;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.view.HeaderImageView;
import com.mivaro.mobile.ebuyshow.show.data.Comment;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.task.SendCommentTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCommentView extends LinearLayout implements View.OnClickListener, NetResultListener {

    /**
     * registereceiver filters on this action, so senders must use exactly this string.
     */
    public static final String RECEIVER_ACTION_NAME = "input_action";
    public ShowContent content;
    /**
     * Content from a broadcast flagged isFirst. A send with no current content falls back to it,
     * and hidnSoftWare(true) restores it as the target.
     */
    public ShowContent firstContent;
    public Comment comment;
    public EditText etInput;
    public LinearLayout llInputBar;
    public Button btSend;
    public View vBlank;
    private HeaderImageView ivHeader;
    private boolean isFirst;
    public Handler callBackHandler;
    /**
     * When true, a tap on the blank area keeps the bar, and sending needs login and shows a
     * progress dialog. When false, sending hides the bar at once.
     */
    private boolean mShowInputView = false;
    /**
     * Holds the text taken when a send had to wait for login. A non-empty value lets the retried
     * send pass the empty-text check. It is cleared to "" before the request is built.
     */
    private String noLoginStr = "";
    
    
    private ImageLoader mImageLoader;
    private ShowBaseActivity mActivity;
	private Context mContext;
	private ViewTaskManager mTaskManager;

    /**
     * The current user's avatar loads only when someone is logged in. mActivity must already be
     * set, because its user service is read here.
     */
    public void setImageLoader(ImageLoader imageLoader){
    	mImageLoader = imageLoader;
    	if(ShowSysMgr.isLogined(mActivity.getUserService())){
    		BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, ivHeader, ShowSysMgr.getShowUser().faceUrl,R.drawable.head_default_icon);
       }
    }
    
    public void setActivity(ShowBaseActivity activity){
    	mActivity = activity;
    }
    
    public void setShowInputView(boolean showInputView) {
		this.mShowInputView = showInputView;
	}
    
    
    public interface OnCommentMoveListener{
    	public void commentMove();
    }
    
    public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context context) {
		this.mContext = context;
	}

	public Handler getCallBackHandler() {
		return callBackHandler;
	}

	public void setCallBackHandler(Handler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

	public OnCommentMoveListener getmListener() {
		return mListener;
	}

	public void setmListener(OnCommentMoveListener mListener) {
		this.mListener = mListener;
	}

	public OnCommentMoveListener mListener;

    /**
     * Only the constructor that takes attributes exists. It registers this view as the result
     * listener, so onNetResult receives the send task's result.
     */
    public InputCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mTaskManager = ViewTaskManager.newInstance();
        mTaskManager.setResultListener(this);
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.input_comment_view, null);
        addView(v, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        etInput = (EditText) findViewById(R.id.etInput);
    	etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
  		public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if(StringReplaceUtil.getDefauleNick(mActivity,ShowSysMgr.getShowUser())){
                }
            }
          }
        });
        btSend = (Button) findViewById(R.id.btSend);
        vBlank = findViewById(R.id.vBlankView);
        ivHeader = (HeaderImageView) findViewById(R.id.ivHeader);

        vBlank.setOnClickListener(this);
        btSend.setOnClickListener(this);
        llInputBar = (LinearLayout) findViewById(R.id.ll_input_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vBlankView:
                clickBlank();
                break;
            case R.id.btSend:
                clickSend(mShowInputView);
                break;
        }
    }

    /**
     * The keyboard closes but the text stays. The bar hides 300 ms later, and only when
     * mShowInputView is false.
     */
    private void clickBlank() {
        hidnSoftWare(false);
        if(!mShowInputView){
        	postDelayed(new Runnable() {
				
				@Override
				public void run() {
					 setVisibility(View.GONE);
				}
			}, 300);
        }
    }
    
   

	/**
	 * Text is trimmed, so "   " with no held text shows the prompt toast and returns. With isShow,
	 * a missing content falls back to firstContent. A logged-out user is sent to login and this
	 * call returns; loginSuccess then calls clickSend(true) again, which reads etInput afresh.
	 */
	public void clickSend(boolean isShow) {
        String msg = etInput.getText().toString().trim();
        if (msg.length() == 0&&noLoginStr.length()==0) {
        	 SuningToast.showMessage(mContext,R.string.comment_say_something);
        	return;
        } else {
        	
        	noLoginStr = msg;
        	if(isShow){
        		if(content==null){
        			if(firstContent==null){
        				SuningToast.showMessage(mContext,R.string.comment_say_something);
            			return;
            		}
        			content = firstContent;
        		}
        		// 未登录时先登录，登录成功后重新发送
        		if(!ShowSysMgr.isLogined(mActivity.getUserService())){
    				// Callbacks: startChangeUser shows a progress dialog. loginSuccess reloads the
    				// avatar, dismisses the dialog and sends again. error dismisses the dialog and
    				// shows any non-empty message.
    				mActivity.startToLoingActivity(new ShowBaseActivity.LoginResultListener() {
    					
    					@Override
    					public void startChangeUser() {
    						ProgressUtil.getInstance().showProgressDialog(mContext,
    			            		"loading...", false);
    					}
    					
    					@Override
    					public void loginSuccess(ShowUser user) {
    						if(user != null){
    							BitmapUtils.loadImageWithImageLoader(mImageLoader,mContext, ivHeader, user.faceUrl, R.drawable.head_default_icon);
    						}
    						ProgressUtil.getInstance().dismissProgressDialog();
    						clickSend(true);
    					}
    					
    					@Override
    					public void error(String errorInfo) {
    						ProgressUtil.getInstance().dismissProgressDialog();
    						if(!TextUtils.isEmpty(errorInfo)){
    							SuningToast.showMessage(mContext,errorInfo);
    						}
    					}
    				}); 
    				return;
            	}
            	
        	}
        	noLoginStr = "";
        	// The request posts one form field, "data", whose value is the JSON built by
        	// toJsonString.
        	RequestParams params = new RequestParams(
                 		RequestParams.RequestMethod.Post,
                 		ShowUrl.SEND_COMMENT_URL);
             SendCommentTask.SendParams sParam = new SendCommentTask.SendParams();
             // On the isShow=false path there is no fallback, so content must already have come
             // from a broadcast.
             sParam.contentId = content.id;
             sParam.comment = msg;
             if (comment != null) {
                 sParam.targetCommentId = comment.id;
             }
             params.addParam("data", toJsonString(sParam));
             SendCommentTask task = new SendCommentTask(
                     params);
             task.setId(TaskID.JIGU_SEND_COMMENT_TASK);
             task.setParams(params);
             mTaskManager.executeTask(task);
             
             // A local copy of the comment just sent, so the host can show it without reloading.
             // procCommentSuccess adds the server id and level, and createTime stays empty.
             sendComment = new Comment();
             sendComment.comment = msg;
             sendComment.contentId = content.id;
             sendComment.contentUserId = content.user.id;
             sendComment.createTime = "";
             sendComment.commentUser = ShowSysMgr.getShowUser();
             //回复自己，回复的人为自己，targetUser仍为空
             if (comment != null && ( comment.commentUser == null
             		|| comment.commentUser.id == null 
             		|| !TextUtils.equals(comment.commentUser.id, ShowSysMgr.getShowUser().id))) {
             	
                 // The target user is set when the replied comment has no user, has a user with a
                 // null id, or belongs to someone other than the current user. Replying to your
                 // own comment leaves it null.
                 sendComment.targetCommentUser = comment.commentUser;
             }
 			// With isShow the bar stays and the progress dialog stays up until procCommentSuccess
 			// dismisses it. Otherwise the bar hides right away while the task runs.
 			if (isShow) {
 				ProgressUtil.getInstance().showProgressDialog(
 						getContext(),"loading...", false);
 			} else {
 				setVisibility(View.GONE);
 			}
        }
    }
    
    
	
	
	/**
     * 转化为json字符串
     */
    private String toJsonString(SendCommentTask.SendParams sParam) {
        // If a value is null, org.json's put removes the key, so a top-level comment with no
        // targetCommentId sends JSON without that key.
        JSONObject data = new JSONObject();
        try {
            data.put("contentId", sParam.contentId);
            data.put("comment", sParam.comment);
            data.put("targetCommentId", sParam.targetCommentId);
        } catch (JSONException ex) {
            // On failure the error is logged and the JSON built so far is still returned.
            SuningLog.e(this, ex.getMessage());
        }

        return data.toString();

    }

    /**
     * With clearInput, the text is wiped and the target goes back to firstContent, so the next
     * send without a new broadcast goes to the first content. The hint is always reset to the
     * default prompt.
     */
    public void hidnSoftWare(boolean clearInput) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0); // 隐藏键盘
        if (clearInput) {
            etInput.setText("");
            if (firstContent != null) {
                content = firstContent;
            }
        }
        etInput.setHint(mContext.getString(R.string.comment_say_something));
    }

    /**
     * Listeners are told after the keyboard is requested, so the host can move the list to keep
     * the comment in view.
     */
    public void showSoftWare() {
        etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
        if (mListener != null) {
            mListener.commentMove();
        }
    }

    public void setBtnSendBackground(int bg, int textColor) {
        btSend.setBackgroundResource(bg);
        btSend.setTextColor(textColor);
    }

    public void setInputBackground(int color) {
        llInputBar.setBackgroundColor(color);
    }

    private InputReceiver receiver;

    /**
     * Each call makes a new receiver on mContext. Pair it with unRegistereceiver, which does
     * nothing when no receiver is held.
     */
    public void registereceiver() {
        receiver = new InputReceiver();
        mContext.registerReceiver(receiver, new IntentFilter(RECEIVER_ACTION_NAME));
    }

    public void unRegistereceiver() {
        if (receiver != null) {
        	mContext.unregisterReceiver(receiver);
            receiver = null;
        }

    }

    public class InputReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast replaces both targets, and a missing extra sets a field to null.
            content = (ShowContent) intent.getSerializableExtra("content");
            comment = (Comment) intent.getSerializableExtra("comment");
            isFirst = intent.getBooleanExtra("isFirst", false);
            setVisibility(View.VISIBLE);
            // A reply hint naming the other user appears only when the replied comment has a user
            // who is not the current user. Otherwise, or with no comment, the default prompt
            // shows.
            if (comment != null) {
            	//回复自己或评论没有用户时不显示回复对象
                if (comment.commentUser == null || (comment.commentUser.id != null 
                		&& TextUtils.equals(comment.commentUser.id, ShowSysMgr.getShowUser().id))) {
                	etInput.setHint(mContext.getString(R.string.comment_say_something));
                } else {
                    etInput.setHint((mContext.getResources().getString(R.string.comment_reply) + StringReplaceUtil.getNick(comment.commentUser.getNick(),comment.commentUser.id)));
                }
            } else {
            	 etInput.setHint(R.string.comment_say_something);
            }

            // An isFirst broadcast only records the fallback content and does not open the
            // keyboard. Any other broadcast opens the keyboard for typing.
            if (isFirst) {
                firstContent = content;
            } else {
                showSoftWare();
                etInput.requestFocus();
            }
        }
    }
    
	/**
	 * Rebuilt on every send, so the result fills in whichever comment was built last.
	 */
	Comment sendComment;
	
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        switch (task.getId()) {
            case TaskID.JIGU_SEND_COMMENT_TASK:
                procCommentSuccess(result);
                break;
            default:
                break;
        }

    }
    
    /**
     * Runs for success and failure alike, and always hides the keyboard and clears the input. On
     * success the result data is cast to HGCommentReturn and the comment is posted with what = 0.
     * On failure the data is read as a Bundle and its "errorMsg" is shown.
     */
    private void procCommentSuccess(SuningNetResult result) {
    	// This mirrors the dialog clickSend opens when called with mShowInputView, as onClick
    	// does.
    	if(mShowInputView){
    		ProgressUtil.getInstance().dismissProgressDialog();
    	}
		    hidnSoftWare(true);
			if (result != null && result.isSuccess()) {
				SuningToast.showMessage(getContext(), R.string.msg_sucess_to_add_comment);
				if (callBackHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					HGCommentReturn commentReturn =  (HGCommentReturn) result.getData();
					sendComment.id = commentReturn.id;
					sendComment.level = commentReturn.level;
					msg.obj = sendComment;
					callBackHandler.sendMessage(msg);
				}
			} else {
				if (result != null && result.getData() != null) {
					Bundle b = (Bundle) result.getData();
					if (b != null) {
						SuningToast.showMessage(getContext(),
								b.getString("errorMsg"));
					}
				}
			}
		}
    
}
