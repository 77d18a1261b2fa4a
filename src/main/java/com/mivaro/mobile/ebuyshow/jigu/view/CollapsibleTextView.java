/*
 * Shows text limited to two lines with an arrow that expands or collapses it on tap. setDesc and
 * onClick clear flag and request a layout; onLayout then posts one InnerRunnable 300 ms later. The
 * runnable reads the line count and mState to choose a look: no arrow for short text, or a switch
 * between collapsed and expanded. After each switch it tells the OnHeaderHeightChanged listener,
 * because the view's height has changed.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private TextView desc;
    private ImageView descOp;

    /**
     * False means the next onLayout should schedule an InnerRunnable; onLayout sets it to true at
     * once, so repeated layouts queue only one run.
     */
    private boolean flag;

    private static final int DEFAULT_MAX_LINE_COUNT = 2;
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;


    private int mState;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_collapsible_text, this);
        this.setPadding(0, -1, 0, 0);
        desc = (TextView) this.findViewById(R.id.desc_tv);
        descOp = (ImageView) this.findViewById(R.id.desc_op_tv);
        this.setOnClickListener(this);
    }

    public final void setDesc(CharSequence charSequence, TextView.BufferType bufferType) {
        desc.setText(charSequence, bufferType);
        // New text counts as expanded, and the next layout collapses it if it is long.
        mState = COLLAPSIBLE_STATE_SPREAD;
        // Clearing flag makes the layout below schedule the check that collapses long text.
        flag = false;
        requestLayout();
        LogUtil.e("yjw","-------------requestLayout-------------");
    }

    private TopicDetailView.OnHeaderHeightChanged onHeaderHeightChanged;

    public void setOnHeaderHeightChanged(TopicDetailView.OnHeaderHeightChanged onHeaderHeightChanged) {
        this.onHeaderHeightChanged = onHeaderHeightChanged;
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the view only clears flag; the runnable after the next layout does the
        // switch based on mState.
        flag = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (!flag) {
            flag = true;
            // This runs only when flag was false, so each setDesc or click leads to a single pass.
            postDelayed(new InnerRunnable(), 300);
        }

    }
    class InnerRunnable implements Runnable {
        @Override
        public void run() {
            // For example, two-line text with no arrow shown yet goes to NONE with the arrow
            // hidden; once showInd is true, later runs always take the switch branch, whatever the
            // line count.
            if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT && !showInd) {
                mState = COLLAPSIBLE_STATE_NONE;
                descOp.setVisibility(View.GONE);
                desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
                desc.setEllipsize(TextUtils.TruncateAt.END);
                showInd = false;
            } else {

                // SPREAD becomes exactly two lines ending in an ellipsis with a down arrow;
                // SHRINKUP becomes unlimited lines with no ellipsis and an up arrow.
                if (mState == COLLAPSIBLE_STATE_SPREAD) {
                    desc.setLines(DEFAULT_MAX_LINE_COUNT);
                    desc.setEllipsize(TextUtils.TruncateAt.END);
                    descOp.setVisibility(View.VISIBLE);
                    descOp.setImageResource(R.drawable.topic_content_arrows_down);
                    mState = COLLAPSIBLE_STATE_SHRINKUP;
                } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
                    desc.setMaxLines(Integer.MAX_VALUE);
                    desc.setEllipsize(null);
                    descOp.setVisibility(View.VISIBLE);
                    descOp.setImageResource(R.drawable.topic_content_arrows_up);
                    mState = COLLAPSIBLE_STATE_SPREAD;
                }

                LogUtil.e("yjw","-------------onHeaderHeightChanged-------------"+onHeaderHeightChanged);
                // Called after every switch, because the text height has changed; it is never
                // called in the short-text branch.
                if (onHeaderHeightChanged != null) {
                    onHeaderHeightChanged.onHeightChanged();
                }
                showInd = true;
            }
        }
    }

    /**
     * Set once the arrow has been shown, and setDesc does not reset it.
     */
    private boolean showInd;
}
