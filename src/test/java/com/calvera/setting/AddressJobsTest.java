/*
 * Drives the address and ID-card screens against the in-process mall server and checks both what
 * the screens show and what the server's Store holds afterwards. Each test signs in, seeds records
 * either through the app's own request classes (the two added overloads) or through the forms,
 * taps views by id, and polls with Ui.until for the asynchronous replies. Region dialogs are
 * walked level by level with pick. A screen started for a result is finished and its result is
 * passed back to its caller with returnTo before the caller's list is checked. The user's records
 * are read back by filtering the shared Store under its lock.
 */
package com.calvera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.Address;
import com.calvera.bean.User;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.setting.http.AddAddrBiz;
import com.calvera.setting.ui.AddAddrActivity;
import com.calvera.setting.ui.AddIdentityActivity;
import com.calvera.setting.ui.AddrManagerActivity;
import com.calvera.setting.ui.ManagementIdentityActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses (list, default, delete, edit, pick, add with the region picker) and ID cards. */
public class AddressJobsTest extends MallTest {

	/**
	 * An 18-character ID number that passes both the phone's length check and the server, as the
	 * add tests show. idCardNumberChecks derives its two refused numbers from it.
	 */
	private static final String ID_NUMBER = "44030519900101123X";

	/**
	 * Waiting for the load animation to hide lets the list request finish before next_tv opens the
	 * add form. The region is then picked twice in a row, to check that a second pick replaces the
	 * first text rather than adding to it.
	 */
	@Test
	public void addAnAddressWithTheRegionPicker() {
		User user = signIn();
		AddrManagerActivity manager = start(AddrManagerActivity.class);
		Ui.until(() -> manager.findViewById(R.id.iv_load_anim).getVisibility() == View.GONE);
		Ui.click(manager, R.id.next_tv);
		AddAddrActivity add = Ui.follow(manager);
		assertEquals("新增收货地址", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
		type(add, R.id.receiver_et, "李四");
		type(add, R.id.mobile_et, "13812345678");
		type(add, R.id.addr_detail_et, "科技园1号");
		Ui.click(add, R.id.addr_code_tv);
		// every province-level division of the country
		assertEquals(34, listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getCount());
		// each name is read whole, also one whose bytes straddle a 4096-byte block of the file
		pick("江西省");
		pick("抚州市");
		pick("金溪县");
		assertEquals("江西省 抚州市 金溪县", ((TextView) add.findViewById(R.id.addr_code_tv)).getText().toString());
		Ui.click(add, R.id.addr_code_tv);
		pick("湖北省");
		pick("武汉市");
		pick("洪山区");
		assertEquals("湖北省 武汉市 洪山区", ((TextView) add.findViewById(R.id.addr_code_tv)).getText().toString());
		// cart_total_num_tv is the form's save button here; the same id is a different control on
		// other screens.
		Ui.click(add, R.id.cart_total_num_tv);
		Ui.until(() -> add.isFinishing());
		// The new row is expected only after the form's result reaches the manager.
		returnTo(manager, add);
		Ui.until(() -> Ui.texts(manager).contains("李四 13812345678"));
		assertTrue(Ui.texts(manager).contains("湖北省武汉市洪山区 科技园1号"));
		// Index 0 is the first address of this user in Store order. Its default flag is set
		// because the form's default toggle starts selected, as addressFormChecks shows.
		Store.Address saved = addresses(user).get(0);
		assertEquals("湖北省", saved.province);
		assertEquals("武汉市", saved.city);
		assertEquals("洪山区", saved.district);
		assertTrue(saved.isDefault);
	}

	/**
	 * Both seeded addresses share the mobile set in added, so rows are told apart by the receiver
	 * name that comes before it.
	 */
	@Test
	public void setDefaultDeleteAndEditAddresses() {
		User user = signIn();
		added("王五", "浙江省", "杭州市", "西湖区", "文三路2号", 1);
		added("赵六", "江苏省", "南京市", "玄武区", "中山路3号", 0);
		AddrManagerActivity manager = start(AddrManagerActivity.class);
		Ui.until(() -> Ui.texts(manager).contains("赵六 13800002222"));

		// Making the second address the default must clear the flag on the first; the wait polls
		// the Store, not the screen.
		row(manager, "赵六").findViewById(R.id.tv_addr_default).performClick();
		Ui.until(() -> byName(user, "赵六").isDefault);
		assertFalse(byName(user, "王五").isDefault);

		// Deleting asks for confirmation first, and nothing is removed until positive_btn is
		// clicked.
		row(manager, "王五").findViewById(R.id.tv_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Ui.texts(confirm.getWindow().getDecorView()).contains("确定删除该收货地址吗？"));
		confirm.findViewById(R.id.positive_btn).performClick();
		// The delete reply arrives asynchronously, so the row must be gone before the Store is
		// counted.
		Ui.until(() -> !Ui.texts(manager).contains("王五 13800002222"));
		assertEquals(1, addresses(user).size());

		// The edit form is prefilled with the address's region text and detail, and reuses the add
		// screen under another title.
		row(manager, "赵六").findViewById(R.id.tv_editor).performClick();
		AddAddrActivity edit = Ui.follow(manager);
		assertEquals("编辑收货地址", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("江苏省 南京市 玄武区", ((TextView) edit.findViewById(R.id.addr_code_tv)).getText().toString());
		assertEquals("中山路3号", ((EditText) edit.findViewById(R.id.addr_detail_et)).getText().toString());
		type(edit, R.id.addr_detail_et, "中山路8号");
		Ui.click(edit, R.id.cart_total_num_tv);
		Ui.until(() -> edit.isFinishing());
		returnTo(manager, edit);
		Ui.until(() -> Ui.texts(manager).contains("江苏省南京市玄武区 中山路8号"));
		assertEquals("中山路8号", byName(user, "赵六").address);
		// Changing only the detail keeps the default flag set earlier in this test.
		assertTrue(byName(user, "赵六").isDefault);
	}

	/**
	 * With select_addr set, tapping a row finishes the manager at once with RESULT_OK and puts the
	 * chosen Address under extra:address. The server's numeric id comes back as a string.
	 */
	@Test
	public void pickAnAddressForAnOrder() {
		User user = signIn();
		added("王五", "浙江省", "杭州市", "西湖区", "文三路2号", 1);
		AddrManagerActivity manager = start(AddrManagerActivity.class, new Intent().putExtra("select_addr", true));
		Ui.until(() -> Ui.texts(manager).contains("王五 13800002222"));
		ListView list = (ListView) manager.findViewById(R.id.lv_daily_ten);
		// The row must already be laid out for getChildAt(0), hence the wait for its text above.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(manager.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		Address picked = shadowOf(manager).getResultIntent().getParcelableExtra("extra:address");
		assertEquals(String.valueOf(byName(user, "王五").id), picked.id);
		assertEquals("文三路2号", picked.address);
	}

	/** The form refuses a bad mobile and a missing region; a new address with the toggle off leaves the default. */
	@Test
	public void addressFormChecks() {
		User user = signIn();
		added("王五", "浙江省", "杭州市", "西湖区", "文三路2号", 1);
		AddAddrActivity add = start(AddAddrActivity.class);
		type(add, R.id.receiver_et, "李四");
		// Ten digits, one short of a mobile number, so the mobile check fails once a region is
		// chosen.
		type(add, R.id.mobile_et, "1381234567");
		type(add, R.id.addr_detail_et, "科技园1号");
		// With no region picked yet, the region toast comes first, so the form checks the region
		// before the mobile.
		Ui.click(add, R.id.cart_total_num_tv);
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		Ui.click(add, R.id.addr_code_tv);
		pick("四川省");
		pick("成都市");
		pick("锦江区");
		Ui.click(add, R.id.cart_total_num_tv);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Gives any request time to reach the server before checking that only the seeded address
		// exists.
		Ui.settle(100);
		assertEquals(1, addresses(user).size());

		type(add, R.id.mobile_et, "13812345678");
		// The default toggle starts selected and one click clears it, so the new address is saved
		// as not default and the seeded one keeps its flag.
		assertTrue(add.findViewById(R.id.tv_addr_default).isSelected());
		Ui.click(add, R.id.tv_addr_default);
		assertFalse(add.findViewById(R.id.tv_addr_default).isSelected());
		Ui.click(add, R.id.cart_total_num_tv);
		Ui.until(() -> add.isFinishing());
		assertEquals(2, addresses(user).size());
		assertTrue(byName(user, "王五").isDefault);
		assertFalse(byName(user, "李四").isDefault);
	}

	/**
	 * When user_name is passed, the name field is prefilled and made unfocusable, so only the
	 * number is typed. The returned IdentityBeanResp carries the server's id as a string, and the
	 * cached user is marked as having a card.
	 */
	@Test
	public void addAnIdCardForTheOrdersReceiver() {
		User user = signIn();
		AddIdentityActivity add = start(AddIdentityActivity.class, new Intent().putExtra("user_name", "张三"));
		EditText name = (EditText) add.findViewById(R.id.cet_name);
		assertEquals("张三", name.getText().toString());
		assertFalse(name.isFocusable());
		type(add, R.id.cet_identity, ID_NUMBER);
		Ui.click(add, R.id.btn_confirm);
		Ui.until(() -> add.isFinishing());
		IdentityBeanResp card = (IdentityBeanResp) shadowOf(add).getResultIntent().getSerializableExtra("identity");
		Store.IdCard stored = cards(user).get(0);
		assertEquals(String.valueOf(stored.id), card.id);
		assertEquals("张三", stored.name);
		assertEquals(ID_NUMBER, stored.number);
		assertEquals(1, App.getInstance().getUser_2().ID_cards_seted);
	}

	/** A number of the wrong length is refused on the phone; a wrong check digit by the server, whose text shows. */
	@Test
	public void idCardNumberChecks() {
		User user = signIn();
		AddIdentityActivity add = start(AddIdentityActivity.class);
		type(add, R.id.cet_name, "张三");
		// A 17-character prefix fails on the phone; the toast states both the required 18 and the
		// count typed.
		type(add, R.id.cet_identity, ID_NUMBER.substring(0, 17));
		Ui.click(add, R.id.btn_confirm);
		assertEquals("身份证号须为18位，您输入了17位", ShadowToast.getTextOfLatestToast());
		// Same length with the last character changed, so the phone lets it through and the
		// server's refusal text is toasted. The screen stays open and nothing is stored.
		type(add, R.id.cet_identity, ID_NUMBER.substring(0, 17) + "1");
		Ui.click(add, R.id.btn_confirm);
		Ui.until(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertTrue(cards(user).isEmpty());
	}

	/**
	 * The whole card cycle runs on one manage screen: add through the follow-on form, delete in
	 * edit mode, then a fresh screen lists a card added by request.
	 */
	@Test
	public void listDeleteAndAddIdCards() {
		User user = signIn();
		ManagementIdentityActivity manage = start(ManagementIdentityActivity.class);
		Ui.until(() -> manage.findViewById(R.id.iv_load_anim).getVisibility() == View.GONE);
		Ui.click(manage, R.id.tv_add_identity);
		AddIdentityActivity add = Ui.follow(manage);
		type(add, R.id.cet_name, "张三");
		type(add, R.id.cet_identity, ID_NUMBER);
		Ui.click(add, R.id.btn_confirm);
		Ui.until(() -> add.isFinishing());
		returnTo(manage, add);
		assertTrue(Ui.texts(manage).contains("张三"));
		// The list masks the number and keeps only its first and last characters visible.
		assertTrue(Ui.texts(manage).contains("4****************X"));
		assertEquals(1, cards(user).size());

		// cart_total_num_tv toggles edit mode on this screen and reads 完成 while editing. tv_less
		// then deletes once the confirm dialog's positive button is clicked.
		Ui.click(manage, R.id.cart_total_num_tv);
		assertEquals("完成", ((TextView) manage.findViewById(R.id.cart_total_num_tv)).getText().toString());
		Ui.click(manage, R.id.tv_less);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		Ui.until(() -> cards(user).isEmpty() && !Ui.texts(manage).contains("张三"));
		// With no cards left, the edit toggle is no longer shown.
		assertNull(Ui.shown(manage.getWindow().getDecorView(), R.id.cart_total_num_tv));

		// a card added elsewhere is listed when the screen opens
		added("李四", ID_NUMBER);
		ManagementIdentityActivity again = start(ManagementIdentityActivity.class);
		Ui.until(() -> Ui.texts(again).contains("李四"));
	}

	// ---- helpers ----

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the row with that name in the region dialog that is showing. */
	private static void pick(String name) {
		// The latest dialog is read on every call, since each pick moves on to the next region
		// level.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = listIn(dialog.getWindow().getDecorView());
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built afresh from the adapter with no recycled view, so rows below
			// the visible part of the list are searched too.
			List<String> texts = Ui.texts(adapter.getView(i, null, list));
			names.addAll(texts);
			if (texts.contains(name)) {
				// The click carries only the position, with a null view. The short settle lets the
				// next level load before the following pick.
				list.performItemClick(null, i, i);
				Ui.settle(20);
				return;
			}
		}
		// On a miss, the text of every row that was searched is in the failure message.
		throw new AssertionError(name + " not in " + names);
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null when there is none.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The address row that shows that receiver. */
	private static View row(AddrManagerActivity manager, String name) {
		// Only laid-out children are searched, so the row must be on screen. Matching the name
		// followed by a space ties it to the row's "name mobile" line.
		ListView list = (ListView) manager.findViewById(R.id.lv_daily_ten);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.texts(list.getChildAt(i)).toString().contains(name + " ")) return list.getChildAt(i);
		}
		throw new AssertionError("no row for " + name);
	}

	/** Hands the finished screen's result to the one that started it for a result. */
	private static void returnTo(Activity caller, Activity finished) {
		// getNextStartedActivityForResult consumes the caller's pending request, so it is called
		// once per started screen. The settle gives the caller time to act on the result.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Ui.settle(50);
	}

	/** Adds an address through the app's own request. */
	private static void added(String name, String province, String city, String district, String detail, int isDefault) {
		Address a = new Address();
		a.name = name;
		// Every seeded address gets this mobile, which the tests expect in the row text.
		a.mobile = "13800002222";
		a.province = province;
		a.city = city;
		a.district = district;
		a.address = detail;
		a.default_address = isDefault;
		// Holds the callback's outcome for the polling wait, where null means no reply yet. A
		// failure stores its error text, so the assert below shows the server's message.
		AtomicReference<String> done = new AtomicReference<String>();
		new AddAddrBiz(App.getInstance(), new AddAddrBiz.OnAddAddrListener() {
			public void onAddSuccess() {
				done.set("ok");
			}

			public void onAddFail(String error, int failId) {
				done.set(error);
			}
		}).request(a);
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
	}

	/** Adds an ID card through the app's own request. */
	private static void added(String name, String number) {
		// Same pattern as the address overload: the wait ends on any reply, and the assert fails
		// with the refusal text.
		AtomicReference<String> done = new AtomicReference<String>();
		new com.calvera.setting.http.AddIdentityBiz(App.getInstance(), new com.calvera.setting.http.AddIdentityBiz.AddIdentityListener() {
			public void onAddSuccess(IdentityBeanResp resp) {
				done.set("ok");
			}

			public void onAddFail(String msg, int responseCode) {
				done.set(msg);
			}
		}).request(name, number);
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
	}

	/**
	 * The Store is shared with the server, so it is read under its own monitor. uid is numeric
	 * there while User.id is a string, hence the String.valueOf comparison. The list is a copy, in
	 * Store order.
	 */
	private static List<Store.Address> addresses(User user) {
		Store st = server().store();
		List<Store.Address> out = new ArrayList<Store.Address>();
		synchronized (st) {
			for (Store.Address a : st.addresses) {
				if (String.valueOf(a.uid).equals(user.id)) out.add(a);
			}
		}
		return out;
	}

	/**
	 * Returns the first of the user's addresses with that receiver name, and fails the test when
	 * there is none.
	 */
	private static Store.Address byName(User user, String name) {
		for (Store.Address a : addresses(user)) {
			if (a.name.equals(name)) return a;
		}
		throw new AssertionError("no address of " + name);
	}

	/**
	 * Collects the user's ID cards the same way addresses does, under the Store's lock.
	 */
	private static List<Store.IdCard> cards(User user) {
		Store st = server().store();
		List<Store.IdCard> out = new ArrayList<Store.IdCard>();
		synchronized (st) {
			for (Store.IdCard c : st.idCards) {
				if (String.valueOf(c.uid).equals(user.id)) out.add(c);
			}
		}
		return out;
	}
}
