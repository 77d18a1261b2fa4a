/*
 * Shows a pull-to-refresh list of topics for the user whose id arrives in the intent extra
 * "userId", topped by a header with that user's avatar and nickname. initData builds a GET request
 * for those topics and passes it to the list base class, which gets its task from createProcessor
 * and its adapter from createAdapter. When a response arrives, dealWithExtraData fills the header
 * from the user object in the result map. getResult chooses the error layout by whether the viewer
 * is that same user. The image loader created in initView is released in onDestroy.
 */
package com.mivaro.mobile.ebuyshow.jigu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuActionListAdapter;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowListActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.pub.view.HeaderImageView;
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.ActionListTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.HashMap;
import java.util.List;

public class JiGuActionActivity extends ShowListActivity<ShowTopic>{
	private HeaderImageView mIVHead;
	private TextView mTVName;
	private ImageLoader mImageLoader;
	private String userId;
	/**
	 * True only when a user is logged in and their id equals userId; otherwise it stays false.
	 */
	private boolean isSelf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		getPageStatisticsData().setLayer1("10004");
		getPageStatisticsData().setLayer3("100034/null");
		// Slashes in the page title are replaced by hyphens before being used as layer 4.
		getPageStatisticsData().setLayer4(that.getString(R.string.statistic_jigu_join_action_page).replaceAll("/", "-"));
	}
	@Override
	public String getStatisticsTitle() {
		return that.getString(R.string.statistic_jigu_join_action_page);
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_jigu_action);
	}

	@Override
	protected void initView() {
		super.initView();
		mImageLoader =  BitmapUtils.createImageLoader(that);
		listView.setPullRefreshEnable(true);
		// The header is inflated with no parent and then attached to the list as a header view.
		LinearLayout header = (LinearLayout) LayoutInflater.from(that).inflate(R.layout.jigu_action_header, null);
		listView.addHeaderView(header);
		mIVHead = (HeaderImageView) header.findViewById(R.id.action_head_image);
		mTVName = (TextView) header.findViewById(R.id.action_head_name);
	}
	
	private void initData() {
		userId = getIntent().getStringExtra("userId");
		LogUtil.e("dev","--------------userId--------------"+userId);
		// With no "userId" extra, the title is not set and no topic request is sent, so the list
		// stays empty.
		if(userId != null){
			if (ShowSysMgr.getShowUser() != null)
				isSelf = userId.equals(ShowSysMgr.getShowUser().id);
			// For example, if userId is "42" and the logged-in user's id is also "42", the title
			// reads as the viewer's own topics.
			if(isSelf){
				tvTitleName.setText(R.string.jigu_home_action_mine);
			}else{
				tvTitleName.setText(R.string.jigu_action_he);
			}
			RequestParams params = new RequestParams(RequestParams.RequestMethod._Get,
					ShowUrl.GET_USER_TOPIC_URL, ".do");
			params.addParam("userId", userId);
			initListData(params);
		}
	}
	
	@Override
	public BaseJsonTask createProcessor() {
		ActionListTask task =  new ActionListTask();
		// The refresh time is turned off for this list's task.
		task.setNeedRefreshTime(false);
		return task;
	}
	
	@Override
	protected ListDataAdapter<ShowTopic> createAdapter(List<ShowTopic> list, ShowBaseActivity context) {
		JiGuActionListAdapter adapter = new JiGuActionListAdapter(list, context);
		return adapter;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageLoader != null) {
			mImageLoader.destory();
			// Nulling the field makes a second call skip destory.
			mImageLoader = null;
		}
	}
	
	@Override
	protected void getResult(boolean success) {
		super.getResult(success);
		// Passes isSelf so the error layout can differ when viewers look at their own topics.
		setErrorLayout(success, isSelf);
	}

	@Override
	protected void dealWithExtraData(SuningNetResult result) {
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result.getData();
		// The user is read from the "object" key; if it is absent, the header keeps its inflated
		// contents.
		ShowUser user = (ShowUser) resultMap.get("object");
		if(user != null) {
			BitmapUtils.loadImageWithImageLoader(mImageLoader, that, mIVHead, user.faceUrl, R.drawable.head_default_icon);
			mTVName.setText(user.nick);
		}
	}
	
}
