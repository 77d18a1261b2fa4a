/*
 * Gives the picture a film look in place. Each channel is compressed into 16..232, red is raised
 * and blue lowered by up to 30 along the angle, and VignetteFilter then darkens the corners of the
 * same Image.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 胶片: the look of colour film: lifted blacks and softer contrast, a warm-to-cool cast running
 * across the picture in the direction of the angle, and darker corners.
 */
public class FilmFilter implements IImageFilter {
	/**
	 * Direction of the cast in degrees, 0 pointing right and 90 down: the warm side lies that way
	 * from the centre and the cool side opposite.
	 */
	private float mAngle;

	public FilmFilter(float angle) {
		mAngle = angle;
	}

	public Image process(Image imageIn) {
		int w = imageIn.getWidth();
		int h = imageIn.getHeight();
		float cos = (float) Math.cos(Math.toRadians(mAngle));
		float sin = (float) Math.sin(Math.toRadians(mAngle));
		// Half the picture's extent along the direction, so t below runs from -1 to 1.
		float half = (Math.abs(cos) * w + Math.abs(sin) * h) / 2;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				float t = ((x - w / 2f) * cos + (y - h / 2f) * sin) / half;
				// Example: w = 100, h = 50 and angle 0 give half = 50. x = 0 has t = -1 and shift
				// -30, the cooler side; x = 99 has t = 0.99 and shift 29, the warmer side.
				int shift = (int) (t * 30);
				imageIn.setPixelColor(x, y,
						clamp(16 + imageIn.getRComponent(x, y) * 0.85f + shift),
						clamp(16 + imageIn.getGComponent(x, y) * 0.85f),
						clamp(16 + imageIn.getBComponent(x, y) * 0.85f - shift));
			}
		}
		return new VignetteFilter().process(imageIn);
	}

	/**
	 * The cast truncates, so 232.75 becomes 232.
	 */
	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}

	@Override
	public String getFilterName() {
		return "胶片";
	}
}
