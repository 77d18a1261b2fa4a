/*
 * A single-line white tag label whose direction picks the side of its icon and background and
 * which scale animation it plays. Direction 0 or -1 uses the left-side style and any other value
 * the right-side style; 1 and 0 also attach an animation. setLabelX and setLabelY turn a given
 * position into an anchor point that depends on the direction and the measured size, and
 * changeTagDirection switches an existing tag to the right-side style.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

public class TagView extends TextView {
    /**
     * 用于标记文本是左对齐还是右对齐
     */
    public int direction = -1;
    
    private float labelX;

    private float labelY;
    
    private Context mContext;
    
    public boolean hasAnimation = false;
    
    /**
     * 文本框长按监听
     */
    public OnLabelLongPressListener mLongPressListener;
    
    public static enum TagType {
        BRAND, NOTE, ADDRESS;
    }
    
    /**
     * 标签类型
     */
    TagType mType;
    
    /**
     * setViewProperty runs while direction is still -1, so this tag gets the left-side style and
     * no animation, and only afterwards becomes direction 0.
     */
    public TagView(Context context, TagType type) {
        super(context);
        this.mContext = context;
        this.mType = type;
        setViewProperty();
        direction = 0;
    }

    public TagView(Context context, TagType type, int direction) {
        super(context);
        this.mContext = context;
        this.mType = type;
        this.direction = direction;
        setViewProperty();
    }
    
    /**
     * 设置基本属性
     */
    private void setViewProperty() {
        // 居中
        setGravity(Gravity.CENTER);
        // 文本大小
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        // 文字颜色
        setTextColor(Color.WHITE);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        
        // Caps the label at half the first value returned by SystemUtils.getScreenW_H; longer text
        // is cut with an ellipsis.
        setMaxWidth(SystemUtils.getScreenW_H(mContext)[0] / 2);
        
        if (mType.equals(TagType.BRAND)) {

        } else if (mType.equals(TagType.NOTE)) {
        }

        // 设置图片、背景和内边距
        if (direction == 0 || direction == -1) {
            //设置左边的图片
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_launcher, 0, 0, 0);
            setCompoundDrawablePadding(10);
            setBackgroundResource(R.drawable.bg_tag_left);
            setPadding(30, 0, 20, 0);
        } else {
            //设置右边的图片
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_launcher, 0);
            setCompoundDrawablePadding(10);
            setBackgroundResource(R.drawable.bg_tag_right);
            setPadding(20, 0, 30, 0);
        }

        // Direction 1 scales from the left and 0 from the right; -1 gets no animation.
        if (direction == 1) {
            setAnimation(R.anim.tag_scale_left);
            hasAnimation = true;
        } else if (direction == 0) {
            setAnimation(R.anim.tag_scale_right);
            hasAnimation = true;
        }
    }

    public float getLabelX() {
        return labelX;
    }

    /**
     * For direction 0 the given x is kept as it is; any other direction adds the measured width,
     * so the anchor is the label's right edge. Before measuring, that width is 0.
     */
    public void setLabelX(float labelX) {
        if (direction == 0) {
            this.labelX = labelX;
        } else {
            this.labelX = labelX + getMeasuredWidth();
        }
    }

    public float getLabelY() {
        return labelY;
    }

    public void setLabelY(float labelY) {
        // Integer division halves the height, so a measured height of 41 adds 20, giving the
        // vertical centre of the label.
        this.labelY = labelY + getMeasuredHeight() / 2;
    }
    
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    
    public void setLongPressListener(OnLabelLongPressListener mLongPressListener) {
        this.mLongPressListener = mLongPressListener;
    }

    public TagType getmType() {
        return mType;
    }

    /**
     * 标签长按监听
     */
    public interface OnLabelLongPressListener {
        void onLongPress();
    }

    /**
     * 改变标签方向
     */
    public void changeTagDirection() {
        // Forces the right-side style whatever the direction was before; the animation is added
        // only if none has been set yet.
        direction = 1;
        if (mType.equals(TagType.BRAND)) {
        } else if (mType.equals(TagType.NOTE)) {

        }
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_launcher, 0);
        setCompoundDrawablePadding(10);
        setBackgroundResource(R.drawable.bg_tag_right);
        setPadding(20, 0, 30, 0);
        if (!hasAnimation) {
            setAnimation(R.anim.tag_scale_left);
        }
    }
    
    /**
     * Loads the animation resource and attaches it to this view, marking it as animated so
     * changeTagDirection will not add another.
     */
    public void setAnimation(int rid){
        Animation anim= AnimationUtils.loadAnimation(mContext, rid);
        this.setAnimation(anim);
        hasAnimation = true;
    }
}
