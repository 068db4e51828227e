/*
 * Backend stand-in: a small working replacement for the app's servers (news, practice papers,
 * book shop, course accounts and orders, feedback), which cannot be had here. It listens on
 * 127.0.0.1 ports 80 and 7777, where stubs/hosts points every host name the app calls, and
 * computes each answer from the request and the data files beside it (filters, paging, sign
 * checks). Sign-in is a plain stand-in (the users of users.json) and so is payment: an order
 * stays as its data file gives it, and the pay page never takes a payment.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {
	/** The key that the app signs its requests with. */
	private static final String APP_KEY = "sydw-app-key";
	private static final int PAGE_SIZE = 10;
	private static final File DATA = new File("stubs/backend/data");
	private static boolean started;

	/** Feedback received with a good sign, in order. */
	public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());

	/** Starts the server once; a port that is already served is left to its server. */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		for (int port : new int[] { 80, 7777 }) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				server.createContext("/", Backend::handle);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
			} catch (BindException e) {
				System.err.println("backend: port " + port + " is already served");
			}
		}
		started = true;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		Map<String, String> q = query(rawQuery);
		Object answer;
		try {
			if (path.startsWith("/images/")) {
				File image = new File(DATA, path.substring(1));
				answer = image.isFile() ? Files.readAllBytes(image.toPath()) : null;
			} else if (path.equals("/api.php") && q.containsKey("op")) {
				answer = news(q);
			} else if (path.equals("/api.php")) {
				answer = route(q);
			} else if (path.startsWith("/lianxi.php/mryl/")) {
				answer = practice(path.substring("/lianxi.php/mryl/".length()).split("/"));
			} else if (path.equals("/checkout/paying/getPaying")) {
				answer = payPage(q.get("order_id"));
			} else if (path.equals("/phone_api/return_url2.php")) {
				answer = feedback(rawQuery, q);
			} else {
				answer = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = null;
		}
		byte[] body = answer == null ? new byte[0]
				: answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				answer instanceof byte[] ? "image/png" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query's parameters, decoded; of a repeated one the last counts. */
	private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static JsonElement data(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + APP_KEY).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * News of one type, newest first: "new" gives those above newest_id, "more" the ones below
	 * last_id, ten at most. The answer holds them under "0".."k-1" with their text URL-encoded, and
	 * "count"; a sign of another day than the server's gives false.
	 */
	private static Object news(Map<String, String> q) throws IOException {
		if (!md5(today()).equals(q.get("sign"))) {
			return "false";
		}
		boolean more = q.containsKey("more");
		int bound = Integer.parseInt(more ? q.get("last_id") : q.get("newest_id"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : data("news.json").getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			int id = item.get("id").getAsInt();
			if (item.get("typeid").getAsString().equals(q.get("typeid")) && (more ? id < bound : id > bound)) {
				items.add(item);
			}
		}
		items.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
		JsonObject answer = new JsonObject();
		int k = Math.min(PAGE_SIZE, items.size());
		for (int i = 0; i < k; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("id", items.get(i).get("id").getAsString());
			for (String field : new String[] { "title", "content", "time", "writer" }) {
				item.addProperty(field, URLEncoder.encode(items.get(i).get(field).getAsString(), "UTF-8"));
			}
			answer.add("" + i, item);
		}
		answer.addProperty("count", k);
		return answer;
	}

	/** The server's date, in its own time zone. */
	public static String today() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date());
	}

	private static Object route(Map<String, String> q) throws IOException {
		String route = String.valueOf(q.get("route"));
		switch (route) {
		case "app/app/classify":
			return data("classify.json");
		case "capp/category":
			return books(q);
		case "capp/app/info":
			return book(q.get("product_id"));
		case "app/account/login":
			return login(q.get("email"), q.get("password"));
		case "app/account/OrderList":
			return orders(sessions.get(q.get("sid")));
		case "app/account/OrderInfo":
			return order(sessions.get(q.get("sid")), q.get("order_product_id"));
		default:
			return null;
		}
	}

	/**
	 * The books of the category filtered by area and stage ("-1" or absent: any), one page of ten.
	 * With no book on the page, "list" is left out.
	 */
	private static Object books(Map<String, String> q) throws IOException {
		JsonObject shop = data("books.json").getAsJsonObject();
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement e : shop.getAsJsonArray("books")) {
			JsonObject book = e.getAsJsonObject();
			if (matches(q.get("txt_area"), book.get("area")) && matches(q.get("txt_stage"), book.get("stage"))
					&& matches(q.get("category_id"), book.get("category_id"))) {
				found.add(book);
			}
		}
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		JsonObject answer = new JsonObject();
		answer.addProperty("num", "" + found.size());
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			JsonObject book = found.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String field : new String[] { "product_id", "name", "price", "image" }) {
				row.add(field, book.get(field));
			}
			list.add(row);
		}
		if (list.size() > 0) {
			answer.add("list", list);
		}
		answer.add("area_course", shop.get("areas"));
		answer.add("stage", shop.get("stages"));
		return answer;
	}

	private static boolean matches(String wanted, JsonElement value) {
		return wanted == null || "-1".equals(wanted) || wanted.equals(value.getAsString());
	}

	private static Object book(String productId) throws IOException {
		for (JsonElement e : data("books.json").getAsJsonObject().getAsJsonArray("books")) {
			if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
				return e;
			}
		}
		return null;
	}

	private static JsonObject user(String email) throws IOException {
		for (JsonElement e : data("users.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("email").getAsString().equals(email)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A known user with the right password gets new session ids for the course and book shops. */
	private static Object login(String email, String password) throws IOException {
		JsonObject user = user(email);
		JsonObject answer = new JsonObject();
		boolean ok = user != null && user.get("password").getAsString().equals(password);
		answer.addProperty("t", ok);
		if (ok) {
			String sid = UUID.randomUUID().toString();
			sessions.put(sid, email);
			answer.addProperty("sid", sid);
			answer.addProperty("booksid", UUID.randomUUID().toString());
		}
		return answer;
	}

	private static Object orders(String email) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("t", email != null);
		if (email != null) {
			JsonArray list = new JsonArray();
			for (JsonElement e : data("orders.json").getAsJsonArray()) {
				JsonObject order = e.getAsJsonObject();
				if (order.get("email").getAsString().equals(email)) {
					JsonObject row = new JsonObject();
					for (String field : new String[] { "order_product_id", "name", "total", "date_added" }) {
						row.add(field, order.get(field));
					}
					list.add(row);
				}
			}
			answer.add("list", list);
		}
		return answer;
	}

	/** One order of the signed-in user, with the user's details; another's order is refused. */
	private static Object order(String email, String orderId) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("t", false);
		for (JsonElement e : data("orders.json").getAsJsonArray()) {
			JsonObject order = e.getAsJsonObject();
			if (email != null && order.get("email").getAsString().equals(email)
					&& order.get("order_product_id").getAsString().equals(orderId)) {
				JsonObject user = user(email);
				JsonObject info = order.deepCopy();
				info.remove("email");
				info.add("username", user.get("name"));
				info.add("ic", user.get("ic"));
				info.add("tel", user.get("tel"));
				answer.addProperty("t", true);
				answer.add("info", info);
			}
		}
		return answer;
	}

	private static Object payPage(String orderId) throws IOException {
		for (JsonElement e : data("orders.json").getAsJsonArray()) {
			JsonObject order = e.getAsJsonObject();
			if (order.get("order_product_id").getAsString().equals(orderId)) {
				return "<html><body><h1>订单 " + orderId + "</h1><p>" + order.get("name").getAsString()
						+ "</p><p>" + ("1".equals(order.get("order_product_status").getAsString()) ? "待支付" : "已支付")
						+ "</p></body></html>";
			}
		}
		return null;
	}

	/**
	 * Feedback is signed over the values as sent (app, contact, request_type, s, textinfo, v). A
	 * good sign with a text that is not all white space is kept and answered true; anything else
	 * false.
	 */
	private static Object feedback(String rawQuery, Map<String, String> q) {
		Map<String, String> raw = new HashMap<String, String>();
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			raw.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		StringBuilder signed = new StringBuilder();
		for (String key : new String[] { "app", "contact", "request_type", "s", "textinfo", "v" }) {
			signed.append(raw.get(key));
		}
		if (!md5(signed.toString()).equals(raw.get("sign")) || q.get("textinfo").strip().isEmpty()) {
			return "false";
		}
		feedback.add(q.get("textinfo") + " | " + q.get("contact"));
		return "true";
	}

	/** The practice list ("index/[sortid/S/]page/P/...") or one paper ("DoAnswer/id/N"). */
	private static Object practice(String[] parts) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 1; i + 1 < parts.length; i += 2) {
			p.put(parts[i], parts[i + 1]);
		}
		JsonObject practice = data("practice.json").getAsJsonObject();
		if (parts[0].equals("DoAnswer")) {
			return paper(practice, p.get("id"));
		}
		if (!parts[0].equals("index")) {
			return null;
		}
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement e : practice.getAsJsonArray("papers")) {
			if (matches(p.get("sortid"), e.getAsJsonObject().get("sortid"))) {
				found.add(e);
			}
		}
		int page = Integer.parseInt(p.get("page"));
		JsonArray paperinfo = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			JsonObject row = found.get(i).getAsJsonObject().deepCopy();
			row.remove("set");
			paperinfo.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("paperinfo", paperinfo);
		answer.add("km", practice.get("km"));
		return answer;
	}

	/** The paper: its info, and the bodies, questions and materials of its question set. */
	private static Object paper(JsonObject practice, String id) {
		for (JsonElement e : practice.getAsJsonArray("papers")) {
			JsonObject paper = e.getAsJsonObject();
			if (paper.get("id").getAsString().equals(id)) {
				JsonObject answer = practice.getAsJsonObject("sets").getAsJsonObject(paper.get("set").getAsString()).deepCopy();
				JsonObject info = new JsonObject();
				info.add("id", paper.get("id"));
				info.add("title", paper.get("title"));
				answer.add("info", info);
				return new Gson().toJson(answer);
			}
		}
		return null;
	}
}
