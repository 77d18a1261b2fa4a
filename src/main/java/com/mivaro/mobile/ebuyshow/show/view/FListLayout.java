/*
 * A frame that stacks three full-size children: an error panel, a content column and a progress
 * overlay. Callers append rows with addContentView and hide the overlays with the dismiss methods.
 * Both overlays start hidden, so only the content shows until something makes an overlay visible.
 * The no-data size, image, text, listener and fragment index setters only store values in
 * protected fields; nothing in this class reads them.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;

public class FListLayout extends FrameLayout {
	public interface IDataChangedListener {

        public void onDataEmpty(int index);
        public void onXListViewPullRefresh(int index);

    }


    protected int mFragmentId;
    protected IDataChangedListener mDataChangedListener;

    protected TextView tvErrorDesc;

    protected ImageView ivErrorImg;
    protected LinearLayout rlErrorLayout;
    protected RelativeLayout rlProgressLayout;
    protected int mW;
    protected int mH;
    protected int mNoDataImageId;
    protected String mNoDataDesc;
    protected LinearLayout llContentLayout;

    public FListLayout(Context context) {
        super(context);
        initView();
    }

    public FListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both layouts are inflated with a null parent, so their own root layout attributes are
     * dropped and the shared MATCH_PARENT params apply instead. Children added later draw on top,
     * so the progress overlay covers the content, which covers the error panel.
     */
    public void initView() {
        rlErrorLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.error_layout, null);
        ivErrorImg = (ImageView) rlErrorLayout.findViewById(R.id.ivErrorImg);
        tvErrorDesc = (TextView) rlErrorLayout.findViewById(R.id.tvErrorDesc);
        rlProgressLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.progress_layout, null);
        llContentLayout=new LinearLayout(getContext());
        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rlErrorLayout, params);
        addView(llContentLayout,params);
        addView(rlProgressLayout, params);

        rlErrorLayout.setVisibility(View.GONE);
        rlProgressLayout.setVisibility(View.GONE);
    }
    /**
     * Rows go into a LinearLayout created in code with no orientation set, so it keeps the
     * LinearLayout default of horizontal.
     */
    public void addContentView(View view,LinearLayout.LayoutParams layoutParams){
        llContentLayout.addView(view,layoutParams);
    }


    public void dismissProgressBar() {
        rlProgressLayout.setVisibility(View.GONE);
    }

    public void dismissErrorView() {
        rlErrorLayout.setVisibility(View.GONE);
    }

    public void setNoDataViewParam(int w, int h) {
        this.mW = w;
        this.mH = h;
    }

    public void setNoDataInfo(int imgResourceId, String errDesc) {
        mNoDataImageId = imgResourceId;
        mNoDataDesc = errDesc;
    }

    /**
     * The same params object is given to both overlays, so they always get the same size.
     */
    public void setErrorViewParams(LayoutParams params) {
        rlProgressLayout.setLayoutParams(params);
        rlErrorLayout.setLayoutParams(params);
    }

    /**
     * The index is stored next to the listener, so a callback can tell its host which fragment it
     * came from.
     */
    public void setDataEmptyListener(int index, IDataChangedListener listener) {
        mDataChangedListener = listener;
        mFragmentId = index;
    }
}
