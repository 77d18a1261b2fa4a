/*
 * Serves a fixed array of fragments to a ViewPager. Attach, add and detach calls are collected in
 * one FragmentTransaction during an update pass and committed in finishUpdate. Fragments are only
 * ever detached, never removed, so each page keeps its state when it leaves the screen. The holder
 * map points each position at the same fragment object the pager shows.
 */
package com.mivaro.mobile.ebuyshow.show.adapter.ftab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuyshow.show.view.fragment.ftab.ScrollTabHolder;
import com.mivaro.mobile.ebuyshow.show.view.fragment.ftab.ScrollTabHolderFragment;

/**
 * Pages of ScrollTabHolderFragment (android.app.Fragment) with their tab titles. Each page is
 * also its page's ScrollTabHolder.
 */
public class SlidingPagerAdapter extends PagerAdapter {

	private FragmentManager mFm;
	private ScrollTabHolderFragment[] mFragments;
	private String[] mTitles;
	/**
	 * Opened by the first instantiateItem or destroyItem of a pass and cleared after the commit,
	 * so each pass makes at most one commit.
	 */
	private FragmentTransaction mCurTransaction;
	private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();

	public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager,
			ScrollTabHolderFragment[] fragments, String[] titles) {
		mFm = fm;
		mFragments = fragments;
		mTitles = titles;
		for (int i = 0; i < fragments.length; i++) {
			// Position i maps to fragments[i], filled once here; getScrollTabHolders returns this
			// same map.
			mScrollTabHolders.put(i, fragments[i]);
		}
	}

	/**
	 * Hands every page the holder that receives its list and header scrolls.
	 */
	@SuppressWarnings("unchecked")
	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		for (ScrollTabHolderFragment fragment : mFragments) {
			fragment.setScrollTabHolder(listener);
		}
	}

	/**
	 * @return the pages' holders keyed by page position
	 */
	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return mScrollTabHolders;
	}

	/**
	 * @return how many pages the pager keeps alive besides the current one: all of them
	 */
	public int getCacheCount() {
		return mFragments.length;
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFm.beginTransaction();
		}
		Fragment fragment = mFragments[position];
		// A page detached by destroyItem is attached again. A page never added is added into the
		// pager's container. A page that is already attached needs nothing.
		if (fragment.isDetached()) {
			mCurTransaction.attach(fragment);
		} else if (!fragment.isAdded()) {
			mCurTransaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFm.beginTransaction();
		}
		// Detaching destroys the page's view but keeps the fragment and its state in the manager,
		// so instantiateItem can attach it again later.
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Committing with state loss allowed lets a pass run after state has been saved.
			// executePendingTransactions creates the fragments' views at once, so isViewFromObject
			// can match them straight away.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's view is its fragment's view. The match works only once the pending transaction
		// has created that view.
		return ((Fragment) object).getView() == view;
	}
}
