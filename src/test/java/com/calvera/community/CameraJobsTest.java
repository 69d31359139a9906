/*
 * Exercises the app's camera screen with native graphics, so bitmaps really encode and decode. The
 * SensorCamera shadow answers takePicture with a red 640x480 JPEG, gallery pictures are blue
 * bitmaps written to external storage, and a gallery pick is simulated by reading the ACTION_PICK
 * intent the screen started and feeding a result back. Camera screens come from
 * PhotoPostJobsTest.readyCamera, which mounts storage and fires the surface callbacks.
 */
package com.calvera.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.community.ui.CameraActivity;
import com.calvera.community.ui.PhotoCropActivity;
import com.calvera.filter.BitmapUtils;
import com.calvera.mall.ui.PreviewDelActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The own camera (shutter, flash, switch), the gallery with cropping, the preview with delete. */
@Config(shadows = CameraJobsTest.SensorCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest extends MallTest {

	/** The camera of the host: the shutter hands the app a real 640x480 JPEG of what the sensor sees. */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		/**
		 * The JPEG callback runs at once on the calling thread; the shutter and raw callbacks are
		 * never called.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(jpeg(640, 480), null);
		}
	}

	/**
	 * Fills a w by h bitmap with red and compresses it as JPEG at quality 90; PhotoPostJobsTest
	 * also writes these bytes to a file for the picture it posts.
	 */
	static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A picture in the phone's gallery. */
	private static File galleryPicture(String name, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		// Written at the root of external storage; pick then hands it to the screen as a file URI.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// A failed save is caught here rather than later as a missing file.
		assertTrue(BitmapUtils.saveBitmapFile(b, f.getPath(), true));
		return f;
	}

	/** The user picks the picture in the gallery the camera screen opened. */
	private static void pick(CameraActivity camera, File picture) {
		// The caller must have clicked the gallery button first; the next started intent must be a
		// pick over external images.
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Delivers RESULT_OK with the file's URI as data, as a gallery would, then settles so the
		// screen handles it.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Ui.settle(20);
	}

	/**
	 * Camera infos are static in ShadowCamera; without clearing, one test's two cameras would
	 * remain in the next.
	 */
	@After
	public void forgetCameras() {
		ShadowCamera.clearCameraInfo();
	}

	/**
	 * Three flows. The taken 640x480 frame comes back as a square 480x480 file with RESULT_OK. An
	 * 800x600 gallery picture goes to the crop screen, whose result is handed back to the camera
	 * screen, which returns a new .jpg path. The preview, opened at index 1 of three paths, titles
	 * 2/3, then 1/2 after a delete, and back returns the first and third paths.
	 */
	@Test
	public void photoTakenOrCroppedGoesBackAndPreviewDeletesOne() {
		// 拍照：横拍的 640x480 存成 480x480 的方图，路径交回调用方
		CameraActivity camera = PhotoPostJobsTest.readyCamera(new Intent().putExtra("isForResult", true));
		Ui.click(camera, R.id.iv_cameraTake);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String taken = shadowOf(camera).getResultIntent().getStringExtra("bitmapPath");
		Bitmap photo = BitmapFactory.decodeFile(taken);
		assertEquals(Arrays.asList(480, 480), Arrays.asList(photo.getWidth(), photo.getHeight()));

		// 相册：选一张图，裁剪后保存，裁剪出的新文件交回调用方
		camera = PhotoPostJobsTest.readyCamera(new Intent().putExtra("isForResult", true));
		Ui.click(camera, R.id.iv_cameraLast);
		File picked = galleryPicture("beach.jpg", 800, 600);
		pick(camera, picked);
		// Peeked, not consumed, so Ui.follow can still start the crop screen and the crop result
		// can be routed back under the same request intent.
		Intent toCrop = shadowOf(camera).peekNextStartedActivityForResult().intent;
		PhotoCropActivity crop = Ui.follow(camera);
		// the screen draws once (Robolectric lays views out but draws none); the crop view loads there
		View civ = crop.findViewById(R.id.civ_photo);
		civ.draw(new Canvas(Bitmap.createBitmap(civ.getWidth(), civ.getHeight(), Bitmap.Config.ARGB_8888)));
		Ui.click(crop, R.id.tv_save);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// Robolectric does not pass results between activities, so the crop screen's code and
		// intent are delivered to the camera screen by hand.
		shadowOf(camera).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		String cropped = shadowOf(camera).getResultIntent().getStringExtra("bitmapPath");
		assertTrue(camera.isFinishing());
		// The message argument shows the path on failure; differing from the picked file means
		// cropping wrote a new file.
		assertTrue(cropped, cropped.endsWith(".jpg") && !cropped.equals(picked.getPath()));
		assertTrue(BitmapFactory.decodeFile(cropped).getWidth() > 0);

		// 预览：三张中删掉第二张，交回剩下的两张
		PreviewDelActivity preview = start(PreviewDelActivity.class, new Intent()
				.putExtra("bitmapPath", new String[] {taken, picked.getPath(), cropped}).putExtra("position", 1));
		TextView title = (TextView) preview.findViewById(R.id.tv_title);
		assertEquals("2/3", title.getText().toString());
		Ui.click(preview, R.id.iv_del);
		assertEquals("1/2", title.getText().toString());
		Ui.click(preview, R.id.tv_back);
		assertEquals(Arrays.asList(taken, cropped),
				shadowOf(preview).getResultIntent().getStringArrayListExtra("bitmapPath"));
	}

	/**
	 * A back camera as id 0, a front camera as id 1 and the flash feature let the screen offer
	 * both flash and switching.
	 */
	@Test
	public void flashSwitchAndRefusedPictures() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		shadowOf(com.calvera.app.App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

		CameraActivity camera = PhotoPostJobsTest.readyCamera(new Intent().putExtra("isForResult", true));
		TextView flash = (TextView) camera.findViewById(R.id.tv_cameraAuto);
		assertEquals("自动", flash.getText().toString());
		// The label and the icon beside it both advance the flash mode, one step per click, from
		// the initial auto state.
		Ui.click(camera, R.id.tv_cameraAuto);
		assertEquals("打开", flash.getText().toString());
		Ui.click(camera, R.id.iv_cameraAuto);
		assertEquals("关闭", flash.getText().toString());
		// 切换到前置摄像头
		Ui.click(camera, R.id.iv_cameraRev);
		// The front camera was added as id 1, the same value as CAMERA_FACING_FRONT, so the
		// constant can be compared with the last opened id.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		camera.finish();

		// 下次打开相机：仍是前置，闪光灯关闭
		camera = PhotoPostJobsTest.readyCamera(new Intent().putExtra("isForResult", true));
		// A fresh camera screen opens the front camera again with flash off, so both choices
		// outlive the screen.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		assertEquals("关闭", ((TextView) camera.findViewById(R.id.tv_cameraAuto)).getText().toString());

		// 太小或太长的图不进裁剪
		Ui.click(camera, R.id.iv_cameraLast);
		pick(camera, galleryPicture("small.jpg", 200, 200));
		assertEquals("您选择的图片太小...", ShadowToast.getTextOfLatestToast());
		Ui.click(camera, R.id.iv_cameraLast);
		pick(camera, galleryPicture("long.jpg", 1000, 300));
		assertEquals("您选择的图片宽高比例太大", ShadowToast.getTextOfLatestToast());
		// Both picks were refused with toasts, so no crop screen was requested.
		assertEquals(null, shadowOf(camera).getNextStartedActivity());

		// 没有存储卡不能拍照
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Storage was mounted by readyCamera and is now removed; the shutter only shows a toast
		// and the screen stays open.
		Ui.click(camera, R.id.iv_cameraTake);
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		assertTrue(!camera.isFinishing());
	}
}
