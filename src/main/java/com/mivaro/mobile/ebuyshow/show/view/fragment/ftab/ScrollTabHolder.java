/*
 * Callback contract between tab pages and their holder for list scroll positions and shared header
 * translation; scroll events carry the page position they came from.
 */
package com.mivaro.mobile.ebuyshow.show.view.fragment.ftab;

public interface ScrollTabHolder<T> {

    void adjustScroll(int scrollHeight, int headerTranslationDis);

    void onScroll(T view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onHeaderScroll(boolean isRefreshing, int headerTranslationDis,int pagePosition);

}
