/*
 * A two-tab detail layout: a header container sits above a ViewPager whose pages are list
 * fragments, and the header slides up with whichever list is showing. Subclasses supply their
 * views, tab titles, fragments and header height through the abstract hooks that init() calls in
 * order, after which setupPager and setupTabs wire the adapter and the tab strip. The fragments
 * report their scrolling through the ScrollTabHolder methods, and the header moves in response, by
 * translationY or, before Honeycomb, by re-laying it out. initData runs a request through the task
 * manager, and onNetResult routes the result to ShowData or onLoadingFal.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.jigu.fragement.TopicDetailFragment;
import com.mivaro.mobile.ebuyshow.pub.task.BaseJsonTask;
import com.mivaro.mobile.ebuyshow.pub.task.NetResultListener;
import com.mivaro.mobile.ebuyshow.pub.task.ViewTaskManager;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;
import com.mivaro.mobile.ebuyshow.pub.view.listview.MyViewPager;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XlistViewHeaderContainer;
import com.mivaro.mobile.ebuyshow.show.adapter.ftab.SlidingPagerAdapter;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.view.fragment.ftab.ScrollTabHolder;
import com.mivaro.mobile.ebuyshow.show.view.fragment.ftab.ScrollTabHolderFragment;
import com.mivaro.mobile.ebuyshow.show.view.ftab.PagerSlidingTabStrip;

/**
 * <p/>
 * 带tab的详情内容公共父类view
 */
public abstract class ShowBaseContentlView<T> extends LinearLayout implements ScrollTabHolder<T>, NetResultListener,
        ViewPager.OnPageChangeListener {

    /**
     * View.setTranslationY only exists from Honeycomb on, so on older systems the header is moved
     * by calling layout() with a shifted top instead.
     */
    public static final boolean NEED_RELAYOUT = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Created in the constructor with this view as its result listener, so every task it runs
     * reports back to onNetResult.
     */
    private ViewTaskManager mTaskManager;
    protected String[] mTabStrs; // tab 栏数组

    protected XlistViewHeaderContainer<T> mHeader; // 头部容器
    protected MyViewPager mViewPager; // 承载列表的ViewPager
    protected PagerSlidingTabStrip mTabs; // tab完成列表切换

    protected LinearLayout mLLError;

    protected ViewStub mHeaderViewStub; // 头部容器
    protected SlidingPagerAdapter mAdapter;

    /**
     * Handed to the adapter in setupPager, so a subclass must fill it, together with mTabStrs,
     * before init reaches initFragmentManager.
     */
    protected ScrollTabHolderFragment<T>[] mScrollFragment; // 承载列表的fragment
    protected FragmentManager mFm;
    protected int curSelected; // 当前tab
    /**
     * Keyed by page index; only pages 0 and 1 are seeded in the constructor, so a get for any
     * other page returns null and fails when unboxed.
     */
    protected SparseArray<Integer> mListPosition;
    protected SparseArray<Integer> mListSelTop;
    protected Context mContext;
    protected IViewRefreshedListener mRefreshListener;
    /**
     * Indexed by page position in onPageSelected, so the layout supports at most two pages.
     */
    protected boolean[] mDataEmpty = { false, false }; // tab 页面数据是否为空
    protected boolean mReLocation = false; // 是否重新定位头部
    protected IViewTabSlideListener mTabSlideListener;

    protected int mHeaderHeight; // 头部容器整体高度(测量后的高度)
    /**
     * The header's current stretch, set by onHeaderScroll; onScroll skips one relocation only
     * while this is zero.
     */
    protected int mHeaderScrollSize = 0; // 控制可拉伸区域的拉伸尺寸
    /**
     * Used as the lower bound in onScroll's Math.max, so the header cannot be translated past it;
     * reaching it counts as the tab being at its limit.
     */
    protected int mHeaderTranslationDis; // 限制可拉伸区域不能移除屏幕
    protected int mHeaderTop = 0;
    protected boolean mFirst = true;
    protected int mFirstTop = 20;
    /**
     * Read in findViews, so setTabNeedcheckPoint must be called before init to take effect.
     */
    private boolean tabNeedCheck; // 判断tab 是否需要显示check状态

    protected int mRequsetTag;
    protected BaseJsonTask mProcessor; // 网络请求
    protected CreateProcessorListener mCpListener; // 网络请求可替换接口

    protected boolean mIsUserShowFragment = false;

    public interface IViewRefreshedListener {
        public void onRefreshed();
    }

    public interface IViewTabSlideListener {
        /**
         * 滑动tab
         * 
         * @param yTransDis
         *            y坐标平移距离
         * @param maxTransDis
         *            y坐标平移最大距离
         */
        public void onTabScroll(int yTransDis, int maxTransDis);

        /**
         * tab 状态改变
         */
        public void onTabScrollStateChanged(boolean isMax);

    }

    @SuppressLint("UseSparseArrays")
    public ShowBaseContentlView(Context context, FragmentManager fm) {
        super(context);
        // Done first so the task manager exists before any subclass can call initData.
        iniTaskManager();
        mContext = context;
        mListPosition = new SparseArray<Integer>();
        mListPosition.put(0, 2);
        mListPosition.put(1, 2);
        mListSelTop = new SparseArray<Integer>();
        mListSelTop.put(0, 0);
        mListSelTop.put(1, 0);
        mFm = fm;
        // Inflated without a parent and then added, so the root gets this LinearLayout's default
        // layout params.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.show_base_content_view, null);
        addView(view);

    }

    private void iniTaskManager() {
        mTaskManager = ViewTaskManager.newInstance();
        mTaskManager.setResultListener(this);
    }

    /**
     * Order matters: the views must be found before the hooks use them, and the fragments and
     * titles must exist before setupPager builds the adapter from them.
     */
    protected void init() {
        findViews();
        getHeaderHeight();
        initScroolTabHolder();
        initFragmentManager();
    }

    private void findViews() {
        mHeaderViewStub = (ViewStub) findViewById(R.id.vs_show_base_content_header);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.show_tabs);
        mTabs.setNeedAddCheckPoint(tabNeedCheck);
        mViewPager = (MyViewPager) findViewById(R.id.pager);
        // Swiping between pages is disabled; pages change only through the tab strip.
        mViewPager.setCanScroll(false); // 禁止viewPaper中fragment滑动
        mHeader = (XlistViewHeaderContainer<T>) findViewById(R.id.header);
        mLLError = (LinearLayout) findViewById(R.id.ivErrorLayout); // 错误提示view
        findCustomViews();
    }

    /**
     * 查找自定义view
     */
    protected abstract void findCustomViews();

    /**
     * 初始化滑动类
     */
    protected abstract void initScroolTabHolder();

     /**
     * 设置可变区域高度
     */
    protected abstract void getHeaderHeight();

    /**
     * Initial the FragmentStates
     */
    private void initFragmentManager() {
        setupPager();
        setupTabs();
    }

    /**
     * Setup the ViewPager.
     */
    private void setupPager() {
        // The adapter is built once and then reused, so calling init again keeps the same
        // fragments and titles.
        if (mAdapter == null) {
            mAdapter = new SlidingPagerAdapter(mFm, getContext(), mViewPager, mScrollFragment, mTabStrs);
        }
        // This view registers itself to receive the fragments' onScroll and onHeaderScroll
        // callbacks.
        mAdapter.setTabHolderScrollingListener(this);
        // Keeps as many pages alive as the adapter caches, so each list keeps its scroll state
        // when the other tab is shown.
        mViewPager.setOffscreenPageLimit(mAdapter.getCacheCount());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Setup the Tabs.
     */
    protected void setupTabs() {
        // Sizes are given in dp and converted to pixels for the current screen density.
        mTabs.setTabHeight(SystemUtils.dip2px(mContext, 40));
        mTabs.setShouldExpand(true);
        mTabs.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        mTabs.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_30px));
        mTabs.setIndicatorColorResource(R.color.color_yellow_ff6600);
        mTabs.setIndicatorHeight(SystemUtils.dip2px(mContext, 3));
        mTabs.setUnderlineColorResource(R.color.color_gray_dcdcdc);
        mTabs.setUnderlineHeight(SystemUtils.dip2px(mContext, 0.5f));
        mTabs.setCheckedTextColorResource(R.color.color_yellow_ff6600);
        mTabs.setViewPager(mViewPager);

    }

    public void setTabColors() {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag this is the left-hand page of the two partly visible ones.
        curSelected = position;
        mTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(final int position) {
        curSelected = position;
        mHeader.setPos(position);
        mTabs.onPageSelected(position);
        // Marks a tab change so the next onScroll on the new page can be skipped while the header
        // is unstretched.
        mReLocation = true;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();
        // Assumes the adapter's holders are stored in page order, so valueAt(position) is the
        // holder of the newly selected page.
        ScrollTabHolder<T> currentHolder = (ScrollTabHolder<T>) scrollTabHolders.valueAt(position);
        if (NEED_RELAYOUT) {
            currentHolder.adjustScroll(mListPosition.get(position), mListSelTop.get(position));
        } else {
            // Post-Honeycomb, the new page is aligned to the smaller of the two stored tops so
            // both lists agree on where the header sits.
            currentHolder.adjustScroll(mListPosition.get(position), mListSelTop.get(0) <= mListSelTop.get(1) ? mListSelTop
                    .get(0) : mListSelTop.get(1));
            // The topic fragment is shifted by the negative gap between the two stored tops,
            // whichever is larger: with cur 40 and other 10 it gets moveList(-30), and with cur 10
            // and other 40 it also gets moveList(-30).
            if(currentHolder instanceof TopicDetailFragment){
                int cur=mListSelTop.get(curSelected);
                int other=mListSelTop.get(curSelected==0?1:0);
                if(cur>other){
                    LogUtil.e("tdv", "---11------other------------="+other);
                    LogUtil.e("tdv", "---11------cur------------="+cur);
                    ((TopicDetailFragment)currentHolder).moveList(other-cur);
                }else{
                    LogUtil.e("tdv", "---22------other------------="+other);
                    LogUtil.e("tdv", "---22------cur------------="+cur);
                    ((TopicDetailFragment)currentHolder).moveList(cur-other);
                }
            }
        }
        if (mReLocation) {
            // A page with no data has nothing to scroll, so the header is pinned 15 pixels down
            // instead of following a list.
            if (mDataEmpty[position]) {
                ViewHelper.setTranslationY(mHeader, 15.0F);
            }
        }
        mReLocation = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mTabs.onPageScrollStateChanged(state);
    }

    @Override
    public void adjustScroll(int position, int scrollHeight) {
    }

    @Override
    public void onScroll(T view, int firstVisibleItem, final int visibleItemCount, int totalItemCount,
            final int pagePosition) {
        // Only the visible page drives the header; events from the cached off-screen page are
        // ignored.
        if (mViewPager.getCurrentItem() == pagePosition) {
            if (mHeaderScrollSize == 0 && mReLocation) {
                mReLocation = false;// 忽略其中一次，避免由于翻页导致调整过的位置再发生改变
            } else {
                int scrollY = 0;
                if (view instanceof AbsListView) {
                    AbsListView lv = (AbsListView) view;
                    // Clamped from above by the limit: if getScrollY returns 300 and
                    // mHeaderTranslationDis is -200, Math.max(-300, -200) gives -200, and the
                    // header stops there.
                    scrollY = Math.max(-getScrollY(lv, pagePosition), mHeaderTranslationDis);
                }
                // Non-list views leave scrollY at 0, which returns the header to its rest
                // position.
                if (NEED_RELAYOUT) {
                    mHeaderTop = scrollY;
                    mHeader.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so the layout happens after the current pass, when the
                            // header's width and height are known.
                            mHeader.layout(0, mHeaderTop, mHeader.getWidth(), mHeaderTop + mHeader.getHeight());
                        }
                    });
                } else {
                    boolean tabIsChanged = false;
                    // Equality with the limit means the header is fully scrolled up, which is
                    // reported as the tab's max state.
                    if (scrollY == mHeaderTranslationDis) {
                        tabIsChanged = true;
                    }
                    if (mTabSlideListener != null) {
                        mTabSlideListener.onTabScroll(scrollY, mHeaderTranslationDis);
                        // With a zero limit the max state would be reported at rest, so the state
                        // callback is suppressed then.
                        if (mHeaderTranslationDis != 0) {
                            mTabSlideListener.onTabScrollStateChanged(tabIsChanged);
                        }
                    }
                    ViewHelper.setTranslationY(mHeader, scrollY);
                }
            }
        }

    }

    /**
     * 获取listview 移动距离
     */
    public int getScrollY(AbsListView view, int pagePosition) {
        // The offset is estimated from the first visible child only, which assumes every row below
        // the first two has the same height as that child.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollY = 0;

        if (firstVisiblePosition == 0) {
            // With the first item partly off screen, for example top -50 and height 200, this
            // gives 50 - 200 = -150.
            scrollY = -top - c.getHeight();
        } else if (firstVisiblePosition == 1) {
            if (top > 0 && mFirst)
                mFirst = false;
            // With the second item first, the offset is measured against mFirstTop: a top of 10
            // with mFirstTop 20 gives 10.
            scrollY = -(top - mFirstTop);
        } else {
            // Deeper in the list, full rows above are added to the header height: position 4, top
            // -30 and height 100 give 30 + 200 + mHeaderHeight.
            scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + mHeaderHeight;
        }

        return scrollY;
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, final int value, int pagePosition) {
        SuningLog.i("---------onHeaderScroll--------", "----onHeaderScroll---111--==");
        if (mViewPager.getCurrentItem() == pagePosition) {
            // Stored so onScroll can tell whether the header is currently stretched.
            mHeaderScrollSize = value;
            if (NEED_RELAYOUT) {
                mHeader.post(new Runnable() {
                    public void run() {
                        int top = -mHeaderScrollSize;
                        mHeader.layout(0, top, mHeader.getWidth(), top + mHeader.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(mHeader, -value);
            }
        }
    }

    /**
     * 子类实现显示方法
     */
    protected abstract void ShowData(Object data);

    /**
     * 子类实现显示错误信息Error
     */
    protected abstract void onLoadingFal(SuningNetResult result);

    public void initData(RequestParams params) {
        // mCpListener must be set before the first call; later calls reuse the same processor with
        // new params.
        if (mProcessor == null) {
            mProcessor = mCpListener.createProcessor();
        }
        mProcessor.setParams(params);
        mTaskManager.executeTask(mProcessor);
        mRequsetTag = RequestParams.FIRST_REQUSET_CODE;
    }

    public void setCreateProcessorListener(CreateProcessorListener cpListener) {
        this.mCpListener = cpListener;
    }

    public interface CreateProcessorListener {
        public BaseJsonTask createProcessor();
    }

    public void setTabScrollListener(IViewTabSlideListener listener) {
        this.mTabSlideListener = listener;
    }

    public void setViewRefreshedListener(IViewRefreshedListener listener) {
        this.mRefreshListener = listener;
    }

    public void setTabNeedcheckPoint(boolean tabNeedcheck) {
        this.tabNeedCheck = tabNeedcheck;
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Success hands the payload to the subclass's ShowData; every other result goes to
        // onLoadingFal with the full result.
        if (result.isSuccess()) {
            ShowData(result.getData());
        } else {
            onLoadingFal(result);
        }

    }
}
