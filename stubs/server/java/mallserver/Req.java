// Part of the stand-in for the shop's back end: a replacement server used by tests and the start.
package mallserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One API call: the route, the JSON the app sent, the logged-in user (or null) and paging. */
final class Req {

	final Store st;
	final String base, route;
	final Map<String, Object> json;
	Store.User user;
	/** Set by page(): whether another page follows (sent as paginated.more). */
	Boolean more;
	int total;

	Req(Store st, String base, String route, Map<String, Object> json) {
		this.st = st;
		this.base = base;
		this.route = route;
		this.json = json;
	}

	String s(String key) {
		return Json.str(json.get(key));
	}

	int i(String key, int def) {
		return Json.num(json.get(key), def);
	}

	Map<String, Object> m(String key) {
		return Json.obj(json.get(key));
	}

	List<Object> l(String key) {
		return Json.arr(json.get(key));
	}

	/** The logged-in user; error 100 for a missing, empty or unknown session. */
	Store.User login() {
		if (user == null) throw new Fail(100, "您还没有登录或登录已过期，请重新登录");
		return user;
	}

	/** A catalogue path made absolute on this server; full URLs stay as they are. */
	String url(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
			return path == null ? "" : path;
		}
		return base + path;
	}

	Map<String, Object> photo(String path) {
		String u = url(path);
		return Json.o("url", u, "thumb", u, "img_id", 0, "url_attr", Json.o("width", 64, "height", 64));
	}

	/** One page of the list as asked by pagination {page, count}; remembers whether more follow. */
	<T> List<T> page(List<T> all) {
		Map<String, Object> p = m("pagination");
		int page = Math.max(1, Json.num(p.get("page"), 1));
		int count = Math.max(1, Json.num(p.get("count"), 10));
		int from = Math.min(all.size(), (page - 1) * count);
		int to = Math.min(all.size(), from + count);
		more = to < all.size();
		total = all.size();
		return new ArrayList<T>(all.subList(from, to));
	}

	static Fail fail(int code, String desc) {
		return new Fail(code, desc);
	}

	/** A failure answered as {"status":{"succeed":0,"error_code":..,"error_desc":..},"data":null}. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}
}
