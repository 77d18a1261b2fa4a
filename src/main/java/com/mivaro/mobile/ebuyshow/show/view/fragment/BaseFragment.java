/*
 * Android fragment base that answers XListView refresh and load-more callbacks with empty bodies
 * and keeps the ShowBaseActivity handed in through setmActivity.
 */
package com.mivaro.mobile.ebuyshow.show.view.fragment;

import android.app.Fragment;

import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.view.listview.XListView;

public class BaseFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Package-private, so same-package subclasses can read it; stays null until setmActivity is
     * called.
     */
    ShowBaseActivity mActivity;

    public void onLoadMore() {

    }

    public void onRefresh() {

    }

    public void setmActivity(final ShowBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

}
