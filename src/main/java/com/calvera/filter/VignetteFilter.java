/*
 * Darkens pixels outside a central region, more strongly toward the edges. The offset along the
 * long side is scaled by short/long in 15-bit fixed point before the squared distance from the
 * centre is measured.
 */
package com.calvera.filter;

public class VignetteFilter implements IImageFilter 	{
	/**
	 * Fraction of the squared half-diagonal over which darkening applies; 0.5 starts it halfway
	 * out.
	 */
	public float Size ;
	public VignetteFilter()	{
		Size = 0.5f;
	}

	public Image process(Image imageIn) {
		int v, x, y;
		int nr, ng, nb;
		int dx2, dy2;
		
		int ratio;
		if (imageIn.getWidth() > imageIn.getHeight()) {
			ratio = (imageIn.getHeight()<<15)/imageIn.getWidth();
		}
		else {
			ratio = (imageIn.getWidth()<<15)/imageIn.getHeight();				
		}
		
		int thr, max_dist;
		thr = imageIn.getWidth() >> 1;
		max_dist = thr * thr;
		max_dist += ((imageIn.getHeight() >> 1)*(imageIn.getHeight() >> 1));
		thr = (int)(max_dist*(1.0f - Size));
		max_dist -= thr;
		int cx = imageIn.getWidth() >> 1;
		int cy = imageIn.getHeight() >> 1;

		for (y = 0; y < imageIn.getHeight(); y++) 
		{
			for (x = 0; x < imageIn.getWidth(); x++) {
				int r, g, b;
				r = imageIn.getRComponent(x, y);
				g = imageIn.getGComponent(x, y);
				b = imageIn.getBComponent(x, y);
				dx2 = cx - x;
				dy2 = cy - y;
				if (imageIn.getWidth() > imageIn.getHeight()) {
					dx2 = (dx2*ratio)>>15;
				} else {
					dy2 = (dy2 *ratio)>>15;
				}
				int distSquare = (dx2 * dx2 + dy2 * dy2);
				if (distSquare > thr) {
					// v falls from 256 at the threshold to 0 at the far edge and is then squared,
					// so each channel scales by (v/256)². In a 100×100 image, pixel (10,10) has a
					// squared distance of 3200, v = 184, and red 200 becomes 103.
					v = ((max_dist - (distSquare - thr)) << 8) / max_dist;
					v *= v;
					
					nr = (r * v) >> 16;
					ng = (g * v) >> 16;
					nb = (b * v) >> 16;
				
					nr = nr > 0xFF ? 0xFF : nr < 0 ? 0 : nr;
					r = (byte) nr;
					ng = ng > 0xFF ? 0xFF : ng < 0 ? 0 : ng;
					g = (byte) ng;
					nb = nb > 0xFF ? 0xFF : nb < 0 ? 0 : nb;
					b = (byte) nb;
				}
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}
		return imageIn;
	}
}
