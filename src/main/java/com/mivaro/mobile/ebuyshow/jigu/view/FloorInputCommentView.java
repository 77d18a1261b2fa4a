/*
 * Shows a bottom comment bar that posts floor replies on a topic, and is opened by broadcasts
 * rather than by direct calls. After registereceiver, each "input_action" broadcast delivers the
 * target ShowContent, an optional Comment being answered and prefill text. The receiver sets the
 * hint or text and usually raises the keyboard. clickSend checks the input and the login state,
 * then posts through ViewTaskManager. The result comes back to onNetResult, which resets the bar
 * and hands the new floor to callBackHandler. setActivity must be called before any send or login.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.app.Activity;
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
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.utils.SNServiceUtils;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.addone.StringReplaceUtil;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuCommentFloor;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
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
import com.mivaro.mobile.ebuyshow.show.task.SendTopicFloorCommentTask;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorInputCommentView extends LinearLayout implements View.OnClickListener, NetResultListener {

    private EditText etInput;
    private Button btSend;
    private HeaderImageView ivHeader;
    private ShowBaseActivity mActivity;
    private ViewTaskManager mTaskManager;
    private Context mContext;
    private LinearLayout llInputBar;
    private View vBlank;
    private InputReceiver receiver;
    /**
     * Receives a what=0 Message whose obj is the JiGuCommentFloor returned after a successful
     * post; when null, the success toast and the message are both skipped.
     */
    public Handler callBackHandler;
    private ShowContent content;
    /**
     * Holds the typed text across a login round trip, so that a second clickSend call is not
     * rejected as empty.
     */
    private String noLoginStr = "";

    /**
     * Target stored from a broadcast flagged isFirst; used when the current target has no
     * reCommentFloorParam, and restored as the target after each successful send.
     */
    private ShowContent firstContent;
    /**
     * Prefill text for the input, taken from the first broadcast that carries it and never
     * replaced afterwards.
     */
    private String buildingCommon;
    private boolean isFirst;

    public FloorInputCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Created before initView because initView already loads the avatar when the user is
        // logged in.
        mImageLoader = BitmapUtils.createImageLoader(mContext);
        iniTaskManager();
        initView();
    }

    private ImageLoader mImageLoader;
    private Comment comment;

    public void setActivity(ShowBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    private void iniTaskManager() {
        mTaskManager = ViewTaskManager.newInstance();
        mTaskManager.setResultListener(this);
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.show_input_comment_view, null);
        // vBlank is looked up on this view after the inflated layout is attached, so findViewById
        // can reach it through the child.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ivHeader = (HeaderImageView) v.findViewById(R.id.ivHeader);
        etInput = (EditText) v.findViewById(R.id.etInput);
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Runs every time the input gains focus, and passes the current activity and
                    // the cached user to StringReplaceUtil.
                    StringReplaceUtil.getDefauleNick(mActivity, ShowSysMgr.getShowUser());
                }

            }
        });
        btSend = (Button) v.findViewById(R.id.btSend);

        llInputBar = (LinearLayout) v.findViewById(R.id.ll_input_bar);
        vBlank = findViewById(R.id.vBlankView);

        // The context is cast to Activity, so this view can only be inflated inside an Activity.
        UserService userService = SNServiceUtils.getInstance((Activity) getContext()).getUserService();

        if (ShowSysMgr.isLogined(userService)) {
            BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, ivHeader, ShowSysMgr.getShowUser().faceUrl, R.drawable.head_default_icon);
        }

        vBlank.setOnClickListener(this);
        btSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.vBlankView:
                // Tapping the blank area only hides the keyboard; passing false keeps any typed
                // text and may restore the prefill.
                hideSoftWare(false);
                break;
            case R.id.btSend:
                clickSend();
                break;
        }
    }
    /**
     * Sends the input as a floor comment, or sends the user to log in first. Example: the user
     * types "hi" while logged out, so noLoginStr becomes "hi" and userLogin starts. On success,
     * loginSuccess calls this method again, which re-reads the input, finds the user logged in and
     * posts it.
     */
    public void clickSend() {
        String msg = etInput.getText().toString().trim();
        if (msg.length() == 0 && noLoginStr.length() == 0) {
            SuningToast.showMessage(getContext(), R.string.comment_say_something);
        } else {
            noLoginStr = msg;
            // A target without reCommentFloorParam cannot be posted, so this falls back to the
            // isFirst target; if there is none either, the send is dropped with a toast.
            if (content == null || content.reCommentFloorParam == null) {
                if (firstContent == null) {
                    Toast.makeText(getContext(), R.string.comment_say_something, Toast.LENGTH_SHORT).show();
                    return;
                }
                content = firstContent;

            }
            if (!ShowSysMgr.isLogined(mActivity.getUserService())) {
                userLogin();
            } else {
                // Cleared before the request so that a later empty send is rejected again.
                noLoginStr = "";
                reqAddFloor(msg);
                hideSoftWare(false);
                ProgressUtil.getInstance().showProgressDialog(getContext(), "loading...", false);
            }

        }
    }

    private void userLogin() {
        mActivity.startToLoingActivity(new ShowBaseActivity.LoginResultListener() {

            @Override
            public void startChangeUser() {
                ProgressUtil.getInstance().showProgressDialog(mContext, "loading...", false);
            }

            @Override
            public void loginSuccess(ShowUser user) {
                // The progress dialog opened in startChangeUser is dismissed whether or not a user
                // object came back.
                if (user != null) {
                    BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, ivHeader, user.faceUrl, R.drawable.head_default_icon);

                }
                ProgressUtil.getInstance().dismissProgressDialog();
                clickSend();
            }

            @Override
            public void error(String errorInfo) {
                ProgressUtil.getInstance().dismissProgressDialog();
                if (!TextUtils.isEmpty(errorInfo))
                    SuningToast.showMessage(mContext, errorInfo);
            }
        });
    }

    /**
     * Builds a POST whose single "data" parameter is the JSON made by toJsonString.
     * targetBuildingId is copied only when it is non-empty, so a reply to the topic itself carries
     * just topicId and the content. The task id set here is what onNetResult matches on.
     */
    private void reqAddFloor(String msg) {
        RequestParams params = new RequestParams(RequestParams.RequestMethod.Post, ShowUrl.SEND_FLOOR_COMMENT_URL);
        SendTopicFloorCommentTask.SendParams sParam = new SendTopicFloorCommentTask.SendParams();
        sParam.topicId = content.reCommentFloorParam.topicId;
        sParam.buildingContent = msg;
        if (content.reCommentFloorParam.targetBuildingId != null && !content.reCommentFloorParam.targetBuildingId.isEmpty())
            sParam.targetBuildingId = content.reCommentFloorParam.targetBuildingId;
        params.addParam("data", toJsonString(sParam));
        SendTopicFloorCommentTask task = new SendTopicFloorCommentTask(params);
        task.setId(TaskID.JIGU_SEND_FLOOR_COMMENT_TASK);
        task.setParams(params);
        mTaskManager.executeTask(task);
    }

    /**
     * On a JSONException the message is logged and the fields added so far are still returned as
     * JSON text.
     */
    public String toJsonString(SendTopicFloorCommentTask.SendParams sParam) {
        JSONObject data = new JSONObject();
        try {
            data.put("topicId", sParam.topicId);
            data.put("buildingContent", sParam.buildingContent);
            if (sParam.targetBuildingId != null && !sParam.targetBuildingId.isEmpty())
                data.put("targetBuildingId", sParam.targetBuildingId);

        } catch (JSONException ex) {
            SuningLog.i(this, ex.getMessage());
        }
        return data.toString();
    }

    public void setBtnSendBackground(int res, int color) {
        btSend.setBackgroundResource(res);
        btSend.setTextColor(color);
    }

    public void setInputBackground(int color) {
        llInputBar.setBackgroundColor(color);

    }

    /**
     * Must be paired with unRegistereceiver on the same context; calling it twice without
     * unregistering leaves the first receiver registered.
     */
    public void registereceiver() {
        receiver = new InputReceiver();
        mContext.registerReceiver(receiver, new IntentFilter("input_action"));
    }

    public void unRegistereceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Applies each broadcast: it replaces the current target and the reply comment, shows this bar
     * and picks what the input shows. A reply to another user's comment gets a "reply" hint plus
     * that user's nick and an empty box. A reply to one's own comment, or no prefill, gets the
     * default hint. Otherwise the prefill text is written into the box.
     */
    public class InputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            content = (ShowContent) intent.getSerializableExtra("content");
            comment = (Comment) intent.getSerializableExtra("comment");
            isFirst = intent.getBooleanExtra("isFirst", false);
            // Only the first non-null prefill is kept; later broadcasts cannot change it.
            buildingCommon = buildingCommon == null ? intent.getStringExtra("buildingCommon") : buildingCommon;

            setVisibility(View.VISIBLE);

            if (comment != null) {
                if (comment.commentUser.id != null && TextUtils.equals(comment.commentUser.id, ShowSysMgr.getShowUser().id)) {// 自己回复自己显示”说点什么“
                    etInput.setHint(mContext.getString(R.string.comment_say_something));
                } else {
                    etInput.setHint(mContext.getResources().getString(R.string.comment_reply)
                            + StringReplaceUtil.getNick(comment.commentUser.getNick(), comment.commentUser.id));
                }
                etInput.setText("");// 回复对象只显示在hint中，输入框清空
            } else if (buildingCommon == null){
                etInput.setHint(mContext.getString(R.string.comment_say_something));
            }else{
                etInput.setText(buildingCommon);
            }

            // An isFirst broadcast only records the fallback target and leaves the keyboard down;
            // any other broadcast focuses the input and raises the keyboard.
            if (isFirst) {
                firstContent = content;
            } else {
                showSoftWare();
                etInput.requestFocus();
            }

        }
    }

    /**
     * tag true means a send succeeded: the input is cleared, the isFirst target is restored and
     * prefill restoring stops for good. With tag false an empty box gets the prefill back, but
     * only until the first successful send. The hint returns to the default in both cases.
     */
    public void hideSoftWare(boolean tag) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);

        if (tag) {// 发送成功，键盘隐藏，清空已输入内容，还原输入框hint
            isFirstSendSuc = true;
            etInput.setText("");
            if (firstContent != null) {
                content = firstContent;
            }
        } else if(buildingCommon != null && !isFirstSendSuc && etInput.getText().toString().isEmpty()){
            etInput.setText(buildingCommon);
        }

        etInput.setHint(mContext.getString(R.string.comment_say_something));
    }

    public void showSoftWare() {
        etInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED raises the keyboard even when the input method would not show it for an
        // implicit request.
        imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() == TaskID.JIGU_SEND_FLOOR_COMMENT_TASK) {
            dealSendComment(result);
        }
    }

    private boolean isFirstSendSuc = false;

    /**
     * On failure the result data is read as a Bundle holding "errorMsg"; without a Bundle no
     * message is shown. The progress dialog is dismissed first in either case.
     */
    private void dealSendComment(SuningNetResult result) {
        ProgressUtil.getInstance().dismissProgressDialog();
        if (result.isSuccess()) {
            hideSoftWare(true);

            if (callBackHandler != null && result.getData() != null) {
                SuningToast.showMessage(getContext(), R.string.msg_sucess_to_add_comment);
                Message mm = new Message();
                mm.what = 0;
                JiGuCommentFloor mCommentReturn = (JiGuCommentFloor) result.getData();
                mm.obj = mCommentReturn;
                callBackHandler.sendMessage(mm);
            }
        } else {
            Bundle b = (Bundle) result.getData();
            if (b != null) {
                SuningToast.showMessage(getContext(), b.getString("errorMsg"));
            }
        }
    }

    public void setVBlank(boolean isVisible) {
        if (vBlank != null) {
            vBlank.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}
