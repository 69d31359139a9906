// Part of the stand-in for the shop's back end: a replacement server used by tests and the start.
package mallserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mallserver.Store.Address;
import mallserver.Store.Bonus;
import mallserver.Store.BonusType;
import mallserver.Store.CartLine;
import mallserver.Store.Goods;
import mallserver.Store.Order;
import mallserver.Store.OrderLine;
import mallserver.Store.Product;
import mallserver.Store.Refund;
import mallserver.Store.Shop;
import mallserver.Store.Topic;
import mallserver.Store.User;

/** Cart, checkout, orders, payment, red packets (coupons) and refunds. */
final class Trade {

	/** Unpaid orders are closed after this long. */
	static final long PAY_WINDOW = 30 * 60 * 1000L;

	private Trade() {
	}

	// ---- cart ----

	/** One cart or checkout group: a topic's goods, or a seller's other goods. */
	static final class Group {
		String topicId, shopId;
		final List<CartLine> lines = new ArrayList<CartLine>();
		double goods, disc;
		int shipping;
	}

	static List<CartLine> cartLines(Store st, User u) {
		List<CartLine> out = new ArrayList<CartLine>();
		for (CartLine l : st.cart) {
			if (l.uid == u.id && !l.buyNow) out.add(0, l);
		}
		return out;
	}

	static boolean valid(Store st, CartLine l) {
		Goods g = st.goods.get(l.goodsId);
		Product p = g.product(l.spec);
		return g.onSale && p != null && p.stock > 0;
	}

	static Map<String, Group> groups(Store st, List<CartLine> lines, boolean onlyChecked) {
		Map<String, Group> map = new LinkedHashMap<String, Group>();
		for (CartLine l : lines) {
			Goods g = st.goods.get(l.goodsId);
			String key = g.topicId.isEmpty() ? "s" + g.shopId : "t" + g.topicId;
			Group gr = map.get(key);
			if (gr == null) {
				gr = new Group();
				gr.topicId = g.topicId;
				gr.shopId = g.shopId;
				map.put(key, gr);
			}
			gr.lines.add(l);
		}
		for (Group gr : map.values()) {
			boolean allFree = true;
			for (CartLine l : gr.lines) {
				Goods g = st.goods.get(l.goodsId);
				if (!valid(st, l) || (onlyChecked && !l.checked)) continue;
				gr.goods += g.price(g.product(l.spec)) * l.number;
				allFree &= g.freeShipping;
			}
			gr.goods = Store.round(gr.goods);
			Topic t = st.topics.get(gr.topicId);
			gr.disc = t != null && gr.goods > 0 && gr.goods >= t.threshold ? t.minus : 0;
			Shop s = st.shops.get(gr.shopId);
			gr.shipping = gr.goods == 0 || allFree || gr.goods - gr.disc >= s.freeOver ? 0 : s.shippingFee;
		}
		return map;
	}

	static String attr(Goods g, List<Integer> spec) {
		StringBuilder sb = new StringBuilder();
		for (Store.Spec s : g.specs) {
			for (Store.SpecValue v : s.values) {
				if (spec.contains(v.id)) sb.append(sb.length() == 0 ? "" : " ").append(s.name).append(":").append(v.label);
			}
		}
		return sb.toString();
	}

	static Map<String, Object> cartGoods(Req r, CartLine l) {
		Goods g = r.st.goods.get(l.goodsId);
		Product p = g.product(l.spec);
		boolean ok = valid(r.st, l);
		double price = p == null ? g.price : g.price(p);
		return Json.o("rec_id", l.recId, "goods_id", g.id, "goods_sn", p == null ? g.sn : p.sn, "goods_name", g.name,
				"market_price", g.marketPrice, "goods_price", price, "goods_number", l.number,
				"subtotal", Store.money(price * l.number), "attr_description", attr(g, l.spec),
				"img", r.photo(g.pictures.get(0)), "status", ok ? 1 : 0, "checked", ok && l.checked ? 1 : 0,
				"every_restrict", g.limit, "is_shipping", g.freeShipping ? 1 : 0);
	}

	static Map<String, Object> groupView(Req r, Group gr, boolean cart) {
		Topic t = r.st.topics.get(gr.topicId);
		Shop s = r.st.shops.get(gr.shopId);
		List<Object> goods = new ArrayList<Object>();
		boolean all = true;
		for (CartLine l : gr.lines) {
			goods.add(cartGoods(r, l));
			all &= !valid(r.st, l) || l.checked;
		}
		String info = "", special = "";
		if (t != null) {
			special = gr.disc > 0 ? "已减" + Json.str(t.minus) + "元" : "还差" + Store.money(t.threshold - gr.goods) + "元";
			info = "满" + Json.str(t.threshold) + "元减" + Json.str(t.minus) + "元，" + special;
		}
		String disc = gr.disc <= 0 ? "" : cart ? "，已减" + Store.money(gr.disc) + "元" : Store.money(gr.disc);
		return Json.o("seller_id", s.id, "shop_name", s.name,
				"seller_discount", gr.disc > 0 ? "，已优惠" + Store.money(gr.disc) + "元" : "",
				"goods_total", Store.money(gr.goods - gr.disc), "topic_id", t == null ? "" : t.id,
				"topic_name", t == null ? "" : t.name, "topic_discount", disc, "discount_info", info,
				"dis_special_field", special, "jump_api", t == null ? null : Catalog.topic(r, t).get("api"),
				"selected", all ? 1 : 0, "shipping_fee", gr.shipping, "good_list", goods);
	}

	static Object cart(Req r) {
		User u = r.login();
		List<Object> sellers = new ArrayList<Object>(), topics = new ArrayList<Object>();
		double price = 0, saving = 0;
		int amount = 0;
		for (Group gr : groups(r.st, cartLines(r.st, u), true).values()) {
			(gr.topicId.isEmpty() ? sellers : topics).add(groupView(r, gr, true));
			price += gr.goods - gr.disc;
			saving += gr.disc;
			for (CartLine l : gr.lines) {
				if (!valid(r.st, l) || !l.checked) continue;
				Goods g = r.st.goods.get(l.goodsId);
				amount += l.number;
				saving += (g.marketPrice - g.price(g.product(l.spec))) * l.number;
			}
		}
		return Json.o("seller", sellers, "topic", topics, "total",
				Json.o("goods_price", Store.round(price), "goods_amount", amount, "saving", Store.round(Math.max(0, saving))));
	}

	static Object cartNumber(Req r) {
		int n = 0;
		for (CartLine l : cartLines(r.st, r.login())) n += l.number;
		return Json.o("number", n);
	}

	static List<Integer> ids(List<Object> list) {
		List<Integer> out = new ArrayList<Integer>();
		for (Object o : list) out.add(Json.num(o, -1));
		return out;
	}

	static CartLine ownLine(Req r, User u, int recId) {
		for (CartLine l : r.st.cart) {
			if (l.uid == u.id && l.recId == recId) return l;
		}
		throw Req.fail(102, "购物车中没有这件商品");
	}

	/** Applies select_rec_ids, when sent: the listed valid lines become checked, the others not. */
	static void select(Req r, User u) {
		if (!r.json.containsKey("select_rec_ids")) return;
		List<Integer> ids = ids(r.l("select_rec_ids"));
		for (CartLine l : cartLines(r.st, u)) l.checked = ids.contains(l.recId);
	}

	static Map<String, Object> verdict(int stat, String msg, Map<String, Object> jump) {
		return Json.o("stat", stat, "msg", msg, "jump_api", jump);
	}

	/** How many of the goods the user has ordered (orders not cancelled). */
	static int ordered(Store st, User u, String goodsId) {
		int n = 0;
		for (Order o : st.orders) {
			if (o.uid != u.id || o.status == 5) continue;
			for (OrderLine l : o.lines) {
				if (l.goodsId.equals(goodsId)) n += l.number;
			}
		}
		return n;
	}

	static int unpaid(Store st, User u) {
		expire(st, u);
		int n = 0;
		for (Order o : st.orders) {
			if (o.uid == u.id && o.status == 0 && !o.deleted) n++;
		}
		return n;
	}

	/** The checks before buying: account (phone, unpaid orders); stat 0 answers null. */
	static Map<String, Object> gateUser(Req r, User u) {
		if (u.mobile.isEmpty()) return verdict(2, "为了您的账户安全，请先绑定手机号", null);
		int unpaid = unpaid(r.st, u);
		if (unpaid >= 3) return verdict(4, "您有" + unpaid + "笔订单尚未付款，请先处理", null);
		return null;
	}

	/** The checks before adding goods to the cart or buying them now. */
	static Map<String, Object> gate(Req r, User u, Goods g, Product p, int inCart, int sameGoods, int n, String addType) {
		if (p == null) return verdict(1, "请选择完整的商品规格", null);
		if (p.stock < inCart + n) return verdict(1, p.stock == 0 ? "该规格已售罄" : "库存不足，仅剩" + p.stock + "件", null);
		if (g.limit > 0 && ordered(r.st, u, g.id) + sameGoods + n > g.limit) {
			return verdict(1, "该商品每人限购" + g.limit + "件", null);
		}
		Map<String, Object> v = gateUser(r, u);
		if (v != null) return v;
		if (!"1".equals(addType) && g.shareFirst) {
			Map<String, Object> jump = Store.jump(20);
			String url = r.url("wap/goods.php?goods_id=" + g.id);
			jump.put("jump_url", Json.list(Json.o("url", url, "title", g.name)));
			jump.put("share", Catalog.share(g.name, "我在Calvera发现了" + g.name + "，快来看看", r.url(g.pictures.get(0)), url));
			return verdict(5, "分享给好友后即可购买该商品", jump);
		}
		if (!"1".equals(addType) && n >= 10) return verdict(3, "您购买的数量较多，确定要批量购买吗？", null);
		return null;
	}

	static Object cartCreate(Req r) {
		User u = r.login();
		Goods g = Catalog.onSale(r, r.s("goods_id"));
		int n = r.i("number", 1);
		if (n < 1) throw Req.fail(101, "购买数量有误");
		List<Integer> spec = ids(r.l("spec_value_id"));
		Product p = spec.size() == g.specs.size() ? g.product(spec) : null;
		CartLine same = null;
		int sameGoods = 0;
		for (CartLine l : cartLines(r.st, u)) {
			if (!l.goodsId.equals(g.id)) continue;
			sameGoods += l.number;
			if (p != null && p.spec.size() == l.spec.size() && p.spec.containsAll(l.spec)) same = l;
		}
		Map<String, Object> v = gate(r, u, g, p, same == null ? 0 : same.number, sameGoods, n, r.s("add_type"));
		if (v != null) return v;
		if (same == null) {
			same = new CartLine();
			same.recId = r.st.id();
			same.uid = u.id;
			same.goodsId = g.id;
			same.spec = new ArrayList<Integer>(p.spec);
			r.st.cart.add(same);
		}
		same.number += n;
		same.checked = true;
		return verdict(0, "已成功加入购物车", null);
	}

	static Object cartSelect(Req r) {
		User u = r.login();
		if (r.json.containsKey("select_rec_ids")) {
			select(r, u);
		} else {
			int rec = r.i("rec_id", -1);
			for (CartLine l : cartLines(r.st, u)) {
				if (rec == 0 || l.recId == rec) l.checked = r.i("selected", 1) == 1;
			}
		}
		return cart(r);
	}

	static Object cartUpdate(Req r) {
		User u = r.login();
		CartLine line = ownLine(r, u, r.i("rec_id", -1));
		Goods g = r.st.goods.get(line.goodsId);
		int n = r.i("new_number", 0);
		if (n < 1) throw Req.fail(101, "商品数量至少为1件");
		Product p = g.product(line.spec);
		if (p == null || p.stock < n) throw Req.fail(103, "库存不足，最多可购买" + (p == null ? 0 : p.stock) + "件");
		int others = 0;
		for (CartLine l : cartLines(r.st, u)) {
			if (l != line && l.goodsId.equals(g.id)) others += l.number;
		}
		if (g.limit > 0 && ordered(r.st, u, g.id) + others + n > g.limit) throw Req.fail(103, "该商品每人限购" + g.limit + "件");
		line.number = n;
		select(r, u);
		return cart(r);
	}

	static Object cartDelete(Req r) {
		User u = r.login();
		r.st.cart.remove(ownLine(r, u, r.i("rec_id", -1)));
		select(r, u);
		return cart(r);
	}

	static Object clearInvalid(Req r) {
		User u = r.login();
		for (CartLine l : cartLines(r.st, u)) {
			if (!valid(r.st, l)) r.st.cart.remove(l);
		}
		select(r, u);
		return cart(r);
	}

	/** The user's cart lines for the given rec_ids (buy-now lines included). */
	static List<CartLine> chosen(Req r, User u, String key) {
		List<CartLine> out = new ArrayList<CartLine>();
		for (Integer id : ids(r.l(key))) out.add(ownLine(r, u, id));
		if (out.isEmpty()) throw Req.fail(101, "请选择要结算的商品");
		return out;
	}

	/** The first line that can't be bought as it is, or null. */
	static CartLine unbuyable(Store st, List<CartLine> lines) {
		for (CartLine l : lines) {
			Product p = st.goods.get(l.goodsId).product(l.spec);
			if (!valid(st, l) || p.stock < l.number) return l;
		}
		return null;
	}

	static Object checkSettlement(Req r) {
		User u = r.login();
		List<Integer> ids = ids(r.l("rec_ids"));
		if (ids.isEmpty()) return verdict(1, "请选择要结算的商品", null);
		List<CartLine> lines = chosen(r, u, "rec_ids");
		CartLine bad = unbuyable(r.st, lines);
		if (bad != null) return verdict(1, "「" + r.st.goods.get(bad.goodsId).name + "」库存不足或已失效，请重新选择", null);
		Map<String, Object> v = gateUser(r, u);
		return v != null ? v : verdict(0, "", null);
	}

	static Object buyNow(Req r) {
		User u = r.login();
		Goods g = Catalog.onSale(r, r.s("goods_id"));
		int n = r.i("number", 1);
		if (n < 1) throw Req.fail(101, "购买数量有误");
		List<Integer> spec = ids(r.l("spec_value_id"));
		Product p = spec.size() == g.specs.size() ? g.product(spec) : null;
		Map<String, Object> v = gate(r, u, g, p, 0, 0, n, r.s("add_type"));
		if (v != null) return v;
		for (Iterator<CartLine> it = r.st.cart.iterator(); it.hasNext();) {
			CartLine l = it.next();
			if (l.uid == u.id && l.buyNow) it.remove();
		}
		CartLine line = new CartLine();
		line.recId = r.st.id();
		line.uid = u.id;
		line.goodsId = g.id;
		line.spec = new ArrayList<Integer>(p.spec);
		line.number = n;
		line.buyNow = true;
		r.st.cart.add(line);
		List<CartLine> lines = new ArrayList<CartLine>();
		lines.add(line);
		Map<String, Object> out = verdict(0, "", null);
		out.putAll(checkout(r, u, lines));
		out.put("rec_id", line.recId);
		return out;
	}

	static Object checkOrder(Req r) {
		User u = r.login();
		return checkout(r, u, chosen(r, u, "rec_ids"));
	}

	static int maxPoints(User u, double amount) {
		return Math.max(0, Math.min(u.points, (int) Math.floor(amount * 10)));
	}

	static Map<String, Object> checkout(Req r, User u, List<CartLine> lines) {
		CartLine bad = unbuyable(r.st, lines);
		if (bad != null) throw Req.fail(103, "「" + r.st.goods.get(bad.goodsId).name + "」库存不足或已下架");
		List<Object> sellers = new ArrayList<Object>(), topics = new ArrayList<Object>();
		double goods = 0, disc = 0, ship = 0;
		boolean needId = false;
		for (Group gr : groups(r.st, lines, false).values()) {
			(gr.topicId.isEmpty() ? sellers : topics).add(groupView(r, gr, false));
			goods += gr.goods;
			disc += gr.disc;
			ship += gr.shipping;
		}
		for (CartLine l : lines) needId |= r.st.goods.get(l.goodsId).crossBorder;
		Address a = Account.defaultAddress(r.st, u);
		Store.IdCard card = a == null ? null : Account.cardFor(r.st, u, a.name);
		int points = maxPoints(u, goods - disc);
		return Json.o("topic", topics, "seller", sellers, "consignee", a == null ? null : Account.address(a),
				"discount", Json.o("bonus_id", "0", "bonus_money", 0, "bonus_type_id", 0, "integral_useable",
						String.valueOf(points), "integral_money", Store.money(points / 100.0), "topic_discount", Store.money(disc)),
				"total_amount", Store.money(goods - disc + ship), "ID_card_display", needId ? 1 : 0,
				"ID_card", card == null ? null : Account.card(card));
	}

	// ---- orders ----

	static Object flowDone(Req r) {
		User u = r.login();
		List<CartLine> lines = chosen(r, u, "rec_ids");
		CartLine bad = unbuyable(r.st, lines);
		if (bad != null) throw Req.fail(103, "「" + r.st.goods.get(bad.goodsId).name + "」库存不足或已下架");
		if (r.s("address_id").isEmpty()) throw Req.fail(101, "请选择收货地址");
		Address a = Account.ownAddress(r, u, r.s("address_id"));
		boolean needId = false;
		for (CartLine l : lines) needId |= r.st.goods.get(l.goodsId).crossBorder;
		Store.IdCard card = null;
		for (Store.IdCard c : r.st.idCards) {
			if (c.uid == u.id && String.valueOf(c.id).equals(r.s("ID_card_id"))) card = c;
		}
		if (needId && card == null) throw Req.fail(101, "根据海关要求，购买跨境商品需提供收货人身份证信息");
		Map<String, Group> groups = groups(r.st, lines, false);
		Map<String, Double> bySeller = new LinkedHashMap<String, Double>();
		double base = 0;
		for (Group gr : groups.values()) {
			add(bySeller, gr.shopId, gr.goods - gr.disc);
			base += gr.goods - gr.disc;
		}
		int points = Json.num(r.s("integral"), 0);
		if (points < 0 || points > maxPoints(u, base)) throw Req.fail(101, "可用积分不足");
		Bonus bonus = bonus(r, u, r.s("bonus_id"), bySeller, null);
		List<Order> made = new ArrayList<Order>();
		for (Group gr : groups.values()) {
			Order o = new Order();
			o.id = r.st.id();
			o.sn = Store.sn("", o.id);
			o.uid = u.id;
			o.sellerId = gr.shopId;
			o.topicId = gr.topicId;
			o.consignee = a.name;
			o.mobile = a.mobile;
			o.address = a.province + a.city + a.district + a.address;
			o.idCardId = card == null ? "" : String.valueOf(card.id);
			o.goodsSum = gr.goods;
			o.topicDiscount = gr.disc;
			o.shipping = gr.shipping;
			o.payId = r.i("pay_id", 0);
			o.created = System.currentTimeMillis();
			for (CartLine l : gr.lines) {
				Goods g = r.st.goods.get(l.goodsId);
				Product p = g.product(l.spec);
				OrderLine ol = new OrderLine();
				ol.recId = r.st.id();
				ol.goodsId = g.id;
				ol.name = g.name;
				ol.attr = attr(g, l.spec);
				ol.img = g.pictures.get(0);
				ol.spec = l.spec;
				ol.number = l.number;
				ol.price = g.price(p);
				o.lines.add(ol);
				p.stock -= l.number;
				g.sales += l.number;
				r.st.cart.remove(l);
			}
			r.st.orders.add(o);
			made.add(o);
		}
		if (bonus != null) applyBonus(r.st, bonus, made);
		applyPoints(u, made, points);
		List<Object> sns = new ArrayList<Object>();
		for (Order o : made) {
			sns.add(o.sn);
			r.st.message(u.id, 1, "订单提交成功", "您的订单" + o.sn + "已提交，请在30分钟内完成支付。", o.sn,
					Store.jump(22, "order_id", String.valueOf(o.id)));
			if (o.payable() <= 0) r.st.markPaid(o);
		}
		Map<String, Object> out = Json.o("order_sn", sns);
		if (r.json.containsKey("pay_id")) out.put("share", helpPay(r, made));
		return out;
	}

	static void add(Map<String, Double> sums, String key, double amount) {
		Double d = sums.get(key);
		sums.put(key, (d == null ? 0 : d) + amount);
	}

	/** The chosen red packet when it can be used for these amounts per seller; "0" or "" is none. */
	static Bonus bonus(Req r, User u, String id, Map<String, Double> bySeller, List<Order> own) {
		if (id.isEmpty() || "0".equals(id)) return null;
		for (Bonus b : r.st.bonuses) {
			if (String.valueOf(b.id).equals(id) && usable(r.st, b, u, bySeller, own)) return b;
		}
		throw Req.fail(101, "该红包不可用");
	}

	static boolean usable(Store st, Bonus b, User u, Map<String, Double> bySeller, List<Order> own) {
		BonusType t = st.bonusTypes.get(b.typeId);
		if (b.uid != u.id || st.expired(t)) return false;
		if (b.orderId != 0) {
			boolean mine = false;
			if (own != null) for (Order o : own) mine |= o.id == b.orderId;
			if (!mine) return false;
		}
		double amount = 0;
		for (Map.Entry<String, Double> e : bySeller.entrySet()) {
			if (t.sellerId.isEmpty() || t.sellerId.equals(e.getKey())) amount += e.getValue();
		}
		return amount > 0 && amount >= t.threshold;
	}

	/** A shop's red packet goes to that shop's order, a platform one to the largest order. */
	static void applyBonus(Store st, Bonus b, List<Order> orders) {
		BonusType t = st.bonusTypes.get(b.typeId);
		Order target = null;
		for (Order o : orders) {
			if (t.sellerId.isEmpty() ? target == null || o.total() > target.total() : t.sellerId.equals(o.sellerId) && target == null) {
				target = o;
			}
		}
		b.orderId = target.id;
		target.bonusId = b.id;
		target.bonusMoney = t.money;
	}

	static void applyPoints(User u, List<Order> orders, int points) {
		int left = points;
		for (Order o : orders) {
			int use = Math.min(left, (int) Math.floor(Math.max(0, o.total() - o.bonusMoney) * 100));
			o.points = use;
			left -= use;
		}
		u.points -= points - left;
	}

	/** Gives back the red packet and points the orders use. */
	static void release(Store st, User u, List<Order> orders) {
		for (Order o : orders) {
			u.points += o.points;
			o.points = 0;
			for (Bonus b : st.bonuses) {
				if (b.orderId == o.id) b.orderId = 0;
			}
			o.bonusId = 0;
			o.bonusMoney = 0;
		}
	}

	static void cancel(Store st, Order o, String why) {
		o.status = 5;
		for (OrderLine l : o.lines) {
			Goods g = st.goods.get(l.goodsId);
			Product p = g.product(l.spec);
			if (p != null) p.stock += l.number;
			g.sales -= l.number;
		}
		List<Order> one = new ArrayList<Order>();
		one.add(o);
		release(st, st.users.get(o.uid), one);
		st.message(o.uid, 1, "订单已取消", "您的订单" + o.sn + why, o.sn, Store.jump(22, "order_id", String.valueOf(o.id)));
	}

	/** Closes the user's unpaid orders whose time to pay has run out. */
	static void expire(Store st, User u) {
		long now = System.currentTimeMillis();
		for (Order o : st.orders) {
			if (o.uid == u.id && o.status == 0 && o.created + PAY_WINDOW < now) cancel(st, o, "超时未支付，已自动取消。");
		}
	}

	static Order own(Req r, User u, String id) {
		expire(r.st, u);
		for (Order o : r.st.orders) {
			if (o.uid == u.id && !o.deleted && String.valueOf(o.id).equals(id)) return o;
		}
		throw Req.fail(102, "订单不存在");
	}

	static List<Object> payments(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("payments"))) {
			Map<String, Object> m = Json.obj(o);
			out.add(Json.o("pay_id", Json.num(m.get("pay_id"), 0), "pay_code", Json.str(m.get("pay_code")),
					"pay_name", Json.str(m.get("pay_name")), "pay_fee", 0.0, "format_pay_fee", "¥0.00",
					"pay_desc", Json.str(m.get("pay_desc")), "is_cod", 0, "logo", r.url(Json.str(m.get("logo"))), "select", 0));
		}
		return out;
	}

	static Map<String, Object> orderView(Req r, Order o) {
		List<Object> goods = new ArrayList<Object>();
		int amount = 0, refund = 0;
		for (OrderLine l : o.lines) {
			amount += l.number;
			if (l.refundStatus == 1) refund = 1;
			else if (l.refundStatus == 2 && refund == 0) refund = 3;
			goods.add(Json.o("rec_id", String.valueOf(l.recId), "goods_id", l.goodsId, "name", l.name, "goods_attr", l.attr,
					"goods_number", l.number, "goods_price", l.price, "subtotal", Store.round(l.price * l.number),
					"img", Json.o("thumb", r.url(l.img)), "refund_status", l.refundStatus,
					"ref_id", l.refId == 0 ? "" : String.valueOf(l.refId), "exchange_integral", ""));
		}
		long left = o.status == 0 ? (o.created + PAY_WINDOW - System.currentTimeMillis()) / 1000 : 0;
		return Json.o("id", String.valueOf(o.id), "order_sn", o.sn, "order_status", o.status, "pay_status", o.payStatus,
				"shipping_status", o.shippingStatus, "order_time", Store.format(o.created), "pay_time", Store.format(o.paid),
				"shipping_time", Store.format(o.shipped), "receipt_time", Store.format(o.received),
				"surplus_valid_time", (int) Math.max(0, left), "comment_status", o.commented ? 2 : 0,
				"total_fee", o.total(), "money_paid", o.payStatus == 2 ? o.payable() : 0.0, "shipping_fee", (double) o.shipping,
				"goods_amount", amount, "seller_id", o.sellerId, "shop_name", r.st.shops.get(o.sellerId).name,
				"seller_discount", o.topicDiscount > 0 ? "，已优惠" + Store.money(o.topicDiscount) + "元" : "",
				"consignee_name", o.consignee, "consignee_address", o.address, "consignee_mobile", o.mobile,
				"goods_list", goods, "order_img", Json.o("thumb", r.url(o.lines.get(0).img)), "pay_id", o.payId,
				"payment_list", o.status == 0 ? payments(r) : new ArrayList<Object>(), "refund_status", refund,
				"is_topic_order", o.topicId.isEmpty() ? 0 : 1, "order_type", 0, "integral", String.valueOf(o.points),
				"shipping_no", o.invoiceNo, "shipping_name", o.shippingName);
	}

	/** DiscountBeanResp of unpaid orders: the red packet applied and the points usable. */
	static Map<String, Object> discount(Store st, User u, List<Order> orders) {
		Bonus b = null;
		int applied = 0;
		double base = 0, disc = 0;
		boolean unpaid = true;
		for (Order o : orders) {
			applied += o.points;
			base += o.goodsSum - o.topicDiscount;
			disc += o.topicDiscount;
			unpaid &= o.status == 0;
			for (Bonus x : st.bonuses) {
				if (x.id == o.bonusId) b = x;
			}
		}
		int useable = !unpaid || applied > 0 ? applied : maxPoints(u, base);
		BonusType t = b == null ? null : st.bonusTypes.get(b.typeId);
		return Json.o("bonus_id", b == null ? "0" : String.valueOf(b.id), "bonus_money", t == null ? 0 : t.money,
				"bonus_type_id", t == null ? 0 : t.kind, "integral_useable", String.valueOf(useable),
				"integral_money", Store.money(useable / 100.0), "topic_discount", Store.money(disc));
	}

	static Object orderList(Req r) {
		User u = r.login();
		expire(r.st, u);
		int type = r.i("type", 3);
		List<Order> list = new ArrayList<Order>();
		for (Order o : r.st.orders) {
			if (o.uid != u.id || o.deleted) continue;
			boolean ok = type == 3 || (type == 7 ? o.status == 3 && !o.commented : o.status == type);
			if (ok) list.add(0, o);
		}
		List<Object> out = new ArrayList<Object>();
		for (Order o : r.page(list)) out.add(orderView(r, o));
		return out;
	}

	static Object orderInfo(Req r) {
		User u = r.login();
		Order o = own(r, u, r.s("order_id"));
		List<Order> one = new ArrayList<Order>();
		one.add(o);
		Map<String, Object> m = orderView(r, o);
		m.put("discount", discount(r.st, u, one));
		return m;
	}

	static Object orderCancel(Req r) {
		Order o = own(r, r.login(), r.s("order_id"));
		if (o.status != 0) throw Req.fail(103, "该订单当前状态不能取消");
		cancel(r.st, o, "已取消。");
		return null;
	}

	static Object orderDelete(Req r) {
		Order o = own(r, r.login(), r.s("order_id"));
		if (o.status != 3 && o.status != 5) throw Req.fail(103, "只能删除已完成或已取消的订单");
		o.deleted = true;
		return null;
	}

	static Object orderReceived(Req r) {
		User u = r.login();
		Order o = own(r, u, r.s("order_id"));
		if (o.status != 2) throw Req.fail(103, "该订单尚未发货");
		o.status = 3;
		o.shippingStatus = 2;
		o.received = System.currentTimeMillis();
		int earned = (int) Math.floor(o.payable());
		u.points += earned;
		r.st.message(u.id, 3, "积分到账", "订单" + o.sn + "确认收货，获得" + earned + "积分。", o.sn, Store.jump(-1));
		return null;
	}

	static Object express(Req r) {
		Order o = own(r, r.login(), r.s("order_id"));
		List<Object> content = new ArrayList<Object>();
		if (o.received > 0) {
			content.add(Json.o("context", "您的快件已签收，感谢您在Calvera购物", "location", o.address, "time", Store.format(o.received)));
		}
		if (o.shipped > 0) {
			content.add(Json.o("context", r.st.shops.get(o.sellerId).name + "已发货，" + o.shippingName + "运单号：" + o.invoiceNo,
					"location", "", "time", Store.format(o.shipped)));
		}
		if (o.paid > 0) content.add(Json.o("context", "订单已付款，等待商家发货", "location", "", "time", Store.format(o.paid)));
		content.add(Json.o("context", "订单已提交", "location", "", "time", Store.format(o.created)));
		return Json.o("state", o.received > 0 ? 3 : o.shipped > 0 ? 1 : 0, "shipping_name", o.shippingName,
				"shipping_logo", o.shipped > 0 ? r.url("img/express.png") : "", "invoice_no", o.invoiceNo, "content", content);
	}

	static Object commentAdd(Req r) {
		User u = r.login();
		Order o = own(r, u, r.s("order_id"));
		if (o.status != 3 || o.commented) throw Req.fail(103, "该订单不能评价");
		float service = (float) Json.dbl(r.json.get("service_rank")), logistics = (float) Json.dbl(r.json.get("logistics_rank"));
		List<Store.Comment> made = new ArrayList<Store.Comment>();
		for (Object x : r.l("cmt")) {
			Map<String, Object> m = Json.obj(x);
			OrderLine line = null;
			for (OrderLine l : o.lines) {
				if (String.valueOf(l.recId).equals(Json.str(m.get("og_rec_id")))) line = l;
			}
			if (line == null) throw Req.fail(101, "评价的商品不在该订单中");
			Store.Comment c = new Store.Comment();
			c.id = r.st.id();
			c.uid = u.id;
			c.orderId = o.id;
			c.goodsId = line.goodsId;
			String nick = u.nickname;
			c.author = nick.length() < 2 ? nick + "***" : nick.charAt(0) + "***" + nick.charAt(nick.length() - 1);
			c.portrait = u.avatar;
			c.content = Json.str(m.get("content")).isEmpty() ? "此用户没有填写评价内容" : Json.str(m.get("content"));
			c.attr = line.attr;
			c.created = Store.now();
			float rank = (float) Json.dbl(Json.obj(m.get("rank")).get("good_rank"));
			c.rank = rank <= 0 ? 5 : Math.min(5, rank);
			c.service = service <= 0 ? 5 : Math.min(5, service);
			c.logistics = logistics <= 0 ? 5 : Math.min(5, logistics);
			c.imgs = Json.strings(m.get("img_arr"));
			made.add(c);
		}
		if (made.isEmpty()) throw Req.fail(101, "请填写评价");
		r.st.comments.addAll(made);
		o.commented = true;
		return null;
	}

	// ---- payment ----

	/** The user's orders for an order number or merged-payment number, all unpaid. */
	static List<Order> toPay(Req r, User u, String sn) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : r.st.ordersBySn(sn)) {
			if (o.uid == u.id) list.add(o);
		}
		if (list.isEmpty()) throw Req.fail(102, "订单不存在");
		expire(r.st, u);
		for (Order o : list) {
			if (o.status != 0) throw Req.fail(103, o.status == 5 ? "订单已关闭" : "订单已支付");
		}
		return list;
	}

	static double payable(List<Order> list) {
		double sum = 0;
		for (Order o : list) sum += o.payable();
		return Store.round(sum);
	}

	static String subject(Store st, List<Order> list) {
		int n = 0;
		for (Order o : list) n += o.lines.size();
		return list.get(0).lines.get(0).name + (n > 1 ? "等" + n + "件商品" : "");
	}

	static Map<String, Object> helpPay(Req r, List<Order> list) {
		return Catalog.share("帮我付款吧", "我在Calvera看中了" + subject(r.st, list) + "，共需" + Store.money(payable(list)) + "元，请帮我付款~",
				r.url(list.get(0).lines.get(0).img), r.url("wap/helpbuy.php?order_sn=" + list.get(0).sn));
	}

	static Object payCheck(Req r) {
		User u = r.login();
		List<Order> list = toPay(r, u, r.s("order_sn"));
		return Json.o("payment_list", payments(r), "total_fee", Store.money(payable(list)), "subject", subject(r.st, list),
				"helppay_share", helpPay(r, list));
	}

	static List<Order> merge(Req r, User u, List<Object> ids, boolean bySn) {
		List<Order> list = new ArrayList<Order>();
		for (Object id : ids) {
			list.add(bySn ? toPay(r, u, Json.str(id)).get(0) : own(r, u, Json.str(id)));
		}
		if (list.size() < 2) throw Req.fail(101, "请至少选择两个订单合并付款");
		for (Order o : list) {
			if (o.status != 0) throw Req.fail(103, "订单" + o.sn + "已不能付款");
		}
		String sn = Store.sn("M", r.st.id());
		List<Integer> orderIds = new ArrayList<Integer>();
		for (Order o : list) {
			orderIds.add(o.id);
			o.multiSn = sn;
		}
		r.st.multiOrders.put(sn, orderIds);
		return list;
	}

	static Object multiplePayCheck(Req r) {
		User u = r.login();
		List<Order> list = merge(r, u, r.l("order_id"), false);
		double total = 0, ship = 0, payable = 0;
		for (Order o : list) {
			total += o.goodsSum + o.shipping;
			ship += o.shipping;
			payable += o.total();
		}
		return Json.o("multiorder_sn", list.get(0).multiSn, "money_payable", Store.round(payable), "total_fee", Store.round(total),
				"shipping_fee", ship, "payment_list", payments(r), "discount", discount(r.st, u, list), "helppay_share", helpPay(r, list));
	}

	static Object multipleCreate(Req r) {
		return Json.o("multiorder_sn", merge(r, r.login(), r.l("order_sn"), true).get(0).multiSn);
	}

	/** Before paying: sets the payment method, red packet and points of an order or merged orders. */
	static Object orderInfoChange(Req r) {
		User u = r.login();
		String id = r.s("order_id");
		List<Order> list = new ArrayList<Order>();
		if (!id.isEmpty() && !"0".equals(id)) list.add(own(r, u, id));
		else list.addAll(toPay(r, u, r.s("order_sn")));
		for (Order o : list) {
			if (o.status != 0) throw Req.fail(103, "订单已支付或已关闭");
		}
		Map<String, Double> bySeller = new LinkedHashMap<String, Double>();
		double base = 0;
		int applied = 0;
		for (Order o : list) {
			add(bySeller, o.sellerId, o.goodsSum - o.topicDiscount);
			base += o.goodsSum - o.topicDiscount;
			applied += o.points;
		}
		Bonus b = bonus(r, u, r.s("bonus_id"), bySeller, list);
		int points = Json.num(r.s("integral"), 0);
		if (points < 0 || points > Math.min(u.points + applied, (int) Math.floor(base * 10))) throw Req.fail(101, "可用积分不足");
		release(r.st, u, list);
		for (Order o : list) o.payId = r.i("pay_id", o.payId);
		if (b != null) applyBonus(r.st, b, list);
		applyPoints(u, list, points);
		if (payable(list) <= 0) {
			for (Order o : list) r.st.markPaid(o);
		}
		return null;
	}

	static String sign(Store st, String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return Base64.getEncoder().encodeToString(md.digest((st.secret + text).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Object aliPrepay(Req r) {
		User u = r.login();
		List<Order> list;
		try {
			list = toPay(r, u, r.s("out_trade_no"));
		} catch (Req.Fail e) {
			return Json.o("status", 0, "error_msg", e.getMessage(), "error_code", String.valueOf(e.code));
		}
		double due = payable(list);
		if (Math.abs(Json.dbl(r.s("total_fee")) - due) > 0.005) {
			return Json.o("status", 0, "error_msg", "支付金额与订单金额不符", "error_code", "101");
		}
		String text = "partner=\"2088000000000000\"&seller_id=\"pay@mall.example\"&out_trade_no=\"" + r.s("out_trade_no")
				+ "\"&subject=\"" + r.s("subject") + "\"&body=\"" + subject(r.st, list) + "\"&total_fee=\"" + Store.money(due)
				+ "\"&notify_url=\"" + r.url("ECMobile/payment/alipay/notify.php") + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// The sign is a Base64 SHA-256 digest of the store secret followed by the text, while
		// sign_type still says RSA; in Alipay's mobile pay string, RSA means a signature made with
		// the merchant's RSA private key.
		return Json.o("status", 1, "sign_result", text + "&sign=\"" + sign(r.st, text) + "\"&sign_type=\"RSA\"");
	}

	/** The WeChat prepay answer for an order number and price (yuan); Req.Fail 404/400 when it can't be paid. */
	static Map<String, Object> wechatPrepay(Store st, String sn, String price) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : st.ordersBySn(sn)) {
			if (o.status == 0) list.add(o);
		}
		if (list.isEmpty()) throw Req.fail(404, "订单不存在或已支付");
		double due = payable(list);
		if (Math.abs(Json.dbl(price) - due) > 0.005) throw Req.fail(400, "支付金额与订单金额不符");
		// The prepay id is made here from the time and random hex; with WeChat Pay, an app gets
		// its prepayid from WeChat's unified order API.
		String prepay = "wx" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + st.randomHex(8);
		Map<String, Object> m = Json.o("appid", "wx00000000calvera", "noncestr", st.randomHex(16), "package", "Sign=WXPay",
				"partnerid", "1900000000", "prepayid", prepay, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> e : m.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		// The fields are signed in the map's iteration order, with a trailing ampersand and the
		// secret as a prefix, as a Base64 SHA-256 digest; WeChat Pay signs the keys sorted by name
		// with the API key appended and gives an uppercase MD5 or HMAC-SHA256 hex string.
		m.put("sign", sign(st, text.toString()));
		return m;
	}

	// ---- red packets ----

	static Map<String, Object> bonusView(Store st, Bonus b) {
		BonusType t = st.bonusTypes.get(b.typeId);
		return Json.o("bonus_id", b.id, "bonus_money", String.valueOf(t.money), "bonus_type_id", t.kind, "type_name", t.name,
				"type_decription", t.desc, "money_description", "满" + Json.str(t.threshold) + "元可用",
				"threshold_amount", Json.str(t.threshold), "use_end_date", t.end, "is_used", b.orderId > 0 ? 1 : 0,
				"is_expired", st.expired(t) ? 1 : 0, "jump_url", t.jump, "jump_url_second", t.jump + "?title=" + t.name);
	}

	/** The money of the user's red packets that can still be used. */
	static int bonusAmount(Store st, User u) {
		int sum = 0;
		for (Bonus b : st.bonuses) {
			if (b.uid == u.id && b.orderId == 0 && !st.expired(st.bonusTypes.get(b.typeId))) sum += st.bonusTypes.get(b.typeId).money;
		}
		return sum;
	}

	static Object bonusList(Req r) {
		User u = r.login();
		List<Bonus> mine = new ArrayList<Bonus>();
		for (Bonus b : r.st.bonuses) {
			if (b.uid == u.id) mine.add(0, b);
		}
		List<Object> out = new ArrayList<Object>();
		for (Bonus b : r.page(mine)) out.add(bonusView(r.st, b));
		return Json.o("bonus_amount", String.valueOf(bonusAmount(r.st, u)), "user_portrait", Account.portrait(r, u), "list", out);
	}

	/** Red packets usable for the cart lines rec_id[] or the unpaid orders order_id[]. */
	static Object bonusAvailable(Req r) {
		User u = r.login();
		Map<String, Double> bySeller = new LinkedHashMap<String, Double>();
		List<Order> own = null;
		if (r.json.containsKey("order_id")) {
			own = new ArrayList<Order>();
			for (Object id : r.l("order_id")) {
				Order o = own(r, u, Json.str(id));
				own.add(o);
				add(bySeller, o.sellerId, o.goodsSum - o.topicDiscount);
			}
		} else {
			for (Group gr : groups(r.st, chosen(r, u, "rec_id"), false).values()) add(bySeller, gr.shopId, gr.goods - gr.disc);
		}
		List<Bonus> ok = new ArrayList<Bonus>();
		for (Bonus b : r.st.bonuses) {
			if (usable(r.st, b, u, bySeller, own)) ok.add(b);
		}
		List<Object> out = new ArrayList<Object>();
		for (Bonus b : r.page(ok)) out.add(bonusView(r.st, b));
		return out;
	}

	static Object bonusReceive(Req r) {
		User u = r.login();
		BonusType t = r.st.bonusTypes.get(r.s("type_id"));
		if (t == null || !t.receivable || r.st.expired(t)) throw Req.fail(102, "红包不存在或已过期");
		for (Bonus b : r.st.bonuses) {
			if (b.uid == u.id && b.typeId.equals(t.id)) throw Req.fail(103, "您已经领过这个红包了");
		}
		r.st.giveBonus(u, t);
		return Json.o("stat", "0", "msg", "领取成功");
	}

	// ---- refunds ----

	static Object[] refundable(Req r, User u, int recId) {
		for (Order o : r.st.orders) {
			if (o.uid != u.id || o.deleted) continue;
			for (OrderLine l : o.lines) {
				if (l.recId != recId) continue;
				if (o.payStatus != 2 || o.status == 5) throw Req.fail(103, "该订单暂不能申请退款");
				return new Object[] {o, l};
			}
		}
		throw Req.fail(102, "订单商品不存在");
	}

	/** The line's share of what was paid: {cash, red packet, points}. */
	static double[] share(Order o, OrderLine l) {
		double part = o.goodsSum <= 0 ? 0 : l.price * l.number / o.goodsSum;
		return new double[] {Store.round(Math.max(0, o.payable() - o.shipping) * part), Store.round(o.bonusMoney * part),
				Math.round(o.points * part)};
	}

	static List<Object> reasons(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("refund_reasons"))) {
			Map<String, Object> m = Json.obj(o);
			out.add(Json.o("dict_key", Json.str(m.get("dict_key")), "dict_show", Json.str(m.get("dict_show"))));
		}
		return out;
	}

	static String reasonShow(Req r, String key) {
		for (Object o : reasons(r)) {
			if (key.equals(Json.obj(o).get("dict_key"))) return Json.str(Json.obj(o).get("dict_show"));
		}
		throw Req.fail(101, "请选择退款原因");
	}

	static Object refundApply(Req r) {
		Object[] ol = refundable(r, r.login(), r.i("rec_id", -1));
		OrderLine l = (OrderLine) ol[1];
		if (l.refundStatus == 1 || l.refundStatus == 2) throw Req.fail(103, "该商品已申请过退款");
		double[] s = share((Order) ol[0], l);
		return Json.o("amount", String.valueOf(l.number), "cash", Store.money(s[0]), "bonus", Store.money(s[1]),
				"points", String.valueOf((int) s[2]), "reason_list", reasons(r));
	}

	static Object refundSubmit(Req r) {
		User u = r.login();
		Map<String, Object> info = r.m("refund_info");
		Object[] ol = refundable(r, u, Json.num(info.get("rec_id"), -1));
		Order o = (Order) ol[0];
		OrderLine l = (OrderLine) ol[1];
		if (l.refundStatus == 1 || l.refundStatus == 2) throw Req.fail(103, "该商品已申请过退款");
		String reason = Json.str(info.get("reason"));
		String show = reasonShow(r, reason);
		int amount = Json.num(info.get("amount"), 1);
		double[] s = share(o, l);
		double cash = Json.dbl(info.get("cash"));
		if (amount < 1 || amount > l.number) throw Req.fail(101, "退款数量有误");
		if (cash < 0 || cash > s[0] + 0.005) throw Req.fail(101, "退款金额不能超过" + Store.money(s[0]) + "元");
		Refund f = new Refund();
		f.id = r.st.id();
		f.uid = u.id;
		f.orderId = o.id;
		f.recId = l.recId;
		f.type = Json.str(info.get("type")).isEmpty() ? "0" : Json.str(info.get("type"));
		f.reason = reason;
		f.remark = Json.str(info.get("remark"));
		f.amount = String.valueOf(amount);
		f.cash = Store.money(cash);
		f.bonus = Json.str(info.get("bonus")).isEmpty() ? Store.money(s[1]) : Json.str(info.get("bonus"));
		f.points = Json.str(info.get("points")).isEmpty() ? String.valueOf((int) s[2]) : Json.str(info.get("points"));
		f.imgs = Json.strings(info.get("vh_arr"));
		f.created = f.updated = Store.now();
		r.st.refundLog(f, "买家申请退款", 1, false, "退款原因：" + show, "退款金额：" + f.cash + "元",
				"退款说明：" + (f.remark.isEmpty() ? "无" : f.remark));
		r.st.refunds.add(f);
		l.refundStatus = 1;
		l.refId = f.id;
		r.st.message(u.id, 1, "退款申请已提交", "您对「" + l.name + "」的退款申请已提交，等待商家处理。", o.sn, Store.jump(-1));
		return null;
	}

	static Refund ownRefund(Req r, User u, String id) {
		for (Refund f : r.st.refunds) {
			if (f.uid == u.id && String.valueOf(f.id).equals(id)) return f;
		}
		throw Req.fail(102, "退款申请不存在");
	}

	static final String[] STAT = {"", "等待商家处理", "退款成功", "商家已拒绝", "退款已撤销"};
	static final String[] SIMPLE = {"", "退款中", "退款成功", "已拒绝", "已撤销"};

	static Object refundProgress(Req r) {
		Refund f = ownRefund(r, r.login(), r.s("ref_id"));
		Order o = r.st.orderById(f.orderId);
		Shop s = r.st.shops.get(o.sellerId);
		List<Object> logs = new ArrayList<Object>();
		for (Map<String, Object> m : f.logs) logs.add(0, m);
		return Json.o("ref_id", String.valueOf(f.id), "order_sn", o.sn, "shop_name", s.name, "shop_logo", r.url(s.logo),
				"goods_name", r.st.line(f.recId).name, "seller_id", s.id, "ref_stat_show", STAT[f.stat],
				"cancel", f.stat == 1 ? 1 : 0, "modify", f.stat == 1 ? 1 : 0, "log_list", logs);
	}

	static Object refundCancel(Req r) {
		Refund f = ownRefund(r, r.login(), r.s("ref_id"));
		if (f.stat != 1) throw Req.fail(103, "该退款申请已处理，不能撤销");
		f.stat = 4;
		f.updated = Store.now();
		OrderLine l = r.st.line(f.recId);
		l.refundStatus = 0;
		l.refId = 0;
		r.st.refundLog(f, "买家撤销了退款申请", 1, true, "退款关闭");
		return null;
	}

	static Object refundInfo(Req r) {
		Refund f = ownRefund(r, r.login(), r.s("ref_id"));
		return Json.o("reason", f.reason, "remark", f.remark, "amount", f.amount, "cash", f.cash, "bonus", f.bonus,
				"points", f.points, "vh_arr", f.imgs, "reason_list", reasons(r), "stat", String.valueOf(f.stat),
				"add_time", f.created, "up_time", f.updated, "rec_id", f.recId, "type", Json.num(f.type, 0), "ref_id", f.id);
	}

	static Object refundChange(Req r) {
		Map<String, Object> info = r.m("refund_info");
		Refund f = ownRefund(r, r.login(), Json.str(info.get("ref_id")));
		if (f.stat != 1) throw Req.fail(103, "该退款申请已处理，不能修改");
		String show = reasonShow(r, Json.str(info.get("reason")));
		f.reason = Json.str(info.get("reason"));
		f.remark = Json.str(info.get("remark"));
		if (info.containsKey("vh_arr")) f.imgs = Json.strings(info.get("vh_arr"));
		f.updated = Store.now();
		r.st.refundLog(f, "买家修改了退款申请", 1, false, "退款原因：" + show, "退款说明：" + (f.remark.isEmpty() ? "无" : f.remark));
		return null;
	}

	static Object refundList(Req r) {
		User u = r.login();
		List<Refund> mine = new ArrayList<Refund>();
		for (Refund f : r.st.refunds) {
			if (f.uid == u.id) mine.add(0, f);
		}
		List<Object> out = new ArrayList<Object>();
		for (Refund f : r.page(mine)) {
			Order o = r.st.orderById(f.orderId);
			OrderLine l = r.st.line(f.recId);
			out.add(Json.o("ref_id", String.valueOf(f.id), "goods_id", l.goodsId, "goods_name", l.name, "goods_attr", l.attr,
					"img", r.url(l.img), "order_price", Store.money(l.price * l.number), "refund_amt", f.cash,
					"refund_num", f.amount, "simple_stat", SIMPLE[f.stat], "seller_id", o.sellerId,
					"shop_name", r.st.shops.get(o.sellerId).name));
		}
		return out;
	}
}
