/*
 * Feeds a waterfall grid with one JiGuWaterFullItem cell per TopicContent. The adapter registers
 * itself as each cell's praise listener, so a successful praise writes the updated content back
 * into the list. jumpToContentDetail puts the whole list and the tapped position into
 * MemoryCacheUtils, then starts the detail activity with the type and join type as extras.
 */
package com.mivaro.mobile.ebuyshow.jigu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.jigu.view.JiGuWaterFullItem;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.show.data.TopicContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流adapter
 */
public class JiGuWaterFullAdapter extends BaseAdapter implements JiGuWaterFullItem.OnPraiseListener{

	private List<TopicContent> mConntentList;
	private ImageLoader mImageLoader;
	private ShowBaseActivity mContext;

	private int type;
    private int mJoinType;// 主题话题类型

	static class ViewHolder {
		private JiGuWaterFullItem topicItemView;
	}

	/**
     * 构造函数
     * 
     */
	public JiGuWaterFullAdapter(List<TopicContent> list, ShowBaseActivity context, int type, int joinType) {
		this.type = type;
		mJoinType = joinType;
		// The empty list is replaced right away by setListData, so the field ends up holding the
		// caller's list, which may be null; getCount guards against that case.
		mConntentList = new ArrayList<TopicContent>();
		this.setListData(list);
		this.mContext = context;
		mImageLoader = BitmapUtils.createImageLoader(context);
	}

	@Override
	public int getCount() {
		return mConntentList == null ? 0 : mConntentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mConntentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = new JiGuWaterFullItem(this , mImageLoader ,mContext);
			holder = new ViewHolder();
			holder.topicItemView = (JiGuWaterFullItem) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Visibility is restored first because placeholder rows hide their cell, and a
			// recycled cell would stay hidden otherwise.
			holder.topicItemView.setVisibility(View.VISIBLE);
		}
		((JiGuWaterFullItem)convertView).setPosition(position);
		holder.topicItemView.setOnPraiseListener(this);
		holder.topicItemView.setCurrentPostion(position);
		
		TopicContent con = mConntentList.get(position);
		if ( con != null) {
			holder.topicItemView.setData(con);
			// A content id of "0" marks a placeholder: it is bound but kept invisible, so it still
			// takes up its slot in the grid.
			if(con.id.equals("0")){
				holder.topicItemView.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void setListData(List<TopicContent> list) {
		mConntentList = list;
	}

	@Override
	public void onPraiseSuccess(int position, TopicContent topicContent) {
		// Only positions 1 to getCount()-1 are stored; position 0 and out-of-range positions leave
		// the list unchanged.
		if(position<=0 || position >=this.getCount()){ return; }
		mConntentList.set(position , topicContent);
	}

	public void jumpToContentDetail(int position) {
		DLIntent dIntent = new DLIntent();
		
		// Old entries are cleared before the new ones are stored, so the detail screen reads this
		// list and position under the "contentList" and "position" keys.
		MemoryCacheUtils.getInstance().clearIntentcacheData("contentList");
		MemoryCacheUtils.getInstance().clearIntentcacheData("position");
		MemoryCacheUtils.getInstance().setCacheIntentData("contentList",mConntentList);
		MemoryCacheUtils.getInstance().setCacheIntentData("position",position);
		
		dIntent.putExtra("type", type);
		dIntent.putExtra("joinType", mJoinType);
		ShowSysMgr.startToMineActivity(mContext, dIntent, "com.mivaro.mobile.ebuyshow.jigu.activity.JiGuContentDetailActivity");
	}
}
