/*
 * Keeps the stickers in mBank, draws them in insertion order in onDraw, and edits the touched
 * sticker's matrix in onTouchEvent. ACTION_DOWN picks the sticker, and startFrom records the
 * gesture's baseline focus, spread and angle whenever the set of fingers changes. Each move
 * applies the change since that baseline, then stores the new values so the next move is relative
 * to them.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Layer of stickers over the picture. One finger drags the sticker it lands on; two fingers also
 * scale it by their spread and turn it by their angle, about their midpoint.
 */
public class StickerView extends View {
	/**
	 * Stickers by id in the order added, which is the drawing order: later ones lie on top.
	 */
	private LinkedHashMap<Integer, StickerItem> mBank = new LinkedHashMap<Integer, StickerItem>();
	/**
	 * The last id handed out. Ids start at 1 and clear does not reset this, so an id is never
	 * reused.
	 */
	private int mLastId;
	/**
	 * The sticker being touched, null when the gesture started off every sticker.
	 */
	private StickerItem mCurrent;
	/**
	 * Focus of the previous event: the finger, or the midpoint of the first two fingers.
	 */
	private float mLastX, mLastY;
	/**
	 * Spread in pixels and angle in degrees of the two fingers at the previous event.
	 */
	private float mLastDist, mLastAngle;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a sticker a third of the view's width wide, at the centre.
	 */
	public void addBitImage(Bitmap bitmap) {
		StickerItem item = new StickerItem(bitmap);
		// Needs the view laid out, because with width 0 the scale is 0. Example: a view 900 wide
		// and a bitmap 600 wide give scale 0.5, a sticker 300 pixels wide placed 300 from the
		// left.
		float scale = getWidth() / 3f / bitmap.getWidth();
		item.matrix.postScale(scale, scale);
		item.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		mBank.put(++mLastId, item);
		invalidate();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public LinkedHashMap<Integer, StickerItem> getBank() {
		return mBank;
	}

	public int getImageCount() {
		return mBank.size();
	}

	public void clear() {
		mBank.clear();
		mCurrent = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (StickerItem item : mBank.values()) {
			canvas.drawBitmap(item.bitmap, item.matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCurrent = null;
				// The topmost sticker under the finger is taken.
				List<StickerItem> items = new ArrayList<StickerItem>(mBank.values());
				for (int i = items.size() - 1; i >= 0 && mCurrent == null; i--) {
					if (items.get(i).contains(event.getX(), event.getY())) {
						mCurrent = items.get(i);
					}
				}
				// The baseline is set before returning, so the first move applies only its own
				// offset.
				startFrom(event, -1);
				// Off every sticker, the gesture is not taken, so it reaches the views below.
				return mCurrent != null;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A new finger resets the baseline, so its arrival does not make the sticker jump.
				startFrom(event, -1);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The lifting finger is still in this event, so it is skipped and the remaining
				// fingers become the new baseline.
				startFrom(event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCurrent == null) {
					break;
				}
				boolean two = event.getPointerCount() >= 2;
				float x = two ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
				float y = two ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
				mCurrent.matrix.postTranslate(x - mLastX, y - mLastY);
				if (two) {
					float dist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
					float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
					// Guards the division. mLastDist is 0 until a two-finger baseline has been
					// taken, and also when both fingers were at the same point.
					if (mLastDist > 0) {
						mCurrent.matrix.postScale(dist / mLastDist, dist / mLastDist, x, y);
					}
					// atan2 runs from -180 to 180, so crossing that line gives a step of nearly
					// 360 degrees, which ends in the same orientation.
					mCurrent.matrix.postRotate(angle - mLastAngle, x, y);
					mLastDist = dist;
					mLastAngle = angle;
				}
				mLastX = x;
				mLastY = y;
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Takes the focus, spread and angle of the first two fingers other than skip (the finger
	 * going up, or -1), which are fingers 0 and 1 of the next move; with one finger, its place.
	 */
	private void startFrom(MotionEvent event, int skip) {
		// Traces: skip -1 uses fingers 0 and 1; skip 0 uses 1 and 2; skip 1 uses 0 and 2; skip 2
		// or more uses 0 and 1. With three fingers and finger 1 lifting, fingers 0 and 2 become
		// the baseline.
		int a = skip == 0 ? 1 : 0;
		int b = skip == 0 || skip == 1 ? 2 : 1;
		mLastX = event.getX(a);
		mLastY = event.getY(a);
		// With one finger left, mLastDist and mLastAngle keep their old values;
		// ACTION_POINTER_DOWN renews them before a second finger moves.
		if (b < event.getPointerCount()) {
			mLastX = (event.getX(a) + event.getX(b)) / 2;
			mLastY = (event.getY(a) + event.getY(b)) / 2;
			mLastDist = (float) Math.hypot(event.getX(b) - event.getX(a), event.getY(b) - event.getY(a));
			mLastAngle = (float) Math.toDegrees(Math.atan2(event.getY(b) - event.getY(a), event.getX(b) - event.getX(a)));
		}
	}
}
