package com.calvera.filter;

/**
 *    描边（素描效果）
 */
public class EdgeFilter implements IImageFilter {

	/**
	 * Sobel gradient of the grey value; strong edges come out dark on a white ground. Border
	 * pixels reuse the nearest pixel inside the image.
	 */
	@Override
	public Image process(Image imageIn) {
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		int[] grey = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				grey[y * width + x] = (int) (imageIn.getRComponent(x, y) * 0.30
						+ imageIn.getGComponent(x, y) * 0.59 + imageIn.getBComponent(x, y) * 0.11);
			}
		}
		for (int y = 0; y < height; y++) {
			int ym = Math.max(y - 1, 0) * width;
			int y0 = y * width;
			int yp = Math.min(y + 1, height - 1) * width;
			for (int x = 0; x < width; x++) {
				int xm = Math.max(x - 1, 0);
				int xp = Math.min(x + 1, width - 1);
				int gx = (grey[ym + xp] + 2 * grey[y0 + xp] + grey[yp + xp])
						- (grey[ym + xm] + 2 * grey[y0 + xm] + grey[yp + xm]);
				int gy = (grey[yp + xm] + 2 * grey[yp + x] + grey[yp + xp])
						- (grey[ym + xm] + 2 * grey[ym + x] + grey[ym + xp]);
				int magnitude = (int) Math.sqrt(gx * gx + gy * gy);
				int v = 255 - (magnitude > 255 ? 255 : magnitude);
				imageIn.setPixelColor(x, y, v, v, v);
			}
		}
		return imageIn;
	}
}
