/*
 * Holds list views registered by index and forwards touch gestures to the one chosen with setPos,
 * so a drag that starts on this container can still pull that list's header or scroll it. The
 * GestureDetector is fed from both onInterceptTouchEvent and onTouchEvent. Once it reports a
 * vertical scroll or a fling, the intercept returns true and later events come here instead of
 * going to the children. Down events reach the list through onDown, vertical moves through
 * onScroll with isFromHead set, and up events directly from onTouchEvent. Only the two XListView
 * types receive events; any other entry is ignored.
 */
package com.mivaro.mobile.ebuyshow.pub.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XlistViewHeaderContainer<T> extends LinearLayout implements
		GestureDetector.OnGestureListener {

	private GestureDetector mGDetector = new GestureDetector(this);

	private List<T> mListViews = new ArrayList<T>();

	private int mPos;

	private float mLastRawY;

	public XlistViewHeaderContainer(Context context) {
		super(context);
	}

	public XlistViewHeaderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIXListView(int fragmentId, T listView) {
		// An index past the end appends; otherwise List.add inserts and shifts later entries up.
		// With two entries, id 5 lands at index 2.
		if (fragmentId > mListViews.size()) {
			mListViews.add(mListViews.size(), listView);
		} else {
			mListViews.add(fragmentId, listView);
		}
	}

	/**
	 * Must be a valid index into mListViews before touches arrive, because every handler calls
	 * get(mPos).
	 */
	public void setPos(int pos) {
		this.mPos = pos;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		T lv = mListViews.get(mPos);
		if (null != lv) {
			if (lv instanceof XListView) {
				XListView xListView = (XListView) lv;
				// Lets the list record where the drag starts. Returning false keeps the intercept
				// from claiming the down event, so the children still receive it.
				xListView.onTouchEvent(e);
			}else if (lv instanceof com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView) {
                com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView xListView = (com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView) lv;
                xListView.onTouchEvent(e);
            }

		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only gestures that are more vertical than horizontal are handled and consumed.
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			float delta = e2.getRawY() - mLastRawY;
			mLastRawY = e2.getRawY();
			// distanceY is the previous Y minus the current Y, so a real move gives it the
			// opposite sign of delta, and moves of 6 pixels or less are skipped. For example,
			// dragging down 10 px gives delta 10 and distanceY -10; the product is -100, so the
			// event is forwarded.
			if (Math.abs(delta) > 6 && delta * distanceY < 0) {
				T lv = mListViews.get(mPos);
				if (null != lv) {
					if (lv instanceof XListView) {
						XListView xListView = (XListView) lv;
						// isFromHead makes the list scroll by the drag itself instead of only
						// updating its header.
						xListView.onTouchEvent(e2, true);
					}else if (lv instanceof com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView) {
                        com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView xListView = (com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView) lv;
                        xListView.onTouchEvent(e2,true);
                    }

				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds a label of the action and raw Y for logging; any other action gives an empty string.
	 */
	private String getAction(MotionEvent event) {
		String ret = "";
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ret = "DOWN [" + event.getRawY() + "] ";
			break;

		case MotionEvent.ACTION_UP:
			ret = "UP[" + event.getRawY() + "] ";
			break;

		case MotionEvent.ACTION_MOVE:
			ret = "MOVE[" + event.getRawY() + "] ";
			break;

		case MotionEvent.ACTION_CANCEL:
			ret = "CANCEL[" + event.getRawY() + "] ";
			break;

		case MotionEvent.ACTION_OUTSIDE:
			ret = "OUTSIDE[" + event.getRawY() + "] ";
			break;

		case MotionEvent.ACTION_SCROLL:
			ret = "SCROLL[" + event.getRawY() + "] ";
			break;
		default:
			break;

		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Claiming flings makes the intercept take the event stream from the children.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Up events are forwarded so the list can run its release step, such as starting a refresh
		// or collapsing the header.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			T lv = mListViews.get(mPos);
			if (null != lv) {
				if (lv instanceof XListView) {
					XListView xListView = (XListView) lv;
					xListView.onTouchEvent(event);
				}else if (lv instanceof com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView) {
                    com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView xListView = (com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView) lv;
                    xListView.onTouchEvent(event);
                }

			}
		}
		mGDetector.onTouchEvent(event);
		// Always returns true so this view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mGDetector.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED height lets the container measure to its full content height, whatever
		// limit the parent sets.
		int expandSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// measure height without a limit from the parent
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
