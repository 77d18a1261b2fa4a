/*
 * A dialog that lets the signed-in user change their nickname. When it is created, it reads the
 * customer number and stores a per-user preference that the dialog has been shown. Confirm checks
 * the text for emptiness, length and allowed characters, then sends it through a lazily created
 * UserInfoPresenter. On success, updateNick copies the name into the cached ShowUser, starts a
 * ChangeNumberPresenter call, shows the message and closes the dialog. On failure it only shows
 * the message.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.addone.ChangeNumberPresenter;
import com.mivaro.mobile.ebuyshow.addone.IChangeNumberView;
import com.mivaro.mobile.ebuyshow.addone.IUserInfoView;
import com.mivaro.mobile.ebuyshow.addone.UserInfoPresenter;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蟹套路详情修改名字弹窗
 *
 */
public class DetailUpdateNameDialog extends Dialog implements View.OnClickListener, IUserInfoView, IChangeNumberView {

    private String TAG = "DetailUpdateNameDialog";
    private SuningDLBaseActivity mMainActivity;
    private EditText mNickNameET;
    private TextView mCancelTV;
    private TextView mComfirmTV;
    private String mNickName;
    private UserInfoPresenter mUserInfoPresenter;

    private String custNum;
    private ChangeNumberPresenter changeNumberPresenter;

    public DetailUpdateNameDialog(SuningDLBaseActivity mainActivity) {
        // The dialog is built on the activity's that context with a translucent theme, and the
        // layout is inflated from the same context.
        super(mainActivity.that, R.style.Theme_Translucent);
        this.mMainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mMainActivity.that).inflate(R.layout.dialog_detail_update_name,
                null);
        setContentView(contentView);
        // A tap outside the dialog closes it without saving.
        setCanceledOnTouchOutside(true);
        initView(contentView);
        setListener();
        initData();
    }

    private void initView(View view) {
        mNickNameET = (EditText) view.findViewById(R.id.dialog_update_name_et);
        mCancelTV = (TextView) view.findViewById(R.id.recommend_shop_go_shop_tv);
        mComfirmTV = (TextView) view.findViewById(R.id.recommend_shop_comfirm_tv);
    }

    private void setListener() {
        mCancelTV.setOnClickListener(this);
        mComfirmTV.setOnClickListener(this);
    }

    private void initData() {
        // custNum must be read before saveDialogShowStatus, because it is the prefix of the
        // preference key.
        custNum = mMainActivity.getUserService().getCustNum();
        // The window resizes when the soft keyboard opens, so the input and buttons stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The shown flag is written as soon as the dialog is created, whether or not a rename
        // later succeeds.
        saveDialogShowStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recommend_shop_go_shop_tv:
                dismiss();
                break;
            case R.id.recommend_shop_comfirm_tv: //改名称
                checkNickname();
                break;

        }

    }

    /**
     * 校验昵称
     */
    private void checkNickname() {
        // Stored in a field so updateNick can write this exact name into the cached user when the
        // request succeeds.
        mNickName = mNickNameET.getText().toString();

        if (TextUtils.isEmpty(mNickName)) {
            mMainActivity.displayToast(R.string.nick_not_empty);
        } else {
            int nickLength = mNickName.length();
            // Length counts Java chars, so "abc" (3) is rejected while four Chinese characters (4)
            // pass.
            if (nickLength < 4 || nickLength > 20) {
                mMainActivity.displayToast(R.string.nick_length_check);
            } else {
                Pattern p = Pattern.compile("^[\\w\\-\\u4e00-\\u9fa5]+$");//仅允许字母、数字、下划线、连字符和汉字
                Matcher m = p.matcher(mNickName);
                // The whole string must match, so "ab cd" fails on its space while "ab_c-1"
                // passes.
                if (!m.matches()) {
                    mMainActivity.displayToast(R.string.nick_type_error);
                } else {
                    if (mUserInfoPresenter == null) {
                        // Created on the first valid confirm and reused for later attempts; its
                        // results come back through updateNick.
                        mUserInfoPresenter = new UserInfoPresenter(mMainActivity, this);
                    }

                    mUserInfoPresenter.requestUpdateNick(mNickName);
                }
            }
        }
    }

    private void saveDialogShowStatus() {
        // The customer number is the key's prefix, so each user has a separate flag.
        String sp_key = custNum + "sp_hg_detail_is_update_nick";  //存储弹窗显示状态
        SuningSP.getInstance().putPreferencesVal(sp_key, true);
    }

    @Override
    public void showDialog() {
        // Called through the view interfaces given to the presenters, and shows a progress dialog
        // that the user cannot cancel.
        ProgressUtil.getInstance().showProgressDialog(mMainActivity.that, "loading...", false);
    }

    @Override
    public void hideDialog() {
        ProgressUtil.getInstance().dismissProgressDialog(mMainActivity.that);
    }

    @Override
    public void updateNick(boolean isSucess, String msg) {
        if (isSucess) {
            //修改昵称成功
            if (ShowSysMgr.getShowUser() != null) {
                // Updated only if a cached user exists; otherwise only the server side is changed.
                ShowSysMgr.getShowUser().nick = mNickName;
            }

            if (changeNumberPresenter == null) {
                changeNumberPresenter = new ChangeNumberPresenter(mMainActivity, this);
            }
            // Its result arrives in changeNumberView, which does nothing with it.
            changeNumberPresenter.changeNumber("1", false);

            mMainActivity.displayToast(msg);
            // The dialog closes only on success; on failure it stays open so the user can edit and
            // confirm again.
            dismiss();

        } else {
            //修改昵称失败
            mMainActivity.displayToast(msg);
        }
    }

    @Override
    public void changeNumberView(boolean isSucess, ShowUser showUser) {

    }
}
