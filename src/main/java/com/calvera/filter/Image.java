package com.calvera.filter;

import android.graphics.Bitmap;

/**
 * 滤镜用的像素缓冲：从 Bitmap 复制出 ARGB 像素，滤镜逐点读写，getImage() 生成新的 Bitmap。
 * 原 Bitmap 不会被修改。
 */
public class Image implements Cloneable {
	private final int width;
	private final int height;
	/** ARGB，按行存放：index = y * width + x */
	private int[] colorArray;

	public Image(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		colorArray = new int[width * height];
		bitmap.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		return (colorArray[y * width + x] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y) {
		return (colorArray[y * width + x] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y) {
		return colorArray[y * width + x] & 0xFF;
	}

	/**
	 * Keeps the pixel's alpha. Each component is masked to its low 8 bits, so a value that went
	 * through a (byte) cast (negative above 127) still lands on 0..255.
	 */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		int index = y * width + x;
		colorArray[index] = (colorArray[index] & 0xFF000000) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/**
	 * A copy with its own pixel buffer, for filters that read neighbours of the pixel they write.
	 */
	@Override
	public Image clone() {
		try {
			Image copy = (Image) super.clone();
			copy.colorArray = colorArray.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A new ARGB_8888 bitmap holding the current pixels.
	 */
	public Bitmap getImage() {
		return Bitmap.createBitmap(colorArray, width, height, Bitmap.Config.ARGB_8888);
	}
}
