/*
 * Renders one cell of the waterfall grid: an image, an optional text with divider, and a praise
 * count with an icon showing whether the user liked it. Tapping the image or text asks the adapter
 * to open the detail at pos. Tapping the count starts the praise flow: log in if needed, send the
 * operation, check the limit stored in preferences, then toggle liked and likeCnt locally. After a
 * toggle the icon and count are redrawn, a new like plays an animation, and OnPraiseListener
 * receives the position and content. Clicks do nothing until setData runs, because setData
 * attaches the listeners.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuWaterFullAdapter;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.DataUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.SharedPreferenceUtils;
import com.mivaro.mobile.ebuyshow.show.PrivateOperateMgr;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;

/**
 * 每个缩略图的格式化展示
 */
public class JiGuWaterFullItem extends LinearLayout implements View.OnClickListener {

  private View mDividerView;
  private ImageView ivTopicImg;
  private TextView tvTopicName;
  private TextView tvPraiseCnt;

  private JiGuWaterFullAdapter adapter;
  private ShowBaseActivity mContext;
  private TopicContent mTopic;
  private ImageLoader mImageLoader;
  /**
   * Position given to clickPraise and OnPraiseListener, set through setCurrentPostion. It is kept
   * apart from pos, which setPosition sets and which is used for opening details.
   */
  private int mPostion = -1;// 记录当前是哪一个item

  public JiGuWaterFullItem(JiGuWaterFullAdapter adapter, ImageLoader mImageLoader,
      ShowBaseActivity context) {
    super(context.that);
    this.adapter = adapter;
    this.mContext = context;
    this.mImageLoader = mImageLoader;
    this.addView(LayoutInflater.from(getContext()).inflate(R.layout.show_aquare_waterfull_grid_item, null),
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    initView();
    animation = AnimationUtils.loadAnimation(mContext.that, R.anim.scale_content_liked);
  }

  private void initView() {
    ivTopicImg = (ImageView) findViewById(R.id.show_aquare_topic_item_iv);
    tvTopicName = (TextView) findViewById(R.id.tv_aquare_topic_name);
    tvPraiseCnt = (TextView) findViewById(R.id.tv_aquare_topic_praise_cnt);
    mDividerView = findViewById(R.id.tv_aquare_topic_divider);
    mDividerView.setVisibility(View.VISIBLE);
    tvTopicName.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.show_aquare_topic_item_iv:
      case R.id.tv_aquare_topic_name:
        // Uses pos from setPosition, not mPostion.
        adapter.jumpToContentDetail(pos);
        break;
      case R.id.tv_aquare_topic_praise_cnt:// 点赞
        clickPraise(tvPraiseCnt, mTopic, mPostion, 1);
        break;
    }
  }

  public TopicContent getData() {
    return mTopic;
  }

  public void setData(TopicContent content) {
    
      // Text and divider are hidden first, so a reused cell drops the previous content's text;
      // they are shown again only for non-empty text. A null content leaves the earlier image,
      // count and mTopic in place.
      mDividerView.setVisibility(View.GONE);
      tvTopicName.setVisibility(View.GONE);
      tvTopicName.setText("");
    if (content != null) {
      mTopic = content;
      loadPic(ivTopicImg, content.smallImageUrl);
      // Both branches below overwrite this text with getJoinNumberOfTopic, and likeCnt must parse
      // as an int.
      setCnt(tvPraiseCnt, content.likeCnt);
      int likeCnt = Integer.parseInt(content.likeCnt);

      // Only a liked value of "1" shows the liked icon; any other value, including null, shows the
      // not-liked one.
      if (!TextUtils.isEmpty(content.liked) && "1".equals(content.liked)) {
    	  //已点赞
          Drawable drawable = mContext.that.getResources().getDrawable(R.drawable.icon_jigu_praise);  
          /// 这一步必须要做,否则不会显示. 
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
          tvPraiseCnt.setCompoundDrawables(drawable, null, null, null);  
	      tvPraiseCnt.setText(DataUtils.getJoinNumberOfTopic(likeCnt));
      } else {
    	//未点赞
          Drawable drawable= mContext.that.getResources().getDrawable(R.drawable.show_zan_one);  
          /// 这一步必须要做,否则不会显示. 
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
          tvPraiseCnt.setCompoundDrawables(drawable, null, null, null);  
	      tvPraiseCnt.setText(DataUtils.getJoinNumberOfTopic(likeCnt));
      }
      
      if (!TextUtils.isEmpty(content.text)) {
        mDividerView.setVisibility(View.VISIBLE);
        tvTopicName.setVisibility(View.VISIBLE);
        tvTopicName.setText(content.text);
      }
      // Listeners are attached only when the content is non-null.
      tvTopicName.setOnClickListener(this);
      ivTopicImg.setOnClickListener(this);
      tvPraiseCnt.setOnClickListener(this);
    }
  }

  public void setDividerShown(boolean b) {
    if (mDividerView != null)
      mDividerView.setVisibility(b ? VISIBLE : GONE);
  }

  // 设置图片
  private void loadPic(ImageView view, String imageUrl) {
    BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext.that, view, imageUrl, R.drawable.jigu_default_square_small);
  }

  // 设置点赞数量
  private void setCnt(TextView tvPraiseCnt, String pr) {
    // Counts above 10000 go through getJoinNumberOfTopic, and smaller counts are shown as the raw
    // string. A null or non-numeric string throws.
    double praise = Double.valueOf(pr.trim());
    tvPraiseCnt.setText(praise > 10000 ? DataUtils.getJoinNumberOfTopic(praise) : pr);
  }

  private void clickPraise(final TextView v, final TopicContent t,
      final int p, final int type) {
    // When the user is not logged in, a progress dialog covers the user change. The praise runs
    // only after loginSuccess; an error closes the dialog and shows its message if there is one.
    if (!ShowSysMgr.isLogined(mContext.getUserService())) {
      mContext.startToLoingActivity(new ShowBaseActivity.LoginResultListener() {
        @Override
        public void startChangeUser() {
          ProgressUtil.getInstance().showProgressDialog(mContext.that, "loading...", false);
        }

        @Override
        public void loginSuccess(ShowUser user) {
          ProgressUtil.getInstance().dismissProgressDialog();
          asyncPraise(v, t, p, type);
        }

        @Override
        public void error(String errorInfo) {
          ProgressUtil.getInstance().dismissProgressDialog();
          if (!TextUtils.isEmpty(errorInfo)) {
            Toast.makeText(mContext.that, errorInfo, Toast.LENGTH_SHORT).show();
          }
        }
      });
    } else {
      asyncPraise(v, t, p, type);
    }
  }

  /**
   * 点赞-本地更新
   */
  private void asyncPraise(final TextView v,
      final TopicContent topicContent, final int position, final int type) {
    ShowContent data = new ShowContent();
    // String concatenation turns a null liked into "null", which the server operation then
    // receives.
    data.liked = topicContent.liked + "";
    data.id = topicContent.id + "";
    // The server operation is sent with the liked value from before the toggle, and before the
    // daily-limit check below, which holds back only a praise: the server always takes a cancel.
    new PrivateOperateMgr(mContext.that).praiseOperateWithUI(data, null);
    
    // The stored date defaults to today, so with no saved date the exceed flag alone decides.
    String dateTime = SharedPreferenceUtils.getDayTime();
	String time = SuningSP.getInstance().getPreferencesVal("praise_date",
			"" + dateTime);

	boolean limit = SuningSP.getInstance().getPreferencesVal(
			"praise_exceed", false);
	// A like is blocked only when the saved date is today, the exceed flag is set and the content
	// is not already liked. The toast then takes the place of the local toggle.
	if (time.equals(SharedPreferenceUtils.getDayTime()) && limit && !"1".equals(topicContent.liked)) {
		Toast.makeText(mContext.that, R.string.haigou_zan_ismax,
				Toast.LENGTH_SHORT).show();
    }else{
    	// Toggles the state: liked "1" goes down by one and becomes "0"; anything else goes up by
    	// one and becomes "1". From onClick, topicContent and mTopic are the same object.
    	int count = Integer.parseInt(topicContent.likeCnt);
	    if (!TextUtils.isEmpty(topicContent.liked) && "1".equals(topicContent.liked)) {
	    	count--;
	    	topicContent.likeCnt = count+"";
	    	topicContent.liked = "0";
            mTopic.setLikeCnt(count+"");
            mTopic.setLiked("0", mContext.getUserService());
	    } else {
	    	count++;
	    	topicContent.likeCnt = count+"";
	    	topicContent.liked = "1";
            mTopic.setLikeCnt(count+"");
            mTopic.setLiked("1", mContext.getUserService());
	    	
	    }
	    // Redraws from the values just stored on topicContent.
	    setPraise(v, topicContent, position, type );
    }
  }
  
  private Animation animation;
  
  private void setPraise(final TextView tvPraiseCnt, final TopicContent topicContent,
	      final int position, final int type) {
	  // The listener is told before the view is redrawn, and it gets the position from
	  // setCurrentPostion.
	  if (mOnPraiseListener != null) {
          mOnPraiseListener.onPraiseSuccess(position, topicContent);
      }
	  int likeCnt = Integer.parseInt(topicContent.likeCnt);
      if (!TextUtils.isEmpty(topicContent.liked) && "1".equals(topicContent.liked)) {
	      Drawable drawable = mContext.that.getResources().getDrawable(R.drawable.icon_jigu_praise);  
	      /// 这一步必须要做,否则不会显示. 
	      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
	      tvPraiseCnt.setCompoundDrawables(drawable, null, null, null);  
	      tvPraiseCnt.setText(DataUtils.getJoinNumberOfTopic(likeCnt));
	      // The animation is loaded once in the constructor and plays only when the new state is
	      // liked.
	      if(animation != null){
	    	  tvPraiseCnt.startAnimation(animation);
	      }
      } else {
      		Drawable drawable= mContext.that.getResources().getDrawable(R.drawable.show_zan_one);  
    	      /// 这一步必须要做,否则不会显示. 
    	      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
    	      tvPraiseCnt.setCompoundDrawables(drawable, null, null, null);  
    	      tvPraiseCnt.setText(DataUtils.getJoinNumberOfTopic(likeCnt));
      }
  }

  public void setCurrentPostion(int p) {
    this.mPostion = p;
  }

  /**
   * Adapter position used to open the content detail, set through setPosition.
   */
  private int pos;

  public interface OnPraiseListener {
    void onPraiseSuccess(int position, TopicContent top);
  }

  private OnPraiseListener mOnPraiseListener;

  public void setOnPraiseListener(OnPraiseListener listener) {
    this.mOnPraiseListener = listener;
  }

  public void setPosition(int position) {
    pos = position;

  }

}
