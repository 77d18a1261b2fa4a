/*
 * Supplies the sticker category strip on the photo editing screen. Position 0 is a fixed
 * "original" entry, and positions 1 to n show category i - 1 from mStickers, with its image loaded
 * through Meteor. The index stored by setSelected is highlighted in the theme color, except that
 * position 0 never is. An empty category list yields no rows at all, not even the original entry.
 */
package com.mivaro.mobile.ebuyshow.show.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.data.StickerCat;

import java.util.List;

/** 
 * 功能描述：编辑照片界面贴纸分类ListAdapter类
 *
 */
public class StickerCateAdapter extends BaseAdapter implements ListAdapter { 

    private List<StickerCat> mStickers;
    /**
     * -1 means nothing is selected; setSelected only stores the index, so the caller must refresh
     * the list to show the change.
     */
    private int selected=-1; 
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private ShowBaseActivity mActivity;
    
    public StickerCateAdapter(ShowBaseActivity activity,List<StickerCat> stickers) {  
        mStickers = stickers; 
        mActivity = activity;
        mInflater = LayoutInflater.from(activity.that);
        mImageLoader = BitmapUtils.createImageLoader(activity.that); 
    } 

    @Override
    public int getCount() {
        // With 3 categories this gives 4 rows, the original entry plus three; with none it gives
        // 0.
        return mStickers.isEmpty()?0:mStickers.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // The item at position i is sticker i-1; position 0, the original entry, has none.
        return mStickers.isEmpty() || i == 0 ? null : mStickers.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        
        // New rows get a ViewHolder stored as their tag, and recycled rows reuse it.
        if (convertView == null){ 
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity.that).inflate(R.layout.publish_filter_gallery_item, null);
            holder.filterImg = (ImageView) convertView.findViewById(R.id.ivSmallIcon);
            holder.filterName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder); 
        } else { 
            holder = (ViewHolder) convertView.getTag(); 
        } 
        holder.filterImg.setBackgroundColor(0);
        // Position 0 uses a built-in icon and the "origin" string; other positions shift down by
        // one into mStickers.
        if(position==0){
        	holder.filterImg.setImageResource(R.drawable.show_icon_sticker_yuantu);
        	holder.filterName.setText(R.string.origin);
        	
        }else{
	       Meteor.with(mActivity).loadImage(mStickers.get(position-1).getImageUrl(),holder.filterImg, -1);
	       holder.filterName.setText(mStickers.get(position-1).getPasterName());
        }
        // The highlight is set or cleared on every bind, so a recycled row never keeps an earlier
        // row's selection color.
        if(position==selected&&position!=0){
        	holder.filterImg.setBackgroundColor(mActivity.that.getResources().getColor(R.color.jigu_theme_color));
        }else{
        	holder.filterImg.setBackgroundColor(0);
        	} 
        
        return convertView;
    }
    
    static class ViewHolder{
        ImageView filterImg; 
        TextView filterName;
    } 

    public void setSelected(int selected) {
    	this.selected = selected;
    }

	public int getSelected() {
		return selected;
	} 

}
