/* Stand-in for the app's backend: the handler of every endpoint, answering from the Store. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeMap;

import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * The endpoints of the backend stand-in: one per HttpResponse method (api.md §9.2), the file
 * downloads and the H5 pages. Every answer is computed from the Store.
 */
class Handlers {
	private static final String OK = "00000";
	private static final String FAIL = "40001";
	private static final int PAGE_SIZE = 10;
	private static final String[] TUAN_FIELDS = {"name", "price", "sellprice", "num", "ginfo", "buyknom", "imgs", "info",
			"logo", "sdate", "edate", "time", "limitnum", "refund", "bookdate"};

	final Store store;
	private final Random random = new Random();

	Handlers(Store store) {
		this.store = store;
	}

	Reply handle(String method, String path, Request req, String base) {
		if (path.startsWith("/files/")) return file(path.substring(7));
		if (path.startsWith("/h5/")) return h5(path.substring(4), base);
		if (!path.startsWith("/api/")) return notFound();
		Object answer = api(path.substring(5), req, base);
		if (answer == null) return notFound();
		return Reply.text(answer instanceof String ? "text/plain" : "application/json",
				answer instanceof String ? (String) answer : JSON.toJSONString(answer));
	}

	private Object api(String name, Request req, String base) {
		switch (name) {
			case "login": return login(req, base);
			case "user/exists": return ok(Store.findBy(store.users, "phone", req.get("phone")) == null ? "false" : "true");
			case "sms/code": return smsCode(req);
			case "sites": return sites(req);
			case "user/register": return register(req);
			case "user/resetPassword": return resetPassword(req);
			case "user/head": return changeHead(req, base);
			case "feedback": return feedback(req);
			case "region/list": return regionList(req);
			case "region/tree": return ok(store.regions);
			case "region/path": return regionPath(req);
			case "basedata": return baseData(req);
			case "templates": return templates(req, base);
			case "music": return music(base);
			case "shops": return shops(req, base, false);
			case "shops/mine": return shops(req, base, true);
			case "shop/base": return shopBase(req);
			case "shop/board": return shopBoard(req);
			case "shop/board/save": return saveBoard(req);
			case "shops/search": return searchShops(req);
			case "shop/correction": return correction(req);
			case "cards": return cards(req);
			case "card/save": return saveCard(req);
			case "card/delete": return delete(store.cards, req.get("id"), "card");
			case "card/claims": return receivers(req, true);
			case "tuans": return tuans(req, base);
			case "tuan": return tuan(req);
			case "tuan/save": return saveTuan(req);
			case "tuan/delete": return delete(store.tuans, req.get("id"), "tuan");
			case "tuan/orders": return receivers(req, false);
			case "earnings": return earnings(req, base);
			case "file/upload": return upload(req);
			case "version": return version(req, base);
			case "geo/regeo": return regeo(req);
			case "poverty/check": return poverty(req);
			default: return null;
		}
	}

	// ---- accounts

	private Object login(Request req, String base) {
		JSONObject user = Store.findBy(store.users, "phone", req.get("phone"));
		if (user == null || !user.getString("password").equalsIgnoreCase(req.get("password"))) {
			return fail("手机号或密码错误");
		}
		JSONObject site = Store.find(store.sites, user.getString("site"));
		JSONObject data = new JSONObject();
		data.put("id", user.getString("id"));
		data.put("type", user.getString("type"));
		data.put("phone", user.getString("phone"));
		data.put("name", user.getString("name"));
		data.put("headimg", abs(base, Store.str(user, "headimg")));
		data.put("code", site == null ? "" : site.getString("region"));
		data.put("domain", site == null ? "" : site.getString("domain").replace("{BASE}", base));
		return ok(data);
	}

	private Object smsCode(Request req) {
		String phone = req.get("phone");
		// One code request serves registration and the password reset: register and
		// resetPassword each check whether the phone is taken.
		if (!phone.matches("^1[3456789]\\d{9}$")) return fail("手机号格式不正确");
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		store.smsCodes.put(phone, code);
		System.out.println("sms code for " + phone + ": " + code);
		return ok(code);
	}

	private Object sites(Request req) {
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject s : store.sites) root.add(pick(s, "id", "name"));
		return ok(all(root));
	}

	private Object register(Request req) {
		String phone = req.get("phone");
		if (!checkCode(phone, req.get("code"))) return fail("验证码错误");
		if (Store.findBy(store.users, "phone", phone) != null) return fail("手机号已经注册");
		if (Store.find(store.sites, req.get("pid")) == null) return fail("请选择所属地区");
		if (req.get("password").isEmpty()) return fail("请输入密码");
		JSONObject user = new JSONObject();
		user.put("id", store.nextId());
		user.put("phone", phone);
		user.put("password", req.get("password"));
		user.put("name", req.get("name"));
		user.put("headimg", "");
		user.put("type", "1");
		user.put("site", req.get("pid"));
		store.users.add(user);
		store.smsCodes.remove(phone);
		return ok(pick(user, "id"));
	}

	private Object resetPassword(Request req) {
		JSONObject user = Store.findBy(store.users, "phone", req.get("phone"));
		if (user == null) return fail("该手机号尚未注册");
		if (!checkCode(req.get("phone"), req.get("code"))) return fail("验证码错误");
		if (req.get("password").isEmpty()) return fail("请输入密码");
		user.put("password", req.get("password"));
		store.smsCodes.remove(req.get("phone"));
		return ok(new JSONObject());
	}

	private boolean checkCode(String phone, String code) {
		return !code.isEmpty() && code.equals(store.smsCodes.get(phone));
	}

	private Object changeHead(Request req, String base) {
		JSONObject user = Store.find(store.users, req.get("userId"));
		if (user == null) return fail("请先登录");
		user.put("headimg", req.get("url"));
		JSONObject data = new JSONObject();
		data.put("headimg", abs(base, req.get("url")));
		return ok(data);
	}

	private Object feedback(Request req) {
		if (req.get("info").isEmpty()) return fail("请输入内容");
		JSONObject f = new JSONObject();
		f.put("id", store.nextId());
		f.put("user", req.get("userId"));
		f.put("info", req.get("info"));
		f.put("time", Store.now());
		store.feedback.add(f);
		return ok(pick(f, "id"));
	}

	// ---- reference data

	private Object regionList(Request req) {
		JSONObject user = Store.find(store.users, req.get("userId"));
		if (user == null) return fail("请先登录");
		List<JSONObject> path = store.regionPath(Store.find(store.sites, user.getString("site")).getString("region"));
		JSONArray data = new JSONArray();
		if (!path.isEmpty() && path.get(path.size() - 1).getJSONArray("children") != null) {
			for (Object o : path.get(path.size() - 1).getJSONArray("children")) {
				JSONObject n = (JSONObject) o;
				JSONObject r = pick(n, "code", "name");
				r.put("id", Integer.parseInt(n.getString("code")));
				data.add(r);
			}
		}
		return ok(data);
	}

	private Object regionPath(Request req) {
		JSONArray data = new JSONArray();
		for (JSONObject n : store.regionPath(req.get("code"))) data.add(pick(n, "code", "name"));
		return ok(data);
	}

	private Object baseData(Request req) {
		String type = req.get("type");
		JSONObject lists = store.basedata.getJSONObject(type);
		if (lists == null) return fail("未知的商家类型");
		JSONObject data = new JSONObject();
		data.put("shoptypes", store.shoptypes);
		data.putAll(lists);
		if (!"service".equals(type)) data.put("describle", store.describle);
		return ok(data);
	}

	private Object templates(Request req, String base) {
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject t : store.templates) {
			if (!t.getString("title").contains(req.get("key"))) continue;
			JSONObject r = pick(t, "id", "title", "price");
			r.put("img", abs(base, t.getString("img")));
			r.put("logo", abs(base, t.getString("logo")));
			r.put("url", base + "/h5/template/" + t.getString("id"));
			root.add(r);
		}
		JSONObject data = new JSONObject();
		data.put("models", page(root, req.get("page")));
		return ok(data);
	}

	private Object music(String base) {
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject m : store.music) {
			int count = 0;
			for (JSONObject s : store.shops) {
				JSONObject m9 = store.board(s).getJSONObject("m9");
				if (m9 != null && m.getString("id").equals(m9.getString("music"))) count++;
			}
			JSONObject r = pick(m, "id", "name");
			r.put("url", base + "/files/" + m.getString("file"));
			r.put("count", String.valueOf(count));
			root.add(r);
		}
		return ok(all(root));
	}

	// ---- shops and boards

	private Object shops(Request req, String base, boolean mine) {
		JSONObject user = Store.find(store.users, req.get("userId"));
		if (user == null) return fail("请先登录");
		String state = mine ? "3" : (req.get("state").isEmpty() ? "0" : req.get("state"));
		String type = mine ? "" : req.get("type");
		String region = mine ? "" : req.get("regionCode");
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject s : store.shops) {
			if (!s.getString("state").equals(state)) continue;
			if (state.equals("0") ? !s.getString("site").equals(user.getString("site"))
					: !user.getString("id").equals(s.getString("submitter"))) continue;
			if (!s.getString("name").contains(req.get("key"))) continue;
			if (!type.isEmpty() && !type.equals(s.getString("type"))) continue;
			if (!req.get("templateId").isEmpty() && !req.get("templateId").equals(s.getString("mid"))) continue;
			if (!region.isEmpty() && !store.inRegion(s.getString("region"), region)) continue;
			root.add(shopRow(s, base));
		}
		JSONObject data = new JSONObject();
		data.put("shops", page(root, req.get("page")));
		return ok(data);
	}

	/** A MainHotCustomEntity row. */
	private JSONObject shopRow(JSONObject s, String base) {
		JSONObject board = store.board(s);
		String img = first(board.getJSONObject("m1").getString("imgs"));
		JSONObject m9 = board.getJSONObject("m9");
		JSONObject m2 = board.getJSONObject("m2");
		JSONObject type = store.shopType(s.getString("type"));
		JSONObject r = pick(s, "id", "name", "tel", "address", "shopstate", "info", "time");
		r.put("type", type == null ? "" : type.getString("name"));
		r.put("img", abs(base, img));
		r.put("logo", abs(base, m9 != null && !Store.str(m9, "logo").isEmpty() ? m9.getString("logo") : img));
		r.put("logo2", abs(base, m2 != null && !Store.str(m2, "img").isEmpty() ? m2.getString("img") : Store.str(s, "logo2")));
		r.put("price", store.templatePrice(s));
		return r;
	}

	private Object shopBase(Request req) {
		JSONObject s = Store.find(store.shops, req.get("id"));
		if (s == null) return fail("商家不存在");
		JSONObject data = store.base(s);
		data.put("modelinfo", s.containsKey("board") ? store.board(s).toJSONString() : "");
		return ok(data);
	}

	private Object shopBoard(Request req) {
		JSONObject s = Store.find(store.shops, req.get("id"));
		if (s == null) return fail("商家不存在");
		JSONObject board = store.board(s);
		JSONObject data = new JSONObject();
		data.put("modelinfo", board.toJSONString());
		data.put("mid", Store.str(board, "mid"));
		data.put("isbind", Store.isbind(s));
		return ok(data);
	}

	private Object saveBoard(Request req) {
		JSONObject user = Store.find(store.users, req.get("userId"));
		if (user == null) return fail("请先登录");
		JSONObject board;
		try {
			board = JSON.parseObject(req.get("json"));
		} catch (RuntimeException e) {
			board = null;
		}
		if (board == null || board.getJSONObject("m1") == null) return fail("数据格式错误");
		JSONObject m1 = board.getJSONObject("m1");
		if (Store.str(m1, "name").isEmpty()) return fail("请填写商家名称");
		JSONObject type = store.shopType(Store.str(m1, "type"));
		if (type == null) type = store.shopType(Store.str(m1, "typestype"));
		if (type == null) return fail("请选择商家类型");
		JSONObject s;
		if (req.get("id").isEmpty() || "yes".equals(req.get("isnew"))) {
			s = new JSONObject();
			s.put("id", store.nextId());
			s.put("site", user.getString("site"));
			s.put("shopstate", "0");
			store.shops.add(s);
		} else {
			s = Store.find(store.shops, req.get("id"));
			if (s == null) return fail("商家不存在");
		}
		s.put("name", m1.getString("name"));
		s.put("type", type.getString("type"));
		s.put("region", Store.str(m1, "code"));
		for (String k : new String[]{"address", "lat", "lng", "tel", "phone", "label", "range", "suitable", "percost", "imgs"}) {
			s.put(k, Store.str(m1, k));
		}
		board.put("id", s.getString("id"));
		s.put("board", board);
		s.put("mid", Store.str(board, "mid"));
		s.put("state", "1");
		s.put("submitter", user.getString("id"));
		s.put("info", "");
		s.put("time", Store.now());
		return ok(pick(s, "id"));
	}

	private Object searchShops(Request req) {
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject s : store.shops) {
			if (!s.getString("name").contains(req.get("key"))) continue;
			JSONObject r = pick(s, "id", "name", "address", "tel");
			JSONObject type = store.shopType(s.getString("type"));
			r.put("type", type == null ? "" : type.getString("name"));
			root.add(r);
		}
		return ok(page(root, req.get("page")));
	}

	private Object correction(Request req) {
		if (Store.find(store.shops, req.get("pid")) == null) return fail("商家不存在");
		if (req.get("did").isEmpty()) return fail("请选择区域");
		JSONObject c = new JSONObject();
		c.put("id", store.nextId());
		c.put("user", req.get("userId"));
		c.put("shop", req.get("pid"));
		c.put("region", req.get("did"));
		for (String k : new String[]{"name", "address", "telphone", "info"}) c.put(k, req.get(k));
		c.put("time", Store.now());
		store.corrections.add(c);
		return ok(pick(c, "id"));
	}

	// ---- cards and group buys

	private Object cards(Request req) {
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject c : store.cards) {
			if (!c.getString("shop").equals(req.get("shopid")) || !c.getString("type").equals(req.get("type"))) continue;
			String state = Store.state(c, "online", store.claimsOf(c.getString("id")).size());
			if (!req.get("state").isEmpty() && !req.get("state").equals("0") && !req.get("state").equals(state)) continue;
			JSONObject r = pick(c, "id", "code", "con", "sdate", "edate", "money", "money1", "num", "info", "online");
			r.put("state", state);
			root.add(0, r);
		}
		return ok(page(root, req.get("page")));
	}

	private Object saveCard(Request req) {
		String shopId = req.get("shopId").isEmpty() ? req.get("shopid") : req.get("shopId");
		String type = req.get("type");
		if (Store.find(store.shops, shopId) == null) return fail("商家不存在");
		if (!type.equals("hong") && !type.equals("ka")) return fail("卡券类型错误");
		if (Store.toInt(req.get("num")) <= 0) return fail("请填写发放数量");
		if (req.get("startTime").isEmpty() || req.get("endTime").compareTo(req.get("startTime")) < 0) return fail("有效期不正确");
		JSONObject c;
		if (req.get("id").isEmpty()) {
			c = new JSONObject();
			c.put("id", store.nextId());
			c.put("code", (type.equals("hong") ? "HQ" : "ZK") + c.getString("id"));
			store.cards.add(c);
		} else {
			c = Store.find(store.cards, req.get("id"));
			if (c == null) return fail("卡券不存在");
		}
		c.put("shop", shopId);
		c.put("type", type);
		c.put("num", req.get("num"));
		c.put("con", req.get("fullmoney").isEmpty() ? "0" : req.get("fullmoney"));
		c.put("sdate", req.get("startTime"));
		c.put("edate", req.get("endTime"));
		c.put("online", req.get("uploadTime"));
		c.put("money", req.get("money").isEmpty() ? "0" : req.get("money"));
		c.put("money1", req.get("selfmoney").isEmpty() ? "0" : req.get("selfmoney"));
		c.put("info", req.get("info"));
		return ok(pick(c, "id"));
	}

	private Object delete(List<JSONObject> list, String id, String owner) {
		JSONObject r = Store.find(list, id);
		if (r == null) return fail("记录不存在");
		list.remove(r);
		List<JSONObject> children = owner.equals("card") ? store.claims : store.orders;
		children.removeAll(owner.equals("card") ? store.claimsOf(id) : store.ordersOf(id));
		return ok(new JSONObject());
	}

	/** The claims of a card or the orders of a group buy, newest first, all in one answer. */
	private Object receivers(Request req, boolean card) {
		if (Store.find(card ? store.cards : store.tuans, req.get("id")) == null) return fail("记录不存在");
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject r : card ? store.claimsOf(req.get("id")) : store.ordersOf(req.get("id"))) {
			root.add(card ? pick(r, "name", "phone", "time") : pick(r, "name", "phone", "time", "num"));
		}
		sortByTime(root, "time");
		return ok(all(root));
	}

	private Object tuans(Request req, String base) {
		List<JSONObject> root = new ArrayList<>();
		for (JSONObject t : store.tuans) {
			if (!t.getString("shop").equals(req.get("shopid"))) continue;
			String state = Store.state(t, "time", store.sold(t.getString("id")));
			if (!req.get("state").isEmpty() && !req.get("state").equals("0") && !req.get("state").equals(state)) continue;
			JSONObject r = pick(t, "id", "name", "edate");
			r.put("logo", abs(base, Store.str(t, "logo")));
			r.put("price", t.getString("sellprice"));
			r.put("origin", t.getString("price"));
			r.put("totalnumber", t.getString("num"));
			r.put("state", state);
			root.add(0, r);
		}
		return ok(page(root, req.get("page")));
	}

	private Object tuan(Request req) {
		JSONObject t = Store.find(store.tuans, req.get("id"));
		if (t == null) return fail("团购不存在");
		JSONObject data = pick(t, TUAN_FIELDS);
		data.put("id", t.getString("id"));
		data.put("shopid", t.getString("shop"));
		return ok(data);
	}

	private Object saveTuan(Request req) {
		JSONObject in = new JSONObject();
		if (!req.get("json").isEmpty()) in = JSON.parseObject(req.get("json"));
		for (String k : req.fields.keySet()) {
			if (!in.containsKey(k)) in.put(k, req.fields.get(k));
		}
		String id = Store.str(in, "id");
		if (Store.str(in, "name").isEmpty()) return fail("请填写团购名称");
		JSONObject t;
		if (id.isEmpty()) {
			if (Store.find(store.shops, Store.str(in, "shopid")) == null) return fail("商家不存在");
			t = new JSONObject();
			t.put("id", store.nextId());
			t.put("shop", in.getString("shopid"));
			store.tuans.add(t);
		} else {
			t = Store.find(store.tuans, id);
			if (t == null) return fail("团购不存在");
		}
		for (String k : TUAN_FIELDS) t.put(k, Store.str(in, k));
		// The deal's logo is its first stored image (the app sends the first image's device path).
		t.put("logo", Store.str(t, "imgs").split("WENWEN")[0]);
		return ok(pick(t, "id"));
	}

	// ---- earnings

	private Object earnings(Request req, String base) {
		String userId = req.get("userId");
		String key = req.get("keyword");
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject c : store.claims) {
			JSONObject card = Store.find(store.cards, c.getString("card"));
			record(records, card == null ? null : card.getString("shop"), userId, c.getString("time"),
					Store.toDouble(c.getString("paymoney")), base);
		}
		for (JSONObject o : store.orders) {
			JSONObject t = Store.find(store.tuans, o.getString("tuan"));
			if (t == null) continue;
			record(records, t.getString("shop"), userId, o.getString("time"),
					Store.toInt(o.getString("num")) * Store.toDouble(t.getString("sellprice")), base);
		}
		double balance = 0, paid = 0;
		List<JSONObject> found = new ArrayList<>();
		TreeMap<String, double[]> months = new TreeMap<>(Collections.<String>reverseOrder());
		for (JSONObject r : records) {
			balance += r.getDoubleValue("money");
			paid += r.getDoubleValue("paymoney");
			String month = r.getString("paytime").substring(0, 7);
			if (!key.isEmpty() && !(key.matches("\\d{4}-\\d{1,2}") ? month.equals(normMonth(key)) : r.getString("shopname").contains(key))) continue;
			found.add(r);
			double[] sum = months.get(month);
			if (sum == null) months.put(month, sum = new double[2]);
			sum[0] += r.getDoubleValue("paymoney");
			sum[1] += r.getDoubleValue("money");
		}
		sortByTime(found, "paytime");
		JSONArray monthRows = new JSONArray();
		for (String month : months.keySet()) {
			JSONObject m = new JSONObject();
			m.put("month", month);
			m.put("monthpay", money(months.get(month)[0]));
			m.put("monthmoney", money(months.get(month)[1]));
			monthRows.add(m);
		}
		JSONObject paged = page(found, req.get("page"));
		JSONArray root = new JSONArray();
		root.add(paged.get("root"));
		root.add(monthRows);
		JSONObject data = new JSONObject();
		data.put("number", money(balance) + "-" + money(paid));
		data.put("root", root);
		data.put("total", paged.get("total"));
		return ok(data);
	}

	/** Adds a ReceivingEntity record if shopId is one of the user's shops. */
	private void record(List<JSONObject> records, String shopId, String userId, String time, double pay, String base) {
		JSONObject s = Store.find(store.shops, shopId);
		if (s == null || !userId.equals(s.getString("submitter"))) return;
		JSONObject r = new JSONObject();
		r.put("headimg", shopRow(s, base).getString("logo"));
		r.put("shopname", s.getString("name"));
		r.put("paymoney", money(pay));
		r.put("money", money(pay * store.commission));
		r.put("paytime", time);
		records.add(r);
	}

	private static String normMonth(String key) {
		String[] p = key.split("-");
		return p[0] + "-" + (p[1].length() < 2 ? "0" + p[1] : p[1]);
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	// ---- files, version, location, poverty registry

	private Object upload(Request req) {
		if (req.file == null) {
			JSONObject err = new JSONObject();
			err.put("errcode", FAIL);
			err.put("errmsg", "没有收到文件");
			return err;
		}
		String source = req.fileName != null && req.fileName.contains(".") ? req.fileName : req.get("path");
		String ext = source.contains(".") ? source.substring(source.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
		if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
		String name = "u" + store.nextId() + ext;
		store.files.put(name, req.file);
		JSONObject data = new JSONObject();
		data.put("url", "files/" + name);
		data.put("path", req.get("path"));
		return data;
	}

	private Object version(Request req, String base) {
		if (compareVersions(store.version.getString("version"), req.get("version")) <= 0) return "0";
		JSONObject data = new JSONObject();
		data.put("IsUpdate", "1");
		data.put("AppUpdateInfo", store.version.getString("info"));
		data.put("DownPath", base + "/files/" + store.version.getString("file"));
		return data;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Store.toInt(x[i]) : 0) - (i < y.length ? Store.toInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	private Object regeo(Request req) {
		double lat = Store.toDouble(req.get("lat")), lng = Store.toDouble(req.get("lng"));
		String best = null;
		double bestKm = 2;
		for (JSONObject s : store.shops) {
			double km = distanceKm(lat, lng, Store.toDouble(Store.str(s, "lat")), Store.toDouble(Store.str(s, "lng")));
			if (km <= bestKm) {
				best = regionAddress(s);
				bestKm = km;
			}
		}
		for (Object o : store.places) {
			JSONObject p = (JSONObject) o;
			double km = distanceKm(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
			if (km <= bestKm) {
				best = p.getString("address");
				bestKm = km;
			}
		}
		JSONObject data = new JSONObject();
		data.put("status", best == null ? "0" : "1");
		if (best != null) {
			JSONObject regeocode = new JSONObject();
			regeocode.put("formatted_address", best);
			data.put("regeocode", regeocode);
		}
		return data;
	}

	private String regionAddress(JSONObject shop) {
		StringBuilder sb = new StringBuilder();
		String address = Store.str(shop, "address");
		for (JSONObject n : store.regionPath(Store.str(shop, "region"))) {
			if (!address.contains(n.getString("name"))) sb.append(n.getString("name"));
		}
		return sb.append(address).toString();
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private Object poverty(Request req) {
		String id = req.get("idcard").toUpperCase(Locale.ROOT);
		JSONObject data = new JSONObject();
		if (!validIdCard(id)) {
			data.put("code", "100");
			data.put("message", "身份证号码不正确");
		} else if (store.poverty.contains(id)) {
			data.put("code", "200");
			data.put("message", "已登记的建档立卡贫困户");
		} else {
			data.put("code", "101");
			data.put("message", "未查到登记信息");
		}
		return data;
	}

	/** The 18-digit ID number check (GB 11643 check digit). */
	private static boolean validIdCard(String id) {
		if (!id.matches("\\d{17}[0-9X]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	// ---- files and H5 pages

	private Reply file(String name) {
		byte[] data = store.files.get(name);
		if (data == null) return notFound();
		return new Reply(200, contentType(name), data);
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private Reply h5(String path, String base) {
		String[] p = path.split("/");
		if (p.length != 2) return notFound();
		StringBuilder body = new StringBuilder();
		String title;
		if (p[0].equals("shop")) {
			JSONObject s = Store.find(store.shops, p[1]);
			if (s == null) return notFound();
			JSONObject board = store.board(s);
			JSONObject m1 = board.getJSONObject("m1");
			title = s.getString("name");
			JSONObject type = store.shopType(s.getString("type"));
			para(body, (type == null ? "" : type.getString("name")) + " · " + regionAddress(s));
			para(body, "电话：" + Store.str(m1, "tel"));
			images(body, Store.str(m1, "imgs"), ",", base);
			JSONObject m8 = board.getJSONObject("m8");
			if (m8 != null) {
				para(body, Store.str(m8, "boss"));
				for (String k : new String[]{"special1", "special2", "special3"}) para(body, Store.str(m8, k));
			}
			for (String k : new String[]{"m3", "m4", "m5", "m6", "m7"}) {
				JSONObject m = board.getJSONObject(k);
				if (m == null) continue;
				para(body, Store.str(m, "desc"));
				images(body, Store.str(m, "img"), ",", base);
			}
			for (JSONObject c : store.cards) {
				if (c.getString("shop").equals(s.getString("id"))
						&& Store.state(c, "online", store.claimsOf(c.getString("id")).size()).equals("1")) {
					para(body, (c.getString("type").equals("hong") ? "抵用券 " : "打折卡 ") + cardValue(c));
				}
			}
			for (JSONObject t : store.tuans) {
				if (t.getString("shop").equals(s.getString("id"))
						&& Store.state(t, "time", store.sold(t.getString("id"))).equals("1")) {
					body.append("<p><a href=\"").append(base).append("/h5/tuan/").append(t.getString("id")).append("\">团购：")
							.append(esc(t.getString("name"))).append("</a></p>\n");
				}
			}
		} else if (p[0].equals("tuan")) {
			JSONObject t = Store.find(store.tuans, p[1]);
			if (t == null) return notFound();
			title = t.getString("name");
			JSONObject s = Store.find(store.shops, t.getString("shop"));
			if (s != null) para(body, s.getString("name"));
			images(body, Store.str(t, "imgs"), "WENWEN", base);
			para(body, "团购价 ￥" + t.getString("sellprice") + "　原价 ￥" + t.getString("price"));
			para(body, "已售 " + store.sold(t.getString("id")) + " / " + t.getString("num"));
			para(body, "有效期 " + t.getString("sdate") + " 至 " + t.getString("edate"));
			for (String line : Store.str(t, "info").split("WENWEN")) para(body, line);
			para(body, Store.str(t, "buyknom"));
			para(body, "预约电话：" + Store.str(t, "ginfo"));
		} else if (p[0].equals("template")) {
			JSONObject t = Store.find(store.templates, p[1]);
			if (t == null) return notFound();
			title = t.getString("title");
			images(body, t.getString("img"), ",", base);
			para(body, t.getString("price") + "元套餐");
			para(body, Store.str(t, "desc"));
		} else {
			return notFound();
		}
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "</body></html>\n";
		return Reply.text("text/html", html);
	}

	private static String cardValue(JSONObject c) {
		String money = Store.toDouble(Store.str(c, "money")) == 0 ? c.getString("money1") : c.getString("money");
		String value = c.getString("type").equals("hong") ? money + "元" : money + "折";
		return Store.toDouble(Store.str(c, "con")) == 0 ? value : "满" + c.getString("con") + "可用 " + value;
	}

	private static void para(StringBuilder sb, String text) {
		if (!text.isEmpty()) sb.append("<p>").append(esc(text)).append("</p>\n");
	}

	private static void images(StringBuilder sb, String paths, String sep, String base) {
		for (String p : paths.split(sep)) {
			if (!p.trim().isEmpty()) sb.append("<img style=\"max-width:100%\" src=\"").append(esc(abs(base, p.trim()))).append("\">\n");
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- helpers

	private static JSONObject ok(Object data) {
		JSONObject r = new JSONObject();
		r.put("errcode", OK);
		r.put("errmsg", "");
		r.put("data", data);
		return r;
	}

	private static JSONObject fail(String msg) {
		JSONObject r = new JSONObject();
		r.put("errcode", FAIL);
		r.put("errmsg", msg);
		r.put("data", null);
		return r;
	}

	private static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
	}

	/** Page page (1-based, size 10) of rows as {root, total}. */
	private static JSONObject page(List<JSONObject> rows, String page) {
		int p = Math.max(1, Store.toInt(page));
		JSONObject r = new JSONObject();
		int from = Math.min(rows.size(), (p - 1) * PAGE_SIZE);
		r.put("root", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)))));
		r.put("total", rows.size());
		return r;
	}

	private static JSONObject all(List<JSONObject> rows) {
		JSONObject r = new JSONObject();
		r.put("root", new JSONArray(new ArrayList<Object>(rows)));
		r.put("total", rows.size());
		return r;
	}

	private static JSONObject pick(JSONObject src, String... keys) {
		JSONObject r = new JSONObject();
		for (String k : keys) r.put(k, Store.str(src, k));
		return r;
	}

	private static String first(String commaJoined) {
		return commaJoined == null ? "" : commaJoined.split(",")[0].trim();
	}

	/** A full URL for a stored path ("" stays ""). */
	private static String abs(String base, String path) {
		if (path.isEmpty() || path.startsWith("http") || path.startsWith("file://")) return path;
		return base + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	private static void sortByTime(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Store.str(b, key).compareTo(Store.str(a, key));
			}
		});
	}
}
