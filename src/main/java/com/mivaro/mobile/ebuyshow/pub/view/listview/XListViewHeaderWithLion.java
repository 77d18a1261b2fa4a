/*
 * Pull-down header drawn above the list, made of a collapsible container, a hint text, and either
 * a rotating image or a frame animation. The owning list drives it from outside: setVisiableHeight
 * sets how far it is open, and setState is called as the pull crosses thresholds. READY starts the
 * animation and DEFAULT stops it. setAnimation switches the header from the rotating image to the
 * frame animation; start and stop choose between the two by whether hintLayout is visible, so
 * setAnimation must run before a pull for the frames to play.
 */
package com.mivaro.mobile.ebuyshow.pub.view.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

/**
 * 带有老狮动画的下拉View
 */
public class XListViewHeaderWithLion extends LinearLayout {


    /**
     * Inflated header content. It is child 0 of this layout, and its layout height is the visible
     * height of the header.
     */
    private LinearLayout mContainer;
    private ImageView mLionHead;

    private ImageView mLionOpen;
    private TextView mHintTextView;

    private RelativeLayout mDefaultLayout;
    /**
     * Starting at DEFAULT means the first setState with any other value runs its branch.
     */
    private int mState = STATE_DEFAULT;

    // 整个狮子动画时间
    static final int ROTATION_ANIMATION_DURATION = 3000;
    private Animation mRotateAnimation;
    // 整个狮子动画的motion
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    public static final int STATE_DEFAULT = -1 ;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private ImageView mFree;
    private RelativeLayout hintLayout;
    private Context mContext;
    private AnimationDrawable anim;


    public XListViewHeaderWithLion(Context context) {
        super(context);
        mContext = context;
        initRotationAnimation();
        anim = new AnimationDrawable();
        initView();
    }

    public XListViewHeaderWithLion(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        initRotationAnimation();
        anim = new AnimationDrawable();
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 纵向排列，内容初始高度为0
        this.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 keeps the header collapsed until a pull sets a visible height.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT , 0);
        mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_header_with_lion, null);
        addView(mContainer, lp);
        mDefaultLayout = (RelativeLayout) mContainer.findViewById(R.id.xlistview_header_slogan);
        hintLayout = (RelativeLayout) mContainer.findViewById(R.id.xlistview_header_lion);
        // These lookups go through this layout and find views inside mContainer, so mContainer
        // must be added before them.
        mLionHead = ((ImageView) findViewById(R.id.lion_head));
        mLionOpen = ((ImageView) findViewById(R.id.lion_open));
        mFree = ((ImageView) findViewById(R.id.xlistview_header_free_view));


        mHintTextView = ((TextView) findViewById(R.id.xlistview_header_hint_textview));
    }

    /**
     * 初始化动画
     */
    private void initRotationAnimation() {
        // Turns from 720 to 0 degrees about the image centre, which is two full turns per 3000 ms
        // cycle, repeating without end at constant speed.
        mRotateAnimation = new RotateAnimation(720f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }


    //并设置Banner
    public void setHeadBannerImg(int drawableRes){
    	ImageView headBannerImg = new ImageView(getContext()) ;
		LinearLayout.LayoutParams ivp = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(getContext(), 80));
		headBannerImg.setBackgroundResource(drawableRes);
    	// Index 1 places the banner directly below the collapsible container, which is child 0.
    	addView(headBannerImg,1,ivp);
    }
    
    //添加头部View
    public void addOtherHeadView(View headView,int actualIndex,LinearLayout.LayoutParams params){
    	if(params != null){
    		addView(headView,actualIndex, params);
    	}else{
    		addView(headView,actualIndex);
    	}
    }

    /**
     * 设置状态
     * @param state
     */
    public void setState(int state) {

        // Repeated calls with the current state return here, so an animation that is already
        // running is not restarted on every move event.
        if (state == mState) return;

        switch (state) {
            // Only the text changes here; the animation started on READY keeps running.
            case STATE_REFRESHING:// 显示进度
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            case STATE_READY:
                start();
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                mLionOpen.setImageResource(R.drawable.show_lion_close);
                break;
            case STATE_NORMAL:

                // The animation is stopped only when leaving REFRESHING; coming from READY, it is
                // left running.
                if (mState == STATE_REFRESHING) {
                    stop();
                }

                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                mLionOpen.setImageResource(R.drawable.show_lion_open);
                break;
            case STATE_DEFAULT:
                // Falls through to the default break.
                stop();
            default:
                break;
        }
        mState = state;
    }

    /**
     * 设置可视高度
     * @param height
     */
    public void setVisiableHeight(int height) {
        // Negatives are clamped because callers add signed drag deltas to the current height.
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * @return 获取头部的可视高度
     */
    public int getVisiableHeight() {
        // Returns the laid-out height, not the requested one, so the value lags setVisiableHeight
        // until the next layout pass.
        return mContainer.getHeight();
    }

    public void setAnimation(int[] id){
        hintLayout.setVisibility(View.GONE);
        mFree.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHintTextView.getLayoutParams();
        lp.topMargin = 20;
        lp.bottomMargin = 20;
        mHintTextView.setLayoutParams(lp);
        LinearLayout.LayoutParams mainLP = (LinearLayout.LayoutParams) mDefaultLayout.getLayoutParams();
        // The slogan area's height is the text view's layout height plus the two 20-pixel margins
        // set above.
        mainLP.height = lp.height + 40;
        mDefaultLayout.setLayoutParams(mainLP);
        // Frames are appended to the single AnimationDrawable made in the constructor, and each is
        // shown for 300 ms. Repeated calls add to the frames already there.
        for(int i = 0; i < id.length; i++) {
            Drawable d = mContext.getResources().getDrawable(id[i]);
            anim.addFrame(d, 300);
        }
        anim.setOneShot(false);
        mFree.setBackgroundDrawable(anim);
    }
    
    /**
     * Only setAnimation hides hintLayout, so its visibility decides between the rotating image and
     * the frame animation.
     */
    private void start(){
    	if(hintLayout.getVisibility() == View.VISIBLE){
            mLionHead.startAnimation(mRotateAnimation);
        }else{
            anim.start();
        }
    }

    private void stop(){
        if(hintLayout.getVisibility() == View.VISIBLE){
            mLionHead.clearAnimation();
        }else{
            anim.stop();
        }
    }
}
