package com.calvera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvera.activity.GuideActivity;
import com.calvera.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android's part only. The app and its launcher activity come from the manifest; the
 * splash delay passes; each activity started is started in turn (on a first run the guide is
 * swiped to its end and entered, as a user does); the screen that is left is
 * printed with its visible texts and saved as target/screenshots/start.png.
 * Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(MallTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName() + " " + Ui.texts(screen));
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			if (screen instanceof GuideActivity) {
				// a first run shows the guide: swipe to its last page and tap the enter button
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				Ui.settle(500);
				Ui.click(screen, R.id.enter_btn);
			}
			Activity next = Ui.follow(screen);
			if (next == null) {
				break;
			}
			screen = next;
			Ui.settle(2000);
			System.out.println("screen: " + screen.getClass().getSimpleName() + " " + Ui.texts(screen));
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/start.png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("showing " + screen.getClass().getName() + "; screenshot " + out.getPath());
	}
}
