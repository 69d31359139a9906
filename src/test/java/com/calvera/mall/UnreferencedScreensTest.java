/*
 * Robolectric tests for screens and parts started directly instead of through the app's
 * navigation. PreviewActivity gets an image URL extra, ShowCustomDialog is built on a bare
 * Activity, and NewFragment is attached to a plain FragmentActivity. PersonalCountdownAdapter
 * ticks on the main looper's clock.
 */
package com.calvera.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.activity.base.PersonalCountdownAdapter;
import com.calvera.bean.resp.PersonalBeanResp;
import com.calvera.dialog.ShowCustomDialog;
import com.calvera.mall.ui.NewFragment;
import com.calvera.mall.ui.PreviewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens and parts nothing starts: they work when started as their code expects. */
public class UnreferencedScreensTest extends MallTest {

	@Test
	public void previewShowsAPictureAndDeleteAnswersOk() {
		// bitmapPath is given a server URL, and the test waits until the preview image has a
		// drawable.
		Intent intent = new Intent().putExtra("bitmapPath", server().baseUrl() + "img/banner1.png");
		PreviewActivity preview = start(PreviewActivity.class, intent);
		Ui.until(() -> ((android.widget.ImageView) preview.findViewById(R.id.pv_preview)).getDrawable() != null);
		Ui.click(preview, R.id.tv_delete);
		// Delete must finish the preview with RESULT_OK.
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
	}

	@Test
	public void dialogShowsThreeButtonsAndTheNeutralOneCallsItsListener() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> tapped = new ArrayList<String>();
		Dialog dialog = new ShowCustomDialog.Builder(host).setPositiveButton("确定", null)
				.setNeutralButton("稍后", (d, which) -> tapped.add("稍后")).setNegativeButton("取消", null).show();
		View buttons = dialog.getWindow().getDecorView();
		// Button texts appear in view order: negative, neutral, positive.
		assertEquals(Arrays.asList("取消", "稍后", "确定"), Ui.texts(buttons));
		Ui.shown(buttons, R.id.neutral_btn).performClick();
		// Only the neutral listener is set; one tap must record exactly one entry.
		assertEquals(Arrays.asList("稍后"), tapped);
	}

	@Test
	public void newFragmentShowsInItsHostAndBackToTopHidesItsButton() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewFragment fragment = new NewFragment();
		// commitNow attaches the fragment synchronously, so its view exists once the looper
		// settles.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Ui.settle(100);
		assertNotNull(fragment.getView());
		View up = fragment.getView().findViewById(R.id.iv_up);
		// Made visible first, so the test can show that the tap hides it.
		up.setVisibility(View.VISIBLE);
		up.performClick();
		assertEquals(View.GONE, up.getVisibility());
	}

	@Test
	public void aCountdownTicksAndStopsWhenItsScreenCloses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] shown = new int[1];
		// Anonymous subclass whose showTime only counts calls, so ticks can be checked without
		// views.
		PersonalCountdownAdapter countdown = new PersonalCountdownAdapter(host, new ArrayList<PersonalBeanResp>(), null, null) {
			@Override
			protected void showTime() {
				shown[0]++;
			}
		};
		// After second is set and computingTime runs, two seconds of looper time must leave second
		// at 57.
		countdown.second = 3600;
		countdown.computingTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(57, countdown.second);
		// Once the host finishes, three more seconds must add no showTime calls.
		host.finish();
		int before = shown[0];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(before, shown[0]);
	}
}
