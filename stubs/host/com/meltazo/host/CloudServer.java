// Stand-in for the vendor's cloud of the IP116 Plus app (com.selnevik): a plain HTTP server on loopback.
package com.meltazo.host;

import static com.meltazo.host.StandInCamera.json;

import com.selnevik.SystemUtility;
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
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the vendor's cloud of the IP116 Plus app (com.selnevik): the account server "uac", the push server "psb"
 * and the MQTT broker's log-in, a plain HTTP server on loopback answering the requests of com.selnevik.SystemUtility
 * with the accounts, devices, shares and push settings the app or a test gave it. Its notices (device added or removed,
 * signed in elsewhere, device on line) go out on the users' MQTT topics through ShadowNativeAgent; what it would
 * e-mail (codes, invitations, alarms) lands in a mailbox a test reads; it also serves the vendor's web pages a test puts
 * there. start() points the app at it.
 */
public class CloudServer {

	static volatile CloudServer current;

	private static final String ADMIN = SystemUtility.AM_AUTH_ADMIN;

	private static class Account {
		String password, nickname;
		byte[] photo;
	}

	private static class Device {
		String model, timezone;
	}

	/** a user's hold on a device: own ("admin") or shared ("advance", "general" in a window) */
	private static class Bind {
		String auth, period = "", time = "", day = "", alias = "", shareAlias = "";
	}

	/** an answer other than 200: {"status": status} with HTTP 400 */
	private static class Fail extends RuntimeException {
		final String status;

		Fail(String status) {
			this.status = status;
		}
	}

	private HttpServer server;
	private final Random random = new Random();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** token -> the e-mail it was given to at sign-in ("" for an app token) */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** device -> user -> binding */
	private final Map<String, Map<String, Bind>> bindings = new LinkedHashMap<String, Map<String, Bind>>();
	/** "user device" -> push settings as /psb/info gives them */
	private final Map<String, JSONObject> push = new HashMap<String, JSONObject>();
	/** "what address" -> the code mailed */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, List<String>> mailbox = new HashMap<String, List<String>>();
	private final List<String> feedback = new ArrayList<String>();
	/** the vendor's web site: path -> page */
	private final Map<String, byte[]> pages = new HashMap<String, byte[]>();
	/** the newest firmware: version, summary, forceUpdate */
	private String[] firmware;

	/** Serves on a free loopback port and points the app at it (system property selnevik.cloud). */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		current = this;
		System.setProperty(SystemUtility.CLOUD, url());
	}

	public void stop() {
		server.stop(0);
		// the app's settings keep pointing at loopback, so a request still on its way finds no server rather than the vendor's
		if (current == this) {
			current = null;
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// ---------------- what a test gives or reads ----------------

	public synchronized void addAccount(String email, String password, String nickname) {
		Account a = new Account();
		a.password = password;
		a.nickname = nickname;
		accounts.put(email, a);
	}

	public synchronized void setPhoto(String email, byte[] image) {
		account(email).photo = image;
	}

	/** The account owns this camera as if it had set it up before; a camera that does not exist is made, on line. */
	public synchronized StandInCamera addDevice(String email, String gid) {
		account(email);
		if (!devices.containsKey(gid)) {
			Device d = new Device();
			d.model = "300";
			d.timezone = "";
			devices.put(gid, d);
		}
		Bind b = new Bind();
		b.auth = ADMIN;
		users(gid).put(email, b);
		StandInCamera camera = StandInCamera.camera(gid);
		if (camera == null) {
			camera = StandInCamera.add(gid);
			camera.setOnline(true);
		}
		return camera;
	}

	/** The owner of the camera shares it with this account (auth "advance" or "general" in a period, time and days). */
	public synchronized void share(String gid, String email, String auth, String period, String time, String day) {
		account(email);
		Bind b = new Bind();
		b.auth = auth;
		b.period = period;
		b.time = time;
		b.day = day;
		users(gid).put(email, b);
	}

	/** The account's hold on the camera: auth, period, time, day, alias, share alias; null when it has none. */
	public synchronized String[] hold(String email, String gid) {
		Bind b = holders(gid).get(email);
		return b == null ? null : new String[] { b.auth, b.period, b.time, b.day, b.alias, b.shareAlias };
	}

	/** The newest firmware the cloud offers; cameras download its image from the cloud (its text is the version). */
	public synchronized void setFirmware(String version, String summary, boolean force) {
		firmware = new String[] { version, summary, force ? "1" : "0" };
	}

	/**
	 * Puts a page (e.g. a user guide) on the vendor's web site at this address; the phone's HTTP proxy (http.proxyHost,
	 * http.proxyPort) then points here, so the app's plain HTTP requests to other hosts reach this site.
	 */
	public synchronized void putPage(String url, byte[] page) {
		pages.put(URI.create(url).getPath(), page);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Sends a message to the MQTT clients subscribed to this topic (e.g. "/t0/s2c/" + email). */
	public void publish(String topic, String json) {
		ShadowNativeAgent.publish(topic, json);
	}

	/** What was mailed to this address, oldest first ("code: 123456", "invite: from (nick)", "alarm: gid time"). */
	public synchronized List<String> mails(String address) {
		List<String> m = mailbox.get(address);
		return m == null ? new ArrayList<String>() : new ArrayList<String>(m);
	}

	/** The last code mailed to this address, or null. */
	public synchronized String code(String address) {
		String code = null;
		for (String m : mails(address)) {
			if (m.startsWith("code: ")) {
				code = m.substring(6);
			}
		}
		return code;
	}

	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	// ---------------- what cameras and the broker ask ----------------

	synchronized boolean mqttLogin(String username, String password) {
		if (username == null || password == null) {
			return false;
		}
		if (username.startsWith("and_")) {
			return tokens.containsKey(password);
		}
		Account a = accounts.get(username);
		return a != null && a.password.equals(password);
	}

	synchronized void deviceOnline(String gid, boolean online) {
		for (String user : holders(gid).keySet()) {
			notice(user, "online", online ? "1" : "0", gid);
		}
	}

	/** Mails an alarm to the enabled alarm e-mails of each user of the device who turned alarm e-mails on. */
	synchronized void alarm(String gid, long time) {
		for (String user : holders(gid).keySet()) {
			JSONObject s = push.get(user + " " + gid);
			if (s == null || !"1".equals(s.optString("emailEn"))) {
				continue;
			}
			JSONArray list = s.optJSONArray("pushEmailArr");
			for (int i = 0; i < list.length(); i++) {
				if ("1".equals(list.optJSONObject(i).optString("enable"))) {
					mail(list.optJSONObject(i).optString("email"), "alarm: " + gid + " " + time);
				}
			}
		}
	}

	// ---------------- the requests ----------------

	private void serve(HttpExchange ex) throws IOException {
		int http = 200;
		byte[] body;
		try {
			body = route(ex);
		} catch (Fail f) {
			http = 400;
			body = json("status", f.status).toString().getBytes("UTF-8");
		} catch (Exception e) {
			http = 400;
			body = json("status", "400").toString().getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(http, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized byte[] route(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return containsKey(key) ? super.get(key) : "";
			}
		};
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		String email = q.get("email");
		String gid = q.get("deviceID");
		String password = ex.getRequestHeaders().getFirst("dcsn");
		password = password != null ? URLDecoder.decode(password, "UTF-8") : null;
		JSONObject in = ex.getRequestMethod().equals("POST") ? new JSONObject(read(ex.getRequestBody())) : null;

		if (ex.getRequestURI().getHost() != null) {
			if (!pages.containsKey(path)) {
				throw new Fail("404");
			}
			return pages.get(path);
		}
		if (path.equals("/uac/reg")) {
			String url = url();
			return ok("uibReturn", json("Return status", "200", "token", token(""), "uacDomain", url, "psbDomain", url));
		}
		if (path.startsWith("/firmware/")) {
			if (firmware == null || !path.equals("/firmware/" + firmware[0])) {
				throw new Fail("467");
			}
			return firmware[0].getBytes("UTF-8");
		}
		if (!tokens.containsKey(q.get("token"))) {
			throw new Fail("465");
		}

		// accounts
		if (path.equals("/uac/login")) {
			signIn(email, password);
			notice(email, "acc_login", json("udid", q.get("udid"), "userEmail", email).toString(), null);
			return ok("token", token(email));
		} else if (path.equals("/uac/logout")) {
			return ok();
		} else if (path.equals("/uac/account/delete")) {
			signIn(email, password);
			for (String g : new ArrayList<String>(bindings.keySet())) {
				Bind b = holders(g).get(email);
				if (b != null && b.auth.equals(ADMIN)) {
					removeDevice(g);
				} else if (b != null) {
					holders(g).remove(email);
				}
			}
			accounts.remove(email);
			tokens.values().removeAll(Collections.singleton(email));
			for (String key : new ArrayList<String>(push.keySet())) {
				if (key.startsWith(email + " ")) {
					push.remove(key);
				}
			}
			return ok();
		} else if (path.equals("/uac/user/activation")) {
			account(email);
			return ok();
		} else if (path.equals("/uac/user/photo")) {
			if (account(email).photo == null) {
				throw new Fail("467");
			}
			return account(email).photo;
		} else if (path.equals("/uac/user/info")) {
			return ok("nickname", account(email).nickname);
		} else if (path.equals("/uac/signup")) {
			if (accounts.containsKey(email)) {
				throw new Fail("463");
			} else if (!SystemUtility.isCheckEmail(email)) {
				throw new Fail("466");
			}
			addAccount(email, password, "");
			return ok();
		} else if (path.equals("/uac/password/reset")) {
			account(email).password = password;
			return ok();
		} else if (path.equals("/uac/feedback")) {
			feedback.add(in.toString());
			return ok();
		}

		// devices
		if (path.equals("/uac/device/list")) {
			account(email);
			JSONArray list = new JSONArray();
			for (String g : bindings.keySet()) {
				Bind b = holders(g).get(email);
				if (b == null) {
					continue;
				}
				StandInCamera camera = StandInCamera.camera(g);
				String ip = camera != null && camera.isOnline() ? "127.0.0.1" : "";
				list.put(json("deviceID", g, "deviceAlias", b.alias, "auth", b.auth, "enu_modelid", devices.get(g).model,
						"productID", devices.get(g).model, "deviceOrder", list.length(), "cmdDomain", ip, "cmdIP", ip,
						"period", b.period, "time", b.time, "day", b.day));
			}
			return ok("list", json("list", list));
		} else if (path.equals("/uac/device/add")) {
			account(email);
			String[] auth = q.get("auth").split(":", 2);
			Bind b = holders(gid).get(email);
			if (auth[0].equals(ADMIN)) {
				StandInCamera camera = StandInCamera.camera(gid);
				if (auth.length > 1 && (camera == null || !camera.key.equals(auth[1]))) {
					throw new Fail("602");
				}
				for (Map.Entry<String, Bind> u : holders(gid).entrySet()) {
					if (u.getValue().auth.equals(ADMIN) && !u.getKey().equals(email)) {
						throw new Fail("601");
					}
				}
				Device d = new Device();
				d.model = q.get("modelID");
				d.timezone = q.get("timezone");
				devices.put(gid, d);
				if (camera == null) {
					StandInCamera.add(gid).setOnline(true);
				}
			} else if (!devices.containsKey(gid)) {
				throw new Fail("467");
			} else if (b != null) {
				throw new Fail("600");
			}
			if (b == null) {
				b = new Bind();
				users(gid).put(email, b);
			}
			b.auth = auth[0];
			b.period = q.get("period");
			b.time = q.get("time");
			b.day = q.get("day");
			notice(email, "devad", "1", gid);
			return ok();
		} else if (path.equals("/uac/device/delete")) {
			Bind b = bind(email, gid);
			if (b.auth.equals(ADMIN)) {
				removeDevice(gid);
			} else {
				holders(gid).remove(email);
				notice(email, "devmv", "1", gid);
			}
			return ok();
		} else if (path.equals("/uac/device/alias")) {
			bind(in.getString("userEmail"), in.getString("deviceID")).alias = in.getString("deviceAlias");
			return ok();
		} else if (path.equals("/uac/device/timezone")) {
			if (!devices.containsKey(gid)) {
				throw new Fail("467");
			}
			devices.get(gid).timezone = q.get("timezone");
			return ok();
		} else if (path.equals("/uac/firmware")) {
			if (firmware == null) {
				throw new Fail("467");
			}
			return ok("mcuFW", json("fwVer", firmware[0], "summary", firmware[1], "forceUpdate", firmware[2], "url",
					url() + "/firmware/" + firmware[0]));
		}

		// sharing
		if (path.equals("/uac/share/list")) {
			JSONArray list = new JSONArray();
			for (String g : bindings.keySet()) {
				Bind mine = holders(g).get(email);
				if (mine == null || !mine.auth.equals(ADMIN)) {
					continue;
				}
				for (Map.Entry<String, Bind> u : holders(g).entrySet()) {
					Bind b = u.getValue();
					if (!u.getKey().equals(email)) {
						list.put(json("userEmail", u.getKey(), "deviceID", g, "auth", b.auth, "period", b.period, "time",
								b.time, "day", b.day, "shareAlias", b.shareAlias, "timezone", devices.get(g).timezone,
								"deviceAlias", mine.alias, "modelID", devices.get(g).model));
					}
				}
			}
			return ok("list", json("shareDevice", list));
		} else if (path.equals("/uac/share/alias")) {
			bind(email, gid).shareAlias = q.get("alias");
			return ok();
		} else if (path.equals("/uac/share/update")) {
			JSONArray list = in.getJSONArray("devices");
			for (int i = 0; i < list.length(); i++) {
				JSONObject s = list.getJSONObject(i);
				Bind b = bind(s.getString("userEmail"), s.getString("deviceID"));
				b.auth = s.optString("auth", b.auth);
				b.shareAlias = s.optString("shareAlias", b.shareAlias);
				b.period = s.optString("period", b.period);
				b.time = s.optString("time", b.time);
				b.day = s.optString("day", b.day);
				notice(s.getString("userEmail"), "devad", "1", s.getString("deviceID"));
			}
			return ok();
		} else if (path.equals("/psb/invite")) {
			mail(in.getString("inviteEmail"), "invite: " + in.optString("userEmail") + " (" + in.optString("nick") + ")");
			return ok();
		}

		// alarm pushes and e-mails
		String user = in != null ? in.optString("userEmail") : q.get("userEmail");
		if (in != null && in.has("deviceID")) {
			gid = in.getString("deviceID");
		}
		if (path.equals("/psb/subscribe") || path.equals("/psb/unsubscribe")) {
			return ok();
		} else if (path.equals("/psb/info")) {
			signIn(email, password);
			JSONObject s = push.get(email + " " + gid);
			if (s == null) {
				throw new Fail("467");
			}
			StringBuilder all = new StringBuilder();
			JSONArray list = s.getJSONArray("pushEmailArr");
			for (int i = 0; i < list.length(); i++) {
				all.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("email"));
			}
			s.put("pushEmail", all.toString());
			return ok("data", new JSONArray().put(s));
		} else if (path.equals("/psb/emails")) {
			push(user, gid).put("pushEmailArr", in.getJSONArray("pushEmailArr"));
			return ok();
		} else if (path.equals("/psb/settings")) {
			push(user, gid).put("tone", in.optString("tone")).put("emailEn", in.optString("emailEn"));
			return ok();
		} else if (path.equals("/psb/email/code")) {
			bind(user, gid);
			mailCode("psb " + user + " " + gid + " " + email, email);
			return ok();
		} else if (path.equals("/psb/email/add") || path.equals("/psb/email/delete")) {
			JSONObject s = push(user, gid);
			if (path.endsWith("add")) {
				checkCode("psb " + user + " " + gid + " " + email, q.get("code"));
			}
			JSONArray list = s.getJSONArray("pushEmailArr");
			for (int i = list.length() - 1; i >= 0; i--) {
				if (list.getJSONObject(i).getString("email").equals(email)) {
					list.remove(i);
				}
			}
			if (path.endsWith("add")) {
				list.put(json("email", email, "enable", "1"));
			}
			return ok();
		}
		throw new Fail("404");
	}

	/** {"status":"200", keys and values...} */
	private static byte[] ok(Object... keysAndValues) throws IOException, JSONException {
		return json(keysAndValues).put("status", "200").toString().getBytes("UTF-8");
	}

	private Account account(String email) {
		Account a = accounts.get(email);
		if (a == null) {
			throw new Fail("466");
		}
		return a;
	}

	private void signIn(String email, String password) {
		if (!account(email).password.equals(password)) {
			throw new Fail("462");
		}
	}

	private String token(String email) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, email);
		return token;
	}

	/** the users holding the device (none: an empty map) */
	private Map<String, Bind> holders(String gid) {
		Map<String, Bind> users = bindings.get(gid);
		return users == null ? new HashMap<String, Bind>() : users;
	}

	private Map<String, Bind> users(String gid) {
		Map<String, Bind> users = bindings.get(gid);
		if (users == null) {
			users = new LinkedHashMap<String, Bind>();
			bindings.put(gid, users);
		}
		return users;
	}

	private Bind bind(String email, String gid) {
		Map<String, Bind> users = bindings.get(gid);
		if (users == null || !users.containsKey(email)) {
			throw new Fail("467");
		}
		return users.get(email);
	}

	private JSONObject push(String user, String gid) {
		bind(user, gid);
		JSONObject s = push.get(user + " " + gid);
		if (s == null) {
			s = json("deviceID", gid, "emailEn", "0", "pushEn", "1", "tone", "", "pushEmailArr", new JSONArray());
			push.put(user + " " + gid, s);
		}
		return s;
	}

	/** The device leaves the cloud: its users hear of it, its push settings go. */
	private void removeDevice(String gid) {
		Map<String, Bind> users = bindings.remove(gid);
		devices.remove(gid);
		for (String user : users.keySet()) {
			push.remove(user + " " + gid);
			notice(user, "devmv", "1", gid);
		}
	}

	/** A notice on the user's MQTT topic: {"msg":msg,"param":param[,"deviceID":gid]} */
	private void notice(String email, String msg, String param, String gid) {
		ShadowNativeAgent.publish("/t0/s2c/" + email, json("msg", msg, "param", param, "deviceID", gid).toString());
	}

	private void mail(String to, String text) {
		List<String> m = mailbox.get(to);
		if (m == null) {
			m = new ArrayList<String>();
			mailbox.put(to, m);
		}
		m.add(text);
	}

	private void mailCode(String what, String to) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(what, code);
		mail(to, "code: " + code);
	}

	private void checkCode(String what, String code) {
		if (code == null || !code.equals(codes.get(what))) {
			throw new Fail("471");
		}
		codes.remove(what);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
