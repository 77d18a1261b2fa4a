/*
 * UserInfoPresenter calls showDialog, then hideDialog and updateNick once the request ends.
 */
package com.mivaro.mobile.ebuyshow.addone;

/**
 * 修改昵称的界面：请求时的进度框和结果
 */
public interface IUserInfoView {
	void showDialog();

	void hideDialog();

	void updateNick(boolean isSucess, String msg);
}
