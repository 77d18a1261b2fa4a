/*
 * Opens one camera, points its preview at a SurfaceHolder, turns the preview to match the current
 * display rotation, and sets the supported preview size whose aspect ratio is closest to the
 * screen's. The Camera is kept in mCamera, and getCamera hands it to the caller.
 */
package com.mivaro.mobile.ebuyshow.show.activity.newpublish;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mivaro.mobile.ebuyshow.pub.utils.SystemUtils;

import java.io.IOException;

/**
 * Opens a camera for TakePictureActivity: its preview goes to the given surface, at the supported
 * preview size whose shape is closest to the screen's, turned upright for the display.
 */
public class CameraManager {
	private Activity mActivity;
	/**
	 * Null until openDriver runs; getCamera returns it as it stands.
	 */
	private Camera mCamera;

	public CameraManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Opens camera 0, the back camera of a phone.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		openDriver(holder, 0);
	}

	/**
	 * The same cameraId is used for Camera.open and Camera.getCameraInfo, so the orientation
	 * applied below belongs to the camera that was opened.
	 */
	public void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
		mCamera = Camera.open(cameraId);
		mCamera.setPreviewDisplay(holder);

		// The display's turn against the camera sensor's mounting; a front camera's preview is
		// mirrored, so its turn runs the other way.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		// Worked numbers: a back camera mounted at 90 gives (90 - 0 + 360) % 360 = 90 on an
		// upright display, and 0 when the display is turned 90. A front camera at 270 on an
		// upright display gives (360 - 270) % 360 = 90.
		switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			mCamera.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360);
		} else {
			mCamera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		}

		// Camera sizes are landscape (width the long side), so they are compared with the
		// screen's long side over its short side; on a tie the larger size wins.
		int[] screen = SystemUtils.getScreenW_H(mActivity);
		// Example: a 1080x1920 screen gives about 1.78. A 1280x720 size then differs by about 0,
		// and 640x480 (1.33) by about 0.44, so 1280x720 is picked.
		float screenRatio = (float) Math.max(screen[0], screen[1]) / Math.min(screen[0], screen[1]);
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (best == null || Math.abs((float) size.width / size.height - screenRatio) < Math.abs((float) best.width / best.height - screenRatio)
					|| (float) size.width / size.height == (float) best.width / best.height && size.width > best.width) {
				best = size;
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		mCamera.setParameters(parameters);
	}

	public Camera getCamera() {
		return mCamera;
	}
}
