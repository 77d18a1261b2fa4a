/*
 * Lets the user decorate one image passed in as a Uri. A sticker tab lists categories fetched from
 * the network, and picking one requests its stickers and shows them in a bottom popup. A filter
 * tab runs filters on a saved snapshot of the shown image. Shared state ties the flow together:
 * mBufbmp is the working bitmap, two fixed temp JPEGs hold the snapshot and the last filter
 * result, and currentTab routes clicks on the shared grid. "Next" runs SaveStickersTask, which
 * draws the placed stickers onto the working bitmap, writes finalFile and opens TopicEditActivity
 * with that path.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.ShowUrl;
import com.mivaro.mobile.ebuyshow.pub.data.TaskID;
import com.mivaro.mobile.ebuyshow.pub.net.TaskCallback;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.cache.ImageLoaderForCamera;
import com.mivaro.mobile.ebuyshow.pub.view.AdjustHeightRelativeLayout;
import com.mivaro.mobile.ebuyshow.pub.view.RectImageView;
import com.mivaro.mobile.ebuyshow.pub.view.StaticGridView;
import com.mivaro.mobile.ebuyshow.show.adapter.FilterSelectorAdapter;
import com.mivaro.mobile.ebuyshow.show.adapter.StickerAdapter;
import com.mivaro.mobile.ebuyshow.show.adapter.StickerCateAdapter;
import com.mivaro.mobile.ebuyshow.show.data.Compons;
import com.mivaro.mobile.ebuyshow.show.data.Sticker;
import com.mivaro.mobile.ebuyshow.show.data.StickerCat;
import com.mivaro.mobile.ebuyshow.show.filter.FilterInfo;
import com.mivaro.mobile.ebuyshow.show.filter.PhotoBeautifulUtil;
import com.mivaro.mobile.ebuyshow.show.task.RequestParams;
import com.mivaro.mobile.ebuyshow.show.task.StickerCategoryTask;
import com.mivaro.mobile.ebuyshow.show.task.StickerTask;
import com.mivaro.mobile.ebuyshow.show.view.StickerItem;
import com.mivaro.mobile.ebuyshow.show.view.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerFilterActivity extends ShowBaseActivity implements OnClickListener,
        OnItemClickListener {
    /**
     * 0 means the filter tab and 1 the sticker tab; it decides how clicks on the shared grid are
     * handled. initView switches to the sticker tab at once, so it is 1 after onCreate.
     */
    private int currentTab = 0;
    private PopupWindow pop;
    private StickerAdapter mStickerAdapter;
    private StickerCateAdapter mStickerCatAdapter;
    private FilterSelectorAdapter mFilterAdapter;
    private ImageLoaderForCamera mImageLoader;
    /**
     * Output path: the show folder on external storage plus the input Uri's file name.
     */
    private String finalFile;
    /**
     * hasSaveTemp makes the snapshot into tempImgFile happen only on the first click. isFistIn
     * makes the onResume that follows onCreate skip its reload.
     */
    private boolean hasSaveTemp, isFistIn = false;
    private String tempImgFile, tempFilterImgFile;
    /**
     * Blocks a second SaveStickersTask while one is running; onResume clears it.
     */
    private boolean nextAlready;
    private List<StickerCat> stickerCats;
    /**
     * Set when the filter tab is tapped while the popup is open, so that the popup's dismiss
     * listener also switches tabs.
     */
    private boolean isTabFilter;
    /**
     * True while a sticker list request is pending; category clicks are ignored until onNetResult
     * clears it on success or failure.
     */
    private boolean isRequesting;
    /**
     * Working bitmap: the screen snapshot, the latest filter result, or a decoded file.
     */
    private Bitmap mBufbmp;
    private int themeColor;
    private int filterIcon;
    private int stickerIcon;
    private Uri mImageUri;
    private ViewHolder mHolder;
    private ImageLoader mNetImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_sticker);
        // Must run before the paths below are built, because finalFile is derived from mImageUri.
        getIntentData();
        mImageLoader = new ImageLoaderForCamera(that);
        mNetImageLoader = BitmapUtils.createImageLoader(that);

        // Fixed names, so each save overwrites the previous temp image.
        tempImgFile = Environment.getExternalStorageDirectory().getPath()
                + "/suning.ebuy/show/temp.jpg";
        tempFilterImgFile = Environment.getExternalStorageDirectory().getPath()
                + "/suning.ebuy/show/filter.jpg";
        // The substring keeps the leading slash. For example, a Uri path "/dcim/a.jpg" gives
        // "/a.jpg", so finalFile ends in "/suning.ebuy/show/a.jpg".
        finalFile = Environment.getExternalStorageDirectory().getPath()
                + "/suning.ebuy/show/"
                + mImageUri.getPath().substring(mImageUri.getPath().lastIndexOf("/"));
        // Makes the next onResume skip the image reload, since initView has just set the image.
        isFistIn = true;
        initView();
        // The reply reaches onNetResult and fills the grid with categories.
        requestStickers();

        getPageStatisticsData().setLayer1("10004");
        getPageStatisticsData().setLayer3("100034/null");
        getPageStatisticsData().setLayer4
                (that.getString(R.string.statistic_jigu_join_paster).replaceAll("/", "-"));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The caller must put a Uri under the "ImageUri" extra; the image and every output path
        // come from it.
        mImageUri = (Uri) intent.getExtras().get("ImageUri");
    }

    @Override
    public String getStatisticsTitle() {
        return that.getString(R.string.statistic_jigu_join_paster);
    }

    /**
     * Sets up the title bar, listeners and theme resources. themeColor and the icons are assigned
     * before changeTabToLabel because that method reads them.
     */
    private void initView() {
        findTitleView();
        ibTitleRightButton.setVisibility(View.GONE);
        btPageTitleOperate.setText(R.string.next);
        btPageTitleOperate.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.title_sticker_filter);
        btTitleBack.setOnClickListener(this);
        btPageTitleOperate.setOnClickListener(this);
        findViews();
        mHolder.mImageEdit.setImageURI(mImageUri);
        themeColor = R.color.jigu_theme_color;
        filterIcon = R.drawable.icon_tab_filter_jigu;
        stickerIcon = R.drawable.icon_tab_sticker_jigu;
        mHolder.mVIndLabel.setBackgroundResource(themeColor);
        mHolder.mVIndFilter.setBackgroundResource(themeColor);
        mHolder.mRlStickerTab.setOnClickListener(this);
        mHolder.mRlFilterTab.setOnClickListener(this);
        mHolder.mGdv.setOnItemClickListener(this);
        // Built here, but only attached to the grid when the filter tab opens.
        mFilterAdapter = new FilterSelectorAdapter(PhotoBeautifulUtil.loaderFilter(), that);
        // true keeps the error text hidden, because the category reply has not arrived yet.
        changeTabToLabel(true);
    }

    private void findViews() {
        mHolder = new ViewHolder();
        mHolder.mRlStickerTab = (RelativeLayout) findViewById(R.id.rl_tab_label);
        mHolder.mTvStickerTab = (TextView) findViewById(R.id.tv_tab_label);
        mHolder.mRlFilterTab = (RelativeLayout) findViewById(R.id.rl_tab_filter);
        mHolder.mTvFilterTab = (TextView) findViewById(R.id.tv_tab_filter);
        mHolder.mVIndLabel = findViewById(R.id.v_ind_label);
        mHolder.mVIndFilter = findViewById(R.id.v_ind_filter);
        mHolder.mVIndLabelUnSlt = findViewById(R.id.v_ind_label_unselect);
        mHolder.mVIndFilterUnSlt = findViewById(R.id.v_ind_filter_unselect);
        mHolder.mLLEditTab = (LinearLayout) findViewById(R.id.ll_edit_tab);
        mHolder.mSv = (ScrollView) findViewById(R.id.sv);
        mHolder.mGdv = (StaticGridView) findViewById(R.id.gdv_img);
        mHolder.mIvFootView = (ImageView) findViewById(R.id.iv_footview);
        mHolder.mImageEdit = (RectImageView) findViewById(R.id.self_img);
        mHolder.mSticker = (StickerView) findViewById(R.id.self_sticker);
        mHolder.mLayerAbove = (AdjustHeightRelativeLayout) findViewById(R.id.layer_above);
        mHolder.mBlank = (TextView) findViewById(R.id.blank_below);
        mHolder.mTvMsg = (TextView) findViewById(R.id.tvErrorMsg);
    }

    /**
     * Only the category list is fetched here; sticker lists are fetched per category by
     * requestCertainStickers.
     */
    private void requestStickers() {
        // STICKER_CATEGORY_TASK marks the category request and STICKER_TASK a sticker list
        // request; onNetResult tells the replies apart by these ids.
        RequestParams params =
                new RequestParams(RequestParams.RequestMethod.Get, ShowUrl.STICKER_CATEGORY_URL);
        StickerCategoryTask task = new StickerCategoryTask(params);
        task.setId(TaskID.STICKER_CATEGORY_TASK);
        executeNetTask(task);
    }

    @Override
    public void onResume() {
        // On later resumes, a user left on the filter tab is moved back to the sticker tab, and
        // the image is reloaded from the Uri, replacing any filtered bitmap on screen.
        if (!isFistIn) {
            if (currentTab == 0) {
                changeTabToLabel(false);
            }
            if (null == mImageUri) {
                mImageUri = (Uri) getIntent().getExtras().get("ImageUri");

            }
            mHolder.mImageEdit.setImageURI(mImageUri);
        } else
            isFistIn = false;
        // Re-enables Next, so the user can save again after coming back from the next screen.
        nextAlready = false;
        btPageTitleOperate.setEnabled(true);
        btPageTitleOperate.setClickable(true);
        super.onResume();
        SuningLog.e(this, "------mLayerAbove.getHeight-------=" + mHolder.mLayerAbove.getHeight());
        // The height of the layer above is read after a 200 ms delay, because it is only known
        // once layout has run. The blank view is then given that height.
        mHolder.mBlank.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                mHolder.mLayerAbove.getHeight());
                mHolder.mBlank.setLayoutParams(params);
            }
        }, 200);
    }

    /**
     * Hides the sticker view so placed stickers are not shown over the filtered preview. showList
     * makes the grid visible even if loading the categories failed.
     */
    private void changeTabToFilter() {
        mHolder.mVIndLabel.setVisibility(View.GONE);
        mHolder.mVIndFilter.setVisibility(View.VISIBLE);
        mHolder.mVIndLabelUnSlt.setVisibility(View.GONE);
        mHolder.mVIndFilterUnSlt.setVisibility(View.GONE);
        mHolder.mTvFilterTab.setTextColor(that.getResources().getColor(themeColor));
        mHolder.mTvFilterTab.setCompoundDrawablesWithIntrinsicBounds(filterIcon, 0, 0, 0);

        mHolder.mTvStickerTab.setTextColor(that.getResources().
                getColor(R.color.color_gray_dcdcdc));
        mHolder.mTvStickerTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_sticker_normal, 0, 0, 0);
        // Sets currentTab to 0 at the end, so grid clicks go to selectFilter.
        showList();
        mHolder.mGdv.setAdapter(mFilterAdapter);
        mHolder.mSticker.setVisibility(View.GONE);
        currentTab = 0;
    }

    /**
     * Attaches the category adapter if categories have arrived. Otherwise it shows the error text,
     * unless isFistIn is true (the start-up call).
     */
    private void changeTabToLabel(boolean isFistIn) {
        mHolder.mVIndLabel.setVisibility(View.VISIBLE);
        mHolder.mVIndFilter.setVisibility(View.GONE);
        mHolder.mVIndFilterUnSlt.setVisibility(View.GONE);
        mHolder.mVIndLabelUnSlt.setVisibility(View.GONE);
        mHolder.mTvStickerTab.setTextColor(that.getResources().getColor(themeColor));
        mHolder.mTvStickerTab.setCompoundDrawablesWithIntrinsicBounds(stickerIcon, 0, 0, 0);
        mHolder.mTvFilterTab.setTextColor(that.getResources().
                getColor(R.color.color_gray_dcdcdc));
        mHolder.mTvFilterTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_filter_normal, 0, 0, 0);
        if (mStickerCatAdapter != null) {
            mHolder.mGdv.setAdapter(mStickerCatAdapter);
        } else if (!isFistIn) {
            showMsg();
        }
        mHolder.mSticker.setVisibility(View.VISIBLE);
        currentTab = 1;
    }

    @Override
    public void onClick(View view) {
        // On the first click only, the image on screen is captured into mBufbmp and tempImgFile.
        // Every filter later decodes that file, so filters always start from this unfiltered
        // snapshot.
        if (!hasSaveTemp) {
            mBufbmp = mHolder.mImageEdit.getShowImage();
            saveBitmap(mBufbmp, tempImgFile, false);
            hasSaveTemp = true;
        }
        switch (view.getId()) {
            case R.id.rl_tab_label:
                if (currentTab != 1) {
                    changeTabToLabel(false);
                }
                break;
            case R.id.rl_tab_filter:
                if (currentTab != 0) {
                    // The dismiss listener sees isTabFilter, clears it and switches to the filter
                    // tab.
                    if (pop != null && pop.isShowing()) {
                        isTabFilter = true;
                        pop.dismiss();
                    }
                    changeTabToFilter();
                }
                break;
            case R.id.btTitleBack:
                finish();
                break;
            case R.id.btPageTitleOperate:
                // Disabling the button and setting the flag stop a second save task; onResume
                // undoes both.
                if (!nextAlready) {
                    nextAlready = true;
                    btPageTitleOperate.setEnabled(false);
                    btPageTitleOperate.setClickable(false);
                    SaveStickersTask task = new SaveStickersTask();
                    // Passes the bitmap as it is at this moment; the task falls back to the filter
                    // file if it is null.
                    task.execute(mBufbmp);

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The main grid gdv_img serves both tabs, so currentTab picks the handler. gdv_sticker is
        // the grid inside the popup.
        if (parent.getId() == R.id.gdv_img && currentTab == 0) {
            selectFilter(parent, position);
        } else if (parent.getId() == R.id.gdv_img && currentTab == 1
                && !isRequesting) {
            selectCategory(position);
        } else if (parent.getId() == R.id.gdv_sticker) {
            selectSticker(position);
        }
    }

    /**
     * The progress dialog stays up until LoadStickerListener adds the bitmap or reports failure.
     * The category highlight is cleared and the popup closed straight away.
     */
    private void selectSticker(int position) {
        ProgressUtil.getInstance().showProgressDialog(that, "", false);
        mImageLoader.getBitmapFromNet(((Sticker) mStickerAdapter.getItem(position)).getImageUrl(),
                new LoadStickerListener());
        mStickerCatAdapter.setSelected(-1);
        mStickerCatAdapter.notifyDataSetChanged();
        pop.dismiss();
    }

    private void selectCategory(int position) {
        // StickerView accepts up to 19 placed images through this path. With 20 placed, any click,
        // including position 0, only shows the toast.
        if (mHolder.mSticker.getImageCount() < 20) {
            mStickerCatAdapter.setSelected(position);
            mStickerCatAdapter.notifyDataSetChanged();
            // Position 0 removes the stickers already placed instead of requesting a list.
            if (position == 0) {
                mHolder.mSticker.clear();
            } else {
                requestCertainStickers(((StickerCat) mStickerCatAdapter.getItem(position)).getId());
            }
        } else {
            Toast.makeText(that, R.string.num_exceed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the chosen filter in the adapter, then runs it asynchronously through
     * imgProcessFilter.
     */
    private void selectFilter(AdapterView<?> parent, int position) {
        mFilterAdapter.setSelect(position);
        mFilterAdapter.notifyDataSetChanged();
        if (position == 0) {
            mBufbmp = BitmapFactory.decodeFile(mImageUri.getPath());
        }
        FilterInfo filterInfo = (FilterInfo) parent.getItemAtPosition(position);
        imgProcessFilter(filterInfo);
    }

    private void imgProcessFilter(FilterInfo filterInfo) {
        if (mBufbmp != null) {
            // Not recycled: after a first filter it is the bitmap on screen until the new result.
            mBufbmp = null;
        }
        // Decoding the snapshot again for every filter means filters replace one another instead
        // of stacking.
        mBufbmp = BitmapFactory.decodeFile(tempImgFile);
        // beforOperate shows progress. afterOperate swaps in the result, saves it to
        // tempFilterImgFile and displays it. Both do nothing if the activity is finishing.
        PhotoBeautifulUtil.execuPhotoInTask(filterInfo.filter, mBufbmp, new TaskCallback<Bitmap>() {
            @Override
            public void beforOperate() {
                if (!that.isFinishing()) {
                    ProgressUtil.getInstance().showProgressDialog(that,
                            getString(R.string.wait_for_photo_filter), false);
                }
            }

            @Override
            public void afterOperate(Bitmap result) {
                if (!that.isFinishing()) {
                    // With a null result the old bitmap stays on screen, but the dialog is still
                    // dismissed.
                    if (null != result) {
                        if (mBufbmp != null) {
                            mBufbmp.recycle();
                            mBufbmp = null;
                        }
                        // This file is what SaveStickersTask decodes when it is given a null
                        // bitmap.
                        saveBitmap(result, tempFilterImgFile, false);
                        mBufbmp = result;
                        mHolder.mImageEdit.setImageBitmap(mBufbmp);
                    }
                    ProgressUtil.getInstance().dismissProgressDialog();
                }
            }
        });
    }

    /**
     * isRequesting is set before sending. The STICKER_TASK reply in onNetResult builds and shows
     * the popup.
     */
    private void requestCertainStickers(int catId) {
        isRequesting = true;
        RequestParams params =
                new RequestParams(RequestParams.RequestMethod._Get, ShowUrl.STICKER_URL, ".html");
        params.addParam("cateId", String.valueOf(catId));
        StickerTask task = new StickerTask(params);
        task.setId(TaskID.STICKER_TASK);
        executeNetTask(task);
    }

    /**
     * Rebuilds the popup for each sticker list, dismissing any previous one first. The header
     * shows the category at the adapter's selected position, which selectCategory sets before the
     * request.
     */
    private void initLongClickPop(List<Sticker> stickerList) {
        View popView = LayoutInflater.from(that).
                inflate(R.layout.pop_sticker, null);
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }

        pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, false);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.AnimBottom);
        // On dismiss the category grid is refreshed, since selectSticker may have cleared the
        // highlight. A pending switch to the filter tab is then completed.
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mStickerCatAdapter.notifyDataSetChanged();
                if (isTabFilter) {
                    isTabFilter = false;
                    changeTabToFilter();
                }
            }
        });
        ImageView titleImg = (ImageView) popView.findViewById(R.id.title_img);
        TextView titleName = (TextView) popView.findViewById(R.id.title_name);
        ImageView titleClose = (ImageView) popView.findViewById(R.id.title_close);
        TextView blank = (TextView) popView.findViewById(R.id.pop_blank);
        Meteor.with(this).loadImage(((StickerCat) mStickerCatAdapter.getItem(mStickerCatAdapter.
                getSelected())).getImageUrl(), titleImg);
        titleName.setText(((StickerCat) mStickerCatAdapter.getItem(mStickerCatAdapter.getSelected())).getPasterName());
        titleClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        GridView gdvSticker = (GridView) popView.findViewById(R.id.gdv_sticker);
        mStickerAdapter = new StickerAdapter(that, stickerList);
        gdvSticker.setAdapter(mStickerAdapter);
        gdvSticker.setSelection(1);
        // The activity handles popup item clicks too; onItemClick recognises them by the
        // gdv_sticker id.
        gdvSticker.setOnItemClickListener(this);
        blank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loaders are released when the activity is destroyed.
        if (mImageLoader != null) {
            mImageLoader.destory();
        }
        if (mNetImageLoader != null) {
            mNetImageLoader.destory();
        }
    }

    /**
     * Sends finalFile to TopicEditActivity as JSON {"path": ...} under "showImage". This activity
     * then finishes, so going back does not return here.
     */
    private void jumpToNextStep() {
        DLIntent intent = new DLIntent();
        Compons image = new Compons();
        image.path = finalFile;
        String json = toJsonString(image);
        intent.putExtra("showImage", json);
        ShowSysMgr.startToMineActivity(this, intent, "com.mivaro.mobile.ebuyshow.show.activity.newpublish.TopicEditActivity");
        that.finish();
    }

    private String toJsonString(Compons image) {
        JSONObject data = new JSONObject();
        // If put fails, the error is logged and the object is returned without a path.
        try {
            data.put("path", image.path);
        } catch (JSONException e1) {
            SuningLog.i(this, e1.getMessage());
        }
        return data.toString();
    }

    /**
     * Writes bm as JPEG to filePath, creating parent folders first. With compress false the image
     * is written at quality 100. Errors are only logged, so callers cannot tell whether the write
     * succeeded.
     */
    public void saveBitmap(Bitmap bm, String filePath, boolean compress) {
        File dir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(filePath);
        try {
            // An existing file is deleted and a missing one created; either way the
            // FileOutputStream below writes a fresh file.
            if (f.exists()) {
                f.delete();
            } else {
                f.createNewFile();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // Only with compress set, quality starts at 100 and drops by 10 per pass until the JPEG
            // is at most 100 KB by integer division, or quality 0 is reached. For example, 350 KB at
            // quality 100 is retried at 90, 80 and so on. Any size up to 103423 bytes counts as 100
            // and stops the loop.
            while (compress && ( baos.toByteArray().length / 1024 ) > 100 && options > 0) { // 判断如果图片大于100k, 再进行质量压缩
                baos.reset(); // 重置baos即清空baos
                options -= 10;
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
            }
            // try-with-resources closes the stream even if the write throws.
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(baos.toByteArray());
                out.flush();
            }
        } catch (FileNotFoundException e) {
            SuningLog.i(this, e.getMessage());
        } catch (IOException e) {
            SuningLog.i(this, e.getMessage());
        }

    }

    /**
     * Receives downloaded sticker bitmaps. A success is applied through runOnUiThread before it
     * touches the views.
     */
    class LoadStickerListener implements ImageLoaderForCamera.OnBitmapCompleteListener {

        @Override
        public void onBitmapComplete(final Bitmap bitmap, String url, ImageLoadedParams params) {
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.getInstance().dismissProgressDialog();
                    mHolder.mSticker.addBitImage(bitmap);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            ProgressUtil.getInstance().dismissProgressDialog();
            SuningToast.showMessage(that, R.string.load_sticker_error);
        }

    }

    /**
     * Keeps the views that findViews looks up once, so other methods do not search for them again.
     */
    static class ViewHolder {
        RelativeLayout mRlStickerTab;
        TextView mTvStickerTab;
        RelativeLayout mRlFilterTab;
        TextView mTvFilterTab;
        View mVIndLabel;
        View mVIndFilter;
        View mVIndLabelUnSlt;
        View mVIndFilterUnSlt;
        LinearLayout mLLEditTab;
        public ScrollView mSv;
        public StaticGridView mGdv;
        public ImageView mIvFootView;
        RectImageView mImageEdit;
        StickerView mSticker;
        public AdjustHeightRelativeLayout mLayerAbove;
        TextView mBlank;
        public TextView mTvMsg;
    }

    /**
     * Runs the final composition off the UI thread, with a progress dialog around it, and opens
     * the next screen when done.
     */
    final class SaveStickersTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected void onPreExecute() {
            ProgressUtil.getInstance().showProgressDialog(that, "", false);
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            // A null parameter means no bitmap was held at click time, so the last filter result
            // is read back from disk.
            if (params[0] == null) {
                mBufbmp = BitmapFactory.decodeFile(tempFilterImgFile);
            }
            // 在这里进行图片处理,保存图片
            if (mHolder.mSticker.getBank().size() == 0) {
                saveBitmap(mBufbmp, finalFile, true);
            } else {
                // Canvas needs a mutable bitmap, so the image is copied into a mutable RGB_565
                // one.
                Bitmap resultBit = Bitmap.createBitmap(mBufbmp).copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(resultBit);
                LinkedHashMap<Integer, StickerItem> addItems = mHolder.mSticker.getBank();
                // LinkedHashMap iterates in insertion order, so stickers are drawn in the order
                // they were added, with later ones on top.
                for (Integer id : addItems.keySet()) {
                    StickerItem item = addItems.get(id);
                    // Each sticker is drawn through a copy of its own matrix, which places, scales
                    // and rotates it on the canvas.
                    Matrix proxy = new Matrix(item.matrix);
                    canvas.drawBitmap(item.bitmap, proxy, null);
                }
                saveBitmap(resultBit, finalFile, true);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after the file is written, so the next screen receives a
            // finished file.
            ProgressUtil.getInstance().dismissProgressDialog();
            jumpToNextStep();
        }

    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Replies are told apart by the ids set on the tasks. Categories: an empty list shows the
        // message; a non-empty list builds the adapter and fills the grid.
        if (task.getId() == TaskID.STICKER_CATEGORY_TASK) {
            if (result.isSuccess()) {
                stickerCats = (List<StickerCat>) result.getData();
                if (stickerCats.isEmpty()) {
                    showMsg();
                } else {
                    showList();
                    mStickerCatAdapter = new StickerCateAdapter(this, stickerCats);
                    mHolder.mGdv.setAdapter(mStickerCatAdapter);
                }
            } else {
                showMsg();
                // On failure, a server errorMsg replaces the message text if it is not empty;
                // otherwise the existing text stays.
                String msg = ((Bundle) result.getData()).getString("errorMsg");
                mHolder.mTvMsg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    mHolder.mTvMsg.setText(msg);
                }
            }
        } else if (task.getId() == TaskID.STICKER_TASK) {
            if (result.isSuccess()) {
                List<Sticker> stickers = (List<Sticker>) result.getData();
                // The popup is anchored at the bottom of the layer above the image.
                initLongClickPop(stickers);
                pop.showAtLocation(mHolder.mLayerAbove, Gravity.BOTTOM, 0, 0);
                isRequesting = false;
            } else {
                isRequesting = false;
                String msg = ((Bundle) result.getData()).getString("errorMsg");
                if (!TextUtils.isEmpty(msg)) {
                    SuningToast.showMessage(that, msg);
                } else {
                    SuningToast.showMessage(that, R.string.sticker_load_failed);
                }
            }
        }
    }

    /**
     * Shows the error text in place of the scroll view holding the grid.
     */
    private void showMsg() {
        mHolder.mTvMsg.setVisibility(View.VISIBLE);
        mHolder.mSv.setVisibility(View.GONE);
    }

    /**
     * Shows the grid's scroll view and hides the error text.
     */
    private void showList() {
        mHolder.mTvMsg.setVisibility(View.GONE);
        mHolder.mSv.setVisibility(View.VISIBLE);
    }
}
