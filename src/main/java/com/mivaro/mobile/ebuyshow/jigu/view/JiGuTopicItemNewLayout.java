/*
 * A row of the topic list: it shows a topic's image, name, text and join count, and opens the
 * topic when the row is tapped. The list sets the activity and image loader, calls setDefaultData
 * before refilling a recycled row, and then calls setData. The static openTopic holds the routing
 * by join type and is also used by JiGuTopicNewFirstView for its cards.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;

/**
 * 热门话题列表的一行
 */
public class JiGuTopicItemNewLayout extends LinearLayout implements View.OnClickListener {

	private ImageView mIvTopic;
	private TextView mTvName;
	private TextView mTvContent;
	private TextView mTvJoin;
	private ImageLoader mImageLoader;
	private SuningDLBaseActivity mActivity;
	private JiGuTopic mTopic;

	public JiGuTopicItemNewLayout(Context context) {
		super(context);
		// Inflates the row into this layout at full width, so the fields are found once and the
		// whole row is the click target.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.jigu_topic_item_new_layout, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mIvTopic = (ImageView) findViewById(R.id.jigu_item_new_img);
		mTvName = (TextView) findViewById(R.id.jigu_item_new_name);
		mTvContent = (TextView) findViewById(R.id.jigu_item_new_content);
		mTvJoin = (TextView) findViewById(R.id.jigu_item_new_join);
		setOnClickListener(this);
	}

	public void setActivity(SuningDLBaseActivity activity) {
		mActivity = activity;
	}

	public void setmImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	/**
	 * Clears a recycled row before it is filled again.
	 */
	public void setDefaultData() {
		// Clearing mTopic makes a tap on a cleared row do nothing until setData runs again.
		mTopic = null;
		mIvTopic.setImageResource(R.drawable.jigu_default_rect);
		mTvName.setText("");
		mTvContent.setText("");
		mTvJoin.setText("");
	}

	public void setData(JiGuTopic topic, int position) {
		// Keeps the topic for the click; the default rectangle is passed as the placeholder for
		// the image load.
		mTopic = topic;
		BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mIvTopic, topic.topicImgUrl, R.drawable.jigu_default_rect);
		mTvName.setText(topic.getShowTopicName());
		mTvContent.setText(topic.content);
		mTvJoin.setText(topic.getTopicJoinNum(getContext(), false));
	}

	@Override
	public void onClick(View v) {
		// mActivity must have been set through setActivity before a tap reaches here.
		if (mTopic != null) {
			openTopic(mActivity, mTopic);
		}
	}

	/**
	 * Same rule as TopicCityView: joinType 4 and 5 open the web page, 6 the floor detail, every
	 * other type the topic detail.
	 */
	public static void openTopic(SuningDLBaseActivity activity, JiGuTopic topic) {
		if (topic.joinType == 4 || topic.joinType == 5) {
			Bundle data = new Bundle();
			// The web page URL is the base, then the topic id, then ".html"; for example, id 12
			// gives the base plus "12.html", passed under the key "background".
			data.putString("background", ShowUrl.JIGU_TOPIC_WAP + topic.topicId + ".html");
			ShowSysMgr.startWebViewActivity(activity, data);
		} else {
			DLIntent intent = new DLIntent();
			// Every other type passes the id and joinType to the detail activity, which is chosen
			// by its class name string.
			intent.putExtra("topicID", topic.topicId);
			intent.putExtra("joinType", topic.joinType);
			ShowSysMgr.startToMineActivity(activity, intent, topic.joinType == 6
					? "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailFloorActivity"
					: "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity");
		}
	}
}
