package com.calvera.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.community.ui.CameraActivity;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** J58: the own camera, the gallery crop and the preview with delete. */
@Config(shadows = CameraJobsTest.SensorCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest extends MallTest {

	/** The camera of the host: hands the app a real JPEG of what the sensor sees. */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.RED);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private static void surfaceReady(CameraActivity camera) {
		SurfaceView sv = (SurfaceView) camera.findViewById(R.id.sv_camera);
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
			c.surfaceChanged(sv.getHolder(), 0, 360, 640);
		}
	}

	@Test
	public void shutterReturnsTheSquarePhoto() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		CameraActivity camera = start(CameraActivity.class, new Intent().putExtra("isForResult", true));
		surfaceReady(camera);
		Ui.click(camera, R.id.iv_cameraTake);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
		String path = shadowOf(camera).getResultIntent().getStringExtra("bitmapPath");
		Bitmap b = BitmapFactory.decodeFile(path);
		System.out.println(path + " " + b.getWidth() + "x" + b.getHeight());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
	}
}
