/*
 * Lays out a two-column staggered list by hand. layoutChildren computes each position's top,
 * height and column in content coordinates, offset by mOffset, and attaches only the positions
 * that cross the viewport. Item heights are cached in mItemHeights, so items above the viewport
 * need no binding; invalidation, a width change and setAdapter reset that cache. Dragging, flings
 * and smoothScrollBy change mOffset and run layoutChildren directly, and every pass reports
 * onScroll.
 */
package com.mivaro.mobile.ebuyshow.pub.view.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 两列瀑布流列表。
 * Positions count header views first, then the adapter's items, then footer views, as in
 * ListView. Headers and footers span the full width; each item goes to the shorter of two columns.
 * Only the views on screen are children (in position order); item views that leave the screen are
 * kept by view type and handed back to the adapter as convertView.
 */
public class PLA_AbsListView extends ViewGroup {

	public interface OnScrollListener {
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static final int SCROLL_STATE_FLING = 2;

		public void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** Adapter view type of an item view; -1 for headers and footers (never recycled). */
		int viewType = -1;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}

	private ListAdapter mAdapter;
	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	/** Attached item views by position. */
	private SparseArray<View> mItemViews = new SparseArray<View>();
	private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();
	/**
	 * Set by the observer and by setAdapter. The next layoutChildren then sends every bound item
	 * view to scrap, so all items are bound again.
	 */
	private boolean mDataChanged;
	/** Measured heights of the first mKnownCount adapter items, at mKnownWidth. */
	private int[] mItemHeights = new int[0];
	/**
	 * Counts how many leading entries of mItemHeights are valid. layoutChildren clamps it to the
	 * item count and zeroes it when the width changes.
	 */
	private int mKnownCount;
	private int mKnownWidth = -1;
	/**
	 * These are indexed by position across headers, items and footers: top in content pixels,
	 * height, and column (0 left, 1 right, items only). They are filled only up to the last placed
	 * position.
	 */
	private int[] mTops = new int[0];
	private int[] mHeights = new int[0];
	private int[] mColumns = new int[0];

	/** Content pixels scrolled off the top. */
	private int mOffset;
	private int mFirstPosition;
	private int mVisibleCount;
	private boolean mInLayout;

	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private Scroller mFlingScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionY;
	/**
	 * Set once a move passes mTouchSlop, or at once by a down that catches a running fling.
	 */
	private boolean mDragging;
	private int mTouchSlop;
	private int mMinFlingVelocity;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Items are rebound; heights measured so far are kept (visible items are measured again).
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// New data: every height is measured again.
			mKnownCount = 0;
			onChanged();
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlingScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Scrap views came from the old adapter and must not be offered to the new one as
		// convertView; the cached heights belonged to its items too.
		mScrapViews.clear();
		mKnownCount = 0;
		mDataChanged = true;
		requestLayout();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Headers are never recycled, because addScrap skips any view found in mHeaderViews.
	 */
	public void addHeaderView(View v) {
		mHeaderViews.add(v);
		requestLayout();
	}

	public void addFooterView(View v) {
		mFooterViews.add(v);
		requestLayout();
	}

	public void setScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * @return position of the first child, getChildAt(0)
	 */
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	/**
	 * @return the same position as getFirstVisiblePosition: children are kept in position order
	 */
	public int getFirstVisiblePositionP() {
		return mFirstPosition;
	}

	public int getLastVisiblePosition() {
		// Children are kept in position order, so the last child gives the last visible position.
		// With no children this yields mFirstPosition - 1, which is -1.
		return getChildCount() == 0 ? mFirstPosition - 1 : indexOfPosition(getChildCount() - 1);
	}

	/**
	 * Maps a child back to its position. Headers use their list index, footers come after all
	 * headers and items, and item views use their key in mItemViews plus the header count.
	 */
	private int indexOfPosition(int childIndex) {
		View child = getChildAt(childIndex);
		int headers = mHeaderViews.size();
		int index = mHeaderViews.indexOf(child);
		if (index >= 0) return index;
		index = mFooterViews.indexOf(child);
		if (index >= 0) return headers + getItemCount() + index;
		return headers + mItemViews.keyAt(mItemViews.indexOfValue(child));
	}

	private int getItemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Scrolls so that the given position starts at the top, as far as the content allows.
	 */
	public void setSelection(int position) {
		// A position outside mTops asks for a huge offset, shifted so that adding the view height
		// cannot overflow. bottom is then huge, so layoutChildren places every item and footer and
		// clamps mOffset to the content end.
		mOffset = position < mTops.length ? mTops[position] : Integer.MAX_VALUE >> 2;
		requestLayout();
	}

	public void smoothScrollBy(int distance, int duration) {
		// Any running fling is cut off and any pending frame callback is removed, so only one
		// animation drives mOffset.
		mFlingScroller.abortAnimation();
		mFlingScroller.startScroll(0, mOffset, 0, distance, duration);
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		removeCallbacks(mFlingRunnable);
		postOnAnimation(mFlingRunnable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers; children are measured in layoutChildren, not
		// here.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	@Override
	public void requestLayout() {
		// Children measured and bound during our own pass must not start another one.
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	/**
	 * Places headers, items and footers in content coordinates, then attaches and lays out the ones
	 * that intersect [mOffset, mOffset + height).
	 */
	private void layoutChildren() {
		mInLayout = true;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// An odd width leaves one pixel unused: 301 px gives two 150 px columns.
		int colWidth = width / 2;
		int height = getHeight();
		int headers = mHeaderViews.size();
		int items = getItemCount();
		int total = headers + items + mFooterViews.size();
		if (mTops.length < total) {
			mTops = new int[total];
			mHeights = new int[total];
			mColumns = new int[total];
		}
		// After the adapter shrinks, cached heights past the new count are no longer trusted.
		mKnownCount = Math.min(mKnownCount, items);
		if (mItemHeights.length < items) {
			// The array at least doubles, so a list that gains a page at a time is not copied on
			// every pass; only the valid prefix is copied.
			int[] heights = new int[Math.max(items, mItemHeights.length * 2)];
			System.arraycopy(mItemHeights, 0, heights, 0, mKnownCount);
			mItemHeights = heights;
		}
		// Heights measured at another column width do not apply, so the cache starts over.
		if (mKnownWidth != width) {
			mKnownWidth = width;
			mKnownCount = 0;
		}

		// Every child is detached up front. Each visible view is reattached below, and whatever is
		// still in detached at the end is removed and scrapped.
		ArrayList<View> detached = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			detached.add(getChildAt(i));
		}
		detachAllViewsFromParent();
		// old keeps last pass's item views by item index, so an item that stays on screen reuses
		// its own view without another getView.
		SparseArray<View> old = mItemViews;
		mItemViews = new SparseArray<View>();
		if (mDataChanged) {
			mDataChanged = false;
			for (int i = 0; i < old.size(); i++) {
				View v = old.valueAt(i);
				detached.remove(v);
				removeDetachedView(v, false);
				addScrap(v);
			}
			old.clear();
		}
		// Holds views bound in this pass, keyed by position, so no position is bound twice.
		SparseArray<View> obtained = new SparseArray<View>();

		int y = 0;
		for (int i = 0; i < headers; i++) {
			mTops[i] = y;
			mHeights[i] = measureChild(mHeaderViews.get(i), width);
			y += mHeights[i];
		}
		int[] columns = {y, y};
		int bottom = mOffset + height;
		int placed = headers;
		for (int i = 0; i < items; i++) {
			// Ties go to column 0, the left one.
			int c = columns[1] < columns[0] ? 1 : 0;
			// Every later item starts below the shorter column, so past the screen nothing more is
			// needed.
			if (columns[c] > bottom) {
				break;
			}
			int p = headers + i;
			// A view is bound only when the height is unknown or the item reaches the viewport;
			// items wholly above use the cache alone. Example: with mOffset 1000, a column top of
			// 600 and a cached height of 300, 900 < 1000, so no view is bound.
			if (i >= mKnownCount || columns[c] + mItemHeights[i] >= mOffset) {
				View v = obtainItemView(p, old, obtained);
				mItemHeights[i] = measureChild(v, colWidth);
				mKnownCount = Math.max(mKnownCount, i + 1);
				if (columns[c] + mItemHeights[i] < mOffset) {
					// Measured only to place it; its view goes back for reuse right away.
					obtained.remove(p);
					release(v, detached);
				}
			}
			mTops[p] = columns[c];
			mHeights[p] = mItemHeights[i];
			mColumns[p] = c;
			columns[c] += mItemHeights[i];
			placed++;
		}
		// Footers, and the end clamp, are handled only when the break cut off no item; otherwise
		// the content end is not known yet.
		if (placed == headers + items) {
			y = Math.max(columns[0], columns[1]);
			for (int i = 0; i < mFooterViews.size(); i++, placed++) {
				mTops[placed] = y;
				mHeights[placed] = measureChild(mFooterViews.get(i), width);
				y += mHeights[placed];
			}
			// Keeps the last screen full: 2000 px of content in an 800 px view caps mOffset at
			// 1200. Content shorter than the view makes the cap negative, and the next check
			// brings it back to 0.
			if (mOffset > y - height) {
				mOffset = y - height;
			}
		}
		if (mOffset < 0) {
			mOffset = 0;
		}

		mFirstPosition = -1;
		mVisibleCount = 0;
		for (int p = 0; p < placed; p++) {
			if (mTops[p] >= mOffset + height || mTops[p] + mHeights[p] < mOffset) {
				continue;
			}
			View v;
			int left = getPaddingLeft();
			int w = width;
			if (p < headers) {
				v = mHeaderViews.get(p);
			} else if (p >= headers + items) {
				v = mFooterViews.get(p - headers - items);
			} else {
				v = obtained.get(p);
				// Items skipped by the placing loop can become visible here when mOffset was
				// clamped afterwards, so their views are bound and measured now.
				if (v == null) {
					v = obtainItemView(p, old, obtained);
					measureChild(v, colWidth);
				}
				mItemViews.put(p - headers, v);
				left += mColumns[p] * colWidth;
				w = colWidth;
			}
			// A view still in detached only needs reattaching. Any other view is added in layout,
			// which does not request a new layout.
			if (detached.remove(v)) {
				attachViewToParent(v, -1, v.getLayoutParams());
			} else {
				addViewInLayout(v, -1, v.getLayoutParams(), true);
			}
			int top = mTops[p] - mOffset;
			v.layout(left, top, left + w, top + v.getMeasuredHeight());
			if (mFirstPosition < 0) {
				mFirstPosition = p;
			}
			mVisibleCount++;
		}
		// An empty viewport reports position 0 with a visible count of zero.
		if (mFirstPosition < 0) {
			mFirstPosition = 0;
		}
		// Views bound in this pass that did not end up on screen go straight to scrap, so none is
		// left bound but unattached.
		for (int i = 0; i < obtained.size(); i++) {
			View v = obtained.valueAt(i);
			if (mItemViews.get(obtained.keyAt(i) - headers) != v) {
				release(v, detached);
			}
		}
		// Last pass's views that were not reattached leave the parent here. Headers and footers
		// are removed as well, but never scrapped.
		for (View v : detached) {
			removeDetachedView(v, false);
			addScrap(v);
		}
		// The flag is cleared before the listener runs, so a requestLayout from the listener goes
		// through.
		mInLayout = false;
		invalidate();
		if (mOnScrollListener != null) {
			// total counts headers, items and footers, the same positions as firstVisibleItem.
			mOnScrollListener.onScroll(this, mFirstPosition, mVisibleCount, total);
		}
	}

	/**
	 * Looks in three places, in order: a view already bound this pass, the same item's view from
	 * the last pass (no rebinding), then the adapter with a same-type scrap view. New views get
	 * this class's LayoutParams carrying their view type, so addScrap can file them later.
	 */
	private View obtainItemView(int position, SparseArray<View> old, SparseArray<View> obtained) {
		View v = obtained.get(position);
		if (v != null) {
			return v;
		}
		int index = position - mHeaderViews.size();
		v = old.get(index);
		if (v != null) {
			old.remove(index);
		} else {
			int type = mAdapter.getItemViewType(index);
			// A negative type gets no convertView, and addScrap never keeps such a view.
			ArrayList<View> scrap = type < 0 ? null : mScrapViews.get(type);
			View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
			v = mAdapter.getView(index, convertView, this);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// Keeps the adapter's width and height but swaps any other params type; with no params
			// the item gets match-parent width and wrap-content height.
			LayoutParams plp = lp instanceof LayoutParams ? (LayoutParams) lp
					: lp == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
					: new LayoutParams(lp.width, lp.height);
			plp.viewType = type;
			if (plp != lp) {
				v.setLayoutParams(plp);
			}
		}
		obtained.put(position, v);
		return v;
	}

	/**
	 * Taking the view out of detached stops the end-of-pass cleanup from scrapping it a second
	 * time.
	 */
	private void release(View v, ArrayList<View> detached) {
		if (detached.remove(v)) {
			removeDetachedView(v, false);
		}
		addScrap(v);
	}

	private void addScrap(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp instanceof LayoutParams && ((LayoutParams) lp).viewType >= 0
				&& !mHeaderViews.contains(v) && !mFooterViews.contains(v)) {
			ArrayList<View> scrap = mScrapViews.get(((LayoutParams) lp).viewType);
			if (scrap == null) {
				scrap = new ArrayList<View>();
				mScrapViews.put(((LayoutParams) lp).viewType, scrap);
			}
			scrap.add(v);
		}
	}

	/**
	 * The width is forced exactly to the slot. A fixed layout height is honoured; WRAP_CONTENT and
	 * MATCH_PARENT, both negative, let the child choose freely. Example: a height of 120 gives
	 * EXACTLY 120, and -2 gives UNSPECIFIED.
	 */
	private int measureChild(View v, int width) {
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(generateDefaultLayoutParams());
		}
		int h = v.getLayoutParams().height;
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	/**
	 * Scrolls the content by dy pixels (positive shows later items).
	 */
	protected void scrollContentBy(int dy) {
		// Runs layout directly instead of requesting it, so mOffset is already clamped when this
		// returns; mFlingRunnable relies on that.
		if (dy != 0) {
			mOffset += dy;
			layoutChildren();
		}
	}

	protected void setScrollState(int state) {
		// Reports only changes, so the many moves of one drag send TOUCH_SCROLL once.
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/** Steps a fling or smoothScrollBy once per frame. */
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// This returns false once the animation has ended or been aborted; that frame then
			// drops a fling state to idle.
			if (mFlingScroller.computeScrollOffset()) {
				int y = mFlingScroller.getCurrY();
				scrollContentBy(y - mOffset);
				if (mOffset != y) {
					// Stopped by an edge.
					mFlingScroller.abortAnimation();
				}
				// Posts again even after an abort, so the next frame reaches the idle branch.
				postOnAnimation(this);
			} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from children once a move passes the touch slop, or at once when a
		// down lands on a running fling, which it stops.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mDragging = !mFlingScroller.isFinished();
				mFlingScroller.abortAnimation();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
					mDragging = true;
					mLastMotionY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				mFlingScroller.abortAnimation();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(y - mLastMotionY) > mTouchSlop) {
					mDragging = true;
					mLastMotionY = y;
				}
				if (mDragging) {
					setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
					// A finger moving up gives a positive dy, which shows later items.
					scrollContentBy((int) (mLastMotionY - y));
					mLastMotionY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				// Pixels per second; negated for the scroller, because a finger moving down
				// scrolls toward smaller offsets.
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
					// The upper bound is the same large limit used by setSelection; the layout
					// clamp and the edge check in mFlingRunnable end the fling at the content end.
					mFlingScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, Integer.MAX_VALUE >> 2);
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postOnAnimation(mFlingRunnable);
				} else {
					setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
				mDragging = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		// Always consumes the event, so this view receives the rest of the gesture.
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Views added through addViewInLayout with any other params type are converted by
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}
}
