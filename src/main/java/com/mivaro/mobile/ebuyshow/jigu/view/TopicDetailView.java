/*
 * A topic detail screen: a collapsible header, TopicDetailHeader inside mHeaderContainer, sits
 * above two tabbed list fragments, new and hot, and each fragment requests entries for mTopicId.
 * Loaded data reaches ShowData, which fills the header, tells the title and join-picture
 * listeners, and re-arms a global layout listener. onGlobalLayout measures the header, works out
 * the total header height and the furthest upward translation, removes itself, and passes both to
 * every fragment. As the visible list scrolls, onScroll turns its first child into a scroll offset
 * and moves the shared header by it, never beyond that limit. setTopicId and both listener setters
 * must be called before data arrives, because the listeners are called without null checks.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.fragement.TopicDetailFragment;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListViewHeaderWithLion;
import com.mivaro.mobile.ebuyshow.pub.view.waterfall.XListView;
import com.mivaro.mobile.ebuyshow.show.data.ShowTopic;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.FListLayout;
import com.mivaro.mobile.ebuyshow.show.view.ShowBaseContentlView;
import com.mivaro.mobile.ebuyshow.show.view.fragment.ftab.ScrollTabHolderFragment;
import com.mivaro.mobile.ebuyshow.show.view.ftab.PagerSlidingTabStrip;

public class TopicDetailView extends
        ShowBaseContentlView<XListView> implements
        ViewTreeObserver.OnGlobalLayoutListener, FListLayout.IDataChangedListener {

    /**
     * Message code that makes this view's handler re-measure the header and redraw the tabs;
     * TopicListLayout posts it from onRefresh to whatever handler it was given.
     */
    public static final int MSG_EXPAND_TOPIC_ITEM_VIEW = 1001;

    private ShowBaseActivity mActivity;
    private ShowTopic mTopic;
    private TopicDetailHeader mDetailView;
    private ImageLoader mImageLoader;

    private LinearLayout mHeaderContainer; // 顶部整个Header内容
    private String mTopicId;
    private UpdateTitleListener titlelistener;
    private JoinPictureListener joinPicturelistener;

    /**
     * Passed unchanged to both TopicDetailFragment instances.
     */
    private int mJoinType;

    public TopicDetailView(ImageLoader loader, Context context, int joinType,
                           FragmentManager fm, ShowBaseActivity activity) {
        super(context, fm);
        this.mImageLoader = loader;
        this.mActivity = activity;
        mFm = fm;
        mJoinType = joinType;
        // The loader, activity and join type are assigned before init(), so they are already set
        // if init() runs hooks such as findCustomViews and initScroolTabHolder, which read them.
        setTabNeedcheckPoint(true);
        init();
    }

    public void setmActivity(ShowBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected void getHeaderHeight() {
        // Measuring is put off until the next layout pass; onGlobalLayout removes the listener
        // again, so each call yields one measurement.
        mHeaderContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
    }

    @Override
    protected void findCustomViews() {
        // The stub needs its layout before inflate(), and hg_detail_root can be found only after
        // inflating.
        mHeaderViewStub.setLayoutResource(R.layout.jigu_topic_detail_floor_header);
        mHeaderViewStub.inflate();
        mHeaderContainer = (LinearLayout) findViewById(R.id.hg_detail_root);
        mDetailView = new TopicDetailHeader(mHeaderContainer, mImageLoader, mContext, mActivity);
        mDetailView.setHandler(handler);
        mDetailView.setScrollviewParentView(mHeaderContainer);
        // When the header's content changes height, the header is re-measured at once instead of
        // waiting for a layout pass.
        mDetailView.setOnHeightChangeListener(new OnHeaderHeightChanged() {
            @Override
            public void onHeightChanged() {
                if (getContext() != null) {
                    onGlobalLayout();
                }
            }
        });
    }

    public void initDetailViewIsReward(RequestParams params) {
        if (mDetailView != null) {
            mDetailView.initIsReward(params);
        }
    }

    @Override
    protected void setupTabs() {
        // Tab height, indicator and underline are given in dp and converted to pixels for this
        // display.
        mTabs.setTabHeight(SystemUtils.dip2px(mContext, 40));
        mTabs.setShouldExpand(true);
        mTabs.setTypeface(Typeface.DEFAULT, 0);
        mTabs.setTextSize(mContext.getResources().getDimensionPixelSize(
                R.dimen.text_size_30px));
        mTabs.setIndicatorColorResource(R.color.jigu_theme_color);
        mTabs.setCheckedTextColorResource(R.color.jigu_theme_color);
        mTabs.setIndicatorHeight(SystemUtils.dip2px(mContext, 3));
        mTabs.setUnderlineColorResource(R.color.color_gray_dcdcdc);
        mTabs.setUnderlineHeight(SystemUtils.dip2px(mContext, 0.5f));
        mTabs.setViewPager(mViewPager);
        // 用户切换tab时，保存上一次滚动的位置
        PagerSlidingTabStrip.ListPositionListener listener = new PagerSlidingTabStrip.ListPositionListener() {
            @Override
            public void setPosition() {
                // The cast holds because initScroolTabHolder fills mScrollFragment only with
                // TopicDetailFragment instances.
                int position = ((TopicDetailFragment) mScrollFragment[curSelected])
                        .getXListView().getFirstVisiblePosition();
                // Before a tab switch, the current tab's first visible position plus one and the
                // header's location sum are saved under the tab index, so the list can be restored
                // when the user returns.
                mListPosition.put(curSelected, position + 1);
                int[] pos = SystemUtils.getLocation(mHeader);
                mListSelTop.put(curSelected, pos[1] + pos[3]);
            }
        };
        mTabs.setOnListPositionListener(listener);
    }

    @Override
    protected void initScroolTabHolder() {
        // Titles and fragments match by index, 0 for new and 1 for hot, and the fragment ids 0 and
        // 1 given to the constructors equal these indices, which onDataEmpty and
        // onXListViewPullRefresh rely on.
        mTabStrs = new String[]{mContext.getString(R.string.found_topic_new),
                mContext.getString(R.string.found_topic_hot)};
        mScrollFragment = new TopicDetailFragment[2];
        LogUtil.e("may", "TopicDetailFragment--mJoinType=" + mJoinType);
        TopicDetailFragment foundNewFragment = new TopicDetailFragment(
                mJoinType, 0, true, this, mActivity);
        // Both fragments get the same header view and move it as they scroll.
        foundNewFragment.setHeader(mHeader);
        foundNewFragment.setCreateProcessorListener(mNewParamListener);
        // Both fragments toggle the one shared mLLError, so whichever reports last decides whether
        // it is shown.
        foundNewFragment.setErrorViewListener(new onUpdateErrorViewListener() {
            @Override
            public void changeVisibility(boolean isShow) {
                if (isShow) {
                    ShowErrorView();
                } else {
                    hideErrorView();
                }

            }
        });
        mScrollFragment[0] = foundNewFragment;
        TopicDetailFragment foundHotFragment = new TopicDetailFragment(
                mJoinType, 1, true, this, mActivity);
        foundHotFragment.setHeader(mHeader);
        foundHotFragment.setCreateProcessorListener(mHotParamListener);
        foundHotFragment.setErrorViewListener(new onUpdateErrorViewListener() {
            @Override
            public void changeVisibility(boolean isShow) {
                if (isShow) {
                    ShowErrorView();
                } else {
                    hideErrorView();
                }

            }
        });
        mScrollFragment[1] = foundHotFragment;
    }

    private ScrollTabHolderFragment.ICreateRequestParamsListener mNewParamListener = new ScrollTabHolderFragment.ICreateRequestParamsListener() {

        @Override
        public RequestParams createRequestParams() {
            // The request is built only when a fragment asks for it, so it carries whatever
            // mTopicId holds at that moment.
            RequestParams params = new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_NEW_LIST_URL,
                    ".do");
            params.addParam("topicId", mTopicId);
            return params;
        }
    };

    private ScrollTabHolderFragment.ICreateRequestParamsListener mHotParamListener = new ScrollTabHolderFragment.ICreateRequestParamsListener() {

        @Override
        public RequestParams createRequestParams() {
            RequestParams params = new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.GET_TOPIC_DETAIL_HOT_LIST_URL,
                    ".do");
            params.addParam("topicId", mTopicId);
            return params;
        }
    };

    @Override
    protected void ShowData(Object data) {
        // The header is filled first, and then the join type is reported.
        updateTopicDetail(data);
        updateDetailJoinPicture(data);
    }

    public void updateTopicDetail(Object data) {
        // Data that is not a ShowTopic is ignored silently; only null data or a missing header
        // reaches noContent.
        if (data != null && mDetailView != null) {
            if (data instanceof ShowTopic) {
                titlelistener.updateTitle(((ShowTopic) data).topicName);
                mTopic = (ShowTopic) data;
                mDetailView.setData((ShowTopic) data);
                // Re-arms the layout listener so the header height is measured again once the new
                // content is laid out.
                getHeaderHeight();
            }
        } else {
            titlelistener.noContent();
        }
    }

    public void updateDetailJoinPicture(Object data) {
        if (data != null) {
            if (mDetailView != null) {
                if (data instanceof ShowTopic) {
                    joinPicturelistener.updateJoinPicture(((ShowTopic) data).joinType);
                }
            }
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that built this
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXPAND_TOPIC_ITEM_VIEW:
                    onGlobalLayout();
                    mTabs.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The width is fixed to the current width and the height is left unbounded, so the
        // measured height is the header's full content height. For example, 600px of content and
        // 120px tabs give mHeaderHeight 720 and mHeaderTranslationDis -600.
        mHeaderContainer.measure(
                View.MeasureSpec.makeMeasureSpec(mHeaderContainer.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mTabs.getTabHeight()
                + mHeaderContainer.getMeasuredHeight();
        mHeaderTranslationDis = -mHeaderContainer.getMeasuredHeight();
        // Stops later layout passes from measuring again until getHeaderHeight adds the listener
        // back.
        mHeaderContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        for (ScrollTabHolderFragment<XListView> fragment : mScrollFragment) {
            fragment.setHeaderHeight(mHeaderHeight, mHeaderTranslationDis);
        }
    }

    @Override
    public void onDataEmpty(int fragmentId) {
        // fragmentId is used directly as the index, so it must be 0 or 1.
        mDataEmpty[fragmentId] = true;
    }

    @Override
    public void onXListViewPullRefresh(int fragmentId) {
        // A pull on one tab also refreshes the other, so both lists reload together; the tab that
        // was pulled is skipped because it is already refreshing.
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshed();
        }
        for (ScrollTabHolderFragment<XListView> tab : mScrollFragment) {
            if (tab.getFragmentId() != fragmentId) {
                tab.pullRefreshXListView();
            }
        }
    }

    @Override
    protected void onLoadingFal(SuningNetResult msg) {
        titlelistener.noContent();
    }

    public void setTopicId(String topicId) {
        mTopicId = topicId;
    }

    public ShowTopic getTopic(){
        return mTopic;
    }

    public void setTabNew() {
        mTabs.setCurrentPosition(0);
        mTabs.invalidate();
        mViewPager.setCurrentItem(0);
        // Both lists reload, not only the new tab that becomes visible.
        mScrollFragment[0].pullRefreshXListView();
        mScrollFragment[1].pullRefreshXListView();
    }

    public void refreshTab() {
        mScrollFragment[0].refreshXListView();
        mScrollFragment[1].refreshXListView();
    }

    @Override
    public void setTabColors() {
        mTabs.setIndicatorColorResource(R.color.jigu_theme_color);
        mTabs.setCheckedTextColorResource(R.color.jigu_theme_color);
    }

    public void setUpdateTitleListener(UpdateTitleListener listener) {
        titlelistener = listener;
    }

    public void setUpdateJoinPictureListener(JoinPictureListener listener) {
        joinPicturelistener = listener;
    }

    public interface UpdateTitleListener {
        public void updateTitle(String title);

        public void noContent();
    }

    public interface JoinPictureListener {
        public void updateJoinPicture(int joinType);
    }

    @Override
    public void onScroll(XListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the page on screen moves the header; scroll events from the other page are ignored.
        if (mViewPager.getCurrentItem() == pagePosition) {
            // While a relocation is pending and the header scroll size is zero, one scroll event
            // only clears the flag and leaves the header in place.
            if (mHeaderScrollSize == 0 && mReLocation) {
                mReLocation = !mReLocation;
            } else {
                // The content scroll is negated and clamped at the limit. With a limit of -600, a
                // scroll of 250 gives -250 and a scroll of 900 gives -600.
                int scrollY = Math.max(-getScrollY(view, pagePosition),
                        mHeaderTranslationDis);
                // Here the header is re-laid out at the new top instead of translated, posted so
                // it runs after the current scroll callback.
                if (NEED_RELAYOUT) {
                    mHeaderTop = scrollY;
                    mHeader.post(new Runnable() {
                        @Override
                        public void run() {
                            mHeader.layout(0, mHeaderTop,
                                    mHeader.getWidth(),
                                    mHeaderTop + mHeader.getHeight());
                        }
                    });
                } else {
                    boolean tabIsChanged = false;
                    // Reaching the limit means the header is fully collapsed; the state is
                    // reported only when the header has a nonzero height.
                    if (scrollY == mHeaderTranslationDis) {
                        tabIsChanged = true;
                    }
                    if (mTabSlideListener != null) {
                        mTabSlideListener.onTabScroll(scrollY, mHeaderTranslationDis);
                        if (mHeaderTranslationDis != 0) {
                            mTabSlideListener
                                    .onTabScrollStateChanged(tabIsChanged);
                        }
                    }
                    ViewHelper.setTranslationY(mHeader, scrollY);
                }
            }
        }

    }

    /**
     * Estimates the list's scroll from its first child, and returns 0 when the list has no
     * children. At position 0 a pull-refresh header child gives -top minus its height; a
     * LinearLayout at position 0, or any child at position 1, is measured against mFirstTop.
     * Further down, every row is taken to be as tall as the first visible child: top -30, position
     * 5, height 200 and mHeaderHeight 720 give 30 + 600 + 720 = 1350.
     */
    private int getScrollY(XListView view, int pagePosition) {
        View c = view.getChildAt(0);
        int scrollY = 0;
        if (c != null) {
            int top = c.getTop();
            int firstVisiblePosition = view.getFirstVisiblePositionP();
            if (firstVisiblePosition == 0) {
                if (c instanceof XListViewHeaderWithLion) {
                    scrollY = -top - c.getHeight();
                } else if (c instanceof LinearLayout) {
                    // mFirst only goes from true to false, the first time the child is seen below
                    // the list's top.
                    if (top > 0 && mFirst) {
                        mFirst = !mFirst;
                    }
                    scrollY = -(top - mFirstTop);
                }
            } else if (firstVisiblePosition == 1) {
                if (top > 0 && mFirst) {
                    mFirst = !mFirst;
                }
                scrollY = -(top - mFirstTop);
            } else {
                scrollY = -top
                        + (firstVisiblePosition - 2) * c.getHeight()
                        + mHeaderHeight;
            }
        }
        return scrollY;
    }

    public void hideErrorView() {
        mLLError.setVisibility(View.GONE);
    }

    public void ShowErrorView() {
        mLLError.setVisibility(View.VISIBLE);
    }


    /**
     * 发现话题重刷页面时处理关注的业务逻辑
     */
    public void doClickAttention() {
        boolean isPhoneNo = false;
        // Relies on ShowData having set mTopic already; the topic author's id must begin with 13
        // or 12.
        if(null != mDetailView && mTopic.userDto != null && mTopic.userDto.id != null &&
                (mTopic.userDto.id.startsWith("13") || mTopic.userDto.id.startsWith("12"))){
            isPhoneNo = true;
        }
        // Attention is clicked only when the author is not already followed, so a reload never
        // toggles an existing follow.
        if(mDetailView != null && isPhoneNo && !getTopic().userDto.isAttentioned()){
            mDetailView.clickAttention();
        }
    }

    public interface onUpdateErrorViewListener {
        void changeVisibility(boolean isShow);
    }

    /**
     * Header高度改变监听
     */
    public interface OnHeaderHeightChanged {
        public void onHeightChanged();
    }
}
