/*
 * Runs every filter from PhotoBeautifulUtil.loaderFilter over the same small two-colour bitmap and
 * checks sample pixels of each result against expected RGB values. Each filter gets a freshly
 * built 4x4 input wrapped in an Image, and its output is read back as a Bitmap. The check helper
 * then compares chosen pixels, allowing one unit per channel. Filters are matched by class, and a
 * class with no branch fails the test.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Robolectric supplies working Bitmap and Color on the plain JVM, so pixels can be set and read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilterTest {
	private static final int A = Color.rgb(200, 100, 50);
	private static final int B = Color.rgb(20, 40, 60);

	/** Each filter of the list on a 4x4 picture: columns 0-1 colour A, columns 2-3 colour B. */
	@Test
	public void eachFilterComputesItsEffect() {
		List<FilterInfo> filters = PhotoBeautifulUtil.loaderFilter();
		// Ten matches the ten branches below. A new filter changes this count and needs its own
		// branch, or the final else fails.
		assertEquals(10, filters.size());
		for (FilterInfo info : filters) {
			// A new bitmap for each filter means every filter starts from the same untouched
			// input.
			Bitmap in = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < 16; i++) {
				// i % 4 is the column and i / 4 the row; for example, i = 6 gives pixel (2,1),
				// which gets B.
				in.setPixel(i % 4, i / 4, i % 4 < 2 ? A : B);
			}
			Image img = info.filter.process(new Image(in));
			img.copyPixelsFromBuffer();
			Bitmap out = img.getImage();
			// The simple class name labels failure messages so the failing filter can be seen.
			String name = info.filter.getClass().getSimpleName();
			if (info.filter instanceof UnDoFilter) {
				check(name, out, 0, 0, 200, 100, 50);
			} else if (info.filter instanceof BlackWhiteFilter) {
				// 117 matches the mean of A's channels, (200 + 100 + 50) / 3 ≈ 116.7.
				check(name, out, 0, 0, 117, 117, 117);
			} else if (info.filter instanceof ColorToneFilter) {
				// Tone rgb(33,168,254) at 192/255 over A's gray level 117.
				check(name, out, 0, 0, 72, 139, 187);
			} else if (info.filter instanceof EdgeFilter) {
				check(name, out, 0, 0, 255, 255, 255);
				// Pixel (1,1) borders the B columns, so only a dark red channel is required there,
				// not an exact value.
				assertTrue(name, Color.red(out.getPixel(1, 1)) < 128);
			} else if (info.filter instanceof FeatherFilter) {
				check(name, out, 0, 0, 255, 255, 255);
				check(name, out, 2, 2, 20, 40, 60);
			} else if (info.filter instanceof FilmFilter) {
				check(name, out, 0, 0, 0, 0, 0);
				check(name, out, 2, 2, 33, 50, 67);
			} else if (info.filter instanceof InvertFilter) {
				// Each channel is 255 minus A's: 255 - 200 = 55, 255 - 100 = 155, 255 - 50 = 205.
				check(name, out, 0, 0, 55, 155, 205);
			} else if (info.filter instanceof MirrorFilter) {
				// A was in columns 0-1, so finding it at column 3 here and at column 2 below shows
				// a left-right flip.
				check(name, out, 3, 0, 200, 100, 50);
				check(name, out, 2, 3, 200, 100, 50);
			} else if (info.filter instanceof RainBowFilter) {
				check(name, out, 0, 0, 216, 70, 35);
				check(name, out, 3, 3, 90, 28, 118);
			} else if (info.filter instanceof ReliefFilter) {
				check(name, out, 0, 0, 128, 128, 128);
				check(name, out, 1, 1, 208, 208, 208);
			} else {
				throw new AssertionError("unexpected filter " + name);
			}
		}
	}

	private static void check(String name, Bitmap out, int x, int y, int r, int g, int b) {
		int c = out.getPixel(x, y);
		String msg = name + " at " + x + "," + y + ": " + Color.red(c) + "," + Color.green(c) + "," + Color.blue(c);
		// The tolerance of one per channel absorbs rounding in the filters' arithmetic. The
		// message reports the actual colour so a failure shows how far off it was.
		assertTrue(msg, Math.abs(Color.red(c) - r) <= 1 && Math.abs(Color.green(c) - g) <= 1 && Math.abs(Color.blue(c) - b) <= 1);
	}
}
