package com.calvera.filter;

/**
 *    色调（单色调染色）
 */
public class ColorToneFilter implements IImageFilter {
	private final int toneR;
	private final int toneG;
	private final int toneB;
	private final int depth;

	/**
	 * color is 0xRRGGBB; depth 0..255 is how much of the toned grey replaces the original colour
	 * (0 leaves the picture unchanged, 255 makes it fully monochrome in the tone).
	 */
	public ColorToneFilter(int color, int depth) {
		toneR = (color >> 16) & 0xFF;
		toneG = (color >> 8) & 0xFF;
		toneB = color & 0xFF;
		this.depth = depth < 0 ? 0 : depth > 255 ? 255 : depth;
	}

	/**
	 * The grey value scales the tone colour, so dark areas stay dark and light areas take the
	 * tone; the result is then mixed with the original by depth.
	 */
	@Override
	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int r = imageIn.getRComponent(x, y);
				int g = imageIn.getGComponent(x, y);
				int b = imageIn.getBComponent(x, y);
				int grey = (int) (r * 0.30 + g * 0.59 + b * 0.11);
				int tr = grey * toneR / 255;
				int tg = grey * toneG / 255;
				int tb = grey * toneB / 255;
				r = (tr * depth + r * (255 - depth)) / 255;
				g = (tg * depth + g * (255 - depth)) / 255;
				b = (tb * depth + b * (255 - depth)) / 255;
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}
		return imageIn;
	}
}
