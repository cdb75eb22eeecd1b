/* Stand-in for the app's backend: its state in memory, seeded from seed.json. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory state of the backend stand-in, seeded from the one data file server/seed.json
 * (classpath resource, or stubs/server/seed.json on disk), with the place list of the place-search
 * stand-in, com/amap/api/services/places.json, for reverse geocoding. Records are kept as fastjson
 * objects with the seed's field names; ids are numeric strings from one counter.
 */
public class Store {
	/** A 1x1 PNG, the body of every seeded image placeholder. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

	double commission;
	JSONObject version;
	JSONArray regions, shoptypes, describle, poverty, places;
	JSONObject basedata;
	List<JSONObject> sites, users, templates, music, shops, cards, claims, tuans, orders;
	List<JSONObject> feedback = new ArrayList<>();
	List<JSONObject> corrections = new ArrayList<>();
	/** Stored files by name, served at /files/name. */
	Map<String, byte[]> files = new HashMap<>();
	/** The last verification code per phone. */
	Map<String, String> smsCodes = new HashMap<>();
	private long lastId;

	Store() {
		JSONObject seed = JSON.parseObject(read("server/seed.json"));
		places = JSON.parseArray(read("com/amap/api/services/places.json"));
		commission = seed.getDoubleValue("commission");
		version = seed.getJSONObject("version");
		regions = seed.getJSONArray("regions");
		shoptypes = seed.getJSONArray("shoptypes");
		describle = seed.getJSONArray("describle");
		basedata = seed.getJSONObject("basedata");
		poverty = seed.getJSONArray("poverty");
		sites = list(seed, "sites");
		users = list(seed, "users");
		templates = list(seed, "templates");
		music = list(seed, "music");
		shops = list(seed, "shops");
		cards = list(seed, "cards");
		claims = list(seed, "claims");
		tuans = list(seed, "tuans");
		orders = list(seed, "orders");
		for (Object name : seed.getJSONArray("placeholders")) {
			files.put((String) name, placeholder((String) name));
		}
	}

	private static String read(String name) {
		try {
			InputStream in = Store.class.getResourceAsStream("/" + name);
			if (in == null) in = new FileInputStream(new File("stubs/" + name));
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(name + " not found", e);
		}
	}

	private List<JSONObject> list(JSONObject seed, String key) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : seed.getJSONArray(key)) {
			JSONObject r = (JSONObject) o;
			list.add(r);
			if (r.containsKey("id")) lastId = Math.max(lastId, Long.parseLong(r.getString("id")));
		}
		return list;
	}

	private static byte[] placeholder(String name) {
		if (name.endsWith(".png") || name.endsWith(".jpg")) return Base64.getDecoder().decode(PNG);
		if (name.endsWith(".mp3")) {
			// one silent MPEG-1 layer III frame, 128 kbit/s, 44.1 kHz
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			return frame;
		}
		return ("placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8);
	}

	String nextId() {
		return String.valueOf(++lastId);
	}

	static JSONObject find(List<JSONObject> list, String id) {
		if (id == null) return null;
		for (JSONObject r : list) {
			if (id.equals(r.getString("id"))) return r;
		}
		return null;
	}

	static JSONObject findBy(List<JSONObject> list, String key, String value) {
		for (JSONObject r : list) {
			if (value != null && value.equals(r.getString(key))) return r;
		}
		return null;
	}

	JSONObject shopType(String aliasOrId) {
		for (Object o : shoptypes) {
			JSONObject t = (JSONObject) o;
			if (t.getString("type").equals(aliasOrId) || t.getString("id").equals(aliasOrId)) return t;
		}
		return null;
	}

	/** The chain of region nodes from the top level down to code, empty if code is unknown. */
	List<JSONObject> regionPath(String code) {
		List<JSONObject> path = new ArrayList<>();
		regionPath(regions, code, path);
		return path;
	}

	private static boolean regionPath(JSONArray nodes, String code, List<JSONObject> path) {
		if (nodes == null) return false;
		for (Object o : nodes) {
			JSONObject n = (JSONObject) o;
			path.add(n);
			if (n.getString("code").equals(code) || regionPath(n.getJSONArray("children"), code, path)) return true;
			path.remove(path.size() - 1);
		}
		return false;
	}

	/** The name of region code, "" if unknown. */
	String regionName(String code) {
		List<JSONObject> path = regionPath(code);
		return path.isEmpty() ? "" : path.get(path.size() - 1).getString("name");
	}

	/** Whether region code lies in region area (equal to it or below it in the tree). */
	boolean inRegion(String code, String area) {
		for (JSONObject n : regionPath(code)) {
			if (n.getString("code").equals(area)) return true;
		}
		return false;
	}

	/** The stored board of a shop, or one made from its base fields if it has none. */
	JSONObject board(JSONObject shop) {
		JSONObject board = shop.getJSONObject("board");
		JSONObject made = new JSONObject();
		made.put("id", shop.getString("id"));
		made.put("mid", shop.getString("mid") == null ? "" : shop.getString("mid"));
		made.put("isbind", isbind(shop));
		made.put("m1", base(shop));
		if (board != null) {
			for (String k : board.keySet()) made.put(k, board.get(k));
		}
		return made;
	}

	/** The Borad1Entity fields of a shop. */
	JSONObject base(JSONObject shop) {
		JSONObject m1 = new JSONObject();
		JSONObject type = shopType(shop.getString("type"));
		m1.put("name", shop.getString("name"));
		m1.put("type", type == null ? "" : type.getString("id"));
		m1.put("typestype", shop.getString("type"));
		m1.put("code", shop.getString("region"));
		for (String k : new String[]{"address", "lat", "lng", "tel", "phone", "label", "range", "suitable", "percost", "imgs"}) {
			m1.put(k, str(shop, k));
		}
		return m1;
	}

	static String isbind(JSONObject shop) {
		return str(shop, "phone").isEmpty() ? "0" : "1";
	}

	/** The price of the shop's template, "" if it has none. */
	String templatePrice(JSONObject shop) {
		JSONObject t = find(templates, shop.getString("mid"));
		return t == null ? "" : t.getString("price");
	}

	static String str(JSONObject r, String key) {
		String v = r.getString(key);
		return v == null ? "" : v;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The derived state of a card or group-buy: "2" not started, "3" ended or used up, else "1". */
	static String state(JSONObject r, String publish, int used) {
		String now = now();
		String today = now.substring(0, 10);
		if (str(r, publish).compareTo(now) > 0 || str(r, "sdate").compareTo(today) > 0) return "2";
		if (str(r, "edate").compareTo(today) < 0 || used >= toInt(str(r, "num"))) return "3";
		return "1";
	}

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	List<JSONObject> claimsOf(String cardId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : claims) {
			if (c.getString("card").equals(cardId)) list.add(c);
		}
		return list;
	}

	List<JSONObject> ordersOf(String tuanId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : orders) {
			if (o.getString("tuan").equals(tuanId)) list.add(o);
		}
		return list;
	}

	int sold(String tuanId) {
		int n = 0;
		for (JSONObject o : ordersOf(tuanId)) n += toInt(o.getString("num"));
		return n;
	}
}
