/*
 * An ImageView that can render its current appearance, including scaling and background, into a
 * new ARGB bitmap the size of the view.
 */
package com.mivaro.mobile.ebuyshow.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 编辑页显示图片的ImageView，可取出当前显示的画面
 */
public class RectImageView extends ImageView {

	public RectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return 按View大小绘制出的当前画面，与贴纸的坐标系一致
	 */
	public Bitmap getShowImage() {
		// This throws before the view has been laid out, because createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
