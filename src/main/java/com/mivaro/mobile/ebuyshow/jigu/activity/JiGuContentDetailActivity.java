/*
 * Shows one JiGuContentDetailView per content in a ViewPager through JiGuDetailViewPagerAdapter.
 * Every page shares one ImageLoader, one InputCommentView and the delete handler. With no
 * "contentId" extra, the list and start position come from the memory cache. With one, a detail
 * request runs first and a one-item list is built from its result. Each page later calls
 * onLoadContentDetail to fetch its full detail and onContentDisabled for an empty page, and the
 * title's more button acts on whichever page the adapter reports as current.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuDetailViewPagerAdapter;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuContentDetailView;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.show.data.ShowContent;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.task.GetContentDetailTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.InputCommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容详情：从话题瀑布流进入时左右滑动切换内容（MemoryCacheUtils "contentList"、"position"），
 * 从消息进入时按 "contentId" 打开一个内容。
 */
public class JiGuContentDetailActivity extends ShowBaseActivity {

	private ViewPager mViewPager;
	private JiGuDetailViewPagerAdapter mAdapter;
	private InputCommentView mInputCommentView;
	/**
	 * Created in onCreate, shared by all pages and the input view, and released in onDestroy.
	 */
	private ImageLoader mImageLoader;

	// 删除内容成功：通知话题列表刷新，关闭详情
	private Handler mDeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the deleted content's id as a String for receivers of
			// delete_by_me_action.
			Intent intent = new Intent("delete_by_me_action");
			intent.putExtra("contentId", (String) msg.obj);
			that.sendBroadcast(intent);
			finish();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jigu_content_detail);
		findTitleView();
		tvTitleName.setText(R.string.jigu_detail_title);
		// 更多：删除自己的内容或举报，作用于当前的详情页
		btTitleRightButton.setVisibility(View.VISIBLE);
		btTitleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter.getCurrentView() != null) {
					mAdapter.getCurrentView().showMoreDialog();
				}
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.jigu_detail_pager);
		mInputCommentView = (InputCommentView) findViewById(R.id.jigu_detail_input);
		mImageLoader = BitmapUtils.createImageLoader(that);
		mInputCommentView.setActivity(this);
		mInputCommentView.setImageLoader(mImageLoader);

		final String contentId = getIntent().getStringExtra("contentId");
		// Without contentId, the opening screen must have cached both "contentList" and
		// "position".
		if (contentId == null) {
			showContents((List<TopicContent>) MemoryCacheUtils.getInstance().getIntenChacheData("contentList"),
					(Integer) MemoryCacheUtils.getInstance().getIntenChacheData("position"));
		} else {
			// 先取详情：没有这个内容时是空页面
			loadDetail(contentId, new NetResultListener() {
				@Override
				public void onNetResult(SuningJsonTask task, SuningNetResult result) {
					// The page is built even when the request fails. content is then null and the
					// page gets a TopicContent holding only the id.
					TopicContent topicContent = new TopicContent();
					topicContent.id = contentId;
					topicContent.content = result.isSuccess() ? (ShowContent) result.getData() : null;
					List<TopicContent> list = new ArrayList<TopicContent>();
					list.add(topicContent);
					showContents(list, 0);
				}
			});
		}
	}

	private void showContents(List<TopicContent> list, int position) {
		// Each call sets a fresh adapter, and the pager then moves to the given position, e.g. 0
		// for a single content.
		mAdapter = new JiGuDetailViewPagerAdapter(this, list);
		mAdapter.setmImageLoader(mImageLoader);
		mAdapter.setmInputCommentView(mInputCommentView);
		mAdapter.setmDeleteHandler(mDeleteHandler);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
	}

	private void loadDetail(String contentId, NetResultListener listener) {
		RequestParams params = new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.GET_CONTENT_DETAIL_URL);
		params.addParam("contentId", contentId);
		// Each load gets its own ViewTaskManager, so the listener receives only this request's
		// result.
		ViewTaskManager taskManager = ViewTaskManager.newInstance();
		taskManager.setResultListener(listener);
		taskManager.executeTask(new GetContentDetailTask(params));
	}

	/**
	 * 用户被禁用（true）或没有内容（false）时的页面
	 */
	public View onContentDisabled(boolean disabled) {
		// Returns a new TextView on every call, so each page gets its own view.
		TextView view = new TextView(that);
		view.setGravity(Gravity.CENTER);
		view.setText(disabled ? R.string.jigu_detail_user_disabled : R.string.jigu_detail_content_empty);
		return view;
	}

	/**
	 * 页面创建后加载这个内容的详情
	 */
	public void onLoadContentDetail(ShowContent content, final JiGuContentDetailView view) {
		loadDetail(content.id, new NetResultListener() {
			@Override
			public void onNetResult(SuningJsonTask task, SuningNetResult result) {
				// The page needs both success and non-null data; otherwise its views are replaced.
				if (result.isSuccess() && result.getData() != null) {
					view.setData((ShowContent) result.getData());
				} else {
					// 内容已不在：与按 contentId 打开时一样的空页面
					view.removeAllViews();
					// setFillViewport lets the centered text fill the page's whole height.
					view.setFillViewport(true);
					view.addView(onContentDisabled(false));
				}
			}
		});
	}

	// 只有前台的页面接收写评论的广播
	@Override
	public void onResume() {
		super.onResume();
		mInputCommentView.registereceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		mInputCommentView.unRegistereceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the loader shared with the pages and the input view.
		mImageLoader.destory();
	}
}
