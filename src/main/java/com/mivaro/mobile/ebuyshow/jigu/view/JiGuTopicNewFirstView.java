/*
 * Shows one picture card per topic at the top of the topic home, stacked vertically, and each card
 * opens its topic through JiGuTopicItemNewLayout.openTopic. Callers set the activity and image
 * loader before setData, because both are read when the cards are built and clicked.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;

import java.util.List;

/**
 * 首页顶部话题: one picture card per topic.
 */
public class JiGuTopicNewFirstView extends LinearLayout {

	private ImageLoader mImageLoader;
	private TopicHomeActivity mActivity;

	public JiGuTopicNewFirstView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setActivity(TopicHomeActivity activity) {
		mActivity = activity;
	}

	public void setmImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	/**
	 * Rebuilds the cards; a null or empty list hides the view.
	 */
	public void setData(List<JiGuTopic> topicList) {
		// Old cards are always removed first, so a null or empty list leaves no stale cards
		// behind.
		removeAllViews();
		setVisibility(topicList == null || topicList.isEmpty() ? GONE : VISIBLE);
		if (topicList == null) {
			return;
		}
		for (final JiGuTopic topic : topicList) {
			// Inflates against this view with attach set to false, so the card gets this layout's
			// params; addView attaches it afterwards.
			View card = LayoutInflater.from(getContext()).inflate(R.layout.jigu_topic_new_first_item, this, false);
			BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), (ImageView) card.findViewById(R.id.jigu_first_img), topic.topicImgUrl, R.drawable.jigu_default_rect);
			((TextView) card.findViewById(R.id.jigu_first_name)).setText(topic.getShowTopicName());
			// Each listener captures its own topic, so every card opens the topic it shows.
			card.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JiGuTopicItemNewLayout.openTopic(mActivity, topic);
				}
			});
			addView(card);
		}
	}
}
