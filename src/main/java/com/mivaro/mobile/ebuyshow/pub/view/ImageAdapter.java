/*
 * Feeds a Gallery with ImageViews that show the imageUrl of each TemplateItem in a list, loading
 * the images through the given ImageLoader via BitmapUtils. When the item count set by setItemNum
 * is above 1, getCount reports Integer.MAX_VALUE. Positions then wrap by the list size, so the
 * gallery seems endless; otherwise a single item is shown. A missing or empty list, or an empty
 * URL, shows white instead.
 */
package com.mivaro.mobile.ebuyshow.pub.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.data.TemplateItem;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;

import java.util.List;

public class ImageAdapter<T extends TemplateItem> extends BaseAdapter {

    public static final int WIDTH_OPTIMIZATION = 10;
    private ImageLoader mImageLoader;
    private List<T> mUrlList;
    private Context mContext;
    private int mNum;

    public ImageAdapter(ImageLoader imageLoader, Context context) {
        this.mContext = context;
        mImageLoader = imageLoader;
    }

    public void setItemNum(int num) {
        this.mNum = num;
    }

    public void setImageUrlList(List<T> urlList) {
        mUrlList = urlList;
    }

    public void recycle() {
    }

    @Override
    public int getCount() {
        // mNum only chooses between one item and an effectively endless count; it does not limit
        // the list. With mNum 3 and a 3-item list, position 7 maps to item 1.
        return mNum > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position by the list size, as getView does.
        return mUrlList.get(position % mUrlList.size());
    }

    @Override
    public long getItemId(int position) {
        // The raw, unwrapped position is the id, so ids stay distinct across wraps.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new ImageView(mContext);
        }

        if (mUrlList == null || mUrlList.size() == 0) {
            ((ImageView) convertView).setImageResource(R.color.white);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // wrap the position so the gallery can scroll endlessly
            int realPosition = position % mUrlList.size();
            ImageView imageView = (ImageView) convertView;
            String url = mUrlList.get(realPosition).imageUrl;
            if (!TextUtils.isEmpty(url)) {
                imageView.setTag(realPosition);
                // The completion callback sets the bitmap on the view it is handed, not on a view
                // captured here.
                BitmapUtils.loadImageWithImageLoader(mImageLoader, mContext, imageView, url, -1, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        ((ImageView) view).setImageBitmap(imageInfo.getBitmap());
                    }
                });
            } else {
                ((ImageView) convertView).setImageResource(R.color.white);
            }
        }

        // Layout params and FIT_XY are reapplied on every call, so new and recycled views fill the
        // gallery cell alike.
        convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

}
