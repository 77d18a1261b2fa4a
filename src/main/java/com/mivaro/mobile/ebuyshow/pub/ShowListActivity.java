/*
 * Drives a paged list screen on top of the login-aware base activity: a subclass supplies the
 * network task and the adapter, and this class sends page requests and merges their results.
 * initListData must run first, because it stores the RequestParams that onRefresh and onLoadMore
 * reuse. Each request records its kind in requsetTag. onNetResult unpacks the rows, and showData
 * uses that tag to either replace cacheData or append to it, then decides from the page size
 * whether pull-to-load stays on.
 */
package com.mivaro.mobile.ebuyshow.pub;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.data.Constants;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.show.adapter.ListDataAdapter;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ShowListActivity<T> extends ShowBaseActivity implements XListView.IXListViewListener {

	protected XListView listView;
	protected ListDataAdapter<T> adapter;
	protected RelativeLayout mEmpty;
	/**
	 * Backing list handed to the adapter; refreshes clear and refill this same object, and
	 * load-more appends to it.
	 */
	protected List<T> cacheData = new ArrayList<T>();
	/**
	 * Number of the last page merged, starting at 1; it rises only when a load-more result
	 * arrives, so after a failed load-more the next attempt asks for the same page again.
	 */
	protected int index = 1;
	protected int pageCount = 10;
	protected RequestParams requestParams;
	protected BaseJsonTask task;
	/**
	 * Kind of the last request sent; showData branches on it, and each new request overwrites it.
	 */
	protected int requsetTag;
	LinearLayout errorLayout;
	TextView errorText;
	private boolean mNoSubPage;

	/**
	 * Order matters: the task exists before any request, and findTitleView and initView need the
	 * content view that setMyContentView sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		task = createProcessor();
		setMyContentView();
		findTitleView();
		initView();
	}

	protected void setMyContentView() {
		setContentView(R.layout.activity_expert_list);
	}

	protected void initView() {
		listView = (XListView) findViewById(R.id.lvXList);
		// Both pull gestures start off; subclasses turn refresh on through
		// setXListViewPullRefreshEnable, and showData turns load-more on when hasMore allows it.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		mEmpty = (RelativeLayout) findViewById(R.id.empty);
		errorLayout = (LinearLayout) findViewById(R.id.user_ll_main_error_layout);
		errorText = (TextView) findViewById(R.id.user_ll_main_error_text);
	}

	protected void setXListViewPullRefreshEnable(boolean enable) {
		listView.setPullRefreshEnable(enable);
	}

	/**
	 * Counts above 15 are ignored and the previous size stays, so passing 20 leaves the default of
	 * 10.
	 */
	protected void setPageCount(int count) {
		if (count <= 15) {
			pageCount = count;
		}
	}

	protected void initListData(RequestParams param) {
		requestParams = param;
		requestParams.addParam("page", String.valueOf(index));
		requestParams.addParam("size", String.valueOf(pageCount));

		// The first request and refreshes send an empty etag; only load-more sends the task's
		// refresh time.
		if (task.needRefreshTime) {
			requestParams.addParam("etag", "");
		}
		task.setParams(requestParams);
		task.setId(TaskID.SHOW_LIST_TASK);
		executeNetTask(task);
		requsetTag = RequestParams.FIRST_REQUSET_CODE;
	}

	@Override
	public void onRefresh() {
		index = 1;
		requestParams.addParam("page", String.valueOf(index));
		requestParams.addParam("size", String.valueOf(pageCount));
		if (task.needRefreshTime) {
			requestParams.addParam("etag", "");

		}
		task.setParams(requestParams);
		task.setId(TaskID.SHOW_LIST_TASK);
		executeNetTask(task);
		requsetTag = RequestParams.REFRESH_REQUEST_CODE;
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after index without changing index yet; showData advances it when the
		// result arrives.
		requestParams.addParam("page", String.valueOf(index + 1));
		requestParams.addParam("size", String.valueOf(pageCount));
		if (task.needRefreshTime) {
			requestParams.addParam("etag", task.getRefreshTime());
		}
		task.setParams(requestParams);
		task.setId(TaskID.SHOW_LIST_TASK);
		executeNetTask(task);
		requsetTag = RequestParams.MORE_REQUEST_CODE;
	}

	protected void showData(List<T> result) {
		// First load and refresh share this path: an empty page shows mEmpty and reports false
		// while keeping the old rows, and a non-empty page replaces all cached rows.
		if (requsetTag == RequestParams.REFRESH_REQUEST_CODE || requsetTag == RequestParams.FIRST_REQUSET_CODE) {// 刷新

			listView.stopRefresh();
			if (requsetTag == RequestParams.REFRESH_REQUEST_CODE && mEmpty != null) {
				mEmpty.setVisibility(View.GONE);
			}
			if (result.size() == 0) {
				if (mEmpty != null) {
					mEmpty.setVisibility(View.VISIBLE);
				}
				getResult(false);
			} else {
				if (mEmpty != null) {
					mEmpty.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				cacheData.clear();
				cacheData.addAll(result);
				if (cacheData != null && cacheData.size() > 0) {
					getResult(true);
				} else {
					getResult(false);
				}
				// The adapter is built on the first non-empty result; later refreshes reuse it and
				// invalidate its views instead of creating another.
				if (adapter == null) {
					adapter = createAdapter(cacheData, ShowListActivity.this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetInvalidated();
				}
			}
		} else if (requsetTag == RequestParams.MORE_REQUEST_CODE) {// 加载更多

			listView.stopLoadMore();
			listView.requestLayout();
			// Advances the page even when the result is empty, so an empty load-more still moves
			// index forward.
			index = index + 1;
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					cacheData.add(result.get(i));
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = createAdapter(cacheData, ShowListActivity.this);
				listView.setAdapter(adapter);
				// With no adapter yet, the list jumps to the last row once the rows are first
				// shown.
				listView.setSelection(adapter.getCount() - 1);
			}
		}
		// Runs on every branch, so each result decides whether the next pull-to-load is offered.
		listView.setPullLoadEnable(hasMore(result));
	}

	/**
	 * With pageCount 10: 10 rows gives 10 % 10 = 0, so true; 15 rows gives 5 >= 5, true; 12 rows
	 * gives 2 < 5, false; 9 rows is below pageCount, so false. setNoSubPage(true) makes it always
	 * false.
	 */
	protected boolean hasMore(List<T> result) {
		if (!mNoSubPage && (result != null) && (result.size() >= pageCount)) {
			if ((result.size() % pageCount == 0) || (result.size() % pageCount >= pageCount / 2)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Hook told whether the last result held rows; empty and failed requests pass false, and the
	 * default does nothing.
	 */
	protected void getResult(boolean flag) {
	};

	public abstract BaseJsonTask createProcessor();

	protected abstract ListDataAdapter<T> createAdapter(List<T> cacheData, ShowBaseActivity context);

	public void setXListViewDividerHeight(float dividerHeight) {
		listView.setDividerHeight(SystemUtils.dip2px(that, dividerHeight));
	}

	public void setNoSubPage(boolean noSub) {
		mNoSubPage = noSub;
	}

	/**
	 * isShow true shows the list and hides the error panel; otherwise isCallError picks between
	 * the two error strings and the list is hidden.
	 */
	public void setErrorLayout(boolean isShow, boolean isCallError) {
		if (isShow) {
			listView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		} else {
			if (isCallError) {
				errorText.setText(R.string.jigu_action_error_one);
			} else {
				errorText.setText(R.string.jigu_action_error_two);
			}
			errorLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// super handles the user-switch task, so login flows started from a list screen still
		// report to their listener.
		super.onNetResult(task, result);
		if (task.getId() == TaskID.SHOW_LIST_TASK) {
			if (result.isSuccess()) {
				// RESULT_TYPE data is a map whose list entry holds the rows and whose other
				// content goes to dealWithExtraData after the rows are shown; any other data type
				// is the row list itself.
				if (result.getDataType() == Constants.RESULT_TYPE) {
					showData((List<T>) ((HashMap<String, Object>) result.getData()).get("list"));
					dealWithExtraData(result);
				} else {
					showData((List<T>) result.getData());
				}
			} else {
				// On failure the data is a Bundle; a missing or blank errorMsg shows the generic
				// network error toast instead.
				getResult(false);
				Bundle bundle = (Bundle) result.getData();
				String msg = bundle.getString("errorMsg");
				if (msg == null || "".equals(msg.trim())) {
					Toast.makeText(that, R.string.act_logon_net_error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Empty hook where subclasses read extra fields from a map-shaped result.
	 */
	protected void dealWithExtraData(SuningNetResult result) {
	};
}
