/*
 * Runs the update check by hand from the settings screen. check sets the installed versionCode in
 * Robolectric's package info, asks the server for its Version through VersionBiz, and passes the
 * reply to VersionCommon.executeUpdate, which decides on the prompt. The tests then read the
 * dialog, the download enqueued with DownloadManager, and the exit broadcast.
 */
package com.calvera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.Version;
import com.calvera.common.VersionCommon;
import com.calvera.setting.http.VersionBiz;
import com.calvera.setting.ui.SettingActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's own update check (VersionBiz, VersionCommon, UpdateManager): nothing in the app calls
 * it while the Umeng update agent stands in, so the test calls it from the settings screen as a
 * caller would. The server offers version 2 (version 1 still usable).
 */
public class UpdateJobsTest extends MallTest {

	/** Asks the server for the version and runs the check, as a caller of VersionBiz does. */
	private static Version check(final Activity screen, int installedVersion) {
		// The installed code must be set before the request, because the comparison runs in the
		// response callback.
		shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionCode =
				installedVersion;
		final AtomicReference<Version> got = new AtomicReference<Version>();
		new VersionBiz(screen, new VersionBiz.OnHttpVersionListListener() {
			@Override
			public void onResponse(Version version) {
				got.set(version);
				VersionCommon.executeUpdate(screen, version);
			}

			@Override
			public void onFailure(String msg) {
			}
		}).request();
		Ui.until(() -> got.get() != null);
		return got.get();
	}

	/**
	 * With version 1 installed against 2 offered, the prompt can be put off. Confirming closes it,
	 * toasts, and enqueues exactly one download of the apk from the server's base URL.
	 */
	@Test
	public void newerVersionPromptsAndDownloads() {
		SettingActivity screen = start(SettingActivity.class);
		Version version = check(screen, 1);
		assertTrue(VersionCommon.checkNeedUpdate(screen, version));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1. 全新购物车\n2. 修复已知问题",
				((TextView) dialog.findViewById(R.id.topic_tv)).getText().toString());
		assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());

		dialog.findViewById(R.id.confirm_btn).performClick();
		Ui.settle(20);
		assertFalse(dialog.isShowing());
		assertEquals("正在后台下载，请稍候", ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// Request 0 is read, falling back to request 1 when index 0 is null.
		DownloadManager.Request enqueued = shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
		ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
		assertEquals(server().baseUrl() + "apk/calvera.apk", request.getUri().toString());
	}

	@Test
	public void tooOldMustUpdateAndSameVersionIsUpToDate() {
		// 低于最低可用版本：只能更新或退出，对话框不能取消
		SettingActivity screen = start(SettingActivity.class);
		// Installed 0 is below the usable version 1, so the dialog offers only update or exit and
		// ignores back.
		check(screen, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前版本已停止使用，请更新到最新版本",
				((TextView) dialog.findViewById(R.id.topic_tv)).getText().toString());
		TextView exit = (TextView) dialog.findViewById(R.id.cancel_btn);
		assertEquals("退出", exit.getText().toString());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		exit.performClick();
		Ui.settle(20);
		// 退出：应用内广播通知所有界面关闭
		Intent exitAll = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
		// The action is the package name plus ".broadcast".
		assertEquals(screen.getPackageName() + ".broadcast", exitAll.getAction());
		assertEquals(36866, exitAll.getIntExtra("intent", 0));
		assertFalse(dialog.isShowing());

		// 已是服务器上的最新版本：不提示
		ShadowDialog.reset();
		SettingActivity again = start(SettingActivity.class);
		Version version = check(again, 2);
		assertFalse(VersionCommon.checkNeedUpdate(again, version));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
