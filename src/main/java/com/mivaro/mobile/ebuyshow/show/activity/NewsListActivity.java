/*
 * Shows the signed-in user's message list, built from NewsTask pages through NewsListDataAdapter,
 * and loads nothing until sign-in succeeds. At first only one page shows, because sub-pages are
 * off. The adapter's loadAll callback turns paging on and asks for the next page; each later load
 * goes through the usual list paging.
 */
package com.mivaro.mobile.ebuyshow.show.activity;

import android.os.Bundle;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowListActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.adapter.NewsListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.data.News;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;
import com.mivaro.mobile.ebuyshow.show.task.NewsTask;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.List;

/**
 * 消息列表：先显示第一页，第一页满时末尾有“查看历史消息”，点了之后逐页加载更早的消息。
 */
public class NewsListActivity extends ShowListActivity<News> implements NewsListDataAdapter.LoadAllNewsListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitleName.setText(R.string.jigu_news_title);
		// While this is true, no pages after the first are loaded; loadAll is the only place that
		// turns it off.
		setNoSubPage(true);
		// 消息属于登录的用户：先登录（并切换到秀用户）再加载
		startToLoingActivity(new LoginResultListener() {
			@Override
			public void startChangeUser() {
			}

			@Override
			public void loginSuccess(ShowUser user) {
				// A failed sign-in only shows its message, so the list stays empty.
				initListData(new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.GET_MESSAGE_LIST_URL));
			}

			@Override
			public void error(String errorMsg) {
				displayToast(errorMsg);
			}
		});
	}

	@Override
	public BaseJsonTask createProcessor() {
		NewsTask task = new NewsTask();
		// etag：第一次取列表时最新一条消息的 id，之后的页不含此后的新消息，不会错位
		task.setNeedRefreshTime(true);
		return task;
	}

	@Override
	protected ListDataAdapter<News> createAdapter(List<News> list, ShowBaseActivity context) {
		// The history entry is offered only when the first page came back full. Example: with
		// pageCount 20, a list of 20 shows it and a list of 12 does not.
		NewsListDataAdapter newsAdapter = new NewsListDataAdapter(BitmapUtils.createImageLoader(that), list, that,
				list.size() >= pageCount, context);
		newsAdapter.setLoadAllNewsListener(this);
		return newsAdapter;
	}

	@Override
	public void loadAll() {
		// Paging has to be on before onLoadMore, or the request for the next page would not go
		// through.
		setNoSubPage(false);
		onLoadMore();
	}
}
