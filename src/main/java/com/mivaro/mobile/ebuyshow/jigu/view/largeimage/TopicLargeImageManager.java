/*
 * Process-wide holder that builds the reward image dialog and handles its clicks. The close image
 * dismisses the current dialog. A tap on a reward's image, name or link records a click statistic
 * and reads the visible page index from the shared memory cache. If that reward has a product
 * code, it opens the product detail screen with the product and seller codes.
 * createTopicLargeImageDialog must run before any click, because the listener reads mActivity from
 * the manager.
 */
package com.mivaro.mobile.ebuyshow.jigu.view.largeimage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.RewardData;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

/**
 * 奖品大图对话框管理;
 */
public class TopicLargeImageManager {

	private static TopicLargeImageManager instances;

	private static Object lock = new Object();

	/** 上下文 */
	private Context mContext;
	private SuningDLBaseActivity mActivity;
	/** 对话框 */
	private Dialog dialog;

	/** 获取该类的个体实例 */
	public static TopicLargeImageManager getInstance() {
		synchronized (lock) {
			if (instances == null) {
				instances = new TopicLargeImageManager();
			}
			return instances;
		}
	}

	/**
	 * 私有构造方法
	 */
	private TopicLargeImageManager() {
	}

	public Dialog createTopicLargeImageDialog(SuningDLBaseActivity activity, Context context, RewardData rewardData) {
		mActivity = activity;
		mContext = context;
		// Each call replaces the stored dialog, activity and context; the listener captures the
		// activity and reward data as they are at this point.
		dialog = new TopicLargeImageDialog(mContext, new TopicLargeImageListener(mActivity, rewardData), rewardData);
		return dialog;
	}

	class TopicLargeImageListener implements View.OnClickListener {

		private SuningDLBaseActivity activity;
		private RewardData mRewardData;

		public TopicLargeImageListener(SuningDLBaseActivity activity, RewardData rewardData) {
			this.activity = activity;
			this.mRewardData = rewardData;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.jigu_prize_dialog_close: {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					break;
				}
				case R.id.jigu_image_jiangpin:
				case R.id.jigu_prize_infor:
				case R.id.jigu_prize_fourth_page:{
					goToPrizeFourthPage();
					break;
				}
			}
		}

        /**跳转到第四页面*/
		private void goToPrizeFourthPage(){
			StatisticsTools.setClickEvent(mActivity.getResources().getString(R.string.click_jigu_home_topic_detail_reward_large));
			// Read without clearing, so repeated taps on the same page keep working; the value is
			// the page index the dialog wrote.
			Integer pos = (Integer)MemoryCacheUtils.getInstance().getIntenChacheDataNOClear("rewardsListPosition");
			// Guards against an index past the end: with 3 rewards, a cached 3 is ignored and
			// nothing opens.
			if(pos!=null && mRewardData!=null && mRewardData.myRewards!=null && mRewardData.myRewards.size()>pos){
				boolean isProduct;
				if(mRewardData.myRewards.get(pos).productCode == null || mRewardData.myRewards.get(pos).productCode.isEmpty()){
					isProduct = false;
				}else{
					isProduct = true;
				}
				if(isProduct){
					Bundle mBundle = new Bundle();
					mBundle.putString("productCode",mRewardData.myRewards.get(pos).productCode); //商品编码
					if(mRewardData.myRewards.get(pos).venderCode!=null && !"".equals(mRewardData.myRewards.get(pos).venderCode)){
						mBundle.putString("shopCode",mRewardData.myRewards.get(pos).venderCode); //卖家编码
					}else{
						// An empty or null seller code is stored as an explicit null under
						// shopCode.
						mBundle.putString("shopCode",null);
					}
					ShowSysMgr.startCargoDetailActivity(activity, mBundle);
				}
			}
		}
	}
}
