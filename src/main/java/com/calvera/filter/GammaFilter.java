package com.calvera.filter;

/**
 *    伽马校正
 */
public class GammaFilter implements IImageFilter {
	private final int[] table = new int[256];

	/**
	 * gamma is in hundredths: each channel becomes 255 * (c / 255) ^ (gamma / 100). Below 100 the
	 * picture gets lighter (50 gives 64 -> 128), above 100 darker; 100 leaves it unchanged.
	 * Values below 1 are raised to 1.
	 */
	public GammaFilter(int gamma) {
		double exponent = Math.max(gamma, 1) / 100.0;
		for (int i = 0; i < 256; i++) {
			table[i] = (int) Math.round(255 * Math.pow(i / 255.0, exponent));
		}
	}

	@Override
	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				imageIn.setPixelColor(x, y, table[imageIn.getRComponent(x, y)],
						table[imageIn.getGComponent(x, y)], table[imageIn.getBComponent(x, y)]);
			}
		}
		return imageIn;
	}
}
