package com.calvera.filter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片与相机工具：解码、压缩、旋转角度、保存、滤镜、相册
 */
public class BitmapUtils {
	private static final int JPEG_QUALITY = 90;

	/**
	 * Decodes with a power-of-two sample size so the result is still at least reqWidth x
	 * reqHeight (when the file is that big). A size of 0 or less means no limit. Null when the
	 * file cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes and scales the picture down to fit inside reqWidth x reqHeight (aspect kept).
	 * With rotate, the EXIF orientation is applied first, so the result stands upright.
	 */
	public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight, boolean rotate) {
		Bitmap bitmap = decodeBitmap(path, reqWidth, reqHeight);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		int degree = rotate ? getBitmapDegree(path) : 0;
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		int w = degree % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
		int h = degree % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
		float scale = 1f;
		if (reqWidth > 0 && reqHeight > 0) {
			scale = Math.min(1f, Math.min((float) reqWidth / w, (float) reqHeight / h));
		}
		if (degree == 0 && scale == 1f) {
			return bitmap;
		}
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * 图片的 EXIF 旋转角度：0、90、180 或 270
	 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A filtered copy; the given bitmap is left as it is.
	 */
	public static Bitmap filterBitmap(Bitmap bitmap, IImageFilter filter) {
		if (bitmap == null || filter == null) {
			return bitmap;
		}
		Image image = filter.process(new Image(bitmap));
		return image.getImage();
	}

	/**
	 * 图库/文件 Uri 对应的文件路径，取不到时为 null
	 */
	public static String getBitmapPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 相册里最新的一张照片（按拍摄时间），解码到约 width x height；没有时为 null
	 */
	public static Bitmap getLastCameraImage(Context context, int width, int height) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return decodeBitmap(cursor.getString(0), width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 把 View 当前的样子画到一张新图上；View 还没有尺寸时为 null
	 */
	public static Bitmap getViewCachBitmap(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean isSupportFlashCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public static boolean isSupportFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	public static void recyclerBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Writes the bitmap as JPEG to path (parent folders are created). With recycle the bitmap is
	 * recycled afterwards, whether or not the write worked.
	 */
	public static boolean saveBitmapFile(Bitmap bitmap, String path, boolean recycle) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (recycle) {
				recyclerBitmap(bitmap);
			}
		}
	}

	/**
	 * Whether the picture can go to cropping: 0 yes, 1 its shorter side is below minSize, 2 its
	 * long/short ratio is above maxRatio, -1 it cannot be read.
	 */
	public static int canCropImage(String path, int minSize, float maxRatio) {
		if (path == null) {
			return -1;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int w = options.outWidth;
		int h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return -1;
		}
		if (Math.min(w, h) < minSize) {
			return 1;
		}
		if ((float) Math.max(w, h) / Math.min(w, h) > maxRatio) {
			return 2;
		}
		return 0;
	}

	/**
	 * 通知媒体库扫描新照片，使其出现在相册中
	 */
	public static void updatePhoto(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
