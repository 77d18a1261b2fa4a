/*
 * Abstract tab page fragment that shares a scrolling header and a holder with its sibling pages.
 * setHeader and setScrollTabHolder inject those. initData builds request params from an optional
 * factory listener, then asks the subclass to load list data. setHeaderHeight hands header
 * insertion to the subclass after taking off the divider height. Scroll callbacks default to
 * no-ops.
 */
package com.mivaro.mobile.ebuyshow.show.view.fragment.ftab;

import android.app.Fragment;
import android.view.View;

import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XlistViewHeaderContainer;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.FListLayout;

public abstract class ScrollTabHolderFragment<T> extends Fragment implements
		ScrollTabHolder<T> {

	protected XlistViewHeaderContainer<T> mHeader;

	protected ScrollTabHolder<T> mScrollTabHolder;

	protected XListView mListView;
	/**
	 * Subtracted from the header height in setHeaderHeight; 0 unless a subclass assigns it.
	 */
	protected int mXListViewDivHeight;

	protected com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView mPullListView;

	protected View mPlaceHolderView;

	protected int mHeaderHeight;

	protected FListLayout.IDataChangedListener mListener;

    private int mFragmentId;

    protected RequestParams mRequestParams;
    protected ICreateRequestParamsListener mCpListener; // 创建请求处理者

    /**
     * Factory set through setCreateProcessorListener so each page can build its own request
     * params.
     */
    public static interface ICreateRequestParamsListener {
        public RequestParams createRequestParams();
    }

	public void setHeader(XlistViewHeaderContainer<T> header) {
		this.mHeader = header;
	}

    public void setScrollTabHolder(ScrollTabHolder<T> mScrollTabHolder) {
		this.mScrollTabHolder = mScrollTabHolder;
	}

	/**
	 * 实例化请求ListData的RequestParams,并调用请求ListData的方法
	 *
	 */
	public void initData() {
		// With no factory set, mRequestParams keeps its earlier value (null at first) and
		// requestListData still runs.
		if (mCpListener != null) {
			mRequestParams = mCpListener.createRequestParams();
		}
		requestListData();
	}

	protected abstract void listViewAddHeader(int distanceY, int headerTranslationDis);

	/**
	 * 添加头部
	 *
	 * @param headerHeight
	 * @param headerTranslationDis
	 */
	public void setHeaderHeight(int headerHeight, final int headerTranslationDis) {
		// Example: headerHeight 200 and divider height 2 call listViewAddHeader(198,
		// headerTranslationDis).
		listViewAddHeader(headerHeight - mXListViewDivHeight, headerTranslationDis);
	}

	public int getXListViewDivHeight(){
		return mXListViewDivHeight;
	}

	/**
	 * No-op default, so subclasses override only the callbacks they need.
	 */
	@Override
	public void onScroll(T view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// nothing
	}

	@Override
	public void onHeaderScroll(boolean isRefreshing, int headerTranslationDis, int pagePosition) {
		//nothing
	}

    public abstract void refreshXListView();

    public abstract void pullRefreshXListView();

    public abstract void requestListData();

    public int getFragmentId() {
        return mFragmentId;
    }

    public void setFragmentId(int fragmentId) {
        mFragmentId = fragmentId;
    }

    public void setCreateProcessorListener(ICreateRequestParamsListener listener) {
        mCpListener = listener;
    }

}
