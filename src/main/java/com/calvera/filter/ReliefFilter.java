package com.calvera.filter;

/**
 *    浮雕
 */
public class ReliefFilter implements IImageFilter {

	/**
	 * Each pixel becomes the difference to its upper-left neighbour, lifted to mid-grey 128 and
	 * made grey. The first row and column compare with themselves and turn flat grey.
	 */
	@Override
	public Image process(Image imageIn) {
		Image src = imageIn.clone();
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int px = x > 0 ? x - 1 : x;
				int py = y > 0 ? y - 1 : y;
				int r = src.getRComponent(x, y) - src.getRComponent(px, py);
				int g = src.getGComponent(x, y) - src.getGComponent(px, py);
				int b = src.getBComponent(x, y) - src.getBComponent(px, py);
				int grey = clamp((int) (r * 0.30 + g * 0.59 + b * 0.11) + 128);
				imageIn.setPixelColor(x, y, grey, grey, grey);
			}
		}
		return imageIn;
	}

	private static int clamp(int v) {
		return v > 255 ? 255 : v < 0 ? 0 : v;
	}
}
