/*
 * Pager adapter with one page per TopicContent. Pages whose content or user is missing, or whose
 * user is disabled or temporarily forbidden, come from the activity's onContentDisabled. Other
 * pages are JiGuContentDetailView instances built with the image loader, comment input view and
 * delete handler given through the setters, so those setters must be called before pages are
 * instantiated. The activity then fills each detail view through onLoadContentDetail, and
 * setPrimaryItem tracks which detail view is on screen for getCurrentView.
 */
package com.mivaro.mobile.ebuyshow.jigu.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.jigu.activity.JiGuContentDetailActivity;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuContentDetailView;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;

import java.util.List;

/**
 * 主题内容详情适配器
 */
public class JiGuDetailViewPagerAdapter extends PagerAdapter {

	private List<TopicContent> mContentList;
	private JiGuContentDetailActivity mActivity;
	/**
	 * Only set for pages showing a normal user; null while a disabled or empty page is primary.
	 */
	private JiGuContentDetailView mCurrentView;

	// 图片
	private ImageLoader mImageLoader;
	// 写评论
	private InputCommentView mInputCommentView;
	// 删除内容事件 （成功）
	Handler mOnContentDeleteHandler;

	public JiGuContentDetailView getCurrentView() {
		return mCurrentView;
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setmInputCommentView(InputCommentView mInputCommentView) {
		this.mInputCommentView = mInputCommentView;
	}


	public void setmDeleteHandler(Handler handler) {
		this.mOnContentDeleteHandler = handler;
	}

	public JiGuDetailViewPagerAdapter(JiGuContentDetailActivity mActivity, List<TopicContent> list) {
		super();
		this.mContentList = list;
		this.mActivity = mActivity;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		ShowContent sc = mContentList.get(position).content;
		// The field is cleared first so that a disabled page leaves null instead of the previously
		// shown view. The same test as in instantiateItem guards the cast, because only pages that
		// pass it were built as JiGuContentDetailView.
		this.mCurrentView = null;
		// 仅正常内容的页面才是详情视图
		if (null != sc && null != sc.user) {
			boolean userDisabled = sc.user.isDisabled() || sc.user.isUserForbiddenTemporary() ;
			if (!userDisabled) {
				this.mCurrentView = (JiGuContentDetailView) object;
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		ShowContent sc = mContentList.get(position).content;

		if (null != sc && null != sc.user) {
			boolean userDisabled = sc.user.isDisabled() || sc.user.isUserForbiddenTemporary() ;
			if (userDisabled) {
				// The flag tells the activity which placeholder to build: true for a disabled or
				// forbidden user, false below for content or user that is missing.
				view = mActivity.onContentDisabled(true);
				container.addView(view, 0);
			} else {
				JiGuContentDetailView conHeadView = new JiGuContentDetailView(mActivity);
				conHeadView.setmImageLoader(mImageLoader);
				conHeadView.setmInputCommentView(mInputCommentView);
				conHeadView.setmDeleteHandler(mOnContentDeleteHandler);
				conHeadView.initView();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				conHeadView.setLayoutParams(params);
				// The activity loads the content into the new view; the view is then added at
				// index 0 and returned as the page key.
				mActivity.onLoadContentDetail(mContentList.get(position).content,conHeadView);
				container.addView(conHeadView, 0);
				view = conHeadView;
			}
		} else {
			view = mActivity.onContentDisabled(false);
			container.addView(view, 0);
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// instantiateItem returns the page view itself, so the key can be removed directly and
		// isViewFromObject compares by identity.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mContentList.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj ;
	}

}
