/*
 * Turns each pixel gray in place using a weighted sum of red, green and blue, and returns the same
 * image.
 */
package com.calvera.filter;

/**
 *    黑白滤镜
 */
public class BlackWhiteFilter implements IImageFilter {
	@Override
	public Image process(final Image imageIn) {
		int r, g, b, corfinal;
		for (int x = 0; x < imageIn.getWidth(); ++x) {
			for (int y = 0; y < imageIn.getHeight(); ++y) {
				r = imageIn.getRComponent(x, y);
				g = imageIn.getGComponent(x, y);
				b = imageIn.getBComponent(x, y);
				// The weights add up to 1, so the result stays in 0..255; pure red 255 gives 76.
				corfinal = (int) (r * 0.30 + g * 0.59 + b * 0.11);
				imageIn.setPixelColor(x, y, corfinal, corfinal, corfinal);
			}
		}
		return imageIn;
	}
}
