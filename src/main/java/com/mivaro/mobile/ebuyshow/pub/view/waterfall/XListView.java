/*
 * Adds pull-to-refresh and load-more to the waterfall list. It registers itself as the base
 * class's scroll listener and forwards to a user listener. It adds a pull header as the first
 * header, and adds the footer on the first setAdapter. Moves at position 0 grow the header through
 * setVisiableHeight; on release it starts a refresh or animates the header back through mScroller
 * in computeScroll. Load more starts when scrolling settles idle on the last position, or on a
 * footer click; stopRefresh and stopLoadMore end each state.
 */
package com.mivaro.mobile.ebuyshow.pub.view.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListViewFooter;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListViewHeaderWithLion;

/**
 * 瀑布流列表，加入下拉刷新与加载更多。
 * Pull refresh, load more, the header and footer views and the listeners behave as in
 * pub.view.listview.XListView.
 */
public class XListView extends PLA_AbsListView implements PLA_AbsListView.OnScrollListener {

	/**
	 * -1 means no event has been seen since the last up or cancel; raw screen Y is stored.
	 */
	private float mLastY = -1; // save event y
	private Scroller mScroller; // used for scroll back of the header
	private OnScrollListener mScrollListener; // user's scroll listener
	private IXListViewListener mListViewListener;
	private XListViewHeaderWithLion mHeaderView;
	private RelativeLayout mHeaderViewContent;
	/**
	 * Read once from the header content on its first global layout; it is 0 before that.
	 */
	private int mHeaderViewHeight; // header view content's height
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private com.mivaro.mobile.ebuyshow.pub.view.listview.XListView.OnHeaderScrollListener mHeaderScrollListener;
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	private int mTotalItemCount;
	/**
	 * Set by onTouchEvent(MotionEvent, boolean) for one event; the next move clears it.
	 */
	private boolean mIsFromHead;

	private static final int SCROLL_DURATION = 400; // scroll back duration
	/**
	 * Pull distance is divided by this, so a 180 px finger move grows the header by 100 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // support iOS like pull feature.

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to itself and forwards to the user's listener.
		super.setScrollListener(this);

		mHeaderView = new XListViewHeaderWithLion(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_slogan);
		// Added here, before any other header, so the pull header is always position 0.
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);

		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						// Removed after the first call, so later layouts do not change the
						// threshold.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's space, unlike GONE.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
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

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// mPullRefreshing is already false, so this animates the header fully closed.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0); // normal state
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// While refreshing, the header state is left alone; otherwise crossing the content height
		// switches it between READY and NORMAL.
		if (mEnablePullRefresh && !mPullRefreshing) {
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
		// A refresh pulled past the full height settles at exactly the header height; any other
		// case closes the header. Example: visible 250, header 180 and refreshing gives a scroll
		// of -70.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// reset the header state once the scroll back has finished
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mHeaderView.setState(XListViewHeaderWithLion.STATE_DEFAULT);
			}
		}.sendEmptyMessageDelayed(1, SCROLL_DURATION);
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
		// Covers a gesture whose down was not seen here, so its first move has a delta of 0.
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
				// Resizes the header only at position 0, and only while it is open or the finger
				// moves down, so pushing up shrinks an open header.
				if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
					// the first item is showing, header has shown or pull down.
					if (mEnablePullRefresh) {
						updateHeaderHeight(deltaY / OFFSET_RADIO);
						onHeaderScroll(isFirstItemVisible(), deltaY / OFFSET_RADIO);
					}
				}
				if (mIsFromHead) {
					// A move forwarded from the header container scrolls the list twice the
					// finger travel, the other way.
					mIsFromHead = false;
					// The cast applies before negation: a 12.7 px move down gives -12 * 2 = -24.
					// The 5 ms duration makes it nearly immediate, and the base class never sees
					// this event.
					smoothScrollBy(-(int) deltaY * 2, 5);
					return true;
				}
				break;
			default:
				// getAction is not masked, so a second finger's pointer down or up also lands here
				// and ends the pull.
				mLastY = -1; // reset
				// A refresh starts only if the header was pulled past its content height;
				// resetHeaderHeight then settles or closes the header.
				if (getFirstVisiblePosition() == 0) {
					// invoke refresh
					if (!mPullRefreshing && mEnablePullRefresh
							&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
						mPullRefreshing = true;
						mHeaderView.setState(XListViewHeaderWithLion.STATE_REFRESHING);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				break;
		}
		// Every event, pull moves included, still reaches the base list's scrolling.
		return super.onTouchEvent(ev);
	}

	/**
	 * Lets the header container pass its own events in; the flag makes the next move scroll the
	 * list instead of reaching the base class.
	 */
	public void onTouchEvent(MotionEvent event, boolean isFromHead) {
		mIsFromHead = isFromHead;
		onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Drives the animation started by resetHeaderHeight, one step per frame until the
			// scroller finishes.
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setScrollListener(OnScrollListener l) {
		// Stores the user's listener here, because the base class keeps this list as its own
		// listener.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Load more fires once the list settles idle with the footer showing, and not again until
		// stopLoadMore.
		if (getLastVisiblePosition() == mTotalItemCount - 1 && scrollState == SCROLL_STATE_IDLE) {
			if (!mPullLoading && mEnablePullLoad) {
				startLoadMore();
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached for onScrollStateChanged, which receives no count of its own.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * 通知监听者下拉距离；与 pub.view.listview.XListView 相同，距离总减去下拉头高度
	 */
	private void onHeaderScroll(boolean isTop, float deta) {
		if (mHeaderScrollListener != null) {
			// deta is this move's scaled step, not the header's total height, so with a 180 px
			// header a 10 px step reports -170.
			mHeaderScrollListener.onHeaderScroll(true, isTop, deta - mHeaderViewHeight);
		}
	}

	public void setOnHeaderScrollListener(
			com.mivaro.mobile.ebuyshow.pub.view.listview.XListView.OnHeaderScrollListener headerScrollListener) {
		mHeaderScrollListener = headerScrollListener;
	}

	private boolean isFirstItemVisible() {
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Positions 0 and 1 count as the top only while the first child has not been scrolled
		// above the top padding.
		if (getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= getPaddingTop();
			}
		}
		return false;
	}
}
