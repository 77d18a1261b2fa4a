/*
 * Base for this package's dialogs. The constructor applies a fixed dialog style and stores the
 * context and one shared click listener. onCreate asks the subclass for its content view, and each
 * show() then calls setView so the subclass can fill widgets after the window is visible.
 */
package com.mivaro.mobile.ebuyshow.jigu.view.largeimage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mivaro.mobile.ebuyshow.R;

/**
 * 对话框基础类
 */
public abstract class CommonDialog extends Dialog {

	/** 上下文 */
	protected Context mContext;
	/** 对话框按钮点击分发处理监听器 */
	protected View.OnClickListener mBtnClickListener;

	protected CommonDialog(Context context, View.OnClickListener btnClickListener) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		mBtnClickListener = btnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when the dialog is first created, so views built here stay in place across
		// later shows.
		View contentView = initContentView();
		setContentView(contentView);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.gravity = Gravity.CENTER;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		setView();
	}

	/**
	 * 实现初始化自定义布局
	 */
	protected abstract View initContentView();

	/**
	 * 实现设置对话框上的widget信息数据
	 */
	protected abstract void setView();
}
