/*
 * Walks the community photo post from the camera through filters, stickers and the description
 * screen to the upload, then checks the post the server store recorded. readyCamera, shared with
 * CameraJobsTest, mounts storage, registers free space, starts the camera screen and fires the
 * preview surface callbacks. Uploads are awaited with untilStill instead of Ui.until. A second
 * test posts as a third-party user, whom a notice-phone dialog stops first.
 */
package com.calvera.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.community.ui.CameraActivity;
import com.calvera.community.ui.DescriptActivity;
import com.calvera.community.ui.PhotoActivity;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.http.LoginBiz;
import com.calvera.widget.BeautImgGroup;
import com.calvera.widget.BeautImgItemView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The community photo post: camera, filters, stickers, description, upload and release. */
@Config(shadows = CameraJobsTest.SensorCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPostJobsTest extends MallTest {

	static CameraActivity readyCamera(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks with 50000 free and 50000 available, so a space check on
		// external storage sees half free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		CameraActivity camera = start(CameraActivity.class, intent);
		SurfaceView sv = (SurfaceView) camera.findViewById(R.id.sv_camera);
		// These are the callbacks the camera screen registered; the 360x640 size matches the
		// runner's w360dp-h640dp screen at mdpi, where dp equal pixels.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
			c.surfaceChanged(sv.getHolder(), 0, 360, 640);
		}
		return camera;
	}

	@Test
	public void photoWithFilterAndStickerIsPosted() throws Exception {
		User user = signIn();
		CameraActivity camera = readyCamera(new Intent());
		Ui.click(camera, R.id.iv_cameraTake);
		final PhotoActivity photo = Ui.follow(camera);

		// 滤镜：十一个缩略图，点一个滤镜，大图换成滤镜后的图
		final LinearLayout filters = (LinearLayout) photo.findViewById(R.id.ll_photo);
		// Thumbnails are added asynchronously, so the wait ends at eleven children.
		Ui.until(() -> filters.getChildCount() == 11);
		ImageView big = (ImageView) photo.findViewById(R.id.iv_cameraPhoto);
		// Held to compare by identity: the wait below ends once the big image's drawable is a
		// different object.
		final Drawable original = big.getDrawable();
		filters.getChildAt(2).performClick();
		Ui.until(() -> ((ImageView) photo.findViewById(R.id.iv_cameraPhoto)).getDrawable() != original);
		assertTrue(filters.getChildAt(2).isSelected());

		// 贴纸：服务器给的两张，点一张贴到照片上；删掉再贴
		((ViewPager) photo.findViewById(R.id.vp_photo)).setCurrentItem(1);
		Ui.settle(100);
		final RecyclerView sticks = (RecyclerView) photo.findViewById(R.id.rv_photoFilter);
		// Both the adapter count and laid-out children are needed, so getChildAt(0) and
		// getChildAt(1) exist.
		Ui.until(() -> sticks.getAdapter().getItemCount() == 2 && sticks.getChildCount() == 2);
		final BeautImgGroup group = (BeautImgGroup) photo.findViewById(R.id.beaut_group);
		sticks.getChildAt(0).performClick();
		assertEquals(1, group.getChildCount());
		BeautImgItemView stick = (BeautImgItemView) group.getChildAt(0);
		// The placed sticker's second child opens a dialog whose confirm removes the sticker from
		// the group.
		stick.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogOk).performClick();
		assertEquals(0, group.getChildCount());
		sticks.getChildAt(1).performClick();
		assertEquals(1, group.getChildCount());

		Ui.click(photo, R.id.tv_next);
		// The next screen is requested only after the photo's work finishes, so the start request
		// is awaited before following it.
		Ui.until(() -> shadowOf(photo).peekNextStartedActivity() != null);
		DescriptActivity descript = Ui.follow(photo);

		// 描述为空不能发布
		Ui.click(descript, R.id.tv_release);
		assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) descript.findViewById(R.id.et_descript)).setText("周末的早餐");
		// Clicked directly, without idling the looper, so untilStill drives every task from here.
		descript.findViewById(R.id.tv_release).performClick();
		untilStill(() -> shadowOf(descript).peekNextStartedActivity() != null);
		Intent next = shadowOf(descript).getNextStartedActivity();
		assertEquals(SlideMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("checkPosition", 0));

		// The loop keeps assigning, so the user's last post in the list is checked.
		Store.Post post = null;
		synchronized (server().store()) {
			for (Store.Post p : server().store().posts) {
				if (String.valueOf(p.uid).equals(user.id)) post = p;
			}
		}
		assertEquals("周末的早餐", post.description);
		String img = (String) ((Map<?, ?>) post.images.get(0)).get("img");
		// The image URL must sit under the test server's upyun/ path, so the picture went to that
		// server before the post.
		assertTrue(img, img.startsWith(server().baseUrl() + "upyun/"));
	}

	/**
	 * Like Ui.until, one main-looper task at a time: the upload dialog's icon swings without end,
	 * and Robolectric's looper would run its frames forever, so the host stops that animation as
	 * soon as it starts (the dialog itself stays).
	 */
	private static void untilStill(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The condition is checked between single tasks, so the dialog icon check below runs after
		// every frame.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// With nothing due, the sleep lets request threads progress; otherwise exactly one
			// task runs.
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
			// Checked on every pass, since the dialog can appear at any task.
			Dialog dialog = ShadowDialog.getLatestDialog();
			View icon = dialog == null ? null : dialog.findViewById(R.id.progress_img);
			if (icon != null) {
				icon.clearAnimation();
			}
		}
	}

	@Test
	public void thirdPartyUserGivesANoticePhoneFirst() throws Exception {
		// 第三方账号登录（没有通知手机）
		final AtomicReference<User> user = new AtomicReference<User>();
		SignField third = new SignField();
		third.id = "18";
		third.value = "1";
		new LoginBiz(App.getInstance(), new LoginBiz.OnLoginListener() {
			@Override
			public void onLoginOk(User u, int isThreeSign) {
				user.set(u);
			}

			// Failures are ignored, so a failed login shows up only as the timeout of the wait
			// below.
			@Override
			public void onLoginFail(String msg, int responseCode) {
			}
		}).requestThird("qq-" + newMobile(), new ArrayList<SignField>(Arrays.asList(third)));
		Ui.until(() -> user.get() != null);

		// Writes a 480x480 JPEG into the cache directory for the description screen to post,
		// without the camera.
		File picture = new File(App.getInstance().getCacheDir(), "post.jpg");
		Files.write(picture.toPath(), CameraJobsTest.jpeg(480, 480));
		final DescriptActivity descript = start(DescriptActivity.class,
				new Intent().putExtra("bitmapPath", picture.getPath()));
		((EditText) descript.findViewById(R.id.et_descript)).setText("晒单");
		Ui.click(descript, R.id.tv_release);
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone.isShowing());
		EditText number = (EditText) phone.findViewById(R.id.et_dialogContent);
		// The app rejects this eleven-digit number with a toast and keeps the dialog open; the
		// second number is accepted.
		number.setText("12345678901");
		phone.findViewById(R.id.tv_dialogOk).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.isShowing());
		number.setText("13912345678");
		phone.findViewById(R.id.tv_dialogOk).performClick();
		untilStill(() -> shadowOf(descript).peekNextStartedActivity() != null);
		// The accepted number is stored on the server as the user's notice phone.
		assertEquals("13912345678", server().store().user(user.get().id).noticePhone);
		boolean posted = false;
		synchronized (server().store()) {
			for (Store.Post p : server().store().posts) {
				// OR over all posts, so one matching post in any position is enough.
				posted |= String.valueOf(p.uid).equals(user.get().id) && "晒单".equals(p.description);
			}
		}
		assertTrue(posted);
	}
}
