/*
 * Reduces each channel in place to a few evenly spaced values set by levels, giving a posterized
 * image.
 */
package com.calvera.filter;

/**
 *   色彩量化
 */
public class ColorQuantizeFilter implements IImageFilter {
	private float levels = 5;

	@Override
	public Image process(final Image imageIn) {
		int r, g, b;
		float quanR, quanG, quanB;
		for (int x = 0; x < imageIn.getWidth(); ++x) {
			for (int y = 0; y < imageIn.getHeight(); ++y) {
				r = imageIn.getRComponent(x, y);
				g = imageIn.getGComponent(x, y);
				b = imageIn.getBComponent(x, y);

				// level
				quanR = (int) (1.0f / 255.0f * r * levels);
				quanG = (int) (1.0f / 255.0f * g * levels);
				quanB = (int) (1.0f / 255.0f * b * levels);

				// The level is scaled back to 0..255; level 3 gives 3 / 5 * 255 = 153.
				r = (int) (quanR / (float) levels * 255);
				g = (int) (quanG / (float) levels * 255);
				b = (int) (quanB / (float) levels * 255);

				if (r > 255) {
					r = 255;
				} else if (r < 0) {
					r = 0;
				} else {
					r = (int) r;
				}

				if (g > 255) {
					g = 255;
				} else if (g < 0) {
					g = 0;
				} else {
					g = (int) g;
				}

				if (b > 255) {
					b = 255;
				} else if (b < 0) {
					b = 0;
				} else {
					b = (int) b;
				}
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}
		return imageIn;
	}
}
