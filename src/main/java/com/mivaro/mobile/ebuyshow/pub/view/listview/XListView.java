package com.mivaro.mobile.ebuyshow.pub.view.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.show.view.ShowListEmptyView;

/**
 * 继承了系统的ListView
 * 加入刷新，加载更多，以及列表为空时的错误View
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back
    private OnScrollListener mScrollListener; // user's scroll listener
    // the interface to trigger refresh and load more.
    private IXListViewListener mListViewListener;
    // -- header view
    // header content
    private RelativeLayout mHeaderViewContent;
    private int mHeaderViewHeight; // header view content's height
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false; // is refreashing.
    private static final int SCROLLBACK_HEADER = 0;

    private static final int SCROLL_DURATION = 400; // scroll back duration
    private static final float OFFSET_RADIO = 1.8f; // support iOS like pull feature.
    private OnHeaderScrollListener mHeaderScrollListener;
    // -- footer view
    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    // total list items, used to detect is at the bottom of listview.
    private int mTotalItemCount;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;
    //设置空显示的错误View 变量
    private ShowListEmptyView mErrorView;
    /**
     * Only mErrorViewBgColorId is set to -1, meaning "no colour resource given"; the error view
     * then falls back to white.
     */
    private int mErrorViewSrc, mErrorViewWidth, mErrorViewHeiht, mErrorViewBgColorId = -1;
    private String mErrorViewDescrption;
    private boolean mIsShowErrorView;
    private boolean mIsFromHead;
    protected String tag = "default";
    private XListViewHeaderWithLion mHeaderView;

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Over-scroll glow is turned off so that pulling past the top only grows the refresh
        // header.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context) {
        this(context, null);
    }

    private void initWithContext(Context context) {
        setCacheColorHint(Color.WHITE);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        // 父OnScrollListener
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new XListViewHeaderWithLion(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_slogan);
        addHeaderView(mHeaderView, null, false);

        // init footer view
        mFooterView = new XListViewFooter(context);

        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The pull threshold is the laid-out height of the header content. The
                        // listener removes itself, so this is measured only once.
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        // A transparent selector, so tapped rows show no highlight.
        setSelector(new ColorDrawable(0));
    }

    
    public void setHeadBannerImg(int drawableRes){
    	mHeaderView.setHeadBannerImg(drawableRes);
    }
    
    public void addOtherHeadView(View headView,int actualIndex,LinearLayout.LayoutParams params){
    	mHeaderView.addOtherHeadView(headView, actualIndex, params);
    }
    
    public void removeOtherHeadView(int actualIndex){
    	// Index 0 of the header holds the pull container. Indexes at or beyond the child count are
    	// ignored.
    	if(mHeaderView.getChildCount() > actualIndex){
    		mHeaderView.removeViewAt(actualIndex);
    	}
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is the last footer view, and only add once.
        if (mIsFooterReady == false) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        // The adapter must be non-null here, because its count is read before it is passed on. The
        // error view is shown for an empty list, or for one row when the adapter has several view
        // types. Both cases apply only after setShowErrorView(true).
        if (
        		//list为空
        		(adapter.getCount() == 0 && mIsShowErrorView)
        		|| 
        		//list里只有一个item，且有多种item类型
        		(
        				adapter.getViewTypeCount() > 1 && adapter.getCount() == 1 && mIsShowErrorView
        		)) {
            showErrorView();
        } else {
            removeErrorHeaderViewIfHas();
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置ListView为空的view
     */
    public void showErrorView() {
        // The error view is removed first, so repeated calls do not add it as a header twice.
        removeErrorHeaderViewIfHas();
        // Created once and sized from the fields at that moment. Later size or content changes
        // reach it only through setErrorViewState.
        if (mErrorView == null) {
            mErrorView = new ShowListEmptyView(getContext());
            mErrorView.setViewParams(mErrorViewWidth, mErrorViewHeiht);
            mErrorView.setContent(mErrorViewSrc, mErrorViewDescrption);
            if(mErrorViewBgColorId != -1){
            	mErrorView.setBackgroundColor(getResources().getColor(mErrorViewBgColorId));
            }else{
            	mErrorView.setBackgroundColor(Color.WHITE);
            }
        }
        addHeaderView(mErrorView);
    }

    /**
     * 如果有ErrorView 则清除
     */
    public void removeErrorHeaderViewIfHas() {
        if (mErrorView != null) {
            removeHeaderView(mErrorView);
        }
    }

    /**
     * ListView分类别是否显示了有无错误ErrorView
     * 用于后台返回一类数据，前台进行分类时 确定是否有数据
     *
     * @param isShowErrorView 是否显示
     */
    public void setShowErrorView(boolean isShowErrorView) {
        this.mIsShowErrorView = isShowErrorView;
    }

    /**
     * 设置ListView为空的View
     *
     * @param width       ErrorView宽
     * @param heiht       ErrorView高
     * @param errorViewId 要显示的图片ID
     * @param descrption  要显示的文字描述
     */
    public void setErrorViewState(int width, int heiht, int errorViewId, String descrption) {
        this.mErrorViewWidth = width;
        this.mErrorViewHeiht = heiht;
        this.mErrorViewSrc = errorViewId;
        this.mErrorViewDescrption = descrption;
        if (mErrorView != null) {
            mErrorView.setViewParams(width, heiht);
            mErrorView.setContent(errorViewId, descrption);
            if(mErrorViewBgColorId != -1){
            	mErrorView.setBackgroundColor(getResources().getColor(mErrorViewBgColorId));
            }else{
            	mErrorView.setBackgroundColor(Color.WHITE);
            }
        }
    }
    
    /**
     * 设置ListView为空的View
     *
     * @param width       ErrorView宽
     * @param heiht       ErrorView高
     * @param gravity     ErrorView对齐方式
     * @param errorViewId 要显示的图片ID
     * @param descrption  要显示的文字描述
     */
    public void setErrorViewState(int width, int heiht,int gravity ,int errorViewId, String descrption) {
        this.mErrorViewWidth = width;
        this.mErrorViewHeiht = heiht;
        this.mErrorViewSrc = errorViewId;
        this.mErrorViewDescrption = descrption;
        if (mErrorView != null) {
            mErrorView.setViewParams(width, heiht , gravity );
            mErrorView.setContent(errorViewId, descrption);
            if(mErrorViewBgColorId != -1){
            	mErrorView.setBackgroundColor(getResources().getColor(mErrorViewBgColorId));
            }else{
            	mErrorView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return Whether it is possible for the child view of this layout to
     * perform pull to load
     */
    public boolean isPullLoadEnable() {
        return mEnablePullLoad;
    }

    /**
     * Enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling forgets any load still marked in progress. Footer state 0 is normal and
            // 2 is loading.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0); // normal state
            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Acts only while refreshing. With the flag cleared, resetHeaderHeight scrolls the header
        // back to 0.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(0); // normal state
        }
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta
                + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeaderWithLion.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeaderWithLion.STATE_NORMAL);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // reset the header state once the scroll back has finished
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (1 == msg.what) {
                    mHeaderView.setState(XListViewHeaderWithLion.STATE_DEFAULT);
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING); // loading state
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks "no previous point". An event arriving without a DOWN first seeds mLastY here,
        // so its delta is 0 instead of the full raw Y.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();

                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    if (mEnablePullRefresh) {
                        // Finger travel is divided by 1.8, so a 90px drag grows the header by
                        // 50px. The result is truncated to int in updateHeaderHeight, so moves
                        // under 1.8px add nothing.
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        onHeaderScrol(isFirstItemVisible(), deltaY / OFFSET_RADIO);
                        invokeOnScrolling();
                    }
                }

                if (mIsFromHead) {
                    mIsFromHead = false;
                    // deltaY is cast to int before the sign and the doubling, so -10.7 gives
                    // smoothScrollBy(20, 5): the list scrolls twice the finger travel, in the
                    // opposite direction. The event is consumed here and the flag is one-shot.
                    smoothScrollBy(-(int) deltaY * 2, 5);
                    return true;
                }

                break;
            default:
                // UP, CANCEL and every other non-move action clear the last position, so the next
                // gesture starts a fresh delta.
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (!mPullRefreshing && mEnablePullRefresh) {
                        // A refresh starts only when the finger is lifted with the header shown
                        // taller than its measured content height. Until the first layout sets
                        // mHeaderViewHeight that height is 0, so any visible pull qualifies.
                        if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                            mPullRefreshing = true;
                            mHeaderView
                                    .setState(XListViewHeaderWithLion.STATE_REFRESHING);
                            if (mListViewListener != null) {
                                mListViewListener.onRefresh();
                            }
                        }
                    }
                    resetHeaderHeight();

                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception ex) {
            //布局异常时定位到最后一项
            this.setSelection(getAdapter().getCount() - 1);
            SuningLog.e(this, ex.getMessage());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener only. The list itself stays registered with super in
        // initWithContext, and its callbacks are forwarded from here.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

        // mTotalItemCount comes from onScroll and counts header and footer views too. Load more
        // fires once the list settles idle with the last row showing, and not again until
        // stopLoadMore clears mPullLoading.
        if(getLastVisiblePosition() == mTotalItemCount-1 && scrollState == OnScrollListener.SCROLL_STATE_IDLE ){
            if (mPullLoading == false && mEnablePullLoad) {
                startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling when header/footer scroll back.
     */
    public interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
    
    public void setRefreshTag(String tag){
    	this.tag = tag;
    }

    
    /**
     * 通知Container 进入下拉刷新状态
     * @param isTop 是否到达列表顶部
     * @param deta 触发滚动的距离
     */
	private void onHeaderScrol(boolean isTop, float deta) {
		if (mHeaderScrollListener != null) {
			// isRefreshing always returns true, so the listener always gets the distance minus the
			// header height. A 30px step with a 200px header reports -170.
			deta = isRefreshing() ? deta - getHeaderSize() : deta;
			mHeaderScrollListener.onHeaderScroll(isRefreshing(), isTop, deta);
		}
	}
    
	/**
	 * @return 下拉刷新高度
	 */
	protected final int getHeaderSize() {
		return mHeaderViewHeight;
	}

    
	/**
	 * 下拉刷新列表 滚动监听器
	 */
	public interface OnHeaderScrollListener {

		/**
		 * 下拉刷新列表 滚动监听器
		 * @param isRefresh 下啦刷新列表 是否正在刷新
		 * @param isTop   是否到达列表顶部
		 * @param deta     触发滚动的距离
		 */
		public void onHeaderScroll(boolean isRefresh, boolean isTop, float deta);
	}
	
	
	public void setOnHeaderScrollListener(OnHeaderScrollListener headerScrollListener){
		this.mHeaderScrollListener = headerScrollListener;
	}
	
	/**
	 * @return 始终返回true
	 */
	public final boolean isRefreshing() {
		return true;
	}
	
	/**
     * @return Whether it is possible for the child view of this layout to
     * perform pull to refresh
     */
    private boolean isFirstItemVisible() {
        final Adapter adapter = getAdapter();

        // A missing or empty adapter counts as being at the top.
        if (null == adapter || adapter.isEmpty()) {

            return true;

        } else {
            int firstVisibleItemPosition =  getFirstVisiblePosition();
            
            //若Item的index小于等于1则检查第一个子View是否位于列表顶部
            if(firstVisibleItemPosition <= 1){
            	final View firstVisibleChild = getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= getPaddingTop() ;
                }
            }
        }


        return false;

    }
    
    /**
     * 头部高度改变后，刷新View
     */
    public void onHeaderViewHeightChanged(){
    	this.invalidateViews();
    }
    
    
    public void onTouchEvent(MotionEvent event,boolean isFromHead) {
    	mIsFromHead = isFromHead;
    	onTouchEvent(event);
    }
    
    
    
    public View getFooterView(){
    	return mFooterView;
    }
    
    public void setErrorViewBackgroundColor(int bgColorId){
    	this.mErrorViewBgColorId = bgColorId;
    }

    /**
     * 设置帧动画
     * @param id 动画资源帧的id
     */
    public void setAnimation(int[] id) {
        mHeaderView.setAnimation(id);
        // The footer loading icon is switched only when at least one frame is given.
        if (null != id && id.length > 0) {
            mFooterView.showDaodaoLoadingIcon();
        }
    }
}
