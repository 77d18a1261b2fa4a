/*
 * Inflates the footer layout into itself and keeps handles on its content box, progress bar,
 * mDaodaoIcon and hint text. setState swaps the hint text and shows one of the two loading
 * indicators. hide and show collapse or restore the content box's height, and setBottomMargin
 * pushes that box up by a bottom margin.
 */
package com.mivaro.mobile.ebuyshow.pub.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;

/**
 * 列表底部的加载更多View，状态 0 普通，1 松开加载，2 加载中
 */
public class XListViewFooter extends LinearLayout {

	/**
	 * The normal state, 0, has no constant; any value other than 1 or 2 shows the normal hint.
	 */
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private View mDaodaoIcon;
	private TextView mHintView;
	/**
	 * Set only through showDaodaoLoadingIcon and read only in setState, where it chooses
	 * mDaodaoIcon over the progress bar; nothing sets it back to false.
	 */
	private boolean mShowDaodao;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		// The layout is inflated without a parent, so its width and height come from the params
		// given here.
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mDaodaoIcon = moreView.findViewById(R.id.xlistview_footer_daodao);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		boolean loading = state == STATE_LOADING;
		mProgressBar.setVisibility(loading && !mShowDaodao ? View.VISIBLE : View.GONE);
		mDaodaoIcon.setVisibility(loading && mShowDaodao ? View.VISIBLE : View.GONE);
		if (loading) {
			mHintView.setText(R.string.xlistview_footer_hint_loading);
		} else if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the margin never goes below zero.
		if (height < 0) return;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * hide footer when disable pull load more
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 加载中显示帧动画对应的图标，替换默认进度条
	 */
	public void showDaodaoLoadingIcon() {
		mShowDaodao = true;
	}
}
