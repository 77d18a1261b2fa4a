/*
 * Draws a horizontally scrolling row of text tabs for a ViewPager's pages, with an underline along
 * the bottom and an indicator bar under the current tab. setViewPager builds the tabs from the
 * adapter's page titles. The page callbacks then update three shared fields: onDraw reads
 * mCurrentPosition and mCurrentPositionOffset to place the indicator, and updateTabStyles reads
 * mSelectedPosition to pick text colours. Style setters either restyle the existing tabs or only
 * request a redraw. Tab height and expansion apply only to tabs built by a later setViewPager
 * call.
 */
package com.mivaro.mobile.ebuyshow.show.view.ftab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row over a ViewPager: one text tab per page title, an indicator under the current tab and
 * an underline across the row. The pager's page events are forwarded to the public onPage*
 * methods by the pager's own listener; setViewPager leaves that listener alone.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Told when the user taps a tab, before the pager switches, so the current list position can be
	 * saved.
	 */
	public interface ListPositionListener {
		public void setPosition();
	}

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ListPositionListener mListPositionListener;
	private Paint mPaint = new Paint();

	/**
	 * The page under the indicator's left edge and the fraction, 0 to 1, of the way to the next
	 * page, as reported by onPageScrolled; only onDraw reads them.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	/**
	 * The page whose tab may get the checked text colour; it changes only on selection or
	 * setCurrentPosition, never while dragging.
	 */
	private int mSelectedPosition;

	private int mTabHeight = LinearLayout.LayoutParams.MATCH_PARENT;
	private int mIndicatorHeight = 6;
	private int mUnderlineHeight = 2;
	private int mIndicatorColor = 0xFFFF6600;
	private int mUnderlineColor = 0xFFDCDCDC;
	private int mTextColor = 0xFF666666;
	private int mCheckedTextColor = 0xFFFF6600;
	/**
	 * In pixels: updateTabStyles applies it with COMPLEX_UNIT_PX, so it is not scaled for screen
	 * density.
	 */
	private int mTextSize = 28;
	private Typeface mTypeface;
	private int mTypefaceStyle = Typeface.NORMAL;
	private boolean mShouldExpand;
	private boolean mNeedAddCheckPoint;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport makes the tabs container at least as wide as the strip, which the expand
		// mode's equal weights rely on; setWillNotDraw(false) keeps onDraw being called so the
		// underline and indicator get painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds one tab per page of the pager's adapter. Tapping a tab tells the ListPositionListener
	 * and then shows that page.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Clearing first means a second call rebuilds the tabs instead of appending to them; the
		// pager must already have its adapter.
		mTabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before setCurrentItem, so it still sees the page being
					// left.
					if (mListPositionListener != null) {
						mListPositionListener.setPosition();
					}
					mPager.setCurrentItem(position);
				}
			});
			// With expand on, every tab gets width 0 and weight 1, so the row is split equally;
			// otherwise each tab is as wide as its title and the row scrolls. Both use mTabHeight
			// as it is at this moment.
			mTabsContainer.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0, mTabHeight, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mTabHeight));
		}
		// No page event arrives for the starting page, so indicator and colours are synced to the
		// pager here.
		setCurrentPosition(pager.getCurrentItem());
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTypeface(mTypeface, mTypefaceStyle);
			// Only with the check point is the selected tab drawn in the checked colour.
			tab.setTextColor(mNeedAddCheckPoint && i == mSelectedPosition ? mCheckedTextColor : mTextColor);
		}
		// Redraws the indicator, which changing text styles alone would not repaint.
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called for every frame of a drag or settle; only a redraw is needed, since tab colours
		// follow onPageSelected.
		mCurrentPosition = position;
		mCurrentPositionOffset = positionOffset;
		invalidate();
	}

	public void onPageSelected(int position) {
		mSelectedPosition = position;
		updateTabStyles();
	}

	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
			// Once the pager stops, snaps to its current item and drops any leftover offset, so
			// the indicator sits exactly under one tab.
			mCurrentPosition = mPager.getCurrentItem();
			mCurrentPositionOffset = 0;
			invalidate();
		}
	}

	/**
	 * Moves the indicator and the checked colour to a tab without touching the pager.
	 */
	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		mCurrentPositionOffset = 0;
		mSelectedPosition = position;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		mPaint.setColor(mUnderlineColor);
		// The underline spans the container's full width, which can exceed the visible width when
		// the tabs scroll.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		// With no tabs, or a position past the last tab, only the underline is drawn.
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
		// Both edges slide linearly toward the next tab: with tab 0 at 0..100, tab 1 at 100..250
		// and offset 0.5, left becomes 50 and right 175. The indicator is drawn over the
		// underline's bottom pixels.
		if (mCurrentPositionOffset > 0f && next != null) {
			left += (next.getLeft() - left) * mCurrentPositionOffset;
			right += (next.getRight() - right) * mCurrentPositionOffset;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
	}

	public void setOnListPositionListener(ListPositionListener listener) {
		mListPositionListener = listener;
	}

	public void setNeedAddCheckPoint(boolean needAddCheckPoint) {
		mNeedAddCheckPoint = needAddCheckPoint;
		updateTabStyles();
	}

	public void setTabHeight(int tabHeight) {
		// Only stored; it takes effect on the tabs created by the next setViewPager.
		mTabHeight = tabHeight;
	}

	public int getTabHeight() {
		return mTabHeight;
	}

	public void setShouldExpand(boolean shouldExpand) {
		// Like tab height, this applies only to tabs built by the next setViewPager.
		mShouldExpand = shouldExpand;
	}

	public void setTypeface(Typeface typeface, int style) {
		mTypeface = typeface;
		mTypefaceStyle = style;
		updateTabStyles();
	}

	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		// Takes a colour resource id, not a colour value.
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		mIndicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setCheckedTextColorResource(int resId) {
		mCheckedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}
}
