/*
 * A pull-to-refresh topic list inside an FListLayout. initView inflates and sets up the list with
 * pull refresh on, load more off and the error view enabled, while setData and
 * reloadUiByCityTopicLoaded hand results in with a request tag. showData applies a list only for
 * the first-request or refresh tag: it creates the adapter on first use, and afterwards swaps the
 * adapter's topics and toggles the error header. A pull only posts MSG_EXPAND_TOPIC_ITEM_VIEW to
 * the handler given by setHandler and loads nothing itself. setActivity should be called before
 * the first data, since the adapter receives the activity when it is created.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.data.JiGuTopic;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.show.adapter.ShowTopicPlusAdapter;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.FListLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicListLayout extends FListLayout implements XListView.IXListViewListener {


    private Handler mHandler;
    private List<JiGuTopic> mHotsTopicList = new ArrayList<JiGuTopic>();
    private XListView mListView;

    /**
     * Set by setData and reloadUiByCityTopicLoaded; showData uses it to decide whether a result is
     * applied.
     */
    protected int mRequsetTag;
    protected ShowTopicPlusAdapter mAdapter;
    private SuningDLBaseActivity mActivity;
    private Context mContext;


    public TopicListLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initView() {
        super.initView();
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.topic_home_list, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(view, params);
        // Looked up after addContentView, because the list exists only once the inflated view has
        // been added.
        mListView = (XListView) findViewById(R.id.lv_home_topic_list);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setShowErrorView(true);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        dismissProgressBar();
    }

    private void showData(List<JiGuTopic> result) {
        // Tags other than refresh or first request return without changing the list; only the
        // refresh tag stops the refresh animation.
        if (mRequsetTag == RequestParams.REFRESH_REQUEST_CODE || mRequsetTag == RequestParams.FIRST_REQUSET_CODE) {
            if (mRequsetTag == RequestParams.REFRESH_REQUEST_CODE) {
                mListView.stopRefresh();
            }
        } else {
            return;
        }
        mHotsTopicList = result;
        // On first use, the error-view state is set before setAdapter so the list knows its size
        // for the empty case.
        if (mAdapter == null) {
            mAdapter = new ShowTopicPlusAdapter(mHotsTopicList,  mActivity, mContext);
            mListView.setErrorViewState(mW, mH, mNoDataImageId, mNoDataDesc);
            mListView.setAdapter(mAdapter);
        } else {
            // Afterwards, a non-empty list removes the error header, and an empty or null list
            // shows it.
            if (mHotsTopicList != null && mHotsTopicList.size() > 0) {
                mListView.removeErrorHeaderViewIfHas();
            } else {
                mListView.showErrorView();
            }
            mAdapter.setTopics(mHotsTopicList);
            // Invalidated rather than just changed, so the list rebuilds its rows from the new
            // topics.
            mAdapter.notifyDataSetInvalidated();
        }
        ProgressUtil.getInstance().dismissProgressDialog();
    }


    @Override
    public void onRefresh() {
        // No loading happens here; without a handler the pull does nothing, and stopRefresh waits
        // for the next setData with the refresh tag.
        if (mHandler != null) {
            Message.obtain(mHandler, TopicDetailView.MSG_EXPAND_TOPIC_ITEM_VIEW).sendToTarget();
        }
    }

    @Override
    public void onLoadMore() {
        // nothing to do
    }

    public XListView getXListView() {
        return mListView;
    }

    public void setData(List<JiGuTopic> hotsTopicList, int requsetTag) {
        mRequsetTag = requsetTag;
        showData(hotsTopicList);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 更新ListView 的显示时需要计算Header的高度
     * 错误页面显示的控件的占位空间
     * @param headerHeight Header 的高度
     */
    public void reloadUiByCityTopicLoaded(int headerHeight, int requsetTag) {
        mRequsetTag = requsetTag;
        // With the refresh tag the current list is applied again, which also stops the refresh
        // animation.
        if (mRequsetTag == RequestParams.REFRESH_REQUEST_CODE) {
            showData(mHotsTopicList);
        }
        // The error view's height is cut by the header height, so it fits below the header: mH
        // 1200 and header 400 leave 800.
        mListView.setErrorViewState(mW, mH - headerHeight, mNoDataImageId, mNoDataDesc);
        // Creates the adapter if showData has not done so yet, for example when the tag was not
        // refresh.
        if (mAdapter == null) {
            mAdapter = new ShowTopicPlusAdapter(mHotsTopicList,  mActivity, mContext);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetInvalidated();
        }
    }

    public void setActivity(SuningDLBaseActivity topicHomeActivity) {
        this.mActivity = topicHomeActivity;
    }
}
