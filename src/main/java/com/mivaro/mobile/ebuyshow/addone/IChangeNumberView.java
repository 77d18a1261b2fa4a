/*
 * ChangeNumberPresenter passes null for showUser whenever isSucess is false.
 */
package com.mivaro.mobile.ebuyshow.addone;

import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

/**
 * 刷新秀用户的结果
 */
public interface IChangeNumberView {
	void changeNumberView(boolean isSucess, ShowUser showUser);
}
