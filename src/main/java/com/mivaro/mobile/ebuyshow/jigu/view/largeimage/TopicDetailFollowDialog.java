/*
 * Dialog that shows a shop name with a close image and a follow button, both wired to the listener
 * handed in by the creator, which tells the clicks apart by view id.
 */
package com.mivaro.mobile.ebuyshow.jigu.view.largeimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;

public class TopicDetailFollowDialog extends CommonDialog {

	private ImageView mIvClose;
	private TextView mTvContent;
	private Button mTvFollow;

	/** 店铺名 */
	private String shopName = "";

	protected TopicDetailFollowDialog(Context context, View.OnClickListener btnClickListener, String shopName) {
		super(context, btnClickListener);
		this.shopName = shopName;
	}

	@Override
	protected View initContentView() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_detail_follow_show, null, false);
		mIvClose = (ImageView) contentView.findViewById(R.id.dialog_detail_follow_close);
		mTvContent = (TextView) contentView.findViewById(R.id.dialog_detail_follow_content);
		mTvFollow = (Button) contentView.findViewById(R.id.dialog_detail_follow_attend);

		// The name is fixed when the content is built; changing shopName later does not reach an
		// already-created dialog.
		mTvContent.setText(shopName);

		mIvClose.setOnClickListener(mBtnClickListener);
		mTvFollow.setOnClickListener(mBtnClickListener);
		return contentView;
	}

	@Override
	protected void setView() {

	}
}
