/*
 * Stands in for the show server and the services beside it that the module calls: BASE_URL, MFS_URL
 * (picture upload), ICPS_SUNING_COM (prices) and NEW_UPDATE_USERNICK of pub/ShowUrl, and the short-URL
 * service of SuningUrl.T_SUNING_CN. A JDK HttpServer on loopback; the module reaches it through the
 * JVM's http.proxyHost/http.proxyPort, so requests arrive with absolute URIs of any host and one root
 * context dispatches on the path. The state is loaded from a JSON file (sample-data.json beside this
 * file), kept in memory, and every answer is computed from it and the request.
 * Start: java -cp <classes> showserver.ShowServer <data file> <port, 0 = free>; it prints the port.
 */
package showserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShowServer implements HttpHandler {
	private static final String LOGIN_EXPIRED = "5015";
	private static final String[] LISTS = {"users", "topics", "ads", "contents", "comments", "floors", "praises",
			"follows", "reports", "addresses", "messages", "stickerCategories", "stickers", "products", "prices"};

	private final HttpServer mServer;
	private final Map<String, Object> mData;
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	private final List<String> mShortUrls = new ArrayList<String>();
	private long mNextId;

	/** One request: its path, the signed-in customer (cookie custNum), named and positional params. */
	private static class Req {
		String path, host, query, viewer, contentType;
		byte[] body;
		Map<String, String> params = new HashMap<String, String>();
		String[] pos = new String[0];

		/** The first named param present, else the p-th value of the path (RequestParams _Get/Mix_Get form). */
		String get(int p, String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null) {
					return v;
				}
			}
			return p >= 0 && p < pos.length ? pos[p] : null;
		}
	}

	@SuppressWarnings("unchecked")
	private ShowServer(Map<String, Object> data, int port) throws IOException {
		mData = data;
		long max = 0;
		for (String name : LISTS) {
			if (!(data.get(name) instanceof List)) {
				data.put(name, new ArrayList<Object>());
			}
			for (Object o : (List<Object>) data.get(name)) {
				for (String k : new String[]{"id", "topicId"}) {
					Object v = ((Map<String, Object>) o).get(k);
					if (v != null && v.toString().matches("\\d{1,15}")) {
						max = Math.max(max, Long.parseLong(v.toString()));
					}
				}
			}
		}
		mNextId = max + 1;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	@SuppressWarnings("unchecked")
	public static ShowServer start(String dataFilePath, int port) throws IOException, JSONException {
		String text = new String(Files.readAllBytes(Paths.get(dataFilePath)), StandardCharsets.UTF_8);
		return new ShowServer((Map<String, Object>) fromJson(new JSONObject(text)), port);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException, JSONException {
		ShowServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(server.getPort());
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = read(ex);
			synchronized (this) {
				out = route(r);
			}
			out = out == null || out instanceof Raw ? out : toJson(out);
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
		if (out == null) {
			out = new Raw(404, "application/json", "{\"code\":\"404\",\"msg\":\"no such address\"}".getBytes(StandardCharsets.UTF_8), null);
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8), null);
		if (raw.location != null) {
			ex.getResponseHeaders().set("Location", raw.location);
		}
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.body);
		os.close();
	}

	/** org.json's values as maps (in order), lists and null. */
	@SuppressWarnings("unchecked")
	private static Object fromJson(Object v) {
		if (v instanceof JSONObject) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
				String k = it.next();
				m.put(k, fromJson(((JSONObject) v).opt(k)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			List<Object> l = new ArrayList<Object>();
			for (int k = 0; k < ((JSONArray) v).length(); k++) {
				l.add(fromJson(((JSONArray) v).opt(k)));
			}
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}

	/** Maps and lists as org.json's; put(key, null) leaves a null field out, as optString would read "null". */
	@SuppressWarnings("unchecked")
	private static Object toJson(Object v) throws JSONException {
		if (v instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				o.put(e.getKey(), toJson(e.getValue()));
			}
			return o;
		}
		if (v instanceof List) {
			JSONArray a = new JSONArray();
			for (Object o : (List<Object>) v) {
				a.put(toJson(o));
			}
			return a;
		}
		return v;
	}

	private static class Raw {
		final int status;
		final String type, location;
		final byte[] body;

		Raw(int status, String type, byte[] body, String location) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.location = location;
		}
	}

	@SuppressWarnings("unchecked")
	private static Req read(HttpExchange ex) throws IOException, JSONException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		r.path = uri.getPath();
		r.query = uri.getRawQuery();
		r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bo.write(buf, 0, n);
		}
		r.body = bo.toByteArray();
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("custNum") && !kv[1].isEmpty()) {
						r.viewer = kv[1];
					}
				}
			}
		}
		form(r.params, r.query);
		if (r.contentType == null || !r.contentType.startsWith("multipart/")) {
			form(r.params, new String(r.body, StandardCharsets.UTF_8));
		}
		String data = r.params.get("data");
		if (data != null && data.trim().startsWith("{")) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) fromJson(new JSONObject(data))).entrySet()) {
				if (!r.params.containsKey(e.getKey()) && e.getValue() != null && !(e.getValue() instanceof List)) {
					r.params.put(e.getKey(), e.getValue().toString());
				}
			}
		}
		return r;
	}

	private static void form(Map<String, String> into, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].isEmpty()) {
				continue;
			}
			try {
				into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (Exception e) {
				into.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
	}

	/** Matches a path prefix and splits what follows (less its ending from the last '.') on "_" into r.pos. */
	private static boolean at(Req r, String prefix) {
		if (!r.path.startsWith(prefix)) {
			return false;
		}
		String t = r.path.substring(prefix.length());
		int dot = t.lastIndexOf('.');
		if (dot >= 0) {
			t = t.substring(0, dot);
		}
		if (t.startsWith("_") || t.startsWith("/")) {
			t = t.substring(1);
		}
		r.pos = t.isEmpty() ? new String[0] : t.split("_", -1);
		return true;
	}

	private Object route(Req r) throws IOException, JSONException {
		String p = r.path;
		if (p.startsWith("/pic/")) {
			return picture(p);
		}
		if (p.startsWith("/s/")) {
			int n = toInt(p.substring(3), -1);
			return n >= 0 && n < mShortUrls.size() ? new Raw(302, "text/plain", new byte[0], mShortUrls.get(n)) : null;
		}
		if (p.equals("/qrcode/buildShortUrl")) {
			return shortUrl(r);
		}
		if (at(r, "/icps-web/getVarnishAllPrice014/")) {
			return prices(r);
		}
		boolean nick = p.endsWith("/saveMemberBaseInfo.do");
		if (p.contains("/private/") || nick) {
			if (r.viewer == null) {
				return map("code", LOGIN_EXPIRED, "errorCode", LOGIN_EXPIRED, "msg", "login expired");
			}
			ensureUser(r.viewer);
		}
		if (nick) {
			return saveNick(r);
		}
		switch (p) {
		case "/mfs-web/file/private/pic/upload.do": return upload(r);
		case "/user/private/info.do": return userInfo(r);
		case "/follow/private/addFollowRel.do": return follow(r);
		case "/higou/follow/private/isFollow.do": return followStatus(r);
		case "/like/private/like.do": return like(r);
		case "/like/private/cancelLike.do": return cancelLike(r);
		case "/report/private/addReport.do": return report(r);
		case "/comment/private/addComment.do": return addComment(r);
		case "/comment/private/delete.do": return deleteComment(r);
		case "/content/private/publish.do": return publish(r);
		case "/content/private/delete.do": return deleteContent(r);
		case "/topic/private/addBuilding.do": return addFloor(r);
		case "/reward/private/isReward.do": return isReward(r);
		case "/reward/private/getAddress.do": return getAddress(r);
		case "/reward/private/saveAddress.do": return saveAddress(r);
		default: break;
		}
		if (at(r, "/topic/home_")) {
			return home(r);
		}
		if (at(r, "/topic/newCity")) {
			return cityTopics(r);
		}
		if (at(r, "/topic/topicInfo/")) {
			return topicInfo(r);
		}
		if (at(r, "/topic/gateway/content/new")) {
			return topicContents(r, false);
		}
		if (at(r, "/topic/gateway/content/hot")) {
			return topicContents(r, true);
		}
		if (at(r, "/topic/gateway/2/withUser")) {
			return userTopics(r);
		}
		if (at(r, "/topic/listBuilding")) {
			return floorList(r);
		}
		if (at(r, "/topic/paster/pasterCate")) {
			return ok(copies(list("stickerCategories")), null);
		}
		if (at(r, "/topic/paster/paster")) {
			return ok(copies(where("stickers", "cateId", r.get(0))), null);
		}
		if (at(r, "/topic/product/")) {
			return ok(copies(where("products", "topicId", r.get(0))), null);
		}
		if (at(r, "/content/gateway/detail")) {
			return contentDetail(r);
		}
		if (at(r, "/comment/list")) {
			return commentList(r);
		}
		if (at(r, "/notice/private/2/list")) {
			return messages(r);
		}
		return null;
	}

	// ---------------------------------------------------------------- state helpers

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) mData.get(name);
	}

	private static String str(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? null : v.toString();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	private Map<String, Object> find(String list, String key, String value) {
		for (Map<String, Object> m : list(list)) {
			if (value != null && value.equals(str(m, key))) {
				return m;
			}
		}
		return null;
	}

	private List<Map<String, Object>> where(String list, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list(list)) {
			if (value != null && value.equals(str(m, key))) {
				out.add(m);
			}
		}
		return out;
	}

	private static List<Object> copies(List<Map<String, Object>> l) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : l) {
			out.add(new LinkedHashMap<String, Object>(m));
		}
		return out;
	}

	/** Newest first: ids grow with time. */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(l);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(toLong(str(b, "id")), toLong(str(a, "id")));
			}
		});
		return out;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * One page by number (from 1) of a list. A mark, the newest id when the list was first asked for,
	 * leaves out what came after it, so new items do not shift the later pages.
	 */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, String page, String size, String mark) {
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : all) {
			if (empty(mark) || toLong(str(m, "id")) <= toLong(mark)) {
				kept.add(m);
			}
		}
		int sz = Math.max(1, toInt(size, 10));
		int start = Math.min((Math.max(1, toInt(page, 1)) - 1) * sz, kept.size());
		return new ArrayList<Map<String, Object>>(kept.subList(start, Math.min(kept.size(), start + sz)));
	}

	/** The list's mark: the one asked with, else the newest id of the list now. */
	private static String mark(List<Map<String, Object>> all, String asked) {
		if (!empty(asked)) {
			return asked;
		}
		String newest = "";
		for (Map<String, Object> m : all) {
			if (toLong(str(m, "id")) > toLong(newest)) {
				newest = str(m, "id");
			}
		}
		return newest;
	}

	private String newId() {
		return String.valueOf(mNextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> ok(Object data, String etag) {
		Map<String, Object> m = map("code", "1", "msg", "");
		if (etag != null) {
			m.put("etag", etag);
		}
		m.put("data", data);
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		return map("code", "0", "msg", msg);
	}

	/** A customer signing in for the first time gets a user whose nick is still the raw account. */
	private Map<String, Object> ensureUser(String id) {
		Map<String, Object> u = find("users", "id", id);
		if (u == null) {
			u = map("id", id, "nick", id, "faceUrl", "http://show.sit.example/pic/face_" + id + ".png", "disabled", "0", "time", now());
			list("users").add(u);
		}
		return u;
	}

	private boolean follows(String userId, String target) {
		for (Map<String, Object> f : list("follows")) {
			if (target != null && target.equals(str(f, "targetUserId")) && str(f, "userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private boolean liked(String contentId, String userId) {
		for (Map<String, Object> p : list("praises")) {
			if (contentId.equals(str(p, "contentId")) && str(p, "userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private void notifyUser(String toUser, String type, String fromUser, String contentId, String text) {
		if (toUser == null || toUser.equals(fromUser)) {
			return;
		}
		Map<String, Object> c = "1".equals(type) ? null : find("contents", "id", contentId);
		list("messages").add(map("id", newId(), "toUserId", toUser, "type", type, "userId", fromUser,
				"contentId", contentId, "content", text, "time", now(), "imageUrl", c == null ? "" : firstImage(c, "smallImageUrl")));
	}

	@SuppressWarnings("unchecked")
	private static String firstImage(Map<String, Object> content, String key) {
		Object compons = content.get("compons");
		if (compons instanceof List) {
			for (Object o : (List<Object>) compons) {
				String url = str((Map<String, Object>) o, key);
				if (url == null) {
					url = str((Map<String, Object>) o, "imageUrl");
				}
				if (url != null) {
					return url;
				}
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- JSON of the module's data classes

	/** ShowUser, as seen by viewer. */
	private Map<String, Object> userJson(String id, String viewer) {
		Map<String, Object> u = find("users", "id", id);
		if (u == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>(u);
		if (!id.equals(viewer)) {
			m.remove("userName");
			m.remove("phoneNo");
			m.remove("address");
		}
		int fans = where("follows", "targetUserId", id).size();
		int likes = 0;
		for (Map<String, Object> c : where("contents", "userId", id)) {
			likes += where("praises", "contentId", str(c, "id")).size();
		}
		m.put("followed", viewer != null && follows(viewer, id) ? "1" : "0");
		m.put("followCnt", String.valueOf(where("follows", "userId", id).size()));
		m.put("fansCnt", String.valueOf(fans));
		m.put("likeCnt", String.valueOf(likes));
		return m;
	}

	/** Comment. */
	private Map<String, Object> commentJson(Map<String, Object> c, String viewer) {
		Map<String, Object> content = find("contents", "id", str(c, "contentId"));
		String target = str(c, "targetUserId");
		return map("id", str(c, "id"), "commentUser", userJson(str(c, "userId"), viewer),
				"targetCommentUser", target == null ? null : userJson(target, viewer),
				"contentUserId", content == null ? "" : str(content, "userId"), "comment", str(c, "comment"),
				"createTime", str(c, "createTime"), "contentId", str(c, "contentId"), "level", target == null ? 1 : 2);
	}

	/** ShowContent: the content with its author, pictures, topic, praises and the five newest comments. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> contentJson(Map<String, Object> c, String viewer) {
		String id = str(c, "id");
		List<Object> compons = new ArrayList<Object>();
		if (c.get("compons") instanceof List) {
			for (Object o : (List<Object>) c.get("compons")) {
				Map<String, Object> cp = new LinkedHashMap<String, Object>((Map<String, Object>) o);
				if (cp.get("smallImageUrl") == null) {
					cp.put("smallImageUrl", cp.get("imageUrl"));
				}
				compons.add(cp);
			}
		}
		List<Object> likes = new ArrayList<Object>();
		List<Map<String, Object>> praises = where("praises", "contentId", id);
		for (int k = praises.size() - 1; k >= 0; k--) {
			likes.add(userJson(str(praises.get(k), "userId"), viewer));
		}
		List<Map<String, Object>> comments = newest(where("comments", "contentId", id));
		List<Object> shown = new ArrayList<Object>();
		for (Map<String, Object> cm : comments.subList(0, Math.min(5, comments.size()))) {
			shown.add(commentJson(cm, viewer));
		}
		Map<String, Object> t = find("topics", "topicId", str(c, "topicId"));
		return map("id", id, "itemType", "0", "src", str(c, "src"), "user", userJson(str(c, "userId"), viewer),
				"compons", compons, "title", str(c, "title"),
				"topic", t == null ? null : map("topicId", str(t, "topicId"), "topicName", str(t, "topicName"),
						"joinType", t.get("joinType"), "topicImgUrl", str(t, "topicImgUrl")),
				"likeCnt", String.valueOf(praises.size()), "commentCnt", String.valueOf(comments.size()),
				"createTime", str(c, "createTime"), "liked", viewer != null && liked(id, viewer) ? "1" : "0",
				"likes", likes, "comments", shown, "rewardTag", str(c, "rewardTag"), "actImage", str(c, "actImage"),
				"actUrl", str(c, "actUrl"), "recommandUser", new ArrayList<Object>());
	}

	/** TopicContent: one cell of a topic's waterfall grid, carrying its ShowContent. */
	private Map<String, Object> topicContentJson(Map<String, Object> c, String viewer) {
		Map<String, Object> sc = contentJson(c, viewer);
		Map<String, Object> u = find("users", "id", str(c, "userId"));
		return map("id", str(c, "id"), "itemType", "0", "smallImageUrl", firstImage(c, "smallImageUrl"),
				"faceUrl", str(u, "faceUrl"), "userId", str(c, "userId"), "title", str(c, "title"), "text", str(c, "title"),
				"topicId", str(c, "topicId"), "createTime", str(c, "createTime"), "likeCnt", sc.get("likeCnt"),
				"commentCnt", sc.get("commentCnt"), "liked", sc.get("liked"), "content", sc);
	}

	/** Users who took part in a topic (contents, and floors of floor topics), newest first. */
	private List<String> joiners(String topicId) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(where("contents", "topicId", topicId));
		all.addAll(where("floors", "topicId", topicId));
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> m : newest(all)) {
			ids.add(str(m, "userId"));
		}
		return new ArrayList<String>(ids);
	}

	/**
	 * A topic with the fields of both JiGuTopic (lists) and ShowTopic (detail): the stored fields plus
	 * the counts, active users, author and latest pictures computed from the contents.
	 */
	private Map<String, Object> topicJson(Map<String, Object> t, String viewer) {
		String id = str(t, "topicId");
		Map<String, Object> m = new LinkedHashMap<String, Object>(t);
		m.remove("home");
		List<Map<String, Object>> contents = newest(where("contents", "topicId", id));
		int likes = 0;
		for (Map<String, Object> c : contents) {
			likes += where("praises", "contentId", str(c, "id")).size();
		}
		List<String> joiners = joiners(id);
		int count = "6".equals(str(t, "joinType")) ? where("floors", "topicId", id).size() : contents.size();
		m.put("content", str(t, "topicDescription") == null ? "" : str(t, "topicDescription"));
		m.put("contentCnt", count);
		m.put("likeCnt", likes);
		m.put("joinCnt", String.valueOf(joiners.size()));
		m.put("topicJoinNum", String.valueOf(joiners.size()));
		m.put("topicLikedNum", String.valueOf(likes));
		m.put("createTime", str(t, "topicCreateTime"));
		m.put("itemType", "0");
		List<Object> active = new ArrayList<Object>();
		for (String u : joiners.subList(0, Math.min(10, joiners.size()))) {
			active.add(userJson(u, viewer));
		}
		m.put("activeUser", active);
		List<Object> pics = new ArrayList<Object>();
		for (Map<String, Object> c : contents.subList(0, Math.min(3, contents.size()))) {
			pics.add(map("id", str(c, "id"), "smallImageUrl", firstImage(c, "smallImageUrl")));
		}
		m.put("topicContents", pics);
		Map<String, Object> author = userJson(str(t, "userId"), viewer);
		m.put("user", author);
		if (author != null) {
			m.put("userDto", map("disabled", toInt(str(author, "disabled"), 0), "followed", toInt(str(author, "followed"), 0),
					"createTime", str(author, "time"), "faceUrl", str(author, "faceUrl"), "fid", str(author, "id"),
					"id", str(author, "id"), "nick", str(author, "nick"), "shopUrl", str(author, "shopUrl")));
		}
		return m;
	}

	/** JiGuCommentFloor. */
	private Map<String, Object> floorJson(Map<String, Object> f) {
		String topicId = str(f, "topicId");
		List<Map<String, Object>> all = newest(where("floors", "topicId", topicId));
		Map<String, Object> u = find("users", "id", str(f, "userId"));
		Map<String, Object> m = map("id", toLong(str(f, "id")), "buildingContent", str(f, "buildingContent"),
				"isExceed", 0, "isReward", winner(find("topics", "topicId", topicId), str(f, "userId")) != null ? 1 : 0,
				"topicId", toLong(topicId), "userId", str(f, "userId"), "userNick", str(u, "nick"),
				"userFaceUrl", str(u, "faceUrl"), "createTime", str(f, "createTime"),
				"floorLevel", String.valueOf(all.size() - all.indexOf(f)));
		Map<String, Object> target = find("floors", "id", str(f, "targetBuildingId"));
		if (target != null) {
			Map<String, Object> tu = find("users", "id", str(target, "userId"));
			m.put("targetBuildingId", str(target, "id"));
			m.put("targetBuildingContent", str(target, "buildingContent"));
			m.put("targetCreateTime", str(target, "createTime"));
			m.put("targetUserId", str(target, "userId"));
			m.put("targetUserNick", str(tu, "nick"));
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> winner(Map<String, Object> topic, String userId) {
		if (topic != null && topic.get("rewards") instanceof List) {
			for (Object o : (List<Object>) topic.get("rewards")) {
				if (userId != null && userId.equals(str((Map<String, Object>) o, "rewardUser"))) {
					return (Map<String, Object>) o;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- endpoints

	private Object home(Req r) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		String[][] lists = {{"mCommonsTopicList", "common"}, {"mHotsTopicList", "hot"}, {"mSheetsTopicList", "sheet"},
				{"recommendsList", "recommend"}};
		for (String[] l : lists) {
			List<Object> topics = new ArrayList<Object>();
			for (Map<String, Object> t : list("topics")) {
				if (!"0".equals(str(t, "activeFlag")) && t.get("home") instanceof List && ((List<?>) t.get("home")).contains(l[1])) {
					topics.add(topicJson(t, r.viewer));
				}
			}
			data.put(l[0], topics);
		}
		List<Object> city = new ArrayList<Object>();
		for (Map<String, Object> t : list("topics")) {
			if (!empty(str(t, "city")) && !"0".equals(str(t, "activeFlag"))) {
				city.add(topicJson(t, r.viewer));
			}
		}
		data.put("mCityTopicList", city);
		data.put("adsList", copies(list("ads")));
		return ok(data, null);
	}

	private Object cityTopics(Req r) {
		String city = r.get(0);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : list("topics")) {
			if (!empty(str(t, "city")) && (empty(city) || city.equals(str(t, "city"))) && !"0".equals(str(t, "activeFlag"))) {
				out.add(topicJson(t, r.viewer));
			}
		}
		return ok(out, null);
	}

	private Object topicInfo(Req r) {
		Map<String, Object> t = find("topics", "topicId", r.get(0));
		return t == null ? fail("topic not found") : ok(topicJson(t, r.viewer), null);
	}

	private Object topicContents(Req r, boolean hot) {
		List<Map<String, Object>> all = newest(where("contents", "topicId", r.get(0, "topicId")));
		if (hot) {
			final Map<String, Integer> likes = new HashMap<String, Integer>();
			for (Map<String, Object> c : all) {
				likes.put(str(c, "id"), where("praises", "contentId", str(c, "id")).size());
			}
			Collections.sort(all, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return likes.get(str(b, "id")) - likes.get(str(a, "id"));
				}
			});
		}
		String mark = mark(all, r.get(3));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : page(all, r.get(1), r.get(2), mark)) {
			out.add(topicContentJson(c, r.viewer));
		}
		Map<String, Object> m = ok(out, mark);
		m.put("realCount", out.size());
		return m;
	}

	private Object userTopics(Req r) {
		String userId = r.get(0);
		Map<String, Object> user = userJson(userId, r.viewer);
		if (user == null) {
			return fail("user not found");
		}
		List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>(where("contents", "userId", userId));
		acts.addAll(where("floors", "userId", userId));
		Map<String, String> joined = new LinkedHashMap<String, String>();
		for (Map<String, Object> a : newest(acts)) {
			if (!empty(str(a, "topicId")) && !joined.containsKey(str(a, "topicId"))) {
				joined.put(str(a, "topicId"), str(a, "createTime"));
			}
		}
		List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, String> e : joined.entrySet()) {
			Map<String, Object> t = find("topics", "topicId", e.getKey());
			if (t != null) {
				Map<String, Object> tj = topicJson(t, r.viewer);
				tj.put("id", e.getKey());
				tj.put("createTime", e.getValue());
				topics.add(tj);
			}
		}
		List<Map<String, Object>> pg = page(topics, r.get(1), r.get(2), null);
		return ok(map("user", user, "topicList", pg), null);
	}

	private Object contentDetail(Req r) {
		Map<String, Object> c = find("contents", "id", r.get(0, "contentId"));
		return c == null ? fail("content not found") : ok(contentJson(c, r.viewer), null);
	}

	private Object commentList(Req r) {
		List<Map<String, Object>> all = newest(where("comments", "contentId", r.get(-1, "contentId")));
		String mark = mark(all, r.get(-1, "etag"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : page(all, r.get(-1, "page"), r.get(-1, "size"), mark)) {
			out.add(commentJson(c, r.viewer));
		}
		return ok(map("commentId", mark, "comments", out), mark);
	}

	private Object floorList(Req r) {
		List<Map<String, Object>> all = newest(where("floors", "topicId", r.get(0)));
		String mark = mark(all, r.get(3));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> f : page(all, r.get(1), r.get(2), mark)) {
			out.add(floorJson(f));
		}
		return ok(map("buildingId", mark, "buildings", out), mark);
	}

	private Object messages(Req r) {
		List<Map<String, Object>> all = newest(where("messages", "toUserId", r.viewer));
		String mark = mark(all, r.get(-1, "etag"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : page(all, r.get(-1, "page"), r.get(-1, "size"), mark)) {
			Map<String, Object> u = find("users", "id", str(m, "userId"));
			out.add(map("contentId", str(m, "contentId"), "userId", str(m, "userId"), "content", str(m, "content"),
					"time", str(m, "time"), "type", str(m, "type"),
					"userNick", u != null ? str(u, "nick") : str(m, "userNick"),
					"userFaceUrl", u != null ? str(u, "faceUrl") : str(m, "userFaceUrl"),
					"imageUrl", str(m, "imageUrl"), "targetUrl", str(m, "targetUrl")));
		}
		return ok(out, mark);
	}

	private Object userInfo(Req r) {
		String slogan = r.get(-1, "slogan");
		if (!empty(slogan)) {
			ensureUser(r.viewer).put("slogan", slogan);
		}
		return ok(userJson(r.viewer, r.viewer), null);
	}

	private Object saveNick(Req r) {
		String nick = r.get(-1, "nickName");
		if (empty(nick)) {
			return map("status", "fail", "code", "nick.empty");
		}
		Map<String, Object> other = find("users", "nick", nick.trim());
		if (other != null && !r.viewer.equals(str(other, "id"))) {
			return map("status", "fail", "code", "nick.repeat");
		}
		ensureUser(r.viewer).put("nick", nick.trim());
		return map("status", "success", "code", "1");
	}

	private Object follow(Req r) {
		String target = r.get(-1, "targetUserId");
		if (find("users", "id", target) == null) {
			return fail("user not found");
		}
		if (target.equals(r.viewer)) {
			return fail("cannot follow oneself");
		}
		if (follows(r.viewer, target)) {
			return map("code", "user.follow.prompt", "msg", "already followed");
		}
		list("follows").add(map("userId", r.viewer, "targetUserId", target));
		notifyUser(target, "1", r.viewer, r.viewer, "");
		return ok(null, null);
	}

	private Object followStatus(Req r) {
		String ids = r.get(-1, "targetUserIds");
		List<Object> out = new ArrayList<Object>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					out.add(map("targetUserId", id.trim(), "followed", follows(r.viewer, id.trim()) ? 1 : 0));
				}
			}
		}
		return ok(out, null);
	}

	private Object like(Req r) {
		String id = r.get(-1, "contentId");
		Map<String, Object> c = find("contents", "id", id);
		if (c == null) {
			return fail("content not found");
		}
		if (liked(id, r.viewer)) {
			return map("code", "user.like.prompt", "msg", "already praised");
		}
		String today = now().substring(0, 10);
		int n = 0;
		for (Map<String, Object> p : where("praises", "userId", r.viewer)) {
			if (str(p, "time") != null && str(p, "time").startsWith(today)) {
				n++;
			}
		}
		Object limit = mData.get("likeLimitPerDay");
		if (limit != null && n >= toInt(limit.toString(), Integer.MAX_VALUE)) {
			return map("code", "user.limit.like", "msg", "daily praise limit reached");
		}
		list("praises").add(map("contentId", id, "userId", r.viewer, "time", now()));
		notifyUser(str(c, "userId"), "3", r.viewer, id, "");
		return ok(null, null);
	}

	private Object cancelLike(Req r) {
		String id = r.get(-1, "contentId");
		for (Map<String, Object> p : where("praises", "contentId", id)) {
			if (r.viewer.equals(str(p, "userId"))) {
				list("praises").remove(p);
				return ok(null, null);
			}
		}
		return fail("not praised");
	}

	private Object report(Req r) {
		String id = r.get(-1, "contentId");
		if (find("contents", "id", id) == null) {
			return fail("content not found");
		}
		Map<String, Object> rep = new LinkedHashMap<String, Object>(r.params);
		rep.put("id", newId());
		rep.put("contentId", id);
		rep.put("userId", r.viewer);
		rep.put("time", now());
		list("reports").add(rep);
		return ok(null, null);
	}

	private Object addComment(Req r) {
		String contentId = r.get(-1, "contentId");
		String text = r.get(-1, "comment");
		Map<String, Object> c = find("contents", "id", contentId);
		if (c == null) {
			return fail("content not found");
		}
		if (empty(text)) {
			return fail("empty comment");
		}
		Map<String, Object> target = find("comments", "id", r.get(-1, "targetCommentId"));
		String targetUser = target == null ? null : str(target, "userId");
		Map<String, Object> cm = map("id", newId(), "contentId", contentId, "userId", r.viewer, "comment", text,
				"targetCommentId", target == null ? null : str(target, "id"),
				"targetUserId", r.viewer.equals(targetUser) ? null : targetUser, "createTime", now());
		list("comments").add(cm);
		notifyUser(str(c, "userId"), "2", r.viewer, contentId, text);
		if (targetUser != null && !targetUser.equals(str(c, "userId"))) {
			notifyUser(targetUser, "4", r.viewer, contentId, text);
		}
		return ok(map("comment", text, "id", str(cm, "id"), "createTime", str(cm, "createTime"), "userId", r.viewer,
				"contentId", contentId, "contentUserId", str(c, "userId"), "level", cm.get("targetUserId") == null ? 1 : 2), null);
	}

	private Object deleteComment(Req r) {
		Map<String, Object> cm = find("comments", "id", r.get(-1, "id"));
		if (cm == null) {
			return fail("comment not found");
		}
		if (!r.viewer.equals(str(cm, "userId"))) {
			return fail("only the author may delete");
		}
		list("comments").remove(cm);
		return ok(null, null);
	}

	private Object deleteContent(Req r) {
		Map<String, Object> c = find("contents", "id", r.get(-1, "contentId", "id"));
		if (c == null) {
			return fail("content not found");
		}
		if (!r.viewer.equals(str(c, "userId"))) {
			return fail("only the author may delete");
		}
		list("contents").remove(c);
		list("comments").removeAll(where("comments", "contentId", str(c, "id")));
		list("praises").removeAll(where("praises", "contentId", str(c, "id")));
		return ok(null, null);
	}

	@SuppressWarnings("unchecked")
	private Object publish(Req r) throws JSONException {
		String data = r.params.get("data");
		Map<String, Object> in = data == null ? null : (Map<String, Object>) fromJson(new JSONObject(data));
		List<Object> compons = new ArrayList<Object>();
		if (in != null && in.get("compons") instanceof List) {
			for (Object o : (List<Object>) in.get("compons")) {
				String url = str((Map<String, Object>) o, "imageUrl");
				if (!empty(url)) {
					compons.add(map("type", "3", "imageUrl", url, "smallImageUrl", url));
				}
			}
		}
		if (compons.isEmpty()) {
			return fail("no picture");
		}
		String topicId = str(in, "topicId");
		if (!empty(topicId) && find("topics", "topicId", topicId) == null) {
			return fail("topic not found");
		}
		String id = newId();
		list("contents").add(map("id", id, "userId", r.viewer, "topicId", topicId, "title", str(in, "title"), "src", "",
				"createTime", now(), "compons", compons, "country", str(in, "country"), "prov", str(in, "prov"),
				"city", str(in, "city"), "region", str(in, "region"), "location", str(in, "location")));
		return ok(map("id", Long.parseLong(id)), null);
	}

	private Object addFloor(Req r) {
		String topicId = r.get(-1, "topicId");
		String text = r.get(-1, "buildingContent");
		if (find("topics", "topicId", topicId) == null) {
			return fail("topic not found");
		}
		if (empty(text)) {
			return fail("empty floor");
		}
		Map<String, Object> target = find("floors", "id", r.get(-1, "targetBuildingId"));
		Map<String, Object> f = map("id", newId(), "topicId", topicId, "userId", r.viewer, "buildingContent", text,
				"targetBuildingId", target == null ? null : str(target, "id"), "createTime", now());
		list("floors").add(f);
		return ok(floorJson(f), null);
	}

	/** The viewer with isReward, the reward and the address given for this topic's reward (if any). */
	private Map<String, Object> winnerJson(Req r, Map<String, Object> topic) {
		Map<String, Object> u = userJson(r.viewer, r.viewer);
		Map<String, Object> reward = winner(topic, r.viewer);
		u.put("isReward", reward != null ? "1" : "0");
		u.put("reward", reward);
		u.remove("userName");
		u.remove("phoneNo");
		u.remove("address");
		for (Map<String, Object> a : where("addresses", "topicId", str(topic, "topicId"))) {
			if (r.viewer.equals(str(a, "userId"))) {
				u.put("userName", str(a, "userName"));
				u.put("phoneNo", str(a, "phoneNo"));
				u.put("address", str(a, "address"));
			}
		}
		return u;
	}

	private Object isReward(Req r) {
		Map<String, Object> t = find("topics", "topicId", r.get(-1, "topicId"));
		return t == null ? fail("topic not found") : ok(winnerJson(r, t), null);
	}

	/**
	 * The first topic whose reward the viewer won, with the viewer carrying the address given for it,
	 * else the address the viewer saved last (to fill the form in).
	 */
	private Object getAddress(Req r) {
		Map<String, Object> t = null;
		for (Map<String, Object> won : list("topics")) {
			if (t == null && winner(won, r.viewer) != null) {
				t = won;
			}
		}
		Map<String, Object> tj = t == null ? new LinkedHashMap<String, Object>() : topicJson(t, r.viewer);
		Map<String, Object> u = userJson(r.viewer, r.viewer);
		if (t != null) {
			Map<String, Object> w = winnerJson(r, t);
			if (w.get("address") != null) {
				u = w;
			}
		}
		tj.put("user", u);
		return ok(tj, null);
	}

	private Object saveAddress(Req r) {
		String topicId = r.get(-1, "topicId");
		Map<String, Object> t = find("topics", "topicId", topicId);
		if (winner(t, r.viewer) == null) {
			return fail("no reward to send");
		}
		String name = r.get(-1, "userName"), phone = r.get(-1, "phoneNo"), address = r.get(-1, "address");
		if (empty(name) || empty(phone) || empty(address)) {
			return fail("name, phone and address are needed");
		}
		for (Map<String, Object> a : where("addresses", "topicId", topicId)) {
			if (r.viewer.equals(str(a, "userId"))) {
				list("addresses").remove(a);
			}
		}
		list("addresses").add(map("topicId", topicId, "userId", r.viewer, "userName", name, "phoneNo", phone, "address", address));
		Map<String, Object> u = ensureUser(r.viewer);
		u.put("userName", name);
		u.put("phoneNo", phone);
		u.put("address", address);
		return ok(null, null);
	}

	/** Price list (a bare JSON array): codes_city__vendors_kind_.vhtm, codes and vendors comma-separated. */
	private Object prices(Req r) {
		String[] codes = r.pos.length > 0 ? r.pos[0].split(",") : new String[0];
		String[] vendors = r.pos.length > 3 ? r.pos[3].split(",", -1) : new String[0];
		List<Object> out = new ArrayList<Object>();
		for (int k = 0; k < codes.length; k++) {
			String vendor = k < vendors.length ? vendors[k] : "";
			for (Map<String, Object> p : list("prices")) {
				if (strip(codes[k]).equals(strip(str(p, "productCode"))) && (vendor.isEmpty() || vendor.equals(str(p, "vendorCode")))) {
					out.add(map("cmmdtyCode", codes[k], "price", str(p, "price"), "bizCode", str(p, "vendorCode")));
					break;
				}
			}
		}
		return out;
	}

	private static String strip(String code) {
		return code == null ? "" : code.replaceFirst("^0+", "");
	}

	private Object shortUrl(Req r) {
		String longUrl = r.get(-1, "longUrl");
		if (empty(longUrl) || "null".equals(longUrl)) {
			return fail("no url");
		}
		int n = mShortUrls.indexOf(longUrl);
		if (n < 0) {
			mShortUrls.add(longUrl);
			n = mShortUrls.size() - 1;
		}
		return ok("http://" + r.host + "/s/" + n, null);
	}

	/** Multipart upload as FileUpLoadTask sends it: the reply is {ret:"0", data:[{mark:url}]}. */
	private Object upload(Req r) {
		String ct = r.contentType == null ? "" : r.contentType;
		int b = ct.indexOf("boundary=");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		if (b < 0) {
			return map("ret", "1", "msg", "not multipart");
		}
		String boundary = "--" + ct.substring(b + 9).trim();
		int start = body.indexOf(boundary);
		int head = start < 0 ? -1 : body.indexOf("\r\n\r\n", start);
		int end = head < 0 ? -1 : body.indexOf("\r\n" + boundary, head + 4);
		if (end < 0) {
			return map("ret", "1", "msg", "no file");
		}
		byte[] file = new byte[end - head - 4];
		System.arraycopy(r.body, head + 4, file, 0, file.length);
		String ext = body.substring(start, head).toLowerCase().contains("png") ? ".png" : ".jpg";
		String path = "/pic/upload/" + newId() + ext;
		mUploads.put(path, file);
		List<Object> data = new ArrayList<Object>();
		data.add(map("mark", "http://" + r.host + path));
		return map("ret", "0", "data", data);
	}

	/** Uploaded pictures as sent; any other /pic/ path (those the data names) is a solid colour drawn from the path. */
	private Object picture(String path) throws IOException {
		byte[] up = mUploads.get(path);
		if (up != null) {
			return new Raw(200, path.endsWith(".png") ? "image/png" : "image/jpeg", up, null);
		}
		int h = path.hashCode();
		int rgb = ((0x40 + (h & 0x7f)) << 16) | ((0x40 + ((h >> 8) & 0x7f)) << 8) | (0x40 + ((h >> 16) & 0x7f));
		return new Raw(200, "image/png", png(120, 120, rgb), null);
	}

	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
