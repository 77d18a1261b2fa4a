/*
 * Lays out tag labels over an image and lets the user place, drag, tap and long-press them. In
 * show state each label's X and Y are fractions of this view's size; in edit state the view is
 * square and the same fields hold pixel positions. getTags turns edit positions into fraction
 * strings, and setTagsData loads such fractions back as labels. Touches go from onTouchEvent to
 * dealWithDown, dealWithMove and dealWithUp, which share the down point, the selected label, the
 * drag offset and a moved flag. Two 100 ms runnables time a press on a label or on blank space and
 * turn it into a long press.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.show.data.ShowTag;

import java.util.ArrayList;
import java.util.List;

public class EditTagLayout extends ViewGroup {
    public static final int STATE_SHOW = 0;
    public static final int STATE_EDIT = 1;
    private static final int CRRECT = 2;
    //长按判定的计时次数，每次 100 毫秒
    private static final int MAX_PRESS_TIME = 5;
    /**
     * Same step count as MAX_PRESS_TIME, used by savetimer for presses on blank space.
     */
    private static final int MAX_PRESS_SAVE_TIME = 5;
    /**
     * Starts at 0, so a new layout is in show state until setState is called.
     */
    private int mCurrentState;
    //清除点击的点
    private boolean clearDrawPoint = true;
    private View.OnClickListener listener;
    /**
     * Label hit by the most recent down; it stays set after the finger lifts and is the label a
     * move drags and removeLabel removes.
     */
    private TagView currentSelect;
    private OnTagClickListener mTagListener;
    private int touchSlop;
    private Activity context;
    private float downX;
    private float downY;
    /**
     * Label's top-left minus the down point, set by isClickChild; zero or negative, and added to
     * the touch point while dragging so the label keeps its grip.
     */
    private float offectX;
    private float offectY;
    private boolean labelSelect;
    private float drawPointY;
    private float drawPointX;
    private Runnable timer = new TimmerRunnable();
    private Runnable savetimer = new SaveTimmerRunnable();
    /**
     * Static, so both counters are shared by every instance of this class.
     */
    private static int index = 0;
    private static int saveIndex = 0;
    private boolean touchMove;
    private View.OnLongClickListener mLongPressListener;
    private boolean isLongClick = false;
    private boolean isClickable = true;
    //跟nexus相关
    private boolean isForNexus = false;
    /**
     * Cleared by disableDealWithUp for a single up event.
     */
    private boolean isDealWithUp = true;

    //空白处点击的选中状态
    private boolean isSelect = false;
    /**
     * Display width in pixels, not this view's width; half of it is the default down and draw
     * point on both axes.
     */
    private int width;

    public EditTagLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        this.context = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        downX = downY = drawPointX = drawPointY = width / 2;
    }


    public EditTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        downX = downY = drawPointX = drawPointY = width / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //编辑状态下图片正方形显示
        if (this.mCurrentState == STATE_EDIT) {
            // The width spec is used for both sides, so the view is as tall as it is wide.
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            TagView label = (TagView) this.getChildAt(i);
            // Each label may be as wide as this view and at most 100 px tall.
            label.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
            int[] showRect = calculateLabelRect(label, l, t, r, b);
            label.layout(showRect[0], showRect[1], showRect[2], showRect[3]);
        }
    }

    private int[] calculateLabelRect(TagView label, int l, int t, int r, int b) {
        int[] result = new int[4];
        if (this.mCurrentState == STATE_EDIT) {
            calculateEdit(label, l, t, r, b, result);
        } else {
            calculateShow(label, l, t, r, b, result);
        }
        return result;
    }

    /**
     * Show-state positions are fractions, multiplied by this view's measured size. Direction 0
     * puts the label to the right of its point, any other value to the left, and the label is
     * centred vertically on the point, each clamped at 0. Example: X 0.5 on a 1000 px view with a
     * 200 px label in direction 1 gives left 300, right 500. A label past the right or bottom edge
     * by more than 2 px is pinned to that edge.
     */
    private int[] calculateShow(TagView label, int l, int t, int r, int b, int[] result) {
        float tempLabelX;
        if (label.direction == 0) {
            tempLabelX = label.getLabelX() * this.getMeasuredWidth();
        } else {
            tempLabelX = label.getLabelX() * this.getMeasuredWidth()
                    - label.getMeasuredWidth();
            if (tempLabelX < 0) {
                tempLabelX = 0;
            }
        }
        float tempLabelY = label.getLabelY() * this.getMeasuredHeight()
                - label.getMeasuredHeight() / 2;
        if (tempLabelY < 0) {
            tempLabelY = 0;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        if (label.getMeasuredWidth() + tempLabelX > r + 2) {
            right = r;
            left = right - label.getMeasuredWidth();
            label.setLabelX(left);
        } else {
            left = (int) tempLabelX;
            right = left + label.getMeasuredWidth();
        }
        if (label.getMeasuredHeight() + tempLabelY > b + 2) {
            bottom = b;
            top = bottom - label.getMeasuredHeight();
            label.setLabelY(top);
        } else {
            top = (int) tempLabelY;
            bottom = top + label.getMeasuredHeight();
        }
        result[0] = left;
        result[1] = top;
        result[2] = right;
        result[3] = bottom;
        return result;
    }

    /**
     * Edit-state positions are pixels. When a label would cross the right edge r, one being
     * dragged or selected is pinned to the edge; any other flips direction so it extends left of
     * its point, left clamped at 0 and stored as its new X. Example: r 1080, X 1000, width 200,
     * direction 0 gives left 800, right 1000. A label that fits gets the scale-in animation once,
     * tracked by hasAnimation.
     */
    private int[] calculateEdit(TagView label, int l, int t, int r, int b, int[] result) {
        float tempLabelX;
        if (label.direction == 0) {
            tempLabelX = label.getLabelX();
        } else {
            tempLabelX = label.getLabelX() - label.getMeasuredWidth();
            if (tempLabelX < 0) {
                tempLabelX = 0;
            }
        }
        float tempLabelY = label.getLabelY() - label.getMeasuredHeight() / 2;
        if (tempLabelY < 0) {
            tempLabelY = 0;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (label.getMeasuredWidth() + tempLabelX > r) {
            if (touchMove || (currentSelect != null && currentSelect.equals(label))) {
                right = r;
                left = right - label.getMeasuredWidth();
                label.setLabelX(left);
            } else {
                if (currentSelect == null || !currentSelect.equals(label)) {
                    right = (int) tempLabelX;
                    left = right - label.getMeasuredWidth();
                    if (left < 0) {
                        left = 0;
                    }
                    label.changeTagDirection();
                    label.setLabelX(left);
                }
            }
        } else {
            left = (int) tempLabelX;
            right = left + label.getMeasuredWidth();
            if (!label.hasAnimation) {
                label.setAnimation(R.anim.tag_scale_right);
                label.hasAnimation = true;
            }
        }
        // The bottom edge has a 2 px tolerance before the label is pinned to b.
        if (label.getMeasuredHeight() + tempLabelY > b + 2) {
            bottom = b;
            top = bottom - label.getMeasuredHeight();
            label.setLabelY(top);
        } else {
            top = (int) tempLabelY;
            bottom = top + label.getMeasuredHeight();
        }
        result[0] = left;
        result[1] = top;
        result[2] = right;
        result[3] = bottom;
        return result;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentState == STATE_EDIT) {
            if (!clearDrawPoint) {
                // A white dot of radius 10 px marks the tapped blank point while blank selection
                // is on.
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                canvas.drawCircle(drawPointX, drawPointY, 10f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = true;
        // The slop is read from the system on every event.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        if (isForNexus) {
            // With isForNexus set, Y is shifted up by this view's top offset before any handling.
            event.setLocation(event.getX(), event.getY() - getTop());
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isClickable) {
                    // Returning false on down means no later events of this gesture reach this
                    // view.
                    return false;
                }
                dealWithDown(event);
                // Down returns early, so only the other actions reach super.onTouchEvent below.
                return result;
            case MotionEvent.ACTION_MOVE:
                dealWithMove(event);
                break;
            case MotionEvent.ACTION_UP:
                if (isDealWithUp) {
                    dealWithUp();
                } else {
                    // Each disableDealWithUp suppresses exactly one up. The down point is also
                    // reset to the default, and the press ends as on a cancel.
                    isDealWithUp = true;
                    downX = downY = width / 2;
                    this.removeCallbacks(timer);
                    this.removeCallbacks(savetimer);
                    index = 0;
                    saveIndex = 0;
                    isLongClick = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away, for example by a scrolling parent, ends its press: both
                // timers stop and the counters and the long-click flag are reset.
                this.removeCallbacks(timer);
                this.removeCallbacks(savetimer);
                index = 0;
                saveIndex = 0;
                isLongClick = false;
                postInvalidate();
                break;
            default:
                postInvalidate();
                break;
        }
        result = super.onTouchEvent(event);
        return result;
    }

    private void dealWithDown(MotionEvent event) {
        Point point = new Point();
        downX = event.getX();
        downY = event.getY();
        point.x = (int) downX;
        point.y = (int) downY;
        // The hit-test also sets currentSelect and the drag offset when a label is under the
        // finger.
        labelSelect = hasChildClicked(point);
        touchMove = false;
        if (labelSelect) {
            // A press on a label starts the label timer, a press on blank space the blank timer;
            // each then reschedules itself every 100 ms.
            this.postDelayed(timer, 100);
        } else {
            this.postDelayed(savetimer, 100);
        }
        //记录点击的点
        if (clearDrawPoint) {
            drawPointX = downX;
            drawPointY = downY;
        }
    }

    private void dealWithMove(MotionEvent event) {
        float moveX = event.getX();
        float moveY = event.getY();
        if (this.mCurrentState == STATE_EDIT) {
            if (labelSelect) {

                // Example: a label with top-left (100, 200) grabbed at (130, 210) has offset (-30,
                // -10); moving to (180, 260) sets X 150 and Y 250.
                float tempX = offectX + moveX;
                if (tempX < 0) {
                    tempX = 0;
                } else if (tempX + currentSelect.getMeasuredWidth() > width) {
                    tempX = width;
                }
                currentSelect.setLabelX(tempX);

                float tempY = offectY + moveY;
                if (tempY < 0) {
                    tempY = 0;
                }
                currentSelect.setLabelY(tempY);
                // New layout params request a layout, so onLayout places the label at its new X
                // and Y.
                currentSelect.setLayoutParams(new LayoutParams(0, 0));
            }
        }
        // Once the finger leaves the slop square on either axis, the rest of the press counts as a
        // move.
        if (Math.abs(moveX - downX) > touchSlop
                || Math.abs(moveY - downY) > touchSlop) {
            touchMove = true;
        }


    }

    private void dealWithUp() {
        if (labelSelect) {
            offectX = 0;
            offectY = 0;
            // A tap on a label reaches the tag listener only in show state, and only if lifted
            // before the timer counts MAX_PRESS_TIME steps, about 500 ms.
            if (!touchMove && index < MAX_PRESS_TIME
                    && mCurrentState == STATE_SHOW && mTagListener != null) {
                mTagListener.OnTagClick(currentSelect);
            }

        } else {
            if (!touchMove) {
                // The blank timer sets isLongClick about 600 ms after down; the long-click
                // listener is passed null as its view.
                if (isLongClick && mLongPressListener != null) {
                    mLongPressListener.onLongClick(null);
                    isLongClick = false;
                } else {
                    // Selection toggles only when a blank click listener is set.
                    if (listener != null) {
                        listener.onClick(EditTagLayout.this);
                        isSelect = !isSelect;
                    }
                }
                // The dot is drawn while blank selection is on and hidden once it turns off.
                if (isSelect) {
                    clearDrawPoint = false;
                } else {
                    clearDrawPoint = true;
                }
                postInvalidate();
            }
        }
        // Every processed up cancels both timers and resets both counters and the long-click flag,
        // also after a drag.
        this.removeCallbacks(timer);
        this.removeCallbacks(savetimer);
        index = 0;
        saveIndex = 0;
        isLongClick = false;
    }

    /**
     * 判断点击的位置中是否有要点击的标签
     */
    private boolean hasChildClicked(Point point) {
        boolean result = false;
        // Scans from the last child, which is drawn on top, so of overlapping labels the upper one
        // is picked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (isClickChild(getChildAt(i), point)) {
                result = true;
                currentSelect = (TagView) getChildAt(i);
                break;
            }
        }
        return result;
    }

    /**
     * 判断当前点击的点是不是在这个标签中
     */
    private boolean isClickChild(View child, Point point) {
        boolean result = false;
        int left = child.getLeft();
        int top = child.getTop();
        // Bounds are inclusive on all four sides and come from the child's current layout.
        if (point.x >= left && point.x <= left + child.getWidth()
                && point.y >= top && point.y <= top + child.getHeight()) {
            result = true;
            offectX = left - point.x;
            offectY = top - point.y;

        }
        return result;

    }


    public void setOnBlankClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mTagListener = listener;
    }

    public void setOnBlankLongClickListener(View.OnLongClickListener listener) {
        mLongPressListener = listener;
    }

    public interface OnTagClickListener {
        void OnTagClick(TagView tag);
    }


    /**
     * Changes measuring, position units and which touch paths apply; no layout is requested here.
     */
    public void setState(int state) {
        this.mCurrentState = state;
    }

    /**
     * Only in edit state: the new label anchors at the last down point in pixels, and the blank
     * dot is cleared.
     */
    public void addLabel(TagView label) {
        if (this.mCurrentState == STATE_SHOW) {
            return;
        }
        label.setLabelX(downX);
        label.setLabelY(downY);
        this.addView(label);
        clearDrawPoint = true;
    }

    /**
     * Removes the label hit by the most recent down; ignored in show state.
     */
    public void removeLabel() {
        if (this.mCurrentState == STATE_SHOW) {
            return;
        }
        if (currentSelect != null) {
            this.removeView(currentSelect);
        }
    }

    /**
     * Turns each label's pixel X and Y into fractions of this view's measured size, cut to six
     * characters, e.g. 0.123456 becomes "0.1234". BRAND maps to "1", NOTE to "2" and any other
     * type to "3"; direction 0 maps to "0" and any other to "1".
     */
    public List<ShowTag> getTags() {
        List<ShowTag> list = new ArrayList<ShowTag>();
        for (int i = 0; i < getChildCount(); i++) {
            ShowTag tag = new ShowTag();
            TagView tagView = (TagView) getChildAt(i);
            String x = String.valueOf(tagView.getLabelX() / this.getMeasuredWidth());
            String y = String.valueOf(tagView.getLabelY() / this.getMeasuredHeight());
            if (x.length() >= 6) {
                x = x.substring(0, 6);
            }
            if (y.length() >= 6) {
                y = y.substring(0, 6);
            }
            tag.x = x;
            tag.y = y;
            tag.descript = (String) tagView.getText();
            tag.type = (tagView.mType.equals(TagView.TagType.BRAND)) ? "1" : (tagView.mType.equals(TagView.TagType.NOTE)) ? "2" : "3";
            tag.direct = (tagView.getDirection() == 0) ? "0" : "1";
            list.add(tag);
        }
        return list;
    }

    /**
     * Replaces all labels with ones built from stored tags: type "1" is BRAND, "2" NOTE and
     * anything else ADDRESS, and a blank direct means direction 0. X and Y are set as stored, so
     * they are fractions as show state expects; a non-numeric x, y or direct throws
     * NumberFormatException.
     */
    public void setTagsData(List<ShowTag> list) {
        this.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ShowTag showTag = list.get(i);
            TagView.TagType type = null;
            if (showTag.type.equals("1")) {
                type = TagView.TagType.BRAND;
            } else if (showTag.type.equals("2")) {
                type = TagView.TagType.NOTE;
            } else {
                type = TagView.TagType.ADDRESS;
            }
            TagView tag = new TagView(context, type, (TextUtils.isEmpty(showTag.direct.trim()) ? 0 : Integer.valueOf(showTag.direct)));
            tag.setLabelX(Float.valueOf(showTag.x));
            tag.setLabelY(Float.valueOf(showTag.y));
            tag.setText(showTag.descript);

            this.addView(tag);
        }

    }


    /**
     * Counts 100 ms steps while the finger has not moved. On the run after MAX_PRESS_TIME steps,
     * about 600 ms after down, it fires the selected label's long-press listener and stops
     * rescheduling; a move ends the chain at its next run.
     */
    class TimmerRunnable implements Runnable {

        @Override
        public void run() {
            if (!touchMove) {
                if (index < MAX_PRESS_TIME) {
                    EditTagLayout.this.postDelayed(timer, 100);
                    index += 1;
                } else {
                    if (currentSelect.mLongPressListener != null) {
                        currentSelect.mLongPressListener.onLongPress();
                    }
                }
            }
        }
    }


    /**
     * Blank-space counterpart: after MAX_PRESS_SAVE_TIME steps it sets isLongClick and stops. It
     * keeps counting after a move, but dealWithUp then ignores the flag.
     */
    class SaveTimmerRunnable implements Runnable {

        @Override
        public void run() {
            if (saveIndex < MAX_PRESS_SAVE_TIME) {
                EditTagLayout.this.postDelayed(savetimer, 100);
                saveIndex += 1;
            } else {
                isLongClick = true;
                saveIndex += 1;
            }
        }
    }

    /**
     * Ignored in show state. In edit state, false hides every label and makes downs be refused,
     * and true shows them again; the base View's clickable flag is left as it is.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (mCurrentState == STATE_SHOW) {
            return;
        }
        isClickable = clickable;
        for (int i = 0; i < getChildCount(); i++) {
            if (clickable) {
                getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
        postInvalidate();
    }

    public void setForNexus(boolean isForNexus) {
        this.isForNexus = isForNexus;
    }

    /**
     * The next up skips click and long-click handling; onTouchEvent then turns handling back on.
     */
    public void disableDealWithUp() {
        isDealWithUp = false;
    }


    /**
     * Last tapped Y less 60 dp: at 3 px per dp, a point at 500 px gives 320.
     */
    public float getScrollDistance() {
        return drawPointY - SystemUtils.dip2px(context, 60);
    }


}
