/*
 * Shows a grid of the images in one media-store folder and lets the user take a photo or pick an
 * image. The chosen image is handed on to cropping, and the crop result is passed back to this
 * activity's own caller. getData reads the folder name from the MemoryCacheUtils intent cache
 * under "Buket", and getImagePaths fills mImagePaths, which initView binds to a
 * SelectPictureAdapter. Tapping the title opens FolderListActivity, and its REQUEST_PICTURE result
 * replaces the list, the adapter and the title. The shared MemoryCacheUtils singleton also holds
 * the activitys list, which the camera and crop paths add to and OperationCanceled pops along with
 * clearing cached keys.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.MemoryCacheUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.ImageLoaderForCamera;
import com.mivaro.mobile.ebuyshow.show.adapter.SelectPictureAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectActivity extends ShowBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPublishOperationCanceled{

    /**
     * Request code handled in onActivityResult as a camera capture; the file path comes from the
     * cache, not from the returned intent.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Request code for FolderListActivity; its result carries the chosen folder name.
     */
    private static final int REQUEST_PICTURE = 2;

    /** Activity请求码PictureCutting. */
    public static final int REQUEST_FOR_IMAGE = 3;

    /** 手机相册大标题View */
    private TextView mTvTitle;
    /** 显示图片 */
    private GridView mGdvPre;
    /** 图片查询游标 */
    private Cursor mCursor;
    /** 照片路径List */
    private List<String> mImagePaths;
    /** 相机使用的目标文件夹 */
    private String mCameraFolder;
    /** 照片来源文件夹 */
    private String mTargetFolder;

    /**
     * Path of the captured photo, read from the cache key "takepicture" when a camera result
     * arrives.
     */
    private String mTakePicName;

    private ImageLoaderForCamera mImageLoader;

    private SelectPictureAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_pic_grid);
        mImageLoader = new ImageLoaderForCamera(that);
        // getData must run before initView, which builds the adapter from mImagePaths and the
        // title from mTargetFolder.
        getData();
        initView();
    }

    private void initView() {
        mGdvPre = (GridView) findViewById(R.id.gdv_pre_showpic);
        mGdvPre.setOnItemClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tvTitleName);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        mTvTitle.setCompoundDrawablePadding(10);
        String titleText;
        // A null folder means the default camera view, so null and "Camera" both get the localized
        // camera title; any other folder name is shown as is.
        if ("Camera".equals(mTargetFolder) || null == mTargetFolder) {
            titleText = that.getResources().getString(R.string.title_camera);
        } else {
            titleText = mTargetFolder;
        }
        mTvTitle.setText(titleText);
        mTvTitle.setOnClickListener(this);
        findViewById(R.id.btTitleBack).setOnClickListener(this);
        findViewById(R.id.btPageTitleRight).setVisibility(View.GONE);

        mAdapter = new SelectPictureAdapter(mImageLoader, that, mImagePaths);
        mGdvPre.setAdapter(mAdapter);
    }

    private void getData() {
        //从缓存中得到intent传递的值
        mTargetFolder = (String) MemoryCacheUtils.getInstance().getIntenChacheData("Buket");
        if (mTargetFolder != null) {
            // The folder name is written back under the same key; a null value is never stored
            // here.
            MemoryCacheUtils.getInstance().setCacheIntentData("Buket", mTargetFolder);
        }
        if (mImagePaths == null) {
            mImagePaths = new ArrayList<String>();
        }
        getImagePaths(mTargetFolder);
    }

    /**
     * Appends to mImagePaths rather than replacing it, so a caller that switches folders must
     * supply a fresh list first, as the REQUEST_PICTURE branch does.
     */
    private void getImagePaths(final String folderPath) {
        mCursor = BitmapUtils.queryImagesByFolder(that, folderPath);
        String camera = null;
        if (mCursor != null && mCursor.moveToFirst()) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                mImagePaths.add(path);
                // Keeps the parent directory of each path, so after the loop camera holds the
                // directory of the last row, e.g. /x/DCIM/Camera for /x/DCIM/Camera/a.jpg.
                camera = path.substring(0, path.lastIndexOf("/"));
            }
            mCursor.close();
            // mCameraFolder is updated only when no folder was requested or it already equals
            // "Camera", and only if at least one row was read.
            if ((null == folderPath || "Camera".equals(mCameraFolder)) && null != camera) {
                mCameraFolder = camera;
            }
        } else if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (mImageLoader != null) {
            mImageLoader.destory();
            mImageLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    mTakePicName = (String) MemoryCacheUtils.getInstance().getIntenChacheData("takepicture");
                    if (mTakePicName != null) {
                        // A missing cache entry and a path with no file on disk both end in the
                        // same toast, and no crop is started.
                        File tempFile = new File(mTakePicName);
                        if (tempFile.exists()) {
                            Uri originalUri = Uri.fromFile(tempFile);
                            gotoPictureCutting(originalUri);
                        } else {
                            displayToast(R.string.toast_no_picture_found);
                        }
                    } else {
                        displayToast(R.string.toast_no_picture_found);
                    }
                    break;
                case REQUEST_PICTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        // A new list is needed because getImagePaths appends; the old adapter is
                        // replaced because it was built on the old list.
                        mImagePaths = new ArrayList<String>();
                        mTargetFolder = data.getStringExtra("Buket");
                        MemoryCacheUtils.getInstance().setCacheIntentData("Buket", mTargetFolder);
                        getImagePaths(mTargetFolder);
                        mAdapter = new SelectPictureAdapter(mImageLoader, that, mImagePaths);
                        mGdvPre.setAdapter(mAdapter);
                        String titleText;
                        if ("Camera".equals(mTargetFolder) || null == mTargetFolder) {
                            titleText = that.getResources().getString(R.string.title_camera);
                        } else {
                            titleText = mTargetFolder;
                        }
                        mTvTitle.setText(titleText);
                    }
                    break;
                case REQUEST_FOR_IMAGE:
                    LogUtil.i("picture", "PictureSelectActivity");
                    // The crop result intent is passed up unchanged before finishing.
                    that.setResult(Activity.RESULT_OK, data);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btTitleBack:
                // The back button and onBackPressed both run OperationCanceled first, so the cache
                // is cleared before the activity goes away.
                OperationCanceled();
                that.finish();
                break;
            case R.id.tvTitleName:
                jumpToSelectFolder();
                break;

            default:
                break;
        }
    }

    private void jumpToSelectFolder() {
        DLIntent intent = new DLIntent();
        // Started as a plugin activity for a result, so its RESULT_OK comes back here under
        // REQUEST_PICTURE.
        intent.setPluginPackage("com.mivaro.mobile.ebuyshow");
        intent.setPluginClass("com.mivaro.mobile.ebuyshow.show.activity.newpublish.FolderListActivity");
        startPluginActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // Position 0 is taken as the camera entry, so grid position p maps to mImagePaths index p
        // - 1; position 3 opens index 2.
        if (position == 0) {
            getBitmapFromCamera();
        } else {
            Uri uri = Uri.fromFile(new File(mImagePaths.get(position - 1)));
            gotoPictureCutting(uri);
        }
    }

    private void getBitmapFromCamera() {
        DLIntent intent = new DLIntent();
        ShowSysMgr.startToMineActivity(this, intent, "com.mivaro.mobile.ebuyshow.show.activity.newpublish.TakePictureActivity");
        // This activity is added to the shared activitys list only when the list is empty;
        // otherwise popToSelectPicture is called instead.
        if (MemoryCacheUtils.getInstance().activitys.size() == 0) {
            MemoryCacheUtils.getInstance().activitys.add(that);
        } else {
            MemoryCacheUtils.getInstance().popToSelectPicture();
        }
    }

    private void gotoPictureCutting(final Uri originalUri) {
        DLIntent intent = new DLIntent();
        // The image is passed as the intent's data Uri.
        intent.setData(originalUri);
        ShowSysMgr.startToMineActivity(this, intent, "com.mivaro.mobile.ebuyshow.show.activity.newpublish.CropImageActivity");
        if (MemoryCacheUtils.getInstance().activitys.size() == 0) {
            MemoryCacheUtils.getInstance().activitys.add(that);
        } else {
            MemoryCacheUtils.getInstance().popToSelectPicture();
        }
    }

    private String ensureCacheDirExist() {
        String cacheDirName = Environment.getExternalStorageDirectory() + "/suning.ebuy/show";
        File cacheDir = new File(cacheDirName, "");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDirName;
    }

    @Override
    public void onBackPressed() {
        OperationCanceled();
        super.onBackPressed();
    }

    @Override
    public void OperationCanceled() {
        // Pops one entry from the shared activitys list when it is non-empty, then clears the
        // "topic" and "Buket" cache entries; "Buket" is the key getData reads the folder from.
        if (MemoryCacheUtils.getInstance().activitys.size() > 0) {
            MemoryCacheUtils.getInstance().popActivity();
        }
        MemoryCacheUtils.getInstance().clearIntentcacheData("topic");
        MemoryCacheUtils.getInstance().clearIntentcacheData("Buket");
    }
}
