// Part of the stand-in for the shop's back end: a replacement server used by tests and the start.
package mallserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's in-memory state: the seed catalogue read from catalogue.json plus everything the
 * app creates (users, sessions, carts, orders...). The server holds this object's lock while it
 * answers a request; tests should do the same when they change it from another thread.
 */
public final class Store {

	// ---- catalogue ----

	public static final class Category {
		public String id, name, en, logo, parentId = "";
		public final List<Category> children = new ArrayList<Category>();
	}

	public static final class Country {
		public String id, name, en, logo;
	}

	public static final class Shop {
		public String id, name, desc, notice, cateId, logo, banner;
		public int shippingFee;
		public double freeOver;
		public double[] rank;
	}

	public static final class SpecValue {
		public int id;
		public String label;
	}

	public static final class Spec {
		public String name;
		public final List<SpecValue> values = new ArrayList<SpecValue>();
	}

	/** One sellable variant: one value id per spec (empty for goods without specs). */
	public static final class Product {
		public List<Integer> spec = new ArrayList<Integer>();
		public String sn;
		public double price;
		public int stock;
	}

	public static final class Goods {
		public String id, sn, name, catId, shopId, countryId, brand, desc, topicId;
		public double price, marketPrice, flashPrice;
		public int sales, clicks, limit, eventType;
		public long flashStart, flashEnd;
		public boolean onSale = true, freeShipping, crossBorder, isNew, shareFirst;
		public List<String> pictures = new ArrayList<String>();
		public List<Map<String, Object>> attrs = new ArrayList<Map<String, Object>>();
		public final List<Spec> specs = new ArrayList<Spec>();
		public final List<Product> products = new ArrayList<Product>();

		public boolean flashNow() {
			long now = System.currentTimeMillis();
			return flashEnd > 0 && now >= flashStart && now < flashEnd;
		}

		public int stock() {
			int n = 0;
			for (Product p : products) n += p.stock;
			return n;
		}

		public double price(Product p) {
			return flashNow() ? flashPrice : p.price;
		}

		/** The variant for the chosen value ids (any order), or null when they don't name one. */
		public Product product(List<Integer> chosen) {
			for (Product p : products) {
				if (p.spec.size() == chosen.size() && p.spec.containsAll(chosen)) return p;
			}
			return null;
		}
	}

	public static final class Topic {
		public String id, name, img, sellerId;
		public double threshold, minus;
		public List<String> goods = new ArrayList<String>();
	}

	public static final class BonusType {
		public String id, name, sellerId, end, desc, jump;
		public int kind, money;
		public double threshold;
		public boolean newcomer, receivable;
	}

	// ---- state ----

	public static final class User {
		public int id;
		public String mobile = "", password = "", nickname = "", avatar = "", openid = "";
		public String pushToken = "", clientType = "", noticePhone = "", hxPassword = "";
		public int points;
		public final Set<String> goodsCollected = new LinkedHashSet<String>();
		public final Set<String> shopsCollected = new LinkedHashSet<String>();
	}

	public static final class Sms {
		public String code;
		public int type;
		public long time;
	}

	public static final class CartLine {
		public int recId, uid, number;
		public String goodsId;
		public List<Integer> spec = new ArrayList<Integer>();
		public boolean checked = true, buyNow;
	}

	public static final class OrderLine {
		public int recId, number, refundStatus, refId;
		public String goodsId, name, attr, img;
		public List<Integer> spec = new ArrayList<Integer>();
		public double price;
	}

	public static final class Order {
		public int id, uid, status, payStatus, shippingStatus, shipping, bonusId, bonusMoney, points, payId;
		public String sn, sellerId, topicId = "", multiSn = "", consignee, mobile, address, idCardId = "";
		public String shippingName = "", invoiceNo = "";
		public long created, paid, shipped, received;
		public double goodsSum, topicDiscount;
		public boolean commented, deleted;
		public final List<OrderLine> lines = new ArrayList<OrderLine>();

		/** Amount before coupon and points: goods less the topic discount, plus shipping. */
		public double total() {
			return round(goodsSum - topicDiscount + shipping);
		}

		public double payable() {
			return Math.max(0, round(total() - bonusMoney - points / 100.0));
		}
	}

	public static final class Address {
		public int id, uid;
		public String name, mobile, province, city, district, address;
		public boolean isDefault;
	}

	public static final class IdCard {
		public int id, uid;
		public String name, number;
	}

	public static final class Bonus {
		public int id, uid, orderId;
		public String typeId;
	}

	public static final class Comment {
		public int id, uid, orderId;
		public String goodsId, author, portrait, content, attr, created;
		public float rank, service, logistics;
		public List<String> imgs = new ArrayList<String>();
	}

	public static final class Refund {
		public int id, uid, orderId, recId, stat = 1;
		public String type, reason, remark, amount, cash, bonus, points, created, updated;
		public List<String> imgs = new ArrayList<String>();
		public final List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
	}

	public static final class Message {
		public int id, uid, type;
		public String title, content, img = "", orderSn = "", time;
		public Map<String, Object> jump;
		public boolean read;
	}

	public static final class Post {
		public int id, uid, actId;
		public String description, actTitle, created;
		public List<Object> images;
	}

	final Map<String, Object> seed;
	public final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	public final List<Category> topCategories = new ArrayList<Category>();
	public final Map<String, Country> countries = new LinkedHashMap<String, Country>();
	public final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
	public final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	public final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	public final Map<String, BonusType> bonusTypes = new LinkedHashMap<String, BonusType>();

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** sid → uid */
	public final Map<String, Integer> sessions = new LinkedHashMap<String, Integer>();
	/** mobile → the last code sent to it */
	public final Map<String, Sms> sms = new LinkedHashMap<String, Sms>();
	public final List<CartLine> cart = new ArrayList<CartLine>();
	public final List<Order> orders = new ArrayList<Order>();
	/** merged-payment number → the ids of the orders it pays */
	public final Map<String, List<Integer>> multiOrders = new LinkedHashMap<String, List<Integer>>();
	public final List<Address> addresses = new ArrayList<Address>();
	public final List<IdCard> idCards = new ArrayList<IdCard>();
	public final List<Bonus> bonuses = new ArrayList<Bonus>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Refund> refunds = new ArrayList<Refund>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Post> posts = new ArrayList<Post>();
	public final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> installs = new ArrayList<Map<String, Object>>();
	/** push token → client type, for devices not logged in */
	public final Map<String, String> guests = new LinkedHashMap<String, String>();
	public final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
	/** stored image uploads, by remote path */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	public final Map<String, Integer> searchCounts = new LinkedHashMap<String, Integer>();
	/** the home's one-time notice (img, a jump target as a banner has); null sends none */
	public Map<String, Object> jumpNotice;

	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;
	final long startTime = System.currentTimeMillis();
	/** signs the payment orders this server hands out */
	final String secret = randomHex(16);

	Store(String catalogueJson) {
		seed = Json.obj(Json.parse(catalogueJson));
		load();
	}

	// ---- helpers for tests ----

	/** Registers a user with this mobile and password and logs it in: returns {uid, sid}. */
	public synchronized String[] createUser(String mobile, String password) {
		User u = newUser(mobile);
		u.password = password;
		return new String[] {String.valueOf(u.id), newSession(u)};
	}

	public synchronized User user(String uid) {
		return users.get(Json.num(uid, 0));
	}

	public synchronized Order order(String sn) {
		for (Order o : orders) {
			if (o.sn.equals(sn)) return o;
		}
		return null;
	}

	/** What the payment provider's notice does: marks the order (or merged orders) paid. */
	public synchronized boolean pay(String sn) {
		List<Order> list = ordersBySn(sn);
		boolean any = false;
		for (Order o : list) {
			if (o.status == 0) {
				markPaid(o);
				any = true;
			}
		}
		return any;
	}

	/** What the seller does in the back office: ships a paid order. */
	public synchronized boolean ship(String sn) {
		Order o = order(sn);
		if (o == null || o.status != 1) return false;
		o.status = 2;
		o.shippingStatus = 1;
		o.shipped = System.currentTimeMillis();
		o.shippingName = "顺丰速运";
		o.invoiceNo = "SF" + (1000000000L + random.nextInt(900000000));
		message(o.uid, 1, "订单已发货", "您的订单" + o.sn + "已由" + o.shippingName + "发出，运单号" + o.invoiceNo + "。",
				o.sn, jump(16, "order_id", String.valueOf(o.id)));
		return true;
	}

	/** What the seller does with a pending refund: agrees or refuses it. */
	public synchronized boolean decideRefund(int refId, boolean agree) {
		for (Refund r : refunds) {
			if (r.id != refId || r.stat != 1) continue;
			r.stat = agree ? 2 : 3;
			r.updated = now();
			OrderLine line = line(r.recId);
			if (line != null) line.refundStatus = agree ? 2 : 3;
			refundLog(r, agree ? "商家同意退款" : "商家拒绝退款", 2, agree,
					agree ? "退款金额" + r.cash + "元将原路退回" : "如有疑问请联系客服");
			Order o = orderById(r.orderId);
			message(r.uid, 1, agree ? "退款成功" : "退款被拒绝", "您的退款申请（订单" + (o == null ? "" : o.sn) + "）"
					+ (agree ? "已通过。" : "未通过。"), o == null ? "" : o.sn, jump(-1));
			return true;
		}
		return false;
	}

	/** Sets the stock of every variant of a goods (0 makes it sold out, so cart lines turn invalid). */
	public synchronized void setStock(String goodsId, int stock) {
		for (Product p : goods.get(goodsId).products) p.stock = stock;
	}

	// ---- used by the API ----

	int id() {
		return nextId++;
	}

	String random6() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String now() {
		return format(System.currentTimeMillis());
	}

	static String format(long t) {
		return t <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	/** An order number: the prefix, today's date and the id. */
	static String sn(String prefix, int id) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	User newUser(String mobile) {
		User u = new User();
		u.id = id();
		u.mobile = mobile == null ? "" : mobile;
		u.nickname = u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : "用户" + u.id;
		u.hxPassword = randomHex(8);
		users.put(u.id, u);
		for (Object o : Json.arr(seed.get("welcome_messages"))) {
			Map<String, Object> m = Json.obj(o);
			String gid = Json.str(m.get("goods_id"));
			message(u.id, Json.num(m.get("type"), 6), Json.str(m.get("title")), Json.str(m.get("content")), "",
					gid.isEmpty() ? jump(-1) : jump(1, "goods_id", gid));
		}
		for (BonusType t : bonusTypes.values()) {
			if (t.newcomer) giveBonus(u, t);
		}
		return u;
	}

	String newSession(User u) {
		String sid = randomHex(16);
		sessions.put(sid, u.id);
		return sid;
	}

	Bonus giveBonus(User u, BonusType t) {
		Bonus b = new Bonus();
		b.id = id();
		b.uid = u.id;
		b.typeId = t.id;
		bonuses.add(b);
		message(u.id, 3, "红包到账", "您获得了" + t.money + "元" + t.name + "，" + t.desc, "", jump(23, "id", String.valueOf(b.id)));
		return b;
	}

	boolean expired(BonusType t) {
		return t.end.compareTo(now().substring(0, 10)) < 0;
	}

	void message(int uid, int type, String title, String content, String orderSn, Map<String, Object> jump) {
		Message m = new Message();
		m.id = id();
		m.uid = uid;
		m.type = type;
		m.title = title;
		m.content = content;
		m.orderSn = orderSn;
		m.time = now();
		m.jump = jump;
		messages.add(m);
	}

	/** A deep-link object (BannerJsonBeanResp) to a native page; the parameters go into jump_api. */
	static Map<String, Object> jump(int applyPage, String... params) {
		Map<String, Object> m = Json.o("apply_page", applyPage, "smart_pos", 0, "android_build", 0, "ios_build", 0);
		if (params.length > 0) {
			m.put("jump_api", Json.list(Json.o("interface_name", "native", "parameter", Json.o((Object[]) params))));
		}
		return m;
	}

	List<Order> ordersBySn(String sn) {
		List<Order> list = new ArrayList<Order>();
		List<Integer> ids = multiOrders.get(sn);
		for (Order o : orders) {
			if (o.sn.equals(sn) || (ids != null && ids.contains(o.id))) list.add(o);
		}
		return list;
	}

	Order orderById(int id) {
		for (Order o : orders) {
			if (o.id == id) return o;
		}
		return null;
	}

	OrderLine line(int recId) {
		for (Order o : orders) {
			for (OrderLine l : o.lines) {
				if (l.recId == recId) return l;
			}
		}
		return null;
	}

	void markPaid(Order o) {
		o.status = 1;
		o.payStatus = 2;
		o.paid = System.currentTimeMillis();
		message(o.uid, 1, "支付成功", "您的订单" + o.sn + "已支付" + money(o.payable()) + "元，商家将尽快发货。", o.sn,
				jump(22, "order_id", String.valueOf(o.id)));
	}

	void refundLog(Refund r, String operation, int opType, boolean end, String... cue) {
		List<Object> cues = new ArrayList<Object>();
		for (String c : cue) cues.add(c);
		r.logs.add(Json.o("add_time_format", now(), "operation", operation, "op_type", opType, "is_end", end ? 1 : 0,
				"op_show", operation, "img", "", "cue", cues));
	}

	// ---- seed ----

	private void load() {
		jumpNotice = Json.obj(seed.get("jump_notice"));
		for (Object o : Json.arr(seed.get("categories"))) {
			Category c = category(Json.obj(o), "");
			topCategories.add(c);
			for (Object ch : Json.arr(Json.obj(o).get("children"))) {
				c.children.add(category(Json.obj(ch), c.id));
			}
		}
		for (Object o : Json.arr(seed.get("countries"))) {
			Map<String, Object> m = Json.obj(o);
			Country c = new Country();
			c.id = Json.str(m.get("id"));
			c.name = Json.str(m.get("name"));
			c.en = Json.str(m.get("en"));
			c.logo = Json.str(m.get("logo"));
			countries.put(c.id, c);
		}
		for (Object o : Json.arr(seed.get("shops"))) {
			Map<String, Object> m = Json.obj(o);
			Shop s = new Shop();
			s.id = Json.str(m.get("id"));
			s.name = Json.str(m.get("name"));
			s.desc = Json.str(m.get("desc"));
			s.notice = Json.str(m.get("notice"));
			s.cateId = Json.str(m.get("cate_id"));
			s.logo = Json.str(m.get("logo"));
			s.banner = Json.str(m.get("banner"));
			s.shippingFee = Json.num(m.get("shipping_fee"), 0);
			s.freeOver = Json.dbl(m.get("free_over"));
			List<Object> r = Json.arr(m.get("rank"));
			s.rank = new double[] {Json.dbl(r.get(0)), Json.dbl(r.get(1)), Json.dbl(r.get(2))};
			shops.put(s.id, s);
		}
		for (Object o : Json.arr(seed.get("goods"))) {
			Goods g = goods(Json.obj(o));
			goods.put(g.id, g);
		}
		for (Object o : Json.arr(seed.get("topics"))) {
			Map<String, Object> m = Json.obj(o);
			Topic t = new Topic();
			t.id = Json.str(m.get("id"));
			t.name = Json.str(m.get("name"));
			t.img = Json.str(m.get("img"));
			t.sellerId = Json.str(m.get("seller_id"));
			t.threshold = Json.dbl(m.get("threshold"));
			t.minus = Json.dbl(m.get("minus"));
			t.goods = Json.strings(m.get("goods"));
			for (String gid : t.goods) goods.get(gid).topicId = t.id;
			topics.put(t.id, t);
		}
		for (Object o : Json.arr(seed.get("bonus_types"))) {
			Map<String, Object> m = Json.obj(o);
			BonusType t = new BonusType();
			t.id = Json.str(m.get("id"));
			t.name = Json.str(m.get("name"));
			t.kind = Json.num(m.get("kind"), 1);
			t.money = Json.num(m.get("money"), 0);
			t.threshold = Json.dbl(m.get("threshold"));
			t.sellerId = Json.str(m.get("seller_id"));
			t.end = Json.str(m.get("end"));
			t.desc = Json.str(m.get("desc"));
			t.jump = Json.str(m.get("jump"));
			t.newcomer = Boolean.TRUE.equals(m.get("newcomer"));
			t.receivable = Boolean.TRUE.equals(m.get("receivable"));
			bonusTypes.put(t.id, t);
		}
		for (Object o : Json.arr(seed.get("users"))) {
			Map<String, Object> m = Json.obj(o);
			User u = newUser(Json.str(m.get("mobile")));
			u.password = Json.str(m.get("password"));
			u.nickname = Json.str(m.get("nickname"));
			u.points = Json.num(m.get("points"), 0);
			for (String t : Json.strings(m.get("bonus_types"))) giveBonus(u, bonusTypes.get(t));
			for (Object a : Json.arr(m.get("addresses"))) {
				Map<String, Object> am = Json.obj(a);
				Address ad = new Address();
				ad.id = id();
				ad.uid = u.id;
				ad.name = Json.str(am.get("name"));
				ad.mobile = Json.str(am.get("mobile"));
				ad.province = Json.str(am.get("province"));
				ad.city = Json.str(am.get("city"));
				ad.district = Json.str(am.get("district"));
				ad.address = Json.str(am.get("address"));
				ad.isDefault = Json.num(am.get("default_address"), 0) == 1;
				addresses.add(ad);
			}
			for (Object a : Json.arr(m.get("id_cards"))) {
				IdCard c = new IdCard();
				c.id = id();
				c.uid = u.id;
				c.name = Json.str(Json.obj(a).get("name"));
				c.number = Json.str(Json.obj(a).get("number"));
				idCards.add(c);
			}
		}
		for (Object o : Json.arr(seed.get("comments"))) {
			Map<String, Object> m = Json.obj(o);
			Comment c = new Comment();
			c.id = id();
			c.goodsId = Json.str(m.get("goods_id"));
			c.author = Json.str(m.get("author"));
			c.portrait = Json.str(m.get("portrait"));
			c.content = Json.str(m.get("content"));
			c.attr = Json.str(m.get("attr"));
			c.created = Json.str(m.get("created"));
			c.rank = c.service = c.logistics = (float) Json.dbl(m.get("rank"));
			c.imgs = Json.strings(m.get("imgs"));
			comments.add(c);
		}
	}

	private Category category(Map<String, Object> m, String parent) {
		Category c = new Category();
		c.id = Json.str(m.get("id"));
		c.name = Json.str(m.get("name"));
		c.en = Json.str(m.get("en"));
		c.logo = Json.str(m.get("logo"));
		c.parentId = parent;
		categories.put(c.id, c);
		return c;
	}

	private Goods goods(Map<String, Object> m) {
		Goods g = new Goods();
		g.id = Json.str(m.get("id"));
		g.sn = Json.str(m.get("sn"));
		g.name = Json.str(m.get("name"));
		g.catId = Json.str(m.get("cat_id"));
		g.shopId = Json.str(m.get("shop_id"));
		g.countryId = Json.str(m.get("country_id"));
		g.brand = Json.str(m.get("brand"));
		g.desc = Json.str(m.get("desc"));
		g.topicId = "";
		g.price = Json.dbl(m.get("price"));
		g.marketPrice = Json.dbl(m.get("market_price"));
		g.sales = Json.num(m.get("sales"), 0);
		g.clicks = Json.num(m.get("clicks"), 0);
		g.limit = Json.num(m.get("limit"), 0);
		g.eventType = Json.num(m.get("event_type"), 0);
		g.onSale = !Boolean.FALSE.equals(m.get("on_sale"));
		g.freeShipping = Boolean.TRUE.equals(m.get("free_shipping"));
		g.crossBorder = Boolean.TRUE.equals(m.get("cross_border"));
		g.isNew = Boolean.TRUE.equals(m.get("is_new"));
		g.shareFirst = Boolean.TRUE.equals(m.get("share_first"));
		g.pictures = Json.strings(m.get("pictures"));
		for (Object a : Json.arr(m.get("attrs"))) g.attrs.add(Json.obj(a));
		Map<String, Object> flash = Json.obj(m.get("flash"));
		if (!flash.isEmpty()) {
			g.flashPrice = Json.dbl(flash.get("price"));
			g.flashStart = startTime - 3600 * 1000L;
			g.flashEnd = startTime + Json.num(flash.get("hours"), 24) * 3600 * 1000L;
		}
		for (Object so : Json.arr(m.get("specs"))) {
			Spec s = new Spec();
			s.name = Json.str(Json.obj(so).get("name"));
			for (Object vo : Json.arr(Json.obj(so).get("values"))) {
				SpecValue v = new SpecValue();
				v.id = Json.num(Json.obj(vo).get("id"), 0);
				v.label = Json.str(Json.obj(vo).get("label"));
				s.values.add(v);
			}
			g.specs.add(s);
		}
		for (Object po : Json.arr(m.get("products"))) {
			Map<String, Object> pm = Json.obj(po);
			Product p = new Product();
			for (Object id : Json.arr(pm.get("spec"))) p.spec.add(Json.num(id, 0));
			p.price = pm.containsKey("price") ? Json.dbl(pm.get("price")) : g.price;
			p.stock = Json.num(pm.get("stock"), 0);
			p.sn = g.sn + "-" + (g.products.size() + 1);
			g.products.add(p);
		}
		if (g.products.isEmpty()) {
			Product p = new Product();
			p.price = g.price;
			p.stock = Json.num(m.get("stock"), 0);
			p.sn = g.sn;
			g.products.add(p);
		}
		return g;
	}
}
