/*
 * Shows one topic's content list as a tab page whose list scrolls beneath a header shared across
 * tabs. onCreateView builds a JiGuWaterFullGridLayout and gives it a factory that makes a
 * TopicDetailListTask for each load. onActivityCreated then takes that layout's XListView and
 * wires it to the header and the scroll-tab holder, so onCreateView must run first.
 * listViewAddHeader puts a spacer of the header's height at the top of the list and pushes the
 * error and no-data views down by the same amount. Load and refresh calls are passed on to the
 * layout.
 */
package com.mivaro.mobile.ebuyshow.jigu.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuWaterFullGridLayout;
import com.mivaro.mobile.ebuyshow.jigu.view.TopicDetailView;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.pub.view.waterfall.PLA_AbsListView;
import com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView;
import com.mivaro.mobile.ebuyshow.show.task.OnCreateProsessorListener;
import com.mivaro.mobile.ebuyshow.show.task.TopicDetailListTask;
import com.mivaro.mobile.ebuyshow.show.view.FListLayout;
import com.mivaro.mobile.ebuyshow.show.view.fragment.ftab.ScrollTabHolderFragment;

/**
 * 蟹洞详情 内容
 *
 */
@SuppressLint("ValidFragment")
public class TopicDetailFragment extends ScrollTabHolderFragment<XListView> {

	private JiGuWaterFullGridLayout mContentDetailList;

	private ShowBaseActivity mActivity;
	private int type;
	private int mJoinType;
	private boolean mNeedRefresh;

	/**
	 * The id is both the fragment id and the type handed to the layout; needRefresh is copied into
	 * every task the factory builds.
	 */
	public TopicDetailFragment(int joinType, int id, boolean needRefresh, FListLayout.IDataChangedListener listener, ShowBaseActivity activity) {
		this.mJoinType = joinType;
		this.mActivity = activity;
		this.type = id;
		super.setFragmentId(id);
		mNeedRefresh = needRefresh;
		mListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView in the fragment lifecycle, so mContentDetailList already exists
		// when initListView reads it.
		initListView();
	}

	private void initListView() {
		mPullListView = mContentDetailList.getXListView();
		if (null != mHeader) {
			// The header is optional; when present it is tied to this tab's list under this
			// fragment's id.
			mHeader.setIXListView(getFragmentId(), mPullListView);
		}
		// The 10 dp gap is converted to pixels for this screen's density.
		mXListViewDivHeight = SystemUtils.dip2px(getActivity(), 10);
		initListViewListener();
	}

	private void initListViewListener() {
		mPullListView.setScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollTabHolder != null) {
					// The fragment id goes along with each scroll event so the holder can tell
					// which tab scrolled.
					mScrollTabHolder.onScroll((XListView) view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		mPullListView.setOnHeaderScrollListener(new com.mivaro.mobile.ebuyshow.pub.view.listview.XListView.OnHeaderScrollListener() {

			@Override
			public void onHeaderScroll(boolean dragingDown, boolean offsetTop, float offsetPercent) {
				// Events are forwarded only while offsetTop is true; offsetPercent is cut to an
				// int, so 0.75 arrives as 0.
				if (mScrollTabHolder != null && offsetTop) {
					mScrollTabHolder.onHeaderScroll(dragingDown, (int) offsetPercent, getFragmentId());
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout must exist before super.initData(); the layout itself is returned as the root
		// view, and the inflater is not used.
		initTopicListView();
		super.initData();
		return mContentDetailList;
	}

	private void initTopicListView() {
		mContentDetailList = new JiGuWaterFullGridLayout(mActivity, type, mJoinType);
		mContentDetailList.setDataEmptyListener(getFragmentId(), mListener);
		mContentDetailList.setOnCreateProcessor(new OnCreateProsessorListener() {
			@Override
			public BaseJsonTask createProcessor() {
				// The layout calls this factory, and each call returns a new task carrying the
				// refresh flag given at construction.
				TopicDetailListTask task = new TopicDetailListTask();
				task.needRefreshTime = mNeedRefresh;
				return task;
			}
		});
		// The listener is read only here, so setErrorViewListener must be called before
		// onCreateView to reach the layout.
		mContentDetailList.setErrorViewListener(mErrorListener);
	}

	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
		if (scrollHeight == 0 && mPullListView.getFirstVisiblePosition() >= 2) {
			return;
		}
	}

	public void moveList(int moveY) {
		// The list is scrolled by the negative of moveY, so callers pass the opposite sign to what
		// the list receives.
		mPullListView.smoothScrollBy(-moveY, 100);
	}

	@Override
	public void requestListData() {
		// Guards calls that come before onCreateView has built the layout; such calls do nothing.
		if (mContentDetailList != null) {
			mContentDetailList.requestInitData(mRequestParams);
		}
	}

	@Override
	public void pullRefreshXListView() {
		if (null != mContentDetailList) {
			mContentDetailList.refresh();
		}
	}

	@Override
	public void refreshXListView() {
		if (null != mContentDetailList) {
			mContentDetailList.refreshList();
		}
	}

	@Override
	protected void listViewAddHeader(int height, int headerTransitionHeight) {
		// The spacer is created and added only on the first call, and the adapter is refreshed
		// right after the header is added; later calls only resize it.
		if (null == mPlaceHolderView) {
			mPlaceHolderView = new LinearLayout(getActivity());
			mPullListView.addHeaderView(mPlaceHolderView);
			mContentDetailList.refreshAdapter();
		}
		// The spacer's height equals the header height, e.g. height 300 gives a 300 px blank row
		// above the first item.
		PLA_AbsListView.LayoutParams layoutParams = new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT, height);
		mPlaceHolderView.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The error view gets a top margin of the same height, so it starts below the header.
		params.topMargin = height;
		mContentDetailList.setErrorViewParams(params);

		if (getActivity() != null) {
			// The no-data view is the error image height for this header height plus 700 dp in
			// pixels; both values need a Context, hence the activity check.
			mContentDetailList.setNoDataViewParam(FrameLayout.LayoutParams.MATCH_PARENT, SystemUtils.getErrorImageHeight(getActivity(),true,height)+SystemUtils.dip2px(getActivity(),700));
			mContentDetailList.setNoDataInfo(R.drawable.error_img1, getActivity().getString(R.string.no_data_found_fragment));
		}
	}

	public XListView getXListView() {
		return mPullListView;
	}

	/**
	 * Package-visible and handed to the layout only in initTopicListView.
	 */
	TopicDetailView.onUpdateErrorViewListener mErrorListener;

	public void setErrorViewListener(TopicDetailView.onUpdateErrorViewListener listener) {
		mErrorListener = listener;
	}
}
