/*
 * Wraps an inflated image-content layout that holds a content image with an EditTagLayout of tags
 * over it. setData shows a placeholder, then loads the image URL through the loader given to
 * setmImageLoader. Tapping a tag opens a tag search result activity with that tag's text as
 * "tagName". Getters expose both inner views so callers can size the image or fill in the tags.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.show.data.Compons;

public class ImgTagLayout extends RelativeLayout {
	private RelativeLayout content;
	private ImageView civContentImage;
	private EditTagLayout etlContentImageTags;

	private ImageLoader mImageLoader;
	private Context mContext;
	public void setmImageLoader(ImageLoader imageLoader){
		mImageLoader = imageLoader;
	}

	private Compons compons;

	public ImgTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public ImgTagLayout(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * The content is inflated without a root and then added, so the findViewById lookups that
	 * follow search inside this layout.
	 */
	private void initView() {
		content = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.image_content, null);
		addView(content);
		civContentImage = (ImageView) findViewById(R.id.civContentImage);
		etlContentImageTags = (EditTagLayout) findViewById(R.id.etlContentImageTags);
		
		etlContentImageTags.setOnTagClickListener(new EditTagLayout.OnTagClickListener() {
			
			@Override
			public void OnTagClick(TagView v) {
				DLIntent intent = new DLIntent();
				intent.putExtra("tagName",v.getText());
				ShowSysMgr.startToMineActivity(getContext(),intent,"com.mivaro.mobile.ebuyshow.show.activity.TagSearchResultActivity");
			}
		});
	}

	public void setData(Compons cData) {
		this.compons = cData;
		// The placeholder is set first, so a reused view never keeps the old picture while a new
		// one loads or when the new URL is empty.
		civContentImage.setImageResource(R.drawable.jigu_default_square_big);
		if(!TextUtils.isEmpty(compons.imageUrl)){
			BitmapUtils.loadImageWithImageLoader(mImageLoader,getContext(), civContentImage,
					compons.imageUrl, R.drawable.jigu_default_square_big);
		}
	}

	public ImageView getCivContentImage() {
		return civContentImage;
	}

	public EditTagLayout getEtlContentImageTags() {
		return etlContentImageTags;
	}

	/**
	 * This only delegates, so measuring works the same as in a plain RelativeLayout.
	 */
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
}
