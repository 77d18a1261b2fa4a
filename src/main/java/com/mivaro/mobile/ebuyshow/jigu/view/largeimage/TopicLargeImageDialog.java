/*
 * Dialog that pages through reward images in a ViewPager, with a row of dots below it.
 * initContentView builds one page per reward, each with a rank badge, a name, an image and a
 * detail link that shows only for rewards with a product code. The index of the visible page is
 * kept in a shared memory cache under "rewardsListPosition", which the click handler reads to
 * learn which reward was tapped. That key is cleared when the content is built and again on
 * dismiss.
 */
package com.mivaro.mobile.ebuyshow.jigu.view.largeimage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.RewardData;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  奖品大图弹框
 *
 */
public class TopicLargeImageDialog extends CommonDialog {
	private ImageView mIvClose;
	private List<View> viewList;
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	/**用来显示圆点的图片*/
	private ImageView[] tips;

	private RewardData myRewards;
	private ImageLoader mImageLoader;

	/**
	 * Serves the prebuilt page views directly: position i maps to viewList[i], and the view itself
	 * is the key object, so isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		public int getCount() {
			return viewList.size();
		}
		public void destroyItem(ViewGroup container, int position,Object object){
			// Pages are only detached, so instantiateItem can add the same view back when it
			// scrolls into range again.
			container.removeView(viewList.get(position));
		}
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	};

	public TopicLargeImageDialog(Context context, View.OnClickListener btnClickListener, RewardData rewardData) {
		super(context, btnClickListener);
		this.myRewards = rewardData;
	}

	@Override
	public View initContentView() {
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_prize_show, null, false);
		mImageLoader = BitmapUtils.createImageLoader(mContext);
		// Clears any position left by an earlier dialog, so a stale index is not read before
		// setData writes the new one.
		MemoryCacheUtils.getInstance().clearIntentcacheData("rewardsListPosition");
		mViewPager = (ViewPager) contentView.findViewById(R.id.jigu_viewPager);
		mLinearLayout = (LinearLayout) contentView.findViewById(R.id.jigu_viewGroup);
		mIvClose = (ImageView) contentView.findViewById(R.id.jigu_prize_dialog_close);
		mIvClose.setOnClickListener(mBtnClickListener);
		viewList = new ArrayList<>();
		setData (myRewards);
		return contentView;
	}

	@Override
	public void setView() {

	}

	public void setData(RewardData rewardData) {
		// If rewards are null or empty, no pages, adapter or dots are created and no position is
		// cached. myRewards must be non-null whenever rewardData is.
		if (rewardData!=null&&!rewardData.myRewards.isEmpty()) {
			for (int i=0;i<rewardData.myRewards.size();i++) {
			    View view = LayoutInflater.from(mContext).inflate(R.layout.jigu_topic_prize_large_image, null);
				String rewardImageUrl  = rewardData.myRewards.get(i).rewardImageUrl;
				ImageView ivPrizeDegree = (ImageView) view.findViewById(R.id.jigu_image_title);
				ImageView imageView = (ImageView) view.findViewById(R.id.jigu_image_jiangpin);
				TextView prizeInfor = (TextView) view.findViewById(R.id.jigu_prize_infor);
				prizeInfor.setText(rewardData.myRewards.get(i).rewardName);
				TextView jumpFourthPage = (TextView) view.findViewById(R.id.jigu_prize_fourth_page);
				// Without a product code there is nothing to open, so the link is hidden and no
				// part of the page gets the click listener.
				if(rewardData.myRewards.get(i).productCode == null || rewardData.myRewards.get(i).productCode.isEmpty() ){
					jumpFourthPage.setVisibility(View.GONE);
				}else{
					imageView.setOnClickListener(mBtnClickListener);
					prizeInfor.setOnClickListener(mBtnClickListener);
					jumpFourthPage.setOnClickListener(mBtnClickListener);
					jumpFourthPage.setVisibility(View.VISIBLE);
				}
				// Only the first four pages get a rank badge; from the fifth page on, the badge
				// view keeps what the layout gives it.
				switch (i){
					case 0:
						ivPrizeDegree.setImageResource(R.drawable.prize_01);
						break;
					case 1:
						ivPrizeDegree.setImageResource(R.drawable.prize_02);
						break;
					case 2:
						ivPrizeDegree.setImageResource(R.drawable.prize_03);
						break;
					case 3:
						ivPrizeDegree.setImageResource(R.drawable.prize_04);
						break;
				}
				BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, imageView, rewardImageUrl, R.drawable.jigu_default_square_small);
				viewList.add(view);
			}
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			addPoints();
			// The position is also written to the cache here, so it is present even when the start
			// page is 0 and no page change is reported.
			mViewPager.setCurrentItem(rewardData.position);
			MemoryCacheUtils.getInstance().setCacheIntentData("rewardsListPosition",rewardData.position);
		}
	}

	/**
	 * 添加圆点
	 */
	public void addPoints() {
		// One dot per page, added in page order. Dot 0 starts highlighted, and setImageBackground
		// moves the highlight on each page change.
		tips = new ImageView[viewList.size()];
		for(int i = 0; i < viewList.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.jigu_image_select_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.jigu_image_item);
			tips[i] = imageView;
			if(i == 0) {
				tips[i].setImageResource(R.drawable.jigu_image_on);
			}else{
				tips[i].setImageResource(R.drawable.jigu_image_normal);
			}
			mLinearLayout.addView(view);
		}
	}


	/**
	 * 改变点点点的背景图片
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems){
		// Exactly one dot is highlighted: with 3 dots and selectItems 1, dots 0 and 2 get the
		// normal image and dot 1 the active one.
		for(int i = 0; i < tips.length; i++){
			if(i == selectItems){
				tips[i].setImageResource(R.drawable.jigu_image_on);
			}else{
				tips[i].setImageResource(R.drawable.jigu_image_normal);
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Releases the loader created in initContentView and forgets the position, so the
		// manager's click handler finds no cached index after the dialog closes.
		if (mImageLoader != null) {
			mImageLoader.destory();//释放内存引用
			mImageLoader = null;
		}
		MemoryCacheUtils.getInstance().clearIntentcacheData("rewardsListPosition");
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageSelected(int position) {
			// Keeps the cached index equal to the visible page, which the detail-link click relies
			// on.
			MemoryCacheUtils.getInstance().setCacheIntentData("rewardsListPosition",position);
			setImageBackground(position);
		}
	}
}
