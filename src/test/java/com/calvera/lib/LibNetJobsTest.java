/*
 * Calls HttpRequest's static get, post and downFile with full URLs built from server().baseUrl().
 * Each call's outcome is collected in a Got holder, which the test then polls until it is set. The
 * first test checks a search reply, a login whose uid matches a user just created in the server
 * store, and a download that is byte-equal to a classpath resource. The second test removes the
 * active network and expects get and download to fail with the same message.
 */
package com.calvera.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calvera.MallTest;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.lib.net.HttpRequest;
import com.calvera.lib.net.Request;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The lib.net requests (HttpRequest over android-async-http): nothing in the app calls them; they
 * take full URLs, here the server replacement's.
 */
public class LibNetJobsTest extends MallTest {

	/** What a ResultProcess / DownloadResultProcess got: the body or file, or the error text. */
	private static final class Got implements Request.ResultProcess, Request.DownloadResultProcess {
		/**
		 * One holder serves both callback interfaces; null means no answer has come yet, so await
		 * polls until any callback sets a value.
		 */
		final AtomicReference<Object> result = new AtomicReference<Object>();

		@Override
		public void success(String content, Object... extras) {
			result.set(content);
		}

		@Override
		public void success(File file, Object... extras) {
			result.set(file);
		}

		@Override
		public void fail(Exception e, Object... extras) {
			// Failures are stored as their message text, so tests compare errors as strings.
			result.set(e.getMessage());
		}

		Object await() {
			Ui.until(() -> result.get() != null);
			return result.get();
		}
	}

	@Test
	public void getPostAndDownloadReachTheServer() throws Exception {
		Context ctx = App.getInstance();
		String base = server().baseUrl();

		Got get = new Got();
		HttpRequest.get(ctx, base + "ECMobile/?url=/searchKeywords", null, get);
		// The cast holds because get reports through success(String).
		String words = (String) get.await();
		assertTrue(words, words.startsWith("{\"status\":{\"succeed\":1}"));

		// POST 把整个 JSON 放在 string 字段里：服务器按它登录（密码 Base64）
		String mobile = newMobile();
		// createUser returns an array whose first element is the new user's uid, which the login
		// reply must echo.
		String uid = server().store().createUser(mobile, "123456")[0];
		Got post = new Got();
		HttpRequest.post(ctx, base + "ECMobile/?url=/user/login",
				"{\"name\":\"" + mobile + "\",\"password\":\"MTIzNDU2\"}", post);
		String session = (String) post.await();
		assertTrue(session, session.startsWith("{\"status\":{\"succeed\":1}") && session.contains("\"uid\":\"" + uid + "\""));

		// 下载：没给文件名时用地址最后一段
		File dir = new File(ctx.getCacheDir(), "downloads");
		Got down = new Got();
		// With a null file name the last URL segment is used: "img/tag1.png" saved into dir
		// becomes dir/tag1.png.
		HttpRequest.downFile(ctx, base + "img/tag1.png", null, dir.getPath(), down);
		File saved = (File) down.await();
		assertEquals(new File(dir, "tag1.png"), saved);
		// The saved file must equal the resource the server serves for that path, byte for byte.
		try (InputStream seed = getClass().getResourceAsStream("/mallserver/img/tag1.png")) {
			assertArrayEquals(readAll(seed), Files.readAllBytes(saved.toPath()));
		}
	}

	@Test
	public void withoutNetworkTheRequestsFailWithTheirText() {
		Context ctx = App.getInstance();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, both calls below end in fail with the network error text
		// instead of reaching the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		Got get = new Got();
		HttpRequest.get(ctx, server().baseUrl() + "ECMobile/?url=/searchKeywords", null, get);
		assertEquals("网络请求失败，请稍后重试", get.await());
		Got down = new Got();
		HttpRequest.downFile(ctx, server().baseUrl() + "img/tag1.png", null, ctx.getCacheDir().getPath(), down);
		assertEquals("网络请求失败，请稍后重试", down.await());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads in 8 KB chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
