// Stand-in for the host SDK's Meteor ImageInfo: the loaded image.
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.graphics.Bitmap;

public class ImageInfo {
	private final Bitmap mBitmap;

	public ImageInfo(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
