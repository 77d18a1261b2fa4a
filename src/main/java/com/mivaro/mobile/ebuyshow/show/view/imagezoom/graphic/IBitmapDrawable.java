/*
 * Lets a drawable expose the Bitmap it draws through getBitmap.
 */
package com.mivaro.mobile.ebuyshow.show.view.imagezoom.graphic;

import android.graphics.Bitmap;

/**
 * 位图的drawable接口
 */
public interface IBitmapDrawable {
    Bitmap getBitmap();
}
