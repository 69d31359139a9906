// Part of the stand-in for the shop's back end: a replacement server used by tests and the start.
package mallserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mallserver.Store.Address;
import mallserver.Store.IdCard;
import mallserver.Store.Message;
import mallserver.Store.Order;
import mallserver.Store.OrderLine;
import mallserver.Store.Sms;
import mallserver.Store.User;

/** Accounts, profile, addresses, ID cards, messages, collections, the box and small reports. */
final class Account {

	private Account() {
	}

	static final long CODE_LIFE = 10 * 60 * 1000L;

	static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	static User byMobile(Store st, String mobile) {
		for (User u : st.users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
		}
		return null;
	}

	/** The password the app sends: Base64 of its UTF-8 bytes. */
	static String password(Req r) {
		try {
			String p = new String(Base64.getMimeDecoder().decode(r.s("password")), StandardCharsets.UTF_8);
			if (p.length() < 6 || p.length() > 20) throw Req.fail(101, "密码长度为6-20位");
			return p;
		} catch (IllegalArgumentException e) {
			throw Req.fail(101, "密码格式有误");
		}
	}

	/** Uses up the code last sent to the mobile for this purpose. */
	static void checkCode(Store st, String mobile, String code, int type) {
		Sms s = st.sms.get(mobile);
		if (s == null || s.type != type || !s.code.equals(code) || System.currentTimeMillis() - s.time > CODE_LIFE) {
			throw Req.fail(104, "验证码错误或已过期");
		}
		st.sms.remove(mobile);
	}

	// ---- sign-up and login ----

	static Object validate(Req r) {
		String mobile = r.s("mobile");
		int type = r.i("type", -1);
		if (!isMobile(mobile)) throw Req.fail(101, "请输入正确的手机号码");
		if (type < 0 || type > 3) throw Req.fail(101, "验证码类型有误");
		User owner = byMobile(r.st, mobile);
		if (type == 0 && owner != null) throw Req.fail(105, "该手机号已注册，请直接登录");
		if (type == 1 && owner == null) throw Req.fail(105, "该手机号尚未注册");
		if (type == 3 && owner != null && owner != r.login()) throw Req.fail(105, "该手机号已被其他账号绑定");
		if (type == 3) r.login();
		Sms s = new Sms();
		s.code = r.st.random6();
		s.type = type;
		s.time = System.currentTimeMillis();
		r.st.sms.put(mobile, s);
		return null;
	}

	static Map<String, Object> signed(Req r, User u) {
		return Json.o("session", Json.o("uid", String.valueOf(u.id), "sid", r.st.newSession(u)), "user", user(r, u));
	}

	/** Fields 16 (push token) and 17 (client type) that come with every login. */
	static void device(User u, List<Object> fields) {
		for (Object o : fields) {
			Map<String, Object> f = Json.obj(o);
			int id = Json.num(f.get("id"), 0);
			if (id == 16) u.pushToken = Json.str(f.get("value"));
			if (id == 17) u.clientType = Json.str(f.get("value"));
		}
	}

	static String field(List<Object> fields, int id) {
		for (Object o : fields) {
			if (Json.num(Json.obj(o).get("id"), 0) == id) return Json.str(Json.obj(o).get("value"));
		}
		return "";
	}

	static Object signup(Req r) {
		String mobile = r.s("mobile_phone");
		if (!isMobile(mobile)) throw Req.fail(101, "请输入正确的手机号码");
		if (byMobile(r.st, mobile) != null) throw Req.fail(105, "该手机号已注册，请直接登录");
		String password = password(r);
		checkCode(r.st, mobile, r.s("code"), 0);
		User u = r.st.newUser(mobile);
		u.password = password;
		String nick = field(r.l("field"), 7);
		if (!nick.isEmpty()) u.nickname = nick;
		return Json.o("uid", String.valueOf(u.id));
	}

	static Object login(Req r) {
		String name = r.s("name");
		List<Object> fields = r.l("field");
		User u = null;
		if (!r.s("password").isEmpty()) {
			u = byMobile(r.st, name);
			if (u == null || u.password.isEmpty() || !u.password.equals(password(r))) throw Req.fail(105, "用户名或密码错误");
		} else if ("1".equals(field(fields, 18))) {
			if (name.isEmpty()) throw Req.fail(101, "第三方登录信息有误");
			for (User x : r.st.users.values()) {
				if (name.equals(x.openid)) u = x;
			}
			if (u == null) {
				u = r.st.newUser("");
				u.openid = name;
				String nick = field(fields, 7);
				if (!nick.isEmpty()) u.nickname = nick;
				u.avatar = field(fields, 11);
			}
		} else {
			throw Req.fail(101, "请输入密码");
		}
		device(u, fields);
		return signed(r, u);
	}

	static Object rapidLogin(Req r) {
		String mobile = r.s("mobile_phone");
		if (!isMobile(mobile)) throw Req.fail(101, "请输入正确的手机号码");
		checkCode(r.st, mobile, r.s("code"), 2);
		User u = byMobile(r.st, mobile);
		if (u == null) u = r.st.newUser(mobile);
		device(u, r.l("field"));
		return signed(r, u);
	}

	static Object forgetPassword(Req r) {
		String mobile = r.s("mobile_phone");
		User u = byMobile(r.st, mobile);
		if (u == null) throw Req.fail(105, "该手机号尚未注册");
		String password = password(r);
		checkCode(r.st, mobile, r.s("code"), 1);
		u.password = password;
		return null;
	}

	static Object setPassword(Req r) {
		r.login().password = password(r);
		return null;
	}

	// ---- profile ----

	static String portrait(Req r, User u) {
		return r.url(u.avatar.isEmpty() ? "img/avatar.png" : u.avatar);
	}

	static Map<String, Object> user(Req r, User u) {
		Store st = r.st;
		int[] counts = new int[6];
		double spent = 0;
		for (Order o : st.orders) {
			if (o.uid != u.id || o.deleted) continue;
			if (o.status <= 3) counts[o.status]++;
			if (o.status == 3 && !o.commented) counts[4]++;
			if (o.payStatus == 2) spent += o.payable();
			for (OrderLine l : o.lines) {
				if (l.refundStatus == 1) counts[5]++;
			}
		}
		int unread = 0, unreadBonus = 0;
		for (Message m : st.messages) {
			if (m.uid == u.id && !m.read) {
				unread++;
				if (m.type == 3) unreadBonus++;
			}
		}
		int cartNum = 0;
		for (Store.CartLine l : Trade.cartLines(st, u)) cartNum += l.number;
		boolean hasCard = false;
		for (IdCard c : st.idCards) hasCard |= c.uid == u.id;
		int level = spent >= 5000 ? 3 : spent >= 1000 ? 2 : 1;
		return Json.o("id", String.valueOf(u.id), "name", u.mobile.isEmpty() ? u.openid : u.mobile, "nickname", u.nickname,
				"portrait_parent", portrait(r, u), "mobile_phone", u.mobile, "rank_name", new String[] {"", "普通会员", "银卡会员", "金卡会员"}[level],
				"rank_level", level, "order_num", Json.o("await_pay", counts[0], "await_ship", counts[1], "shipped", counts[2],
						"finihed", counts[3], "await_cmt", counts[4], "refund", counts[5]),
				"hx_uname", "calvera_" + u.id, "hx_upwd", u.hxPassword, "hx_sname", "calvera", "notice_phone", u.noticePhone,
				"pay_points", String.valueOf(u.points), "bonus_amount", String.valueOf(Trade.bonusAmount(st, u)),
				"is_distributor", 0, "bonus_notice", unreadBonus > 0 ? 1 : 0, "msgUnreadCount", unread, "newExclusive_share", 0,
				"collection_num", u.goodsCollected.size(), "cart_goods_num", cartNum, "ID_cards_seted", hasCard ? 1 : 0,
				"jump_notice", null);
	}

	static Object info(Req r) {
		String q = r.s("query_uid");
		// A guest (no session sent) gets a user without a name, which the app shows as logged out.
		if (q.isEmpty() && Json.str(r.m("session").get("sid")).isEmpty()) return Json.o("name", "", "bonus_amount", "0", "pay_points", "0");
		User me = r.login();
		User u = q.isEmpty() ? me : r.st.user(q);
		if (u == null) throw Req.fail(102, "用户不存在");
		return user(r, u);
	}

	static Object infoChange(Req r) {
		User u = r.login();
		for (Object o : r.l("field")) {
			Map<String, Object> f = Json.obj(o);
			String v = Json.str(f.get("value"));
			switch (Json.num(f.get("id"), 0)) {
				case 5:
					if (!isMobile(v)) throw Req.fail(101, "请输入正确的手机号码");
					User owner = byMobile(r.st, v);
					if (owner != null && owner != u) throw Req.fail(105, "该手机号已被其他账号绑定");
					checkCode(r.st, v, r.s("code"), 3);
					u.mobile = v;
					break;
				case 7:
					if (v.length() < 2 || v.length() > 16) throw Req.fail(101, "昵称为2-16个字符");
					u.nickname = v;
					break;
				case 11:
					if (v.isEmpty()) throw Req.fail(101, "头像地址为空");
					u.avatar = v;
					break;
				case 16:
					u.pushToken = v;
					break;
				case 17:
					u.clientType = v;
					break;
				case 19:
					if (!isMobile(v)) throw Req.fail(101, "请输入正确的手机号码");
					u.noticePhone = v;
					break;
				default:
			}
		}
		return Json.o("jump_notice", null);
	}

	// ---- addresses and ID cards ----

	static Map<String, Object> address(Address a) {
		return Json.o("id", String.valueOf(a.id), "name", a.name, "mobile", a.mobile, "province", a.province, "city", a.city,
				"district", a.district, "address", a.address, "default_address", a.isDefault ? 1 : 0);
	}

	static List<Address> addresses(Store st, User u) {
		List<Address> out = new ArrayList<Address>();
		Address def = null;
		for (Address a : st.addresses) {
			if (a.uid != u.id) continue;
			if (a.isDefault) def = a;
			else out.add(0, a);
		}
		if (def != null) out.add(0, def);
		return out;
	}

	static Address defaultAddress(Store st, User u) {
		List<Address> list = addresses(st, u);
		return list.isEmpty() ? null : list.get(0);
	}

	static Object addressList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Address a : addresses(r.st, r.login())) out.add(address(a));
		return out;
	}

	/** Sets the fields the request sends (the others stay), after checking the result. */
	static void fill(Req r, Address a) {
		Map<String, Object> m = r.m("address");
		String[] keys = {"name", "mobile", "province", "city", "district", "address"};
		String[] v = {a.name, a.mobile, a.province, a.city, a.district, a.address};
		for (int i = 0; i < keys.length; i++) {
			if (m.containsKey(keys[i])) v[i] = Json.str(m.get(keys[i]));
			if (v[i] == null) v[i] = "";
		}
		if (v[0].isEmpty() || v[2].isEmpty() || v[3].isEmpty() || v[5].isEmpty()) throw Req.fail(101, "请填写完整的收货人信息");
		if (!isMobile(v[1])) throw Req.fail(101, "请输入正确的手机号码");
		a.name = v[0];
		a.mobile = v[1];
		a.province = v[2];
		a.city = v[3];
		a.district = v[4];
		a.address = v[5];
	}

	static void makeDefault(Store st, Address a) {
		for (Address x : st.addresses) {
			if (x.uid == a.uid) x.isDefault = x == a;
		}
	}

	/** Keeps exactly one default address: the newest when none is left. */
	static void keepDefault(Store st, User u) {
		Address last = null;
		for (Address x : st.addresses) {
			if (x.uid != u.id) continue;
			if (x.isDefault) return;
			last = x;
		}
		if (last != null) last.isDefault = true;
	}

	static Object addressAdd(Req r) {
		User u = r.login();
		Address a = new Address();
		fill(r, a);
		a.id = r.st.id();
		a.uid = u.id;
		r.st.addresses.add(a);
		if (Json.num(r.m("address").get("default_address"), 0) == 1) makeDefault(r.st, a);
		keepDefault(r.st, u);
		return Json.o("address_id", String.valueOf(a.id));
	}

	static Address ownAddress(Req r, User u, String id) {
		for (Address a : r.st.addresses) {
			if (a.uid == u.id && String.valueOf(a.id).equals(id)) return a;
		}
		throw Req.fail(102, "收货地址不存在");
	}

	static Object addressUpdate(Req r) {
		User u = r.login();
		Address a = ownAddress(r, u, Json.str(r.m("address").get("id")));
		fill(r, a);
		Map<String, Object> m = r.m("address");
		if (Json.num(m.get("default_address"), 0) == 1) makeDefault(r.st, a);
		else if (m.containsKey("default_address")) a.isDefault = false;
		keepDefault(r.st, u);
		return null;
	}

	static Object addressDelete(Req r) {
		User u = r.login();
		r.st.addresses.remove(ownAddress(r, u, r.s("address_id")));
		keepDefault(r.st, u);
		return null;
	}

	static Map<String, Object> card(IdCard c) {
		return Json.o("record_id", String.valueOf(c.id), "id", String.valueOf(c.id), "name", c.name, "ID_card", c.number);
	}

	static IdCard cardFor(Store st, User u, String name) {
		for (IdCard c : st.idCards) {
			if (c.uid == u.id && c.name.equals(name)) return c;
		}
		return null;
	}

	/** 18 characters whose last one is the ISO 7064 check of the first 17. */
	static boolean validIdNumber(String n) {
		if (!n.matches("\\d{17}[\\dXx]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (n.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(n.charAt(17));
	}

	static Object cardAdd(Req r) {
		User u = r.login();
		String name = r.s("name"), number = r.s("ID_card").toUpperCase();
		if (name.length() < 2) throw Req.fail(101, "请填写真实姓名");
		if (!validIdNumber(number)) throw Req.fail(101, "身份证号码有误");
		for (IdCard c : r.st.idCards) {
			if (c.uid == u.id && c.name.equals(name) && c.number.equals(number)) return card(c);
		}
		IdCard c = new IdCard();
		c.id = r.st.id();
		c.uid = u.id;
		c.name = name;
		c.number = number;
		r.st.idCards.add(c);
		return card(c);
	}

	static Object cardSearch(Req r) {
		User u = r.login();
		IdCard c = cardFor(r.st, u, ownAddress(r, u, r.s("address_id")).name);
		return Json.o("ID_card", c == null ? null : card(c));
	}

	static Object cardList(Req r) {
		User u = r.login();
		List<Object> out = new ArrayList<Object>();
		for (IdCard c : r.st.idCards) {
			if (c.uid == u.id) out.add(card(c));
		}
		return Json.o("list", out);
	}

	static Object cardDelete(Req r) {
		User u = r.login();
		for (Iterator<IdCard> it = r.st.idCards.iterator(); it.hasNext();) {
			IdCard c = it.next();
			if (c.uid == u.id && String.valueOf(c.id).equals(r.s("record_id"))) {
				it.remove();
				return null;
			}
		}
		throw Req.fail(102, "身份证信息不存在");
	}

	// ---- messages ----

	static final int[] MSG_TYPES = {1, 2, 3, 4, 6};
	static final String[] MSG_NAMES = {"订单消息", "客服消息", "红包/积分", "活动消息", "系统消息"};
	static final String[] MSG_KEYS = {"", "order_msg_list", "customer_msg_list", "discount_msg_list", "act_msg_list",
			"community_msg_list", "platform_msg_list"};

	static List<Message> messages(Store st, User u, int type) {
		List<Message> out = new ArrayList<Message>();
		for (Message m : st.messages) {
			if (m.uid == u.id && m.type == type) out.add(0, m);
		}
		return out;
	}

	static Object messageCenter(Req r) {
		User u = r.login();
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < MSG_TYPES.length; i++) {
			List<Message> list = messages(r.st, u, MSG_TYPES[i]);
			int unread = 0;
			for (Message m : list) unread += m.read ? 0 : 1;
			out.add(Json.o("type_id", MSG_TYPES[i], "type_name", MSG_NAMES[i], "type_logo", r.url("img/msg" + MSG_TYPES[i] + ".png"),
					"unread_cnt", unread, "latest_content", list.isEmpty() ? "暂无消息" : list.get(0).title + "：" + list.get(0).content,
					"latest_time", list.isEmpty() ? "" : list.get(0).time));
		}
		return out;
	}

	/** One page of one kind of message, which are then read. */
	static Object messageList(Req r) {
		User u = r.login();
		int type = r.i("type_id", 1);
		if (type < 1 || type > 6) throw Req.fail(101, "消息类型有误");
		List<Object> out = new ArrayList<Object>();
		for (Message m : r.page(messages(r.st, u, type))) {
			m.read = true;
			out.add(Json.o("id", String.valueOf(m.id), "img", r.url(m.img), "title", m.title, "content", m.content,
					"created_time", m.time, "order_sn", m.orderSn, "jump_api", m.jump));
		}
		return Json.o(MSG_KEYS[type], out);
	}

	static Object messageDelete(Req r) {
		User u = r.login();
		for (Iterator<Message> it = r.st.messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if (m.uid == u.id && m.id == r.i("msg_id", -1) && m.type == r.i("type_id", m.type)) {
				it.remove();
				return null;
			}
		}
		throw Req.fail(102, "消息不存在");
	}

	// ---- collections and the box ----

	static Object collectGoods(Req r) {
		Catalog.onSale(r, r.s("goods_id"));
		r.login().goodsCollected.add(r.s("goods_id"));
		return null;
	}

	static Object uncollectGoods(Req r) {
		User u = r.login();
		for (String id : Json.strings(r.json.get("goods_id"))) u.goodsCollected.remove(id);
		return null;
	}

	static <T> List<T> newestFirst(Iterable<T> items) {
		List<T> out = new ArrayList<T>();
		for (T t : items) out.add(0, t);
		return out;
	}

	static Object collectedGoods(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (String id : r.page(newestFirst(r.login().goodsCollected))) out.add(Catalog.simple(r, r.st.goods.get(id)));
		return out;
	}

	static Object collectShop(Req r) {
		User u = r.login();
		if (!r.st.shops.containsKey(r.s("seller_id"))) throw Req.fail(102, "店铺不存在");
		u.shopsCollected.add(r.s("seller_id"));
		return null;
	}

	static Object uncollectShop(Req r) {
		User u = r.login();
		for (String id : Json.strings(r.json.get("seller_id"))) u.shopsCollected.remove(id);
		return null;
	}

	static Object collectedShops(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (String id : r.page(newestFirst(r.login().shopsCollected))) out.add(Catalog.seller(r, r.st.shops.get(id)));
		return out;
	}

	/** The box: goods the user paid for (type 0), then collected ones (type 1), paged together. */
	static Object box(Req r) {
		User u = r.login();
		List<String[]> all = new ArrayList<String[]>();
		List<String> bought = new ArrayList<String>();
		for (Order o : newestFirst(r.st.orders)) {
			if (o.uid != u.id || o.payStatus != 2) continue;
			for (OrderLine l : o.lines) {
				if (!bought.contains(l.goodsId)) bought.add(l.goodsId);
			}
		}
		for (String id : bought) all.add(new String[] {id, "0"});
		for (String id : newestFirst(u.goodsCollected)) {
			if (!bought.contains(id)) all.add(new String[] {id, "1"});
		}
		List<Object> buy = new ArrayList<Object>(), collect = new ArrayList<Object>();
		for (String[] e : r.page(all)) {
			Store.Goods g = r.st.goods.get(e[0]);
			double price = Catalog.low(g);
			Map<String, Object> m = Json.o("goods_id", Json.num(g.id, 0), "goods_name", g.name, "goods_img", r.url(g.pictures.get(0)),
					"price", price, "cash_back", (int) (price * 0.05), "type", Json.num(e[1], 0));
			("0".equals(e[1]) ? buy : collect).add(m);
		}
		return Json.o("goods_buy", buy, "goods_collect", collect);
	}

	// ---- reports, community and app info ----

	static Object feedback(Req r) {
		Map<String, Object> d = r.m("feedback_detail");
		String content = Json.str(d.get("msg_content"));
		if (content.isEmpty()) throw Req.fail(101, "请输入您的意见或建议");
		r.st.feedbacks.add(Json.o("uid", r.user == null ? 0 : r.user.id, "content", content,
				"telephone", Json.str(d.get("telephone")), "time", Store.now()));
		return null;
	}

	static Object spread(Req r) {
		Map<String, Object> m = Json.o();
		m.putAll(r.json);
		m.remove("session");
		m.put("time", Store.now());
		r.st.installs.add(m);
		return null;
	}

	static Object guestInfo(Req r) {
		String token = field(r.l("field"), 16);
		if (token.isEmpty()) throw Req.fail(101, "缺少设备标识");
		r.st.guests.put(token, field(r.l("field"), 17));
		return null;
	}

	static Object shareSuccess(Req r) {
		r.st.shares.add(Json.o("uid", r.user == null ? 0 : r.user.id, "page_id", r.i("page_id", 0), "time", Store.now()));
		return null;
	}

	static Object appVersion(Req r) {
		if (!"0".equals(r.s("platform"))) throw Req.fail(101, "不支持的平台");
		Map<String, Object> v = Json.obj(r.st.seed.get("app_version"));
		List<Object> urls = new ArrayList<Object>();
		for (String u : Json.strings(v.get("url"))) urls.add(r.url(u));
		return Json.o("url", urls, "last_version_code", Json.num(v.get("last_version_code"), 1),
				"min_version_code", Json.num(v.get("min_version_code"), 1), "updateContext", Json.str(v.get("updateContext")));
	}

	static Object tagResource(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("tag_resources"))) {
			List<Object> urls = new ArrayList<Object>();
			for (String u : Json.strings(Json.obj(o).get("url"))) urls.add(r.url(u));
			out.add(Json.o("name", Json.str(Json.obj(o).get("name")), "url", urls));
		}
		return out;
	}

	static Object chatAdd(Req r) {
		User u = r.login();
		Map<String, Object> d = r.m("chat_detail");
		List<Object> images = Json.arr(d.get("images"));
		if (images.isEmpty()) throw Req.fail(101, "请至少选择一张图片");
		for (Object o : images) {
			if (Json.str(Json.obj(o).get("img")).isEmpty()) throw Req.fail(101, "图片上传失败，请重试");
		}
		Store.Post p = new Store.Post();
		p.id = r.st.id();
		p.uid = u.id;
		p.description = Json.str(d.get("description"));
		p.images = images;
		p.actId = Json.num(d.get("act_id"), 0);
		p.actTitle = Json.str(d.get("act_title"));
		p.created = Store.now();
		r.st.posts.add(p);
		return Json.o("chat_id", p.id);
	}
}
