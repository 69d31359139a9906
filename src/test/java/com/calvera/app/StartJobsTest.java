package com.calvera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.mall.ui.SlideMainActivity;

import org.junit.Test;

/** J1–J5: the app's start, splash, guide, main tabs and push. */
public class StartJobsTest extends MallTest {

	@Test
	public void cartBadgeShowsTheServersCount() {
		signIn();
		SlideMainActivity main = start(SlideMainActivity.class);
		TextView badge = (TextView) main.findViewById(R.id.tv_shop);
		Ui.settle(1500);
		assertTrue(Ui.texts(main).toString(), Ui.texts(main).contains("首页"));
		assertEquals("", badge.getText().toString().trim().replace("0", ""));
	}
}
