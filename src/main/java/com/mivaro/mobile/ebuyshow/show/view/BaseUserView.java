/*
 * Abstract base for layouts that show a user. Each constructor stores the context, has the
 * subclass build its children in addContentView, and then creates a new task manager. The subclass
 * fills in initView, which runs only when setmImageLoader is called, and initData, which is not
 * called here.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.show.data.ShowUser;

public abstract class BaseUserView extends LinearLayout {
    protected ShowUser mUserData;
    protected Context mContext;
    protected ViewTaskManager mTaskManager;
    protected ShowBaseActivity mActivity;
    protected ImageLoader mImageLoader;

    public BaseUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Runs inside this constructor, before the subclass's own field initializers and before
        // mTaskManager is assigned, so addContentView cannot rely on either.
        addContentView(mContext);
        mTaskManager = ViewTaskManager.newInstance();
    }

    public BaseUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addContentView(mContext);
        mTaskManager = ViewTaskManager.newInstance();
    }

    public BaseUserView(Context context) {
        super(context);
        mContext = context;
        addContentView(mContext);
        mTaskManager = ViewTaskManager.newInstance();
    }

    public void setmActivity(ShowBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
        // Every call runs initView again; mActivity is set there only if setmActivity was called
        // earlier.
        initView();
    }

    protected abstract void addContentView(Context context);

    protected abstract void initData(ShowUser userData);

    protected abstract void initView();

}
