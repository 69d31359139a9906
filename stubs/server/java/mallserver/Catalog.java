// Part of the stand-in for the shop's back end: a replacement server used by tests and the start.
package mallserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mallserver.Store.Comment;
import mallserver.Store.Goods;
import mallserver.Store.Product;
import mallserver.Store.Shop;
import mallserver.Store.Spec;
import mallserver.Store.SpecValue;
import mallserver.Store.Topic;

/** Home, categories, search, goods detail, comments, shops and topics. */
final class Catalog {

	private Catalog() {
	}

	// ---- home ----

	static Object home(Req r) {
		List<Object> banners = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("banners"))) {
			Map<String, Object> b = Json.obj(o);
			banners.add(Json.o("img", r.url(Json.str(b.get("img"))), "api", link(r, b)));
		}
		List<Object> nav = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("navigation"))) {
			Map<String, Object> n = Json.obj(o);
			String url = Json.str(n.get("url"));
			nav.add(Json.o("name", Json.str(n.get("name")), "url", url.isEmpty() ? "" : r.url(url)));
		}
		List<Object> first = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("guide"))) {
			Map<String, Object> g = Json.obj(o);
			first.add(Json.o("img", r.url(Json.str(g.get("img"))), "name", Json.str(g.get("name")),
					"need_login", Json.num(g.get("need_login"), 0), "smart_pos", 0, "api", link(r, g)));
		}
		return Json.o("banner", banners, "navigation", nav, "guide", Json.o("first", first), "jump_notice", notice(r));
	}

	static Map<String, Object> notice(Req r) {
		Map<String, Object> n = r.st.jumpNotice;
		return n == null ? null : Json.o("desplay_url", r.url(Json.str(n.get("img"))), "jump_url", link(r, n));
	}

	/** The deep link of a seed banner/guide entry: goods, web page or a plain native page. */
	static Map<String, Object> link(Req r, Map<String, Object> m) {
		int page = Json.num(m.get("apply_page"), 0);
		String gid = Json.str(m.get("goods_id"));
		if (!gid.isEmpty()) return Store.jump(page, "goods_id", gid);
		Map<String, Object> j = Store.jump(page);
		String url = Json.str(m.get("url"));
		if (!url.isEmpty()) {
			String title = Json.str(m.get(m.containsKey("title") ? "title" : "name"));
			j.put("jump_url", Json.list(Json.o("url", r.url(url), "title", title)));
			j.put("share", share(title, "Calvera海外购：" + title, r.url(Json.str(m.get("img"))), r.url(url)));
		}
		return j;
	}

	static Map<String, Object> share(String title, String content, String img, String url) {
		return Json.o("title", title, "content", content, "img", img, "url", url);
	}

	// ---- topics ----

	static Object topicList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Topic t : r.page(new ArrayList<Topic>(r.st.topics.values()))) out.add(topic(r, t));
		return out;
	}

	static Map<String, Object> topic(Req r, Topic t) {
		Map<String, Object> m = Json.o("apply_page", 0, "url", "wap/topic.php?topic_id=" + t.id, "title", t.name, "img", t.img);
		return Json.o("topic_id", t.id, "topic_img", r.url(t.img), "api", link(r, m));
	}

	static Object topicInfo(Req r) {
		Topic t = r.st.topics.get(r.s("topic_id"));
		if (t == null) throw Req.fail(102, "专题不存在");
		return topic(r, t);
	}

	static Object topicGoods(Req r) {
		Topic t = r.st.topics.get(r.s("topic_id"));
		if (t == null) throw Req.fail(102, "专题不存在");
		List<Goods> list = new ArrayList<Goods>();
		for (String id : t.goods) {
			Goods g = r.st.goods.get(id);
			if (g.onSale) list.add(g);
		}
		List<Object> out = new ArrayList<Object>();
		for (Goods g : r.page(list)) out.add(simple(r, g));
		return out;
	}

	// ---- categories and search ----

	static Object category(Req r) {
		List<Object> cats = new ArrayList<Object>();
		for (Store.Category c : r.st.topCategories) {
			List<Object> children = new ArrayList<Object>();
			for (Store.Category ch : c.children) {
				children.add(Json.o("cat_id", ch.id, "cat_name", ch.name, "logo", r.url(ch.logo)));
			}
			cats.add(Json.o("cat_id", c.id, "cat_name", c.name, "English_name", c.en, "cat_children", children));
		}
		List<Object> countries = new ArrayList<Object>();
		for (Store.Country c : r.st.countries.values()) {
			List<Object> goods = new ArrayList<Object>();
			for (Goods g : r.st.goods.values()) {
				if (g.onSale && c.id.equals(g.countryId)) {
					goods.add(Json.o("goods_id", g.id, "goods_thumb", r.url(g.pictures.get(0))));
				}
			}
			countries.add(Json.o("id", c.id, "name", c.name, "English_name", c.en, "goods_list", goods));
		}
		return Json.o("background_image", r.url(Json.str(r.st.seed.get("category_background"))),
				"category_list", cats, "country_list", countries);
	}

	static Object search(Req r) {
		Map<String, Object> f = r.m("multi_filter");
		Map<String, Object> cg = Json.obj(f.get("class_goods"));
		String kw = Json.str(f.get("keywords"));
		final String cat = Json.str(cg.get("category_id")), brand = Json.str(cg.get("brand_id"));
		final String seller = Json.str(cg.get("seller_id")), sort = Json.str(cg.get("sort_by"));
		final boolean asc = "1".equals(Json.str(cg.get("order")));
		if (!kw.isEmpty()) {
			Integer n = r.st.searchCounts.get(kw);
			r.st.searchCounts.put(kw, n == null ? 1 : n + 1);
		}
		List<Goods> hits = new ArrayList<Goods>();
		for (Goods g : r.st.goods.values()) {
			Store.Category c = r.st.categories.get(g.catId);
			boolean ok = g.onSale && (seller.isEmpty() || seller.equals(g.shopId)) && (brand.isEmpty() || brand.equals(g.brand))
					&& (cat.isEmpty() || cat.equals(g.catId) || cat.equals(c.parentId));
			if (ok && !kw.isEmpty()) {
				Store.Category parent = r.st.categories.get(c.parentId);
				Store.Country country = r.st.countries.get(g.countryId);
				String text = g.name + " " + g.brand + " " + c.name + " " + (parent == null ? "" : parent.name) + " "
						+ (country == null ? "" : country.name) + " " + r.st.shops.get(g.shopId).name;
				for (String word : kw.split("\\s+")) {
					ok &= text.toLowerCase().contains(word.toLowerCase());
				}
			}
			if (ok) hits.add(g);
		}
		Collections.sort(hits, new Comparator<Goods>() {
			public int compare(Goods a, Goods b) {
				if ("1".equals(sort)) return b.clicks - a.clicks;
				if ("2".equals(sort)) return b.sales - a.sales;
				if ("3".equals(sort)) return asc ? Double.compare(low(a), low(b)) : Double.compare(low(b), low(a));
				return 0;
			}
		});
		List<Object> goods = new ArrayList<Object>();
		for (Goods g : r.page(hits)) goods.add(card(r, g));
		List<Object> shops = new ArrayList<Object>();
		for (Shop s : r.st.shops.values()) {
			if (!kw.isEmpty() && s.name.contains(kw)) {
				shops.add(Json.o("seller_id", s.id, "shop_name", s.name, "shop_logo", r.photo(s.logo), "shop_img",
						r.photo(s.banner), "rank", rank(r, s), "collected", collected(r, s)));
			}
		}
		return Json.o("goods", goods, "shops", shops);
	}

	/** Hot words: the seed list, most searched first. */
	static Object hotWords(Req r) {
		List<String> words = Json.strings(r.st.seed.get("hot_keywords"));
		final Map<String, Integer> counts = r.st.searchCounts;
		final List<String> seedOrder = new ArrayList<String>(words);
		Collections.sort(words, new Comparator<String>() {
			public int compare(String a, String b) {
				int d = count(counts, b) - count(counts, a);
				return d != 0 ? d : seedOrder.indexOf(a) - seedOrder.indexOf(b);
			}
		});
		return words;
	}

	private static int count(Map<String, Integer> counts, String w) {
		Integer n = counts.get(w);
		return n == null ? 0 : n;
	}

	/** The lowest current price of the goods' variants. */
	static double low(Goods g) {
		double min = Double.MAX_VALUE;
		for (Product p : g.products) min = Math.min(min, g.price(p));
		return min;
	}

	static double discount(double price, double market) {
		return market <= 0 ? 10 : Math.round(price / market * 100) / 10.0;
	}

	/** GoodsBeanResp, the search-result card. */
	static Map<String, Object> card(Req r, Goods g) {
		Store.Country c = r.st.countries.get(g.countryId);
		double price = low(g);
		return Json.o("goods_id", g.id, "name", g.name, "market_price", g.marketPrice, "shop_price", price,
				"promote_price", g.flashNow() ? g.flashPrice : 0.0, "discount", discount(price, g.marketPrice),
				"img", r.photo(g.pictures.get(0)), "goods_number", g.stock(), "country_name", c == null ? "" : c.name,
				"country_logo", c == null ? "" : r.url(c.logo), "event_type", g.eventType, "commision", commission(price));
	}

	/** SimpleGoodsBeanResp, used by collected-goods and topic lists. */
	static Map<String, Object> simple(Req r, Goods g) {
		double price = low(g);
		return Json.o("goods_id", g.id, "rec_id", g.id, "name", g.name, "market_price", g.marketPrice, "shop_price", price,
				"promote_price", g.flashNow() ? g.flashPrice : 0.0, "discount", discount(price, g.marketPrice),
				"goods_number", g.stock(), "brief", g.desc, "img", r.photo(g.pictures.get(0)), "is_exclusive", 0);
	}

	static String commission(double price) {
		return Store.money(price * 0.05);
	}

	// ---- goods detail and comments ----

	static Goods onSale(Req r, String id) {
		Goods g = r.st.goods.get(id);
		if (g == null || !g.onSale) throw Req.fail(102, "该商品已下架");
		return g;
	}

	static Object goods(Req r) {
		Goods g = onSale(r, r.s("goods_id"));
		g.clicks++;
		Store.Country c = r.st.countries.get(g.countryId);
		Shop s = r.st.shops.get(g.shopId);
		double price = low(g);
		boolean flash = g.flashNow();
		long now = System.currentTimeMillis();
		List<Object> pictures = new ArrayList<Object>();
		for (String p : g.pictures) pictures.add(r.photo(p));
		List<Object> props = new ArrayList<Object>();
		props.add(Json.o("name", "品牌", "value", g.brand));
		if (c != null) props.add(Json.o("name", "产地", "value", c.name));
		props.addAll(g.attrs);
		List<Object> specs = new ArrayList<Object>();
		for (Spec sp : g.specs) {
			List<Object> values = new ArrayList<Object>();
			for (SpecValue v : sp.values) {
				String vp = "";
				if (g.specs.size() == 1) {
					Product p = g.product(Collections.singletonList(v.id));
					vp = p == null ? "" : Store.money(g.price(p));
				}
				values.add(Json.o("id", v.id, "label", v.label, "img_id", 0, "price", vp,
						"format_price", vp.isEmpty() ? "" : "¥" + vp, "selected", sp.values.size() == 1 ? 1 : 0));
			}
			specs.add(Json.o("name", sp.name, "value", values));
		}
		Map<String, Object> stock = Json.o();
		for (Product p : g.products) {
			StringBuilder key = new StringBuilder();
			for (Integer id : p.spec) key.append(key.length() == 0 ? "" : "|").append(id);
			stock.put(key.toString(), Json.o("product_sn", p.sn, "shop_price", Store.money(g.price(p)),
					"market_price", Store.money(g.marketPrice), "stock", p.stock));
		}
		List<Comment> all = comments(r, g.id, "0");
		List<Comment> withImg = comments(r, g.id, "1");
		List<Object> firstComments = new ArrayList<Object>();
		for (Comment cm : all.subList(0, Math.min(2, all.size()))) firstComments.add(comment(r, cm));
		float[] ranks = ranks(r.st.comments, g.id, null);
		Topic t = r.st.topics.get(g.topicId);
		Map<String, Object> m = Json.o("id", g.id, "cat_id", g.catId, "goods_sn", g.sn, "goods_name", g.name,
				"goods_desc", g.desc, "brand_id", g.brand, "market_price", Store.money(g.marketPrice),
				"shop_price", Store.money(price), "promote_price", flash ? Store.money(g.flashPrice) : "",
				"integral", (int) price, "click_count", g.clicks, "goods_number", g.stock(),
				"discount", discount(price, g.marketPrice), "sales_volume", g.sales,
				"promote_start_date", flash ? Store.format(g.flashStart) : "",
				"promote_end_date", flash ? Store.format(g.flashEnd) : "", "is_shipping", g.freeShipping ? 1 : 0,
				"shipping_info", g.freeShipping ? "包邮" : "满" + Json.str(s.freeOver) + "元包邮，不满收运费" + s.shippingFee + "元",
				"event_type", g.eventType, "country_name", c == null ? "" : c.name, "country_logo", c == null ? "" : r.url(c.logo),
				"collected", r.user != null && r.user.goodsCollected.contains(g.id) ? 1 : 0, "commision", commission(price),
				"commision_ratio", new ArrayList<Object>(), "client_service_url", r.url("wap/kefu.php?goods_id=" + g.id),
				"end_rest", flash ? (int) ((g.flashEnd - now) / 1000) : 0,
				"start2end", flash ? (int) ((g.flashEnd - g.flashStart) / 1000) : 0,
				"pictures", pictures, "img", pictures, "properties", props, "specification", specs,
				"share", share(g.name, g.desc.length() > 50 ? g.desc.substring(0, 50) : g.desc, r.url(g.pictures.get(0)),
						r.url("wap/goods.php?goods_id=" + g.id)),
				"seller", Json.o("seller_id", s.id, "shop_name", s.name, "shop_logo", r.photo(s.logo),
						"shop_img", r.photo(s.banner), "rank", rank(r, s), "isSelected", 0),
				"comment_nums", Json.o("all_num", all.size(), "img_num", withImg.size()),
				"cmt_rank", Json.o("overall_rank", (ranks[0] + ranks[1] + ranks[2]) / 3, "good_rank", ranks[0],
						"service_rank", ranks[1], "logistics_rank", ranks[2]),
				"comment_list", firstComments,
				"comment_classes", Json.list(Json.o("name", "全部", "comment_class", "0", "num", String.valueOf(all.size())),
						Json.o("name", "有图", "comment_class", "1", "num", String.valueOf(withImg.size()))),
				"discount_info", t == null ? null : Json.o("message", "满" + Json.str(t.threshold) + "元减" + Json.str(t.minus) + "元",
						"jump_api", topic(r, t).get("api")),
				"stock_map", stock);
		return m;
	}

	/** The goods' comments, newest first; class "1" keeps those with pictures. */
	static List<Comment> comments(Req r, String goodsId, String cls) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : r.st.comments) {
			if (c.goodsId.equals(goodsId) && (!"1".equals(cls) || !c.imgs.isEmpty())) out.add(0, c);
		}
		return out;
	}

	static Map<String, Object> comment(Req r, Comment c) {
		List<Object> imgs = new ArrayList<Object>();
		for (String i : c.imgs) imgs.add(r.url(i));
		return Json.o("author", c.author, "portrait", r.url(c.portrait.isEmpty() ? "img/avatar.png" : c.portrait),
				"created", c.created, "content", c.content, "goods_attr", c.attr, "good_rank", c.rank, "img_arr", imgs);
	}

	static Object commentList(Req r) {
		onSale(r, r.s("goods_id"));
		List<Object> out = new ArrayList<Object>();
		for (Comment c : r.page(comments(r, r.s("goods_id"), r.s("class")))) out.add(comment(r, c));
		return out;
	}

	/** Average goods/service/logistics ranks of the comments on one goods or one shop's goods. */
	static float[] ranks(List<Comment> comments, String goodsId, Store st) {
		float[] sum = new float[3];
		int n = 0;
		for (Comment c : comments) {
			boolean match = st == null ? c.goodsId.equals(goodsId) : goodsId.equals(st.goods.get(c.goodsId).shopId);
			if (!match) continue;
			sum[0] += c.rank;
			sum[1] += c.service;
			sum[2] += c.logistics;
			n++;
		}
		for (int i = 0; i < 3; i++) sum[i] = n == 0 ? 5 : Math.round(sum[i] / n * 10) / 10f;
		return sum;
	}

	// ---- shops ----

	static Map<String, Object> rank(Req r, Shop s) {
		float[] c = ranks(r.st.comments, s.id, r.st);
		int n = 0;
		for (Comment cm : r.st.comments) {
			if (s.id.equals(r.st.goods.get(cm.goodsId).shopId)) n++;
		}
		double[] v = new double[3];
		for (int i = 0; i < 3; i++) v[i] = n == 0 ? s.rank[i] : Math.round((s.rank[i] + c[i] * n) / (n + 1) * 10) / 10.0;
		return Json.o("good_rank", v[0], "service_rank", v[1], "logistics_rank", v[2]);
	}

	static int collected(Req r, Shop s) {
		return r.user != null && r.user.shopsCollected.contains(s.id) ? 1 : 0;
	}

	static Map<String, Object> seller(Req r, Shop s) {
		List<Object> vouchers = new ArrayList<Object>();
		for (Store.BonusType t : r.st.bonusTypes.values()) {
			if (!t.receivable || !s.id.equals(t.sellerId) || r.st.expired(t)) continue;
			vouchers.add(Json.o("type_id", t.id, "type_money", String.valueOf(t.money), "name", t.name,
					"content", "满" + Json.str(t.threshold) + "元可用", "can_receive", has(r, t) ? 0 : 1));
		}
		List<Object> thumbs = new ArrayList<Object>();
		int all = 0, fresh = 0, cut = 0;
		for (Goods g : r.st.goods.values()) {
			if (!g.onSale || !g.shopId.equals(s.id)) continue;
			if (thumbs.size() < 3) thumbs.add(Json.o("img", r.photo(g.pictures.get(0))));
			all++;
			if (g.isNew) fresh++;
			if (low(g) < g.marketPrice) cut++;
		}
		return Json.o("seller_id", s.id, "shop_name", s.name, "shop_desc", s.desc, "notice", s.notice,
				"shop_logo", r.photo(s.logo), "shop_img", r.photo(s.banner), "rank", rank(r, s), "collected", collected(r, s),
				"bonus_list", vouchers, "goods_list", thumbs, "all_goods_cnt", all, "new_goods_cnt", fresh,
				"discount_goods_cnt", cut);
	}

	private static boolean has(Req r, Store.BonusType t) {
		if (r.user == null) return false;
		for (Store.Bonus b : r.st.bonuses) {
			if (b.uid == r.user.id && b.typeId.equals(t.id)) return true;
		}
		return false;
	}

	static Object shopCategory(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Json.arr(r.st.seed.get("shop_categories"))) {
			Map<String, Object> m = Json.obj(o);
			out.add(Json.o("id", Json.str(m.get("id")), "name", Json.str(m.get("name"))));
		}
		return out;
	}

	static Object shopList(Req r) {
		int act = r.i("act", 0);
		String cate = r.s("cate_id"), kw = r.s("keywords");
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : r.st.shops.values()) {
			if (act == 2 && !cate.isEmpty() && !"0".equals(cate) && !cate.equals(s.cateId)) continue;
			if (act == 3 && !s.name.contains(kw)) continue;
			list.add(s);
		}
		List<Object> out = new ArrayList<Object>();
		for (Shop s : act == 1 ? list : r.page(list)) out.add(seller(r, s));
		return out;
	}

	static Object shopDetail(Req r) {
		Shop s = r.st.shops.get(r.s("seller_id"));
		if (s == null) throw Req.fail(102, "店铺不存在");
		return seller(r, s);
	}
}
