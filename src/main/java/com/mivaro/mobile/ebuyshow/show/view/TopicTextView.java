/*
 * A text view that shows a topic's display name, hides itself when there is no topic or the topic
 * name is empty, and on click records a statistics event and opens the topic detail screen with
 * the topic id.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class TopicTextView extends TextView implements View.OnClickListener {

    ShowTopic data;

    public TopicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setData(ShowTopic data) {
        this.data = data;
        // Only an exact empty name hides the view; a null topicName still counts as present.
        if (data == null || "".equals(data.topicName)) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            this.setText(data.getShowTopicName());

        }
        // The click listener is set even when the view is hidden, but a GONE view receives no
        // taps.
        this.setOnClickListener(this);
    }

    public void setTopicTextColor(int color) {
        this.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // 统计
        StatisticsTools.setClickEvent(getContext().getResources().getString(
                R.string.click_jigu_content_detail_topic_text_view));

        DLIntent dIntent = new DLIntent();
        // The joinType value 1 is sent with the topic id to the detail activity, which is named by
        // its class string.
        dIntent.putExtra("topicID", data.topicId);
        dIntent.putExtra("joinType", 1);
        ShowSysMgr.startToMineActivity(getContext(), dIntent, "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity");
    }

}
