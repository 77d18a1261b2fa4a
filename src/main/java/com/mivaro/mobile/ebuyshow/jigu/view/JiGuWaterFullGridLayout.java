/*
 * Shows a paged waterfall list of topic contents with pull-to-refresh and load-more. A processor
 * obtained from the OnCreateProsessorListener is given pageIndex, pageCount and, when it needs a
 * refresh time, etag, then run by the task manager. onNetResult reads realCount and data from the
 * reply, and showData routes them by requsetTag, the kind of the last request. cacheData holds
 * every item shown and is shared with the adapter, so its size drives the paging. requestInitData
 * must run before refresh or onLoadMore, which reuse its processor and params.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.adapter.JiGuWaterFullAdapter;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;
import com.mivaro.mobile.ebuyshow.show.task.OnCreateProsessorListener;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.FListLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JiGuWaterFullGridLayout extends FListLayout implements
    XListView.IXListViewListener, NetResultListener {

  /**
   * Holds one placeholder item from initMyView until the first load or refresh replaces the
   * contents.
   */
  protected List<TopicContent> cacheData = new ArrayList<TopicContent>();
  /**
   * Number of pages loaded, counted from 1; refresh and requestInitData reset it to 1.
   */
  protected int index = 1;
  protected final int pageCount = 10;

  protected XListView listView;
  protected JiGuWaterFullAdapter adapter;

  protected ShowBaseActivity mContext;
  protected RequestParams requestParams;
  protected BaseJsonTask processor;

  protected int mItemPaddingtLeft;
  protected int mItemPaddingtRight;
  protected int mItemPaddingtTop;
  protected int mItemPaddingtBottom;
  /**
   * Holds the FIRST, REFRESH or MORE code from RequestParams. showData reads it when the reply
   * arrives, so it must describe the request in flight.
   */
  protected int requsetTag;
  private OnCreateProsessorListener onCreateProsessorListener;
  private ViewTaskManager mTaskManager;

  TopicDetailView.onUpdateErrorViewListener mErrorListener;
  /**
   * Holds realCount from the last successful reply; it is -1 until the first one.
   */
  private int mRealPageCount = -1;

  public JiGuWaterFullGridLayout(ShowBaseActivity context, int type, int joinType) {
    super(context.that);
    this.type = type;
    mJoinType = joinType;
    mTaskManager = ViewTaskManager.newInstance();
    // Replies for every task run by this manager come back to onNetResult.
    mTaskManager.setResultListener(this);

    this.mContext = context;
    initMyView();
  }

  /**
   * 删除之后通知数据刷新
   */
  private void notifyDataChangedByDelete(String id) {
    if (!TextUtils.isEmpty(id)) {
      refresh();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The receiver is registered on attach and unregistered on detach, so a deletion broadcast
    // triggers a refresh only while the view is in a window.
    this.mContext.that.registerReceiver(this.mDeleteContentReceiver,
        new IntentFilter("delete_by_me_action"));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mContext.that.unregisterReceiver(mDeleteContentReceiver);
  }

  /**
   * 作用：接收详情界面删除内容的广播
   */
  private BroadcastReceiver mDeleteContentReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if (TextUtils.equals("delete_by_me_action", action)) {
          // 删除
          notifyDataChangedByDelete(intent
              .getStringExtra("contentId"));
        }
      }
    }
  };
  /**
   * Set to index when a load-more is sent. onLoadMore sends nothing while index still equals it,
   * so a page is requested once until a reply advances index or a refresh or failure resets this
   * to 0.
   */
  private int lastPageIndex = 0;// 记录最后一个请求

  public void initMyView() {
    ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
        R.layout.show_square_waterfull_list, null);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.addContentView(contentView, params);
    listView = (XListView) findViewById(R.id.lvTopicList);
    listView.setXListViewListener(this);
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(false);
    TopicContent t = new TopicContent();
    t.id = "0";
    t.smallImageUrl = "http://cn.mivaro.com";
    t.likeCnt = "3";
    if (cacheData == null)
      cacheData = new ArrayList<TopicContent>();
    cacheData.add(t);
    // The adapter is built here but not attached; refreshAdapter attaches it.
    // DealRefreshOrFirstLoad builds a new adapter only when this one is null.
    adapter = new JiGuWaterFullAdapter(cacheData, mContext,type,mJoinType);

  }

  public void refreshAdapter() {
    listView.setAdapter(adapter);
    // Requires setErrorViewListener to have been called first.
    mErrorListener.changeVisibility(true);
  }

  public void refreshList() {
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  public void requestInitData(RequestParams params) {
    requsetTag = RequestParams.FIRST_REQUSET_CODE;
    if (processor == null) {
      // The processor is created once; later calls only give it new params.
      processor = onCreateProsessorListener.createProcessor();
    }
    requestParams = params;
    index = 1;
    requestParams.addParam("pageIndex", String.valueOf(index));
    requestParams.addParam("pageCount", String.valueOf(pageCount));
    // A first page sends an empty etag; onLoadMore sends the processor's refresh time instead.
    if (processor.needRefreshTime) {
      requestParams.addParam("etag", "");
    }
    processor.setParams(requestParams);
    mTaskManager.executeTask(processor);
  }

  /**
   * 判断是否还有更多数据可加载
   */
  protected boolean hasMore(List<TopicContent> list) {

    // The checks run in order. A cache that is not a whole number of pages means the end was
    // reached; a realCount equal to pageCount means more; a reply shorter than pageCount means the
    // end. Example with pageCount 10: 25 cached items give false at once, and 20 cached items with
    // realCount 10 give true. Otherwise a reply of 15 gives true (15 % 10 is 5), and a reply of 12
    // gives false.
    if (cacheData.size() % pageCount != 0) {
      return false;
    }
    if (mRealPageCount == pageCount) {
      return true;
    }
    if (list == null || list.size() < pageCount) {
      return false;
    }
    /**
     * 控制超过5条会加载更多
     */
    if (list.size() % pageCount == 0 || list.size() % pageCount >= 5) {
      return true;
    }
    return false;
  }

  @Override
  public void onRefresh() {
    refresh();
    if (mDataChangedListener != null) {
      mDataChangedListener.onXListViewPullRefresh(mFragmentId);
    }
  }

  private int type;
  private int mJoinType;
  /**
   * Requests page 1 again with the stored params. lastPageIndex goes back to 0, which allows
   * load-more again. Needs requestInitData to have run first.
   */
  public void refresh() {
    requsetTag = RequestParams.REFRESH_REQUEST_CODE;
    index = 1;
    lastPageIndex = 0;
    requestParams.addParam("pageIndex", "" + index);
    requestParams.addParam("pageCount", "" + pageCount);
    if (processor.needRefreshTime) {
      requestParams.addParam("etag", "");
    }
    processor.setParams(requestParams);
    mTaskManager.executeTask(processor);
  }

  @Override
  public void onLoadMore() {
    // Sends only when the cache is a whole number of pages and the current index has not been
    // requested yet.
    if (index != lastPageIndex) {
      if (cacheData.size() % pageCount == 0) {
        int requestIndex;
        // Requests the page after whichever is larger, index or the number of pages in the cache.
        // Example with pageCount 10: index 1 with 30 cached items gives 30/10 + 1 = 4, while index
        // 5 with 30 items gives 6.
        if (index >= cacheData.size() / pageCount) {
          requestIndex = index + 1;
        } else {
          requestIndex = (cacheData.size() / pageCount) + 1;
        }

        requestParams.addParam("pageIndex", String.valueOf(requestIndex));
        requestParams.addParam("pageCount", String.valueOf(pageCount));
        if (processor.needRefreshTime) {
          requestParams.addParam("etag", processor.getRefreshTime());
        }
        processor.setParams(requestParams);
        mTaskManager.executeTask(processor);
        requsetTag = RequestParams.MORE_REQUEST_CODE;
        lastPageIndex = index;
      }
    }
  }

  public void setOnCreateProcessor(OnCreateProsessorListener listener) {
    onCreateProsessorListener = listener;
  }

  public XListView getXListView() {
    return listView;
  }

  protected void showData(List<TopicContent> result) {
    // A tag that matches no case leaves the data alone, but pull-load is still updated below.
    switch (requsetTag) {
      case RequestParams.FIRST_REQUSET_CODE:
        DealRefreshOrFirstLoad(result);
        break;
      case RequestParams.MORE_REQUEST_CODE:
        dealLoadMore(result);
        break;
      case RequestParams.REFRESH_REQUEST_CODE:
        listView.stopRefresh();
        DealRefreshOrFirstLoad(result);
        break;
    }
    // hasMore receives the raw reply, which is null after a failed load-more. A null reply gives
    // false unless the cache or realCount check returns first.
    if (hasMore(result)) {
      listView.setPullLoadEnable(true);
    } else {
      listView.setPullLoadEnable(false);
    }
  }

  /**
   * 首次加载数据或者下拉刷新数据
   */
  private void DealRefreshOrFirstLoad(List<TopicContent> result) {
    dismissErrorView();
    // result must not be null here; on failure onNetResult passes an empty list for these two
    // paths.
    cacheData.clear();
    cacheData.addAll(result);
    // Both branches fill an empty cache with three references to one placeholder item and show the
    // error view, or hide the error view for real data. They differ only in building and attaching
    // a new adapter versus handing the cache to the existing one and invalidating it.
    if (adapter == null) {
      if (cacheData.size() > 0) {
        mErrorListener.changeVisibility(false);
      } else {
        TopicContent t = new TopicContent();
        t.id = "0";
        t.smallImageUrl = "http://cn.mivaro.com";
        t.likeCnt = "3";
        cacheData.add(t);
        cacheData.add(t);
        cacheData.add(t);
        mErrorListener.changeVisibility(true);
      }
      adapter = new JiGuWaterFullAdapter(cacheData, mContext,type,mJoinType);
      listView.setAdapter(adapter);
    } else {
      if (cacheData.size() > 0) {
        mErrorListener.changeVisibility(false);
      } else {
        TopicContent t = new TopicContent();
        t.id = "0";
        t.smallImageUrl = "http://cn.mivaro.com";
        t.likeCnt = "3";
        cacheData.add(t);
        cacheData.add(t);
        cacheData.add(t);
        mErrorListener.changeVisibility(true);
      }
      adapter.setListData(cacheData);
      adapter.notifyDataSetInvalidated();
    }

  }

  /**
   * 处理加载更多的请求结果
   */
  private void dealLoadMore(List<TopicContent> result) {
    listView.stopLoadMore();

    listView.requestLayout();

    // index advances for every page that came back, even an empty one; a failed page (null) keeps it.
    if (result != null) index++;

    /** 把新增的数据加入缓存。 */
    if (result != null && result.size() > 0) {
      for (int i = 0; i < result.size(); i++) {
        cacheData.add(result.get(i));
      }
    }

    if (adapter != null) {
      adapter.setListData(cacheData);
      adapter.notifyDataSetChanged();
    } else {
      // Without an adapter, the new one is built from this reply alone rather than the cache, and
      // the list scrolls to its last item.
      adapter = new JiGuWaterFullAdapter(result, mContext,type,mJoinType);
      listView.setAdapter(adapter);
      listView.setSelection(adapter.getCount() - 1);
    }
  }

  public void setErrorViewListener(
      com.mivaro.mobile.ebuyshow.jigu.view.TopicDetailView.onUpdateErrorViewListener listener) {
    mErrorListener = listener;
  }

  @Override
  public void onNetResult(SuningJsonTask task, SuningNetResult result) {
    if (result.isSuccess()) {
      @SuppressWarnings("unchecked")
      Map<String, Object> b = (Map<String, Object>) result.getData();
      // The success data must be a map that carries realCount as an Integer and data as the page
      // list.
      mRealPageCount = (Integer) b.get("realCount");
      showData((List<TopicContent>) b.get("data"));
    } else {
        // Clearing lastPageIndex lets the next load-more request the same page again.
        lastPageIndex = 0;

      Bundle b = (Bundle) result.getData();
      if (b != null) {
        Toast.makeText(getContext(), b.getString("errorMsg"), Toast.LENGTH_SHORT).show();
      }
      // The empty list follows the current requsetTag path. For a first load or refresh this
      // clears the cache and shows placeholders; a failed load more passes null and keeps index.
      showData(requsetTag == RequestParams.MORE_REQUEST_CODE ? null : new ArrayList<TopicContent>(1));
    }
  }
}
