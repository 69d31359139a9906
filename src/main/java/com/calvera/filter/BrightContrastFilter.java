/*
 * Adjusts brightness and then contrast of each pixel in place, using integer math and clamping
 * each channel to 0..255.
 */
package com.calvera.filter;

/**
 *     亮度
 */
public class BrightContrastFilter implements IImageFilter {

	/**
	 * The value that represents the contrast change.
	 */
	public float ContrastFactor = 0;

	/**
	 * The value that represents the brightness change.
	 */
	public float BrightnessFactor = 0.25f;

	@Override
	public Image process(final Image imageIn) {
		// Offset added to each channel. The default 0.25 gives 63, and 0 skips the brightness
		// step.
		int bfi = (int) (BrightnessFactor * 255f);
		float cf = 1f + ContrastFactor;
		cf *= cf;
		// Contrast scale in units of 1/32768, taken from (1 + ContrastFactor) squared; a factor of
		// 0 gives 32769, which skips the contrast step.
		int cfi = (int) (32768f * cf) + 1;

		int ri, gi, bi;
		for (int x = 0; x < imageIn.getWidth(); ++x) {
			for (int y = 0; y < imageIn.getHeight(); ++y) {
				int r = imageIn.getRComponent(x, y);
				int g = imageIn.getGComponent(x, y);
				int b = imageIn.getBComponent(x, y);

				if (bfi != 0) {
					// calculate (r+bfi), (g+bfi), (b+bfi)
					ri = r + bfi;
					gi = g + bfi;
					bi = b + bfi;

					// red
					if (ri > 255) {
						r = 255;
					} else if (ri < 0) {
						r = 0;
					} else {
						r = ri;
					}
					// green
					if (gi > 255) {
						g = 255;
					} else if (gi < 0) {
						g = 0;
					} else {
						g = gi;
					}
					// blue
					if (bi > 255) {
						b = 255;
					} else if (bi < 0) {
						b = 0;
					} else {
						b = bi;
					}
				}
				if (cfi != 32769) {
					ri = r - 128;
					gi = g - 128;
					bi = b - 128;
					// Channels are scaled around 128. With ContrastFactor 0.5, cfi is 73729, so
					// 160 becomes 32, then (32 * 73729) >> 15 = 72, then 200.
					ri = (ri * cfi) >> 15;
					gi = (gi * cfi) >> 15;
					bi = (bi * cfi) >> 15;
					ri += 128;
					gi += 128;
					bi += 128;
					// red
					if (ri > 255) {
						r = 255;
					} else if (ri < 0) {
						r = 0;
					} else {
						r = ri;
					}
					// green
					if (gi > 255) {
						g = 255;
					} else if (gi < 0) {
						g = 0;
					} else {
						g = gi;
					}
					// blue
					if (bi > 255) {
						b = 255;
					} else if (bi < 0) {
						b = 0;
					} else {
						b = bi;
					}
				}
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}

		return imageIn;
	}
}
