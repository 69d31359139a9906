/*
 * Both entry points hand an image Uri to startPhotoZoom, which launches the crop activity with
 * request code 2 for a 300x300 square. resultForCutPicture then reads the returned bitmap and
 * shows it.
 */
package com.calvera.filter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.calvera.app.AppConfig;

import java.io.File;

/**
 * 头像选取：拍照(请求码 3)或相册(1)返回后进入系统裁剪(2)，裁剪结果显示到 ImageView。
 * 拍照的照片在外部存储根目录的 temp.jpg（TakePhotoDialog 写入的位置）。
 */
public class TakePhotoUtil {
	private static final int REQUEST_CUT = 2;
	/** 裁剪输出边长（像素） */
	private static final int CUT_SIZE = 300;

	public static void resultForTakePhoto(Activity activity) {
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		// FileProvider turns the file into a content Uri that the cropper can read through
		// FLAG_GRANT_READ_URI_PERMISSION. getUriForFile throws if the AppConfig.FILE_PROVIDER
		// authority or the file's location does not match a declared provider.
		startPhotoZoom(activity, FileProvider.getUriForFile(activity, AppConfig.FILE_PROVIDER, temp));
	}

	public static void resultForLocalPhoto(Intent data, Activity activity) {
		if (data != null && data.getData() != null) {
			startPhotoZoom(activity, data.getData());
		}
	}

	/**
	 * Shows the cropped picture (the "data" extra) in target, scaled down to size x size when it
	 * is larger. Nothing changes when the result holds no picture.
	 */
	public static void resultForCutPicture(Intent data, ImageView target, int size) {
		Bundle extras = data == null ? null : data.getExtras();
		if (extras == null) {
			return;
		}
		Bitmap photo = extras.getParcelable("data");
		if (photo == null) {
			return;
		}
		if (photo.getWidth() > size || photo.getHeight() > size) {
			// This scales to exactly size x size, so a non-square result gets stretched. For
			// example, 300x300 with size 150 becomes 150x150, while 100x100 is kept as it is.
			photo = Bitmap.createScaledBitmap(photo, size, size, true);
		}
		target.setImageBitmap(photo);
	}

	/**
	 * 启动系统裁剪：1:1，返回图片数据
	 */
	private static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CUT_SIZE);
		intent.putExtra("outputY", CUT_SIZE);
		// Makes the cropper return the bitmap in the "data" extra that resultForCutPicture reads.
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivityForResult(intent, REQUEST_CUT);
		} catch (ActivityNotFoundException e) {
			// When no crop activity exists, the failure is only logged and no result arrives.
			e.printStackTrace();
		}
	}
}
