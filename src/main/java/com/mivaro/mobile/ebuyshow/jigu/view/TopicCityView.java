/*
 * Renders one topic as a card with an image, title, counts, dates, a join label and a reward
 * badge, and opens a detail screen when the card is tapped. setData fills every part from a
 * JiGuTopic and stores the topic with its list position; onClick later reads both. The join type
 * drives three things together: which title block is shown, which label text is used, and which
 * screen a tap opens. Types 4 and 5 open a web page, type 6 the floor-style detail, and any other
 * type the standard detail.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.activity.TopicHomeActivity;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

/**
 * Card for one topic. A click uses the card's own context, the activity it was built with, for
 * resources and for opening the detail or the web page.
 */
public class TopicCityView extends RelativeLayout implements View.OnClickListener {
    // UI
    private RelativeLayout mFlTopicCityContainer;
    private TextView mTvTopicContent;
    private TextView mTvTopicTime;
    private ImageView mIvTopicCityImg;
    private TextView mTvTopicCityName;
    private TextView mTvTopicCityJoinMemberNum;
    private TextView mTvTopicCityLikedNum;
    private TextView mTvTopicCityName1;
    private TextView mTvTopicCityJoinMemberNum1;
    private TextView mTvTopicCityCanYu;
    private RelativeLayout mRlTopicCityJoinMemberLayout;
    private RelativeLayout mRlTopicCityJoinMemberLikedLayout;
    private View mDivideLine;

    // data
    private JiGuTopic mTopic;
    private ImageLoader mImageLoader;
    /**
     * Set by setData when the description was shortened, and reset right after the text is shown,
     * so it is false at the start of every call.
     */
    private boolean mHasEnter;
    private String mShortDesc;
    private ImageView mIvReward;
    private TopicHomeActivity mActivity;
    /**
     * Position of this card in its list. onClick uses it to build a statistics event id for the
     * first three cards.
     */
    private int index;

    public TopicCityView(ImageLoader mImageLoader, Context context) {
        super(context);
        this.mImageLoader = mImageLoader;
        addView(LayoutInflater.from(getContext()).inflate(R.layout.topic_city_view_new, null));
        initView();
    }

    public TopicCityView(Context context, AttributeSet attrs) {
        super(context);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.topic_city_view_new, null));
        initView();
    }

    private void initView() {
        mFlTopicCityContainer = (RelativeLayout) findViewById(R.id.fl_topic_city_container);
        mRlTopicCityJoinMemberLikedLayout = (RelativeLayout) findViewById(R.id.rl_topic_city_title);
        mRlTopicCityJoinMemberLayout = (RelativeLayout) findViewById(R.id.rl_topic_city_title1);
        mTvTopicContent = (TextView) findViewById(R.id.jigu_topic_content);
        mTvTopicTime = (TextView) findViewById(R.id.jigu_topic_time);
        mIvTopicCityImg = (ImageView) findViewById(R.id.iv_topic_city_img);
        mTvTopicCityName = (TextView) findViewById(R.id.tv_topic_city_title);
        mTvTopicCityJoinMemberNum = (TextView) findViewById(R.id.tv_topic_city_join_num);
        mTvTopicCityLikedNum = (TextView) findViewById(R.id.tv_topic_city_liked);
        mTvTopicCityName1 = (TextView) findViewById(R.id.tv_topic_city_title1);
        mTvTopicCityJoinMemberNum1 = (TextView) findViewById(R.id.tv_topic_city_join_num1);
        mTvTopicCityCanYu = (TextView) findViewById(R.id.jigu_topic_canyu);
        mIvReward = (ImageView) findViewById(R.id.jigu_city_reward);
        mDivideLine = findViewById(R.id.divide_line);
    }

    public void setDivideLineVisible(int visible){
        mDivideLine.setVisibility(visible);
    }

    /**
     * Resizes the inner container, not this view. It expects the container's existing params, set
     * by the inflated layout, to be RelativeLayout.LayoutParams.
     */
    public void setTopicContentLayoutParams(int width, int height) {
        if (mFlTopicCityContainer != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlTopicCityContainer.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mFlTopicCityContainer.setLayoutParams(lp);
        }
    }

    /**
     * 点击回调 按专题类型打开不同详情页
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_topic_city_container:
                // Only positions 0, 1 and 2 are tracked. The event id is the numeric string
                // resource plus the position, so if the resource were 1000, the third card would
                // report "1002".
                if (index < 3) {
                    String id = getResources().getString(R.string.click_jigu_home_topic_city);
                    int iId = Integer.parseInt(id);
                    StatisticsTools.setClickEvent("" + (iId + index));
                }
                if (mTopic != null) {
                    // Join types 4 and 5 open the web page, and every other type opens a native
                    // detail screen. Nothing happens if setData never stored a topic.
                    if (mTopic.joinType == 4 || mTopic.joinType == 5) {
                        getoWapDetail(mTopic);
                    } else {
                        getoDetail(mTopic);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * 获取专题详情
     */
    public void getoDetail(JiGuTopic topic) {
        // The topic id and join type travel as extras. Type 6 goes to the floor-style detail
        // activity and any other type to the standard one, both started by class name.
        DLIntent intent = new DLIntent();
        intent.putExtra("topicID", topic.topicId);
        intent.putExtra("joinType", topic.joinType);
        if (topic.joinType == 6) {
            // 专题详情(改版2)的Activity
            ShowSysMgr.startToMineActivity(getContext(), intent, "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailFloorActivity");
        } else {
            // 专题详情(改版1)的Activity
            ShowSysMgr.startToMineActivity(getContext(), intent, "com.mivaro.mobile.ebuyshow.jigu.activity.TopicDetailActivity");
        }
    }

    /**
     * 支持h5的专题
     */
    public void getoWapDetail(JiGuTopic topic) {
        Bundle data = new Bundle();
        // The page address is the topic web base URL, then the topic id, then ".html", passed
        // under the key "background". The cast requires this view's context to be a
        // SuningDLBaseActivity.
        data.putString("background", ShowUrl.JIGU_TOPIC_WAP + topic.topicId + ".html");
        ShowSysMgr.startWebViewActivity((SuningDLBaseActivity) getContext(), data);
    }

    public JiGuTopic getData() {
        return mTopic;
    }

    /**
     * 加载ui数据
     * 
     * @param data
     */
    public void setData(JiGuTopic data, int index) {
        // A null topic leaves the card unchanged, including the stored topic and index.
        if (data != null) {
            this.index = index;
            BitmapUtils.loadImageWithImageLoader(mImageLoader, getContext(), mIvTopicCityImg, data.topicImgUrl, R.drawable.jigu_default_rect);
            // 加载专题参与状态的显示
            if(data.joinType == 1 || data.joinType == 2 || data.joinType == 3){
                mRlTopicCityJoinMemberLikedLayout.setVisibility(View.VISIBLE);
                mRlTopicCityJoinMemberLayout.setVisibility(View.GONE);
                mTvTopicCityName.setText(data.topicName);
                mTvTopicCityJoinMemberNum.setText(data.topicJoinNum);
                mTvTopicCityLikedNum.setText(data.topicLikedNum);
            }else if(data.joinType == 4 || data.joinType == 5){
                mRlTopicCityJoinMemberLikedLayout.setVisibility(View.GONE);
                mRlTopicCityJoinMemberLayout.setVisibility(View.VISIBLE);
                mTvTopicCityName1.setText(data.topicName);
                mTvTopicCityJoinMemberNum1.setText(data.joinCnt + "");
            }else if (data.joinType == 6){
                mRlTopicCityJoinMemberLikedLayout.setVisibility(View.GONE);
                mRlTopicCityJoinMemberLayout.setVisibility(View.VISIBLE);
                mTvTopicCityName1.setText(data.topicName);
                mTvTopicCityJoinMemberNum1.setText(data.topicJoinNum);
            }

            // 过长显示省略号 针对2行视图 专题加软回车
            if (data.content.contains("\r\n")) {
                // 2行以上
                int length = data.content.indexOf("\r\n") + 2;
                if (data.content.substring(length).contains("\r\n")) {
                    mShortDesc = getSubDescRN(data.content);
                    mHasEnter = true;
                }
            } else {
                if (data.content.contains("\n") && !mHasEnter) {
                    int length = data.content.indexOf("\n") + 1;
                    if (data.content.substring(length).contains("\n")) {
                        mShortDesc = getSubDescN(data.content);
                        mHasEnter = true;
                    }
                }
            }
            if (mHasEnter) {
                mTvTopicContent.setText(mShortDesc);
                mHasEnter = false;
            } else {
                mTvTopicContent.setText(data.content);
            }

            // 获取时间的年月日
            String startTime = null;
            // Only the first 10 characters of each time are kept; for example, a 19-character
            // date-time string is cut to its first 10. Shorter values are used as they are.
            if (data.startTime != null && data.startTime.length() > 10) {
                startTime = data.startTime.substring(0, 10);
            } else {
                startTime = data.startTime;
            }
            String endTime = null;
            if (data.endTime != null && data.endTime.length() > 10) {
                endTime = data.endTime.substring(0, 10);
            } else {
                endTime = data.endTime;
            }
            SuningLog.i("time------------------->", "size:start:" + startTime + ".end:" + endTime);
            mTvTopicTime.setText(getResources().getString(R.string.jigu_activity_time) + startTime + "--" + endTime);

            Paint paint = new Paint();
            paint.setARGB(125, 23, 187, 221);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The join label is drawn underlined. Its text follows the join type, and types
            // outside 1 to 6 keep whatever text the label already had.
            mTvTopicCityCanYu.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            if (data.joinType == 1) {
                mTvTopicCityCanYu.setText(getContext().getResources().getString(R.string.jigu_join_shaitu));
            } else if (data.joinType == 2 || data.joinType == 3) {
                mTvTopicCityCanYu.setText(getContext().getResources().getString(R.string.jigu_join_luzhi));
            } else if (data.joinType == 4) {
                mTvTopicCityCanYu.setText(getContext().getResources().getString(R.string.jigu_join_baoming));
            } else if (data.joinType == 5) {
                mTvTopicCityCanYu.setText(getContext().getResources().getString(R.string.jigu_join_toupiao));
            } else if (data.joinType == 6) {
                mTvTopicCityCanYu.setText(getContext().getResources().getString(R.string.jigu_join_gailou));
            }
            mTopic = data;
            // The listener goes on the inner container, whose id is the one onClick matches.
            mFlTopicCityContainer.setOnClickListener(this);

            // 集国专题奖励标签
            if (data.rewardTag != null && data.rewardTag.equals("Y")) {
                mIvReward.setVisibility(VISIBLE);
                mIvReward.setImageResource(R.drawable.jigu_jizanyoujiang);
            } else if (data.rewardTag != null && data.rewardTag.equals("B")) {
                mIvReward.setVisibility(VISIBLE);
                mIvReward.setImageResource(R.drawable.jigu_xianchangchoujiang);
            } else if (data.rewardTag != null && data.rewardTag.equals("R")) {
                mIvReward.setVisibility(VISIBLE);
                mIvReward.setImageResource(R.drawable.jigu_baomingyoujiang);
            } else if (data.rewardTag != null && data.rewardTag.equals("V")) {
                mIvReward.setVisibility(VISIBLE);
                mIvReward.setImageResource(R.drawable.jigu_toupiaoyoujiang);
            } else if (data.rewardTag != null && data.rewardTag.equals("G")) {
                mIvReward.setVisibility(VISIBLE);
                mIvReward.setImageResource(R.drawable.jigu_gailouyoujiang);
            } else {
                mIvReward.setVisibility(GONE);
            }
        }
    }

    /**
     * 专题描述截取\r\n
     */
    private String getSubDescRN(String topicDescription) {
        StringBuffer subDesc = new StringBuffer();
        // Called only when the text holds at least two "\r\n", so both indexOf calls find a break.
        // The result is the first line, a "\r\n", the second line, then "...".
        int index = topicDescription.indexOf("\r\n");
        subDesc.append(topicDescription.substring(0, index));
        subDesc.append("\r\n");
        topicDescription = topicDescription.substring(index + 2);
        index = topicDescription.indexOf("\r\n");
        subDesc.append(topicDescription.substring(0, index));
        subDesc.append("...");
        return subDesc.toString();
    }

    /**
     * 专题描述截取\n
     */
    private String getSubDescN(String topicDescription) {
        StringBuffer subDesc = new StringBuffer();
        // Works like getSubDescRN but for single "\n" breaks, and likewise needs at least two of
        // them.
        int index = topicDescription.indexOf("\n");
        subDesc.append(topicDescription.substring(0, index));
        subDesc.append("\n");
        topicDescription = topicDescription.substring(index + 1);
        index = topicDescription.indexOf("\n");
        subDesc.append(topicDescription.substring(0, index));
        subDesc.append("...");
        return subDesc.toString();
    }

    /**
     * @param mActivity the mActivity to set
     */
    public void setActivity(TopicHomeActivity mActivity) {
        this.mActivity = mActivity;
    }

}
