/*
 * Decodes the chosen picture at a reduced size and shows it through an ImageView matrix that only
 * scales and shifts. While dragging, the shift is clamped so the square stays covered. On confirm
 * the square is mapped back to bitmap pixels, cut out, written as a JPEG and handed on. mScale,
 * mDx and mDy are set in onCreate, changed in onTouch and read in onClick, and updateMatrix must
 * run after every change for the view to follow.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.BitmapUtils;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Square crop of the picture whose Uri is the intent's data. The picture fills a square window
 * with its short side and is dragged along its long side; the confirm button saves the part in
 * the window as a JPEG and opens StickerFilterActivity with its Uri as "ImageUri".
 */
public class CropImageActivity extends ShowBaseActivity implements View.OnClickListener, View.OnTouchListener {

	private ImageView mIvCrop;
	private Bitmap mBitmap;
	/**
	 * Side of the square window in view pixels.
	 */
	private int mSide;
	/**
	 * View pixels per picture pixel, and the picture's offset in the window (0 or less).
	 */
	private float mScale, mDx, mDy;
	/**
	 * Finger position at the previous touch event; each move shifts the picture by the change
	 * since then.
	 */
	private float mLastX, mLastY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		findTitleView();
		tvTitleName.setText(R.string.title_crop_image);
		btPageTitleOperate.setText(R.string.confirm);
		btPageTitleOperate.setVisibility(View.VISIBLE);
		btPageTitleOperate.setOnClickListener(this);

		// Decoded at a sample size that keeps the picture near the screen's size.
		String path = getIntent().getData().getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = BitmapUtils.caculateSampleSize(that, options.outHeight, options.outWidth);
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(path, options);
		if (mBitmap == null) {
			displayToast(R.string.toast_no_picture_found);
			finish();
			return;
		}

		// Index 0 of getScreenW_H is used as the screen width, so the window is a square as wide
		// as the screen.
		mSide = SystemUtils.getScreenW_H(that)[0];
		View window = findViewById(R.id.fl_crop);
		window.getLayoutParams().height = mSide;
		mIvCrop = (ImageView) findViewById(R.id.iv_crop);
		mIvCrop.setImageBitmap(mBitmap);
		// The short side fills the window, and the picture starts centred.
		mScale = (float) mSide / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		mDx = (mSide - mBitmap.getWidth() * mScale) / 2;
		mDy = (mSide - mBitmap.getHeight() * mScale) / 2;
		updateMatrix();
		mIvCrop.setOnTouchListener(this);
	}

	private void updateMatrix() {
		Matrix matrix = new Matrix();
		matrix.postScale(mScale, mScale);
		matrix.postTranslate(mDx, mDy);
		mIvCrop.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only moves shift the picture. Down and up just record the position, so a new touch
		// starts from where the finger lands, with no jump.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The picture always covers the window: the offset stays between (window - picture)
			// and 0.
			mDx = Math.max(mSide - mBitmap.getWidth() * mScale, Math.min(0, mDx + event.getX() - mLastX));
			mDy = Math.max(mSide - mBitmap.getHeight() * mScale, Math.min(0, mDy + event.getY() - mLastY));
			updateMatrix();
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	@Override
	public void onClick(View v) {
		// The window in picture pixels; rounding never lets it pass the picture's edges.
		int x = (int) (-mDx / mScale);
		int y = (int) (-mDy / mScale);
		int len = Math.min((int) (mSide / mScale), Math.min(mBitmap.getWidth() - x, mBitmap.getHeight() - y));
		Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, len, len);

		// Kept apart from the folder where StickerFilterActivity writes its result under the same
		// name.
		File file = new File(Environment.getExternalStorageDirectory() + "/suning.ebuy/show/crop",
				new File(getIntent().getData().getPath()).getName());
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			SuningLog.i(this, e.getMessage());
			displayToast(R.string.toast_crop_image_fail);
			// On a write failure the screen stays open, so the user can press confirm again.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					SuningLog.i(this, e.getMessage());
				}
			}
		}
		DLIntent intent = new DLIntent();
		// A plain path with no scheme, as TakePictureActivity passes it.
		intent.putExtra("ImageUri", Uri.parse(file.getPath()));
		ShowSysMgr.startToMineActivity(this, intent,
				"com.mivaro.mobile.ebuyshow.show.activity.newpublish.StickerFilterActivity");
		finish();
	}
}
