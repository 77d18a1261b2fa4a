/*
 * Fills a LinearLayout with one child view per adapter item and routes taps on any child to one
 * shared listener.
 */
package com.mivaro.mobile.ebuyshow.jigu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class RewardImageSwitchLayout extends LinearLayout{

	private View.OnClickListener mListener;
	
	public RewardImageSwitchLayout(Context context) {
		super(context);
	}
	
	public RewardImageSwitchLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setAdapter(BaseAdapter adapter){
		// A null or empty adapter leaves the current children in place. Otherwise the old children
		// are removed first, and each view is built fresh, with no convertView or parent. It is
		// then tagged with its position, so the listener can tell which item was tapped.
		if(adapter != null && adapter.getCount() != 0){
			this.removeAllViews();
			int imageCount = adapter.getCount();
			for(int i = 0; i < imageCount; i++){
				View v = adapter.getView(i, null, null);
				v.setTag(i);
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so setOnItemClickListener may be
						// called before or after setAdapter.
						if(null != mListener){
							mListener.onClick(v);
						}
					}
				});
				addView(v);
			}
		}
	}
	
	public void setOnItemClickListener(OnClickListener l){
		this.mListener = l;
	}
	
}
