/*
 * Lists the device's image folders so the user can pick one, then returns the chosen folder name
 * to the caller. getFolder reads one row per folder from a media-store cursor into mList. Each row
 * becomes a map with the keys imageShow, folderName and imageNum. ImageFolderAdapter renders those
 * maps and loads each thumbnail through mImageLoader. A row tap finishes with RESULT_OK and the
 * folder name under the extra "Buket", while the title back button finishes with RESULT_CANCELED.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.ImageLoaderForCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@info 文件夹列表.<br>
 */
public class FolderListActivity extends ShowBaseActivity implements AdapterView.OnItemClickListener{
	
	/** ListView*/
	private ListView mLvFolder;
	/** 相册名字与属性list*/
	private List<HashMap<String, String>> mList;
	/** ImageLoader*/
	private ImageLoaderForCamera mImageLoader;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化ImageLoader对象
		mImageLoader = new ImageLoaderForCamera(that);
		//初始化View
		setContentView(R.layout.publish_folderlist);
		findTitleView();
		tvTitleName.setText(that.getResources().getString(R.string.title_folder));
		tvTitleName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
		tvTitleName.setCompoundDrawablePadding(10);
		mLvFolder = (ListView)findViewById(R.id.lv_folder);
		
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				that.setResult(Activity.RESULT_CANCELED);
				that.finish();
			}
		});
		
		mLvFolder.setOnItemClickListener(this);
		// getFolder must run before setAdapter so that mList is non-null when the list first calls
		// getCount.
		getFolder();
		mLvFolder.setAdapter(new ImageFolderAdapter());
		
	}
	
	@Override
	public boolean isPagerStatisticsEnable() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		
		// The loader is released and nulled before super.onDestroy; the null check makes a
		// repeated call skip the release.
		if(mImageLoader!=null){
			mImageLoader.destory();
			mImageLoader = null;
		}
		super.onDestroy();
	}
	
	/**
	 *@info 获取相册列表.<br>
	 */
	private void getFolder(){
		
		mList = new ArrayList<HashMap<String,String>>();
		Cursor fcursor = BitmapUtils.queryImageFolderList(that);
		// A null cursor shows a toast and leaves mList empty; a cursor with no rows leaves it
		// empty without a toast.
		if(fcursor == null){
			displayToast(R.string.toast_no_pic_found);
		}else if(fcursor.moveToFirst()){
			for(int i=0;i<fcursor.getCount();i++){
				fcursor.moveToPosition(i);
				// The cursor must carry these columns, including one named "count";
				// getColumnIndexOrThrow throws IllegalArgumentException if any is missing.
				String imageShow = fcursor.getString(fcursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String folderName = fcursor.getString(fcursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String count = fcursor.getString(fcursor.getColumnIndexOrThrow("count"));
				HashMap<String,String> folder = new HashMap<String, String>();
				folder.put("imageShow", imageShow);
				// A Camera folder found after row 0 is moved to the front, so rows [A, Camera, B]
				// give [Camera, A, B]; a Camera folder at row 0 is appended and is already first.
				if("Camera".equals(folderName) && i != 0){
					folder.put("folderName", folderName);
					folder.put("imageNum", count);
					mList.add(0,folder);
				}else{
					folder.put("folderName", folderName);
					folder.put("imageNum", count);
					mList.add(folder);
				}
			}
		}
		// Closed on both the populated path and the empty-cursor path.
		if(fcursor != null){
			fcursor.close();
		}
	}
	
	/**
	 * @info ImageFolderAdapter
	 */
	class ImageFolderAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			
			return mList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = new ItemViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(that).inflate(R.layout.publish_folder_list_item,null);
				holder.mIvImg = (ImageView)convertView.findViewById(R.id.iv_image);
				holder.mTvFolderName = (TextView)convertView.findViewById(R.id.tv_folder_name);
				holder.mTvImgNum = (TextView)convertView.findViewById(R.id.tv_image_num);
				convertView.setTag(holder);
			}else{
				holder = (ItemViewHolder)convertView.getTag();
				// A recycled row shows the placeholder until the new thumbnail loads, so the
				// previous folder's image is not left visible.
				holder.mIvImg.setImageResource(R.drawable.jigu_default_square_small);
			}
			holder.mTvFolderName.setText(mList.get(position).get("folderName"));
			// Shows the stored count followed by the R.string.page suffix, e.g. "12" then that
			// suffix.
			holder.mTvImgNum.setText(mList.get(position).get("imageNum") + that.getResources().getString(R.string.page));
			BitmapUtils.loadImageWithImageLoaderFromSD(mImageLoader, that, holder.mIvImg, mList.get(position).get("imageShow"), R.drawable.jigu_default_square_small,100,100,null);
			return convertView;
		}
		
		class ItemViewHolder{
			TextView mTvFolderName;
			TextView mTvImgNum;
			ImageView mIvImg;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		DLIntent intent = new DLIntent();
		// The folder name goes back under "Buket", which PictureSelectActivity reads when handling
		// its REQUEST_PICTURE result.
		intent.putExtra("Buket", mList.get(position).get("folderName"));
		that.setResult(Activity.RESULT_OK,intent);
		that.finish();
	}
}
