/*
 * Tests refund requests on an order line that was added to the cart, ordered and paid through the
 * app's own request classes. The tests cover asking with a reason, a description and photos,
 * viewing, editing and cancelling a request, listing it among my orders, and the rules that refuse
 * a request. paidLine records the stock and sales of goods "4" before it orders, and restoreGoods
 * writes them back after each test. Results from the photo picker, the preview and the edit screen
 * are delivered by hand with receiveResult. Server objects are inspected while holding the store's
 * lock.
 */
package com.calvera.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.Address;
import com.calvera.bean.User;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.mall.http.AddCartBiz;
import com.calvera.bean.req.SubmitRefundBeanReq;
import com.calvera.order.http.CreateOrderBiz;
import com.calvera.order.http.SubmitRefundReasonBiz;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.mall.ui.PreviewDelActivity;
import com.calvera.order.ui.RefundActivity;
import com.calvera.order.ui.RefundDetailActiivty;
import com.calvera.setting.http.AddAddrBiz;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask for a refund, follow / cancel / edit it, my refunds. */
public class RefundJobsTest extends MallTest {

	/** The goods ordered for a refund, and its stock and sales before, given back after each test. */
	private static final String GOODS = "4";
	/**
	 * This literal resource id is compared with the id the photo slot's drawable was created from,
	 * and it is also decoded to get that picture's width. It therefore has to match the resource
	 * table of the build under test.
	 */
	private static final int ADD_PHOTO = 2130838011;
	/**
	 * A value of -1 means nothing has been recorded yet. JUnit makes a fresh instance for each
	 * test, so every test starts at -1.
	 */
	private int mStock = -1, mSales;

	@After
	public void restoreGoods() {
		Store st = server().store();
		synchronized (st) {
			// Stock and sales are restored only when paidLine ran and recorded them.
			if (mStock >= 0) {
				st.setStock(GOODS, mStock);
				st.goods.get(GOODS).sales = mSales;
			}
		}
	}

	@Test
	public void askForARefundWithReasonDescriptionAndPhotos() throws Exception {
		User user = signIn();
		Store.OrderLine line = paidLine(user);
		// The refund screen takes the line's recId as a string under "extra:order_info".
		Intent intent = new Intent().putExtra("extra:order_info", String.valueOf(line.recId));
		RefundActivity refund = start(RefundActivity.class, intent);
		// the empty slot shows the add-photo picture, at the numeric id the form puts it back with
		assertEquals(ADD_PHOTO, shadowOf(((ImageView) refund.findViewById(R.id.iv_refund_one)).getDrawable()).getCreatedFromResId());
		TextView split = (TextView) refund.findViewById(R.id.tv_refund_money_red);
		Ui.until(() -> split.getText().length() > 0);
		// For one item, the refund is 79.00 in cash, with no coupon money and no points.
		assertEquals("退款金额：79.00元，红包：0.00元，积分：0", split.getText().toString());
		assertEquals("1", ((TextView) refund.findViewById(R.id.refund_money_tv)).getText().toString());

		// a reason from the popup, a description
		Ui.click(refund, R.id.select_reson_tv);
		PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView reasons = (ListView) popup.getContentView().findViewById(R.id.listView);
		// A reason is stored as its list position plus one: position 1, "商品破损", is saved as reason
		// "2", just as position 4 later saves "5".
		assertEquals(8, reasons.getAdapter().getCount());
		reasons.performItemClick(null, 1, 1);
		assertEquals("商品破损", ((TextView) refund.findViewById(R.id.select_reson_tv)).getText().toString());
		((EditText) refund.findViewById(R.id.et_refund_desc)).setText("盒子压坏了");

		// two photos from the gallery, then the preview removes the first
		File first = photo("first"), second = photo("second");
		// The first photo shows a delete icon on slot one, and the second photo reveals slot
		// three.
		pickPhoto(refund, R.id.iv_refund_one, first);
		assertTrue(Ui.shown(refund.getWindow().getDecorView(), R.id.iv_refund_one_del) != null);
		pickPhoto(refund, R.id.iv_refund_two, second);
		assertTrue(Ui.shown(refund.getWindow().getDecorView(), R.id.fl_three) != null);
		Ui.click(refund, R.id.iv_refund_one);
		PreviewDelActivity preview = Ui.follow(refund);
		// The preview title is the current photo over the total; deleting drops the total from 2
		// to 1, and going back returns the remaining list to the form.
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
		Ui.click(preview, R.id.iv_del);
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
		Ui.click(preview, R.id.tv_back);
		assertTrue(preview.isFinishing());
		shadowOf(refund).receiveResult(shadowOf(refund).getNextStartedActivityForResult().intent,
				shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertTrue(Ui.shown(refund.getWindow().getDecorView(), R.id.iv_refund_two_del) == null);
		// the emptied slot gets that picture back (80 px wide; the failure picture has 120)
		int addWidth = BitmapFactory.decodeResource(refund.getResources(), ADD_PHOTO).getWidth();
		ImageView emptied = (ImageView) refund.findViewById(R.id.iv_refund_two);
		Ui.until(() -> ((BitmapDrawable) emptied.getDrawable()).getBitmap().getWidth() == addWidth);

		Ui.click(refund, R.id.btn_refund_submit);
		Ui.until(() -> refund.isFinishing());
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		// The finished screen returns the line's recId under "red_id".
		assertEquals(String.valueOf(line.recId), shadowOf(refund).getResultIntent().getStringExtra("red_id"));
		Store st = server().store();
		synchronized (st) {
			Store.Refund made = refund(st, line.refId);
			assertEquals(line.recId, made.recId);
			assertEquals("2", made.reason);
			assertEquals("盒子压坏了", made.remark);
			assertEquals("79.00", made.cash);
			assertEquals(1, made.imgs.size());
			// The uploaded key follows "/upyun/", which is seven characters, in the stored image
			// URL. It must exist among the server's uploads, which proves the photo was sent.
			String key = made.imgs.get(0).substring(made.imgs.get(0).indexOf("/upyun/") + 7);
			assertNotNull(key, st.uploads.get(key));
			// A submitted refund sets the line's refundStatus to 1, and cancelling sets it back to
			// 0.
			assertEquals(1, line.refundStatus);
		}
	}

	@Test
	public void followEditAndCancelARefund() throws Exception {
		User user = signIn();
		Store.OrderLine line = paidLine(user);
		// Reason "6" shows as "不想买了", by the same position-plus-one mapping.
		int refId = submitted(line, "6", "不想要了");
		RefundDetailActiivty detail = start(RefundDetailActiivty.class,
				new Intent().putExtra("refund_detail", String.valueOf(refId)));
		Ui.until(() -> Ui.texts(detail).contains("买家申请退款"));
		assertTrue(Ui.texts(detail).contains("退款原因：不想买了"));
		// While the seller has not decided, the bottom bar with edit and cancel is shown.
		assertNotNull(Ui.shown(detail.getWindow().getDecorView(), R.id.rl_bottom));

		// edit: the saved reason and remark come back; unchanged input is refused
		Ui.click(detail, R.id.tv_right);
		RefundActivity edit = Ui.follow(detail);
		assertEquals("修改退款申请", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		TextView reason = (TextView) edit.findViewById(R.id.select_reson_tv);
		Ui.until(() -> "不想买了".equals(reason.getText().toString()));
		assertEquals("不想要了", ((EditText) edit.findViewById(R.id.et_refund_desc)).getText().toString());
		// Submitting the edit form unchanged is refused with a toast, and the form stays open.
		Ui.click(edit, R.id.btn_refund_submit);
		assertEquals("退款申请没有任何修改", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
		Ui.click(edit, R.id.select_reson_tv);
		ListView reasons = (ListView) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		reasons.performItemClick(null, 4, 4);
		Ui.click(edit, R.id.btn_refund_submit);
		Ui.until(() -> edit.isFinishing());
		assertEquals("退款申请已修改", ShadowToast.getTextOfLatestToast());
		// Giving the edit result back makes the detail screen reload and show the edited request.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Ui.until(() -> Ui.texts(detail).contains("买家修改了退款申请"));
		assertTrue(Ui.texts(detail).contains("退款原因：质量问题"));

		// cancel, after confirming
		Ui.click(detail, R.id.tv_right_two);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Ui.texts(confirm.getWindow().getDecorView()).contains("确定撤销退款申请吗？"));
		confirm.findViewById(R.id.positive_btn).performClick();
		Ui.until(() -> detail.isFinishing());
		assertEquals("已撤销退款申请", ShadowToast.getTextOfLatestToast());
		Store st = server().store();
		synchronized (st) {
			Store.Refund f = refund(st, refId);
			// After cancelling, the refund's stat is 4 and it keeps the edited reason "5".
			assertEquals(4, f.stat);
			assertEquals("5", f.reason);
			assertEquals(0, line.refundStatus);
		}
	}

	@Test
	public void myRefundsListsThemAndOpensTheProgress() throws Exception {
		User user = signIn();
		Store.OrderLine line = paidLine(user);
		int refId = submitted(line, "5", "");
		// Order type 5 lists refunds, with the line's name, its amount and its in-progress state.
		MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("extra:order_type", 5));
		Ui.until(() -> Ui.texts(orders).contains("退款中"));
		List<String> texts = Ui.texts(orders);
		assertTrue(texts.toString(), texts.contains(line.name));
		assertTrue(texts.toString(), texts.contains("退款金额：¥79.00"));
		RecyclerView list = ((RefreshRecyclerView) Ui.shown(orders.getWindow().getDecorView(), R.id.rgv_mall_data))
				.getRefreshView();
		// The first row's right button opens the refund detail, passing the refund id under
		// "refund_detail".
		list.getChildAt(0).findViewById(R.id.tv_right).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(RefundDetailActiivty.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(refId), next.getStringExtra("refund_detail"));
	}

	/** A refund needs a reason; once the seller has decided, it can be neither edited nor cancelled. */
	@Test
	public void refundRulesRefuseWhatTheyMust() throws Exception {
		User user = signIn();
		Store.OrderLine line = paidLine(user);
		RefundActivity refund = start(RefundActivity.class,
				new Intent().putExtra("extra:order_info", String.valueOf(line.recId)));
		TextView split = (TextView) refund.findViewById(R.id.tv_refund_money_red);
		Ui.until(() -> split.getText().length() > 0);
		// With no reason chosen, submitting only toasts; no refund is made, so refundStatus stays
		// 0.
		Ui.click(refund, R.id.btn_refund_submit);
		Ui.settle(200);
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		assertTrue(!refund.isFinishing());
		assertEquals(0, line.refundStatus);

		int refId = submitted(line, "1", "");
		// Once the seller refuses, the detail shows the refusal and no bottom bar, so the request
		// can no longer be edited or cancelled.
		assertTrue(server().store().decideRefund(refId, false));
		RefundDetailActiivty detail = start(RefundDetailActiivty.class,
				new Intent().putExtra("refund_detail", String.valueOf(refId)));
		Ui.until(() -> Ui.texts(detail).contains("商家拒绝退款"));
		assertEquals(null, Ui.shown(detail.getWindow().getDecorView(), R.id.rl_bottom));
	}

	// ---- helpers ----

	private static File photo(String name) throws Exception {
		// Writes a 40 by 30 JPEG of a single colour to the cache directory for the gallery pick to
		// return.
		File file = new File(App.getInstance().getCacheDir(), name + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Taps an empty photo slot, picks the gallery in the dialog, and answers with the file. */
	private static void pickPhoto(Activity activity, int slot, File file) {
		Ui.click(activity, slot);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The gallery choice closes the dialog and starts an ACTION_PICK for a result, which is
		// answered with the file's Uri as if the user had chosen it.
		dialog.findViewById(R.id.local_phone).performClick();
		assertTrue(!dialog.isShowing());
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Ui.settle(50);
	}

	/** Submits a refund of the line through the app's own request, as the refund page does. */
	private static int submitted(Store.OrderLine line, String reason, String remark) {
		SubmitRefundBeanReq req = new SubmitRefundBeanReq();
		req.rec_id = String.valueOf(line.recId);
		req.reason = reason;
		// One item is refunded at 79.00 in cash, with no coupon money, no points and no photos,
		// matching the split the refund screen shows for this line.
		req.amount = "1";
		req.cash = "79.00";
		req.bonus = "0.00";
		req.points = "0";
		req.remark = remark;
		req.vh_arr = new JSONArray();
		AtomicReference<String> done = new AtomicReference<String>();
		new SubmitRefundReasonBiz(App.getInstance(), new SubmitRefundReasonBiz.SubmitRefundReasonListener() {
			public void onAddSuccess() {
				done.set("ok");
			}

			public void onAddFail(String errorMsg, int statusCode) {
				done.set(errorMsg);
			}
		}).request(req);
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
		// The id is read from the server's own line object, which the submission fills in.
		return line.refId;
	}

	private static Store.Refund refund(Store st, int id) {
		// A linear search that returns null when no refund has the id. Callers hold the store's
		// lock.
		for (Store.Refund f : st.refunds) {
			if (f.id == id) return f;
		}
		return null;
	}

	// ---- a paid order, made as the app makes one ----

	/** Puts a goods without specs in the cart, orders it to a new address, and pays it on the server. */
	private Store.OrderLine paidLine(User user) throws Exception {
		Store st = server().store();
		synchronized (st) {
			// Stock and sales are recorded only once per test, before the first order takes stock.
			if (mStock < 0) {
				mStock = st.goods.get(GOODS).stock();
				mSales = st.goods.get(GOODS).sales;
			}
		}
		AtomicReference<Object> done = new AtomicReference<Object>();
		new AddCartBiz(App.getInstance(), new AddCartBiz.OnAddCartListener() {
			public void onResponeOk(VerificationResultRespBean bean) {
				done.set(bean);
			}

			public void onResponeFail(String message, int errorCode) {
				done.set(message);
			}
		}).request(GOODS, 1, new JSONArray(), "1");
		Ui.until(() -> done.get() != null);
		Address address = new Address();
		address.name = "张三";
		address.mobile = "13900001111";
		address.province = "北京市";
		address.city = "北京市";
		address.district = "东城区";
		address.address = "东长安街1号";
		address.default_address = 1;
		done.set(null);
		new AddAddrBiz(App.getInstance(), new AddAddrBiz.OnAddAddrListener() {
			public void onAddSuccess() {
				done.set("ok");
			}

			public void onAddFail(String error, int failId) {
				done.set(error);
			}
		}).request(address);
		Ui.until(() -> done.get() != null);
		String addressId = null;
		JSONArray recIds = new JSONArray();
		synchronized (st) {
			// user.id is a string while the store keys are numbers, hence String.valueOf. The last
			// matching address is used, and every cart line of the user is ordered.
			for (Store.Address a : st.addresses) {
				if (String.valueOf(a.uid).equals(user.id)) addressId = String.valueOf(a.id);
			}
			for (Store.CartLine l : st.cart) {
				if (String.valueOf(l.uid).equals(user.id)) recIds.put(String.valueOf(l.recId));
			}
		}
		done.set(null);
		new CreateOrderBiz(App.getInstance(), new CreateOrderBiz.OnCreateOrderListener() {
			public void onResponeOk(List<com.calvera.alipay.OrderSn> orderNo) {
				done.set(orderNo.get(0).orderNo);
			}

			public void onResponeFail(String msg, int status) {
				// An order failure fails the test at once instead of leaving done empty.
				throw new AssertionError(msg);
			}
		}).request(addressId, recIds, "0", "0", null);
		Ui.until(() -> done.get() != null);
		String sn = (String) done.get();
		// The order is paid on the server directly, then the first line of that order is returned
		// under the lock.
		assertTrue(st.pay(sn));
		synchronized (st) {
			return st.order(sn).lines.get(0);
		}
	}
}
