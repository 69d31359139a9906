/*
 * Gives an image a raised-frame look by blending border bands about _size pixels wide toward a
 * light colour on the left and top and a dark colour on the right and bottom, leaving interior
 * pixels untouched.
 */
package com.calvera.filter;

import android.graphics.Color;

public class RaiseFrameFilter implements IImageFilter {
	int _size;

	public RaiseFrameFilter(int size) {
		this._size = size;
		if (_size < 1)
			_size = 1;
	}

	public Image process(Image imageIn) {
		int alpha = 20;
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		int color;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int r = imageIn.getRComponent(x, y);
				int g = imageIn.getGComponent(x, y);
				int b = imageIn.getBComponent(x, y);

				// The branches are tested in order, so where bands meet at a corner the first
				// match wins; the diagonal limits split each corner between two bands.
				if (x < _size && y < height - x && y >= x) {
					color = Color.rgb(255, 255, 65);
				} else if (y < _size && x < width - y && x >= y) {
					color = Color.rgb(255, 255, 120);
				} else if (x > width - _size && y >= width - x
						&& y < height + x - width) {
					color = Color.rgb(0, 0, 65);
				} else if (y > height - _size) {
					color = Color.rgb(0, 0, 120);
				} else {
					continue;
				}

				int cr = (color >> 16) & 0xFF;
				int cg = (color >> 8) & 0xFF;
				int cb = color & 0xFF;

				// Blends 20/255 of the band colour into each channel, so red 200 pulled toward 255
				// becomes (235·200 + 20·255)/255 = 204.
				r = ((255 - alpha) * r + alpha * cr) / 255;
				g = ((255 - alpha) * g + alpha * cg) / 255;
				b = ((255 - alpha) * b + alpha * cb) / 255;
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}
		return imageIn;
	}
}
