/*
 * Runs a camera screen that shows a live preview, refocuses on a timer, and turns one capture into
 * a square JPEG for the next screen. When the preview surface is created, the camera is opened
 * through a CameraManager made in onResume, and an AutoFocusTask on the shared Timer calls
 * autoFocus on the UI thread. surfaceDestroyed cancels that task and releases the camera. Buttons
 * close the screen, cycle the flash, switch between back and front cameras, or capture. A capture
 * goes from MyPictureCallback through saveToSDCard to jumpToNext, which opens
 * StickerFilterActivity with the saved path; camera, parameters, timerTask, aspect and flashMode
 * are shared by all these paths.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.ShowBaseActivity;
import com.mivaro.mobile.ebuyshow.pub.ShowSysMgr;
import com.mivaro.mobile.ebuyshow.pub.utils.LogUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.ProgressUtil;
import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TakePictureActivity extends ShowBaseActivity implements
		View.OnClickListener {

	SurfaceView surfaceView;
	ImageView mIvConfirm;
	private SurfaceHolder surfaceHolder;

	ImageView mIvFlash;
	ImageView mIvSwitch;
	ImageView mIvClose;
	LinearLayout mLLPhoto;
	// ===捕获图片存储地址
	private String mSavePath;

	/*
	 * Camera类是相机API的顶级类。camera作为Android设备硬件,能提供的相机功能最高数量的可能性。
	 */
	private Camera camera;
	/**
	 * Fetched again from the open camera by surfaceCreated, initCameraForAspect and switchFlash
	 * before each use, so each use reads the current camera's settings.
	 */
	private Camera.Parameters parameters = null;
	Bundle bundle = null;
	/**
	 * Set to off in initCamera only when openDriver does not throw. switchFlash then cycles it
	 * off, on, auto and back to off, and initCameraForAspect leaves it as it was.
	 */
	private String flashMode;
	private CameraManager mCameraManager;

	/**
	 * One Timer thread runs every AutoFocusTask; onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * A java.util.TimerTask cannot be scheduled again once cancelled, so every restart of
	 * autofocus makes a new AutoFocusTask and stores it here for the next cancel.
	 */
	private AutoFocusTask timerTask;
	/**
	 * Facing of the camera now open, starting at back. switchAspect flips it, and onPictureTaken
	 * uses it to choose the rotation direction.
	 */
	private int aspect = Camera.CameraInfo.CAMERA_FACING_BACK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_take_pic);

		surfaceView = (SurfaceView) findViewById(R.id.sf_photo);
		mIvConfirm = (ImageView) findViewById(R.id.iv_confirm);

		mIvFlash = (ImageView) findViewById(R.id.iv_light);
		mIvSwitch = (ImageView) findViewById(R.id.iv_switch_aspect);
		mIvClose = (ImageView) findViewById(R.id.iv_close);

		mLLPhoto = (LinearLayout) findViewById(R.id.ll_photo);

		surfaceHolder = surfaceView.getHolder();
		// Push buffers are needed for a camera preview on old platform levels; newer levels ignore
		// this call.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setSizeFromLayout();
		surfaceView.getHolder().setKeepScreenOn(true);

		// The callback opens and releases the camera with the surface's life, so onCreate itself
		// touches no camera.
		surfaceView.getHolder().addCallback(new SurfaceCallback());

		mIvConfirm.setOnClickListener(this);

		mIvFlash.setOnClickListener(this);
		mIvSwitch.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
		timer = new Timer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new manager is made on every resume. initCamera and surfaceCreated read this field, so
		// it has to exist before the surface is created.
		mCameraManager = new CameraManager(that);
	}

	@Override
	public boolean isPagerStatisticsEnable() {
		return false;
	}

	public void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Exceptions from opening are only logged here; surfaceCreated then checks getCamera
			// for null and finishes the screen.
			mCameraManager.openDriver(surfaceHolder);
			flashMode = Camera.Parameters.FLASH_MODE_OFF;
		} catch (IOException ioe) {
			SuningLog.i(this, ioe.getMessage());
		} catch (RuntimeException e) {
			SuningLog.i(this, e.getMessage());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread and drops any autofocus task still scheduled; the timer takes no
		// new tasks after this.
		timer.cancel();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 方法描述：SurfaceView的Holder的Callback类<br>
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
								   int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// Uses the holder field set in onCreate, which is the same object as holder.
			initCamera(surfaceHolder);

			/*
			 * 获取相机实例
			 */
			camera = mCameraManager.getCamera();
			// A camera that is busy or not allowed stays unopened: the screen closes.
			if (camera == null) {
				finish();
				return;
			}
			/*
			 * 获取相机参数，相机参数存储的是相机的设定，我们主要是通过parameters来实现对相机的控制
			 * 而相机参数的可选项都是由Camera.Parameters.setXxx()这样的方法提供
			 */
			parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {// 判断是否支持连续自动聚焦的相机功能
				// 如果支持,设置拍摄照片功能,连续自动聚焦
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// ==========通过surfaceView显示取景画面==========
			camera.startPreview();
			camera.cancelAutoFocus();// 取消当前的自动聚焦
			// The first autoFocus call runs at once, then every 3000 ms, each tick of the timer's
			// thread handed to the UI thread. This replaces the autofocus cancelled just above.
			timerTask = new AutoFocusTask();
			timer.schedule(timerTask, 0, 3000);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Autofocus stops with the surface; surfaceCreated schedules a new task when it returns.
			if (timerTask != null) {
				timerTask.cancel();
			}
			if (camera != null) {
				/*
				 * 释放照相机
				 */
				camera.release();
				// Cleared so that AutoFocusTask ticks still queued on the UI thread skip the
				// released camera.
				camera = null;
			}
		}
	}

	/**
	 * 方法描述：根据屏幕方向计算相机预览角度 <br>
	 * @return 预览角度
	 */
	public int getPreviewDegree() {
		// 获得手机的方向
		int rotation = that.getWindowManager().getDefaultDisplay()
				.getRotation();
		// Stays 0 for a rotation value not listed below. onPictureTaken turns and crops 90 and 270
		// alike, and has its own branches for 0 and 180.
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
			case Surface.ROTATION_0:
				// Example: a phone held upright reports ROTATION_0, so the result is 90 and
				// onPictureTaken takes the rotate-and-crop branch.
				degree = 90;
				break;
			case Surface.ROTATION_90:
				degree = 0;
				break;
			case Surface.ROTATION_180:
				degree = 270;
				break;
			case Surface.ROTATION_270:
				degree = 180;
				break;
		}
		return degree;
	}

	/**
	 * 方法描述：按钮点击事件响应 <br>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.iv_light:
				switchFlash();
				break;
			case R.id.iv_switch_aspect:
				// The running task is cancelled before the switch, and switchAspect schedules a
				// new one for the new camera. When no camera facing the other way is found, none
				// is scheduled.
				timerTask.cancel();
				switchAspect();
				break;
			case R.id.iv_confirm:
				ProgressUtil.getInstance().showProgressDialog(that, "正在保存照片，请稍候~~~", true);
				// Autofocus stops before capture so no timer tick calls autoFocus while the
				// picture is taken. takePicture gets only the JPEG callback, as its third
				// argument.
				timerTask.cancel();
				camera.takePicture(null, null, new MyPictureCallback());
				break;
		}
	}

	/**
	 * 方法描述：切换相机前后摄像头<br>
	 */
	private void switchAspect() {
		// 在后置与前置摄像头之间切换
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		// With one camera or none, nothing changes.
		if (cameraCount > 1) {
			// Scans indices for the first camera facing away from aspect. It stops and releases
			// the current camera, opens that index, then flips aspect and restarts autofocus;
			// break ends the scan after that first match.
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
				if (aspect == Camera.CameraInfo.CAMERA_FACING_BACK) {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						/*
						 * 停止照相机的预览并关闭照相机
						 */
						camera.stopPreview();//停掉原来摄像头的预览
						camera.release();
						camera = null;
						initCameraForAspect(camIdx);
						aspect = Camera.CameraInfo.CAMERA_FACING_FRONT;
						timerTask = new AutoFocusTask();
						timer.schedule(timerTask, 0, 3000);
						break;
					}
				} else {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						/*
						 * 停止照相机的预览并关闭照相机
						 */
						camera.stopPreview();//停掉原来摄像头的预览
						camera.release();
						camera = null;
						initCameraForAspect(camIdx);
						aspect = Camera.CameraInfo.CAMERA_FACING_BACK;
						timerTask = new AutoFocusTask();
						timer.schedule(timerTask, 0, 3000);
						break;
					}
				}
			}
		}

	}

	/**
	 * 方法描述：打开指定的摄像头并开始预览<br>
	 * 参数：摄像头索引
	 */
	private void initCameraForAspect(int idx) {
		// A fresh manager opens the chosen index, so mCameraManager refers to this camera and not
		// the one released by switchAspect.
		mCameraManager = new CameraManager(that);
		try {
			//打开当前选中的摄像头
			mCameraManager.openDriver(surfaceHolder, idx);
		} catch (IOException ioe) {
			SuningLog.i(this, ioe.getMessage());
		} catch (RuntimeException e) {
			SuningLog.i(this, e.getMessage());
		}
		camera = mCameraManager.getCamera();//获得camera对象
		// A camera that is busy or not allowed stays unopened: the screen closes.
		if (camera == null) {
			finish();
			return;
		}
		parameters = camera.getParameters();//获得相机参数
		if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters
					.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.cancelAutoFocus();//取消当前的自动聚焦
		camera.startPreview();// 开始预览
	}

	/**
	 * 方法描述：依次切换相机闪光模式（关、开、自动）<br>
	 */
	private void switchFlash() {
		// Reads the current settings, changes only the flash mode and writes them back with
		// setParameters, and the icon shows the new mode. Example: from off, one tap gives on, a
		// second gives auto, a third gives off.
		parameters = camera.getParameters();
		if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
			flashMode = Camera.Parameters.FLASH_MODE_OFF;
			mIvFlash.setImageResource(R.drawable.icon_flash_off);
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
			flashMode = Camera.Parameters.FLASH_MODE_ON;
			mIvFlash.setImageResource(R.drawable.icon_flash_on);
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
			flashMode = Camera.Parameters.FLASH_MODE_AUTO;
			mIvFlash.setImageResource(R.drawable.icon_flash_auto);
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		}
		camera.setParameters(parameters);
	}

	/**
	 * 方法描述：自动对焦回调函数 <br>
	 */
	private Camera.AutoFocusCallback mFocusCallBack = new Camera.AutoFocusCallback() {

		// Empty, so the result of each timer-driven focus is ignored.
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};

	// ===============自定义PictureCallback实现类==============
	private final class MyPictureCallback implements Camera.PictureCallback {
		@SuppressWarnings("deprecation")
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {

				bundle = new Bundle();
				bundle.putByteArray("bytes", data); // 将图片字节数据保存在bundle当中
				// Decodes the JPEG bytes into a full-size bitmap that every branch below copies
				// from.
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);

				LogUtil.e("----onPictureTaken---------",
						"------getWidth()--------==" + bm.getWidth()+"------getHeight()--------==" + bm.getHeight());

				Bitmap bitmap = null;
				/*
				会用到的方法：
				Bitmap newBm = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, filter);
				bitmap：原图
				x:x坐标
				y:y坐标
				width:裁剪宽度
				height:裁剪高度
				matrix:矩阵变换
				filter:

				matrix技巧：
				matrix.preScale(1, -1);//矩阵中为负数表示处理上下颠倒
				matrix.preRotate(30);//矩阵中preRotate表示旋转
				 */

				if(getPreviewDegree() == 90 || getPreviewDegree() == 270){
					// Turning by 90 or 270 swaps the sides, so rotated is bm.getHeight() wide and
					// bm.getWidth() high. That is why the crop scales its offset by bm.getWidth()
					// and takes a square of side bm.getHeight(), the full rotated width.
					Matrix m = new Matrix();
					/*
					后置摄像头顺时针旋转预览角度；前置摄像头逆时针旋转预览角度
					 */
					if(aspect == Camera.CameraInfo.CAMERA_FACING_BACK){
						// The back camera (aspect 0) turns the image clockwise by the preview degree
						// (90 in portrait, 270 upside down) and the front camera the other way, so
						// both come out upright.
						m.preRotate(getPreviewDegree());//矩阵顺时针旋转预览角度
					}else {
						m.preRotate(360 - getPreviewDegree());//矩阵逆时针旋转预览角度
					}

					// Example: a 4000x3000 capture turns into 3000x4000. With 45dp at 135 px and a
					// second getScreenW_H value of 1920, the offset is 135/1920*4000 = 281.25,
					// cast to 281, and the crop is 3000x3000 from y=281. The float cast keeps the
					// ratio from being integer division, which would give 0.
					Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
					/*
					先将图片进行旋转，再截取边长为原图高度的正方形区域（考虑屏幕不同dp密度的转换）的bitmap。
					如这里的x轴起点位置为0，y轴起点为「45dp转化为实际位置像素」/「屏幕高度」*「原图宽度」
					 */
					bitmap = Bitmap.createBitmap(rotated, 0, (int) ((float) SystemUtils.dip2px(that,45) / SystemUtils.getScreenW_H(that)[1] * bm.getWidth()), bm.getHeight(), bm.getHeight());
					// The cropped copy is taken before this recycle. Keep that order, because the
					// crop reads the rotated bitmap's pixels.
					rotated.recycle();

				}else if(getPreviewDegree() == 0){

					// No rotation here. The offset scales by bm.getHeight(), and the square side
					// is also bm.getHeight().
					bitmap = Bitmap.createBitmap(bm, 0, (int) ((float) SystemUtils.dip2px(that,45) / SystemUtils.getScreenW_H(that)[1] * bm.getHeight()), bm.getHeight(), bm.getHeight());

				}else if(getPreviewDegree() == 180){
					Matrix m = new Matrix();
					m.preRotate(180);//矩阵顺时针旋转180度
					// A 180-degree turn keeps width and height, so the crop uses the same offset
					// and side as the unrotated case.
					Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
					/*
					先将图片进行旋转，再截取边长为原图高度的正方形区域（考虑屏幕不同dp密度的转换）的bitmap。
					如这里的x轴起点位置为0，y轴起点为「45dp转化为实际位置像素」/「屏幕高度」*「原图高度」
					 */
					bitmap = Bitmap.createBitmap(rotated, 0, (int) ((float) SystemUtils.dip2px(that,45) / SystemUtils.getScreenW_H(that)[1] * bm.getHeight()), bm.getHeight(), bm.getHeight());
					rotated.recycle();
				}

				// The source is recycled only after every branch has copied from it.
				bm.recycle();
				saveToSDCard(bitmap);
			} catch (Exception e) {
				// A failure before saveToSDCard is only logged. jumpToNext is then not reached, so
				// the progress dialog from onClick stays shown.
				SuningLog.i(this, e.getMessage());
			}
		}
	}

	/**
	 * 方法描述：将拍下来的照片存放在SD卡中 <br>
	 */
	@SuppressLint("SimpleDateFormat")
	public void saveToSDCard(Bitmap croppedImage) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Names the file by time to the second. Two saves in the same second share a name, and the
		// later write replaces the earlier file.
		String filename = format.format(date) + ".jpg";
		mSavePath = Environment.getExternalStorageDirectory() + "/DCIM/"
				+ filename;
		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ "/DCIM/");
		if (!dirFile.exists()) {
			// mkdirs also builds any missing parent folders.
			dirFile.mkdirs();
		}
		File file = new File(mSavePath);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				SuningLog.i(this, e.getMessage());
			}
		}

		FileOutputStream outputStream = null;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// At quality 100 the whole JPEG is compressed into memory first, then written to the
			// file in one call.
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

			outputStream = new FileOutputStream(mSavePath);
			outputStream.write(bos.toByteArray());
			outputStream.flush();

		} catch (IOException e) {
			// Only an IOException shows the failure toast, posted through mHandler.
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(that, R.string.toast_crop_image_fail,
							Toast.LENGTH_SHORT).show();

				}
			});

		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					SuningLog.i(this, e.getMessage());
				}
			}

			if (croppedImage != null && !croppedImage.isRecycled()) {
				croppedImage.recycle();
			}
			// Runs in finally, so the next screen opens and this one finishes whether or not the
			// write succeeded.
			jumpToNext();
		}
	}

	/**
	 * 方法描述：跳转到下一个页面<br>
	 */
	private void jumpToNext() {
		ProgressUtil.getInstance().dismissProgressDialog();
		DLIntent intent = new DLIntent();
		intent.putExtra("takePic", true);
		// Uri.parse on the bare path gives a Uri with that path and no scheme.
		Uri photoUri = Uri.parse(mSavePath);
		intent.putExtra("ImageUri", photoUri);
		// The target activity is named by a string and started through ShowSysMgr with the extras
		// takePic set to true and ImageUri.
		ShowSysMgr.startToMineActivity(this, intent,
				"com.mivaro.mobile.ebuyshow.show.activity.newpublish.StickerFilterActivity");
		that.finish();
	}

	class AutoFocusTask extends TimerTask {
		@Override
		public void run() {
			// The tick runs on the UI thread, where the camera is released and set to null, so a
			// tick after release does nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (camera != null && mFocusCallBack != null) {
						camera.autoFocus(mFocusCallBack);
					}
				}
			});
		}
	}

}
