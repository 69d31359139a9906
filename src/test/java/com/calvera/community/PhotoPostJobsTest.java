package com.calvera.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.community.ui.CameraActivity;
import com.calvera.community.ui.DescriptActivity;
import com.calvera.community.ui.PhotoActivity;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.widget.BeautImgGroup;
import com.calvera.widget.BeautImgItemView;

import java.util.Map;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The community photo post: camera, filters, stickers, description, upload and release. */
@Config(shadows = CameraJobsTest.SensorCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPostJobsTest extends MallTest {

	static CameraActivity readyCamera(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		CameraActivity camera = start(CameraActivity.class, intent);
		SurfaceView sv = (SurfaceView) camera.findViewById(R.id.sv_camera);
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
			c.surfaceChanged(sv.getHolder(), 0, 360, 640);
		}
		return camera;
	}

	@Test
	public void photoWithFilterAndStickerIsPosted() {
		User user = signIn();
		CameraActivity camera = readyCamera(new Intent());
		Ui.click(camera, R.id.iv_cameraTake);
		final PhotoActivity photo = Ui.follow(camera);

		// 滤镜：十一个缩略图，点一个滤镜，大图换成滤镜后的图
		final LinearLayout filters = (LinearLayout) photo.findViewById(R.id.ll_photo);
		Ui.until(() -> filters.getChildCount() == 11);
		ImageView big = (ImageView) photo.findViewById(R.id.iv_cameraPhoto);
		final Drawable original = big.getDrawable();
		filters.getChildAt(2).performClick();
		Ui.until(() -> ((ImageView) photo.findViewById(R.id.iv_cameraPhoto)).getDrawable() != original);
		assertTrue(filters.getChildAt(2).isSelected());

		// 贴纸：服务器给的两张，点一张贴到照片上；删掉再贴
		((ViewPager) photo.findViewById(R.id.vp_photo)).setCurrentItem(1);
		Ui.settle(100);
		final RecyclerView sticks = (RecyclerView) photo.findViewById(R.id.rv_photoFilter);
		Ui.until(() -> sticks.getAdapter().getItemCount() == 2 && sticks.getChildCount() == 2);
		final BeautImgGroup group = (BeautImgGroup) photo.findViewById(R.id.beaut_group);
		sticks.getChildAt(0).performClick();
		assertEquals(1, group.getChildCount());
		BeautImgItemView stick = (BeautImgItemView) group.getChildAt(0);
		stick.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogOk).performClick();
		assertEquals(0, group.getChildCount());
		sticks.getChildAt(1).performClick();
		assertEquals(1, group.getChildCount());

		Ui.click(photo, R.id.tv_next);
		Ui.until(() -> shadowOf(photo).peekNextStartedActivity() != null);
		DescriptActivity descript = Ui.follow(photo);

		// 描述为空不能发布
		Ui.click(descript, R.id.tv_release);
		assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) descript.findViewById(R.id.et_descript)).setText("周末的早餐");
		descript.findViewById(R.id.tv_release).performClick();
		// The upload dialog's icon swings without end; Robolectric's looper would run its frames
		// forever, so the host stops the animation (the dialog itself stays).
		ShadowDialog.getLatestDialog().findViewById(R.id.progress_img).clearAnimation();
		Ui.until(() -> shadowOf(descript).peekNextStartedActivity() != null);
		Intent next = shadowOf(descript).getNextStartedActivity();
		assertEquals(SlideMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("checkPosition", 0));

		Store.Post post = null;
		synchronized (server().store()) {
			for (Store.Post p : server().store().posts) {
				if (String.valueOf(p.uid).equals(user.id)) post = p;
			}
		}
		assertEquals("周末的早餐", post.description);
		String img = (String) ((Map<?, ?>) post.images.get(0)).get("img");
		assertTrue(img, img.startsWith(server().baseUrl() + "upyun/"));
	}
}
