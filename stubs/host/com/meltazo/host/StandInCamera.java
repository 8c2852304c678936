// Stand-in for an IP116 Plus cloud camera (the device the com.selnevik app reaches by MQTT, P2P and its set-up hotspot).
package com.meltazo.host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for an IP116 Plus cloud camera (the device behind com.selnevik's MQTT topics, P2P link and set-up hotspot):
 * it keeps the settings it is sent and reports them in its status, joins the Wi-Fi networks around it, raises alarms on
 * motion (kept in its event history and on its SD card with the minutes a test records) and films colour bars over a
 * grey ramp, mirrored and flipped as set. Reached by ShadowNativeAgent (MQTT, P2P) and CloudServer (devices).
 */
public class StandInCamera {

	private static final Map<String, StandInCamera> cameras = new LinkedHashMap<String, StandInCamera>();
	/** the Wi-Fi networks around the cameras: ssid -> password, signal */
	private static final Map<String, String[]> air = new LinkedHashMap<String, String[]>();

	private static final String TOPIC = "00s/01/x/300/";
	private static final int PAGE = 10;
	private static final long MINUTE_BYTES = 8L << 20;
	private static final int[] BARS = { 0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000 };
	/** the requests that set state: action -> the setting its "state" or "format_type" goes to */
	private static final Map<String, String> SETTERS = new HashMap<String, String>();
	static {
		SETTERS.put("pir_sensor_switch", "pir_sn_mode");
		SETTERS.put("mirror_flip", "");
		SETTERS.put("led_switch", "led_state");
		SETTERS.put("video_switch", "");
		SETTERS.put("priv_mode", "priv_mode");
		SETTERS.put("timezone_set", "");
		SETTERS.put("date_format", "date_format");
		SETTERS.put("video_freq", "video_freq");
		SETTERS.put("sd_record_switch", "sd_record_switch");
		SETTERS.put("sd_record_round", "sd_record_round");
	}
	private static final String[] FACTORY = { "fw_version", "1.0.0", "video_freq", "0", "video_mode", "2",
			"mirror_state", "0", "flip_state", "0", "pir_sn_mode", "1", "pir_sensitivity", "1", "pir_tm_state", "0",
			"pir_start_tm", "0", "pir_end_tm", "2359", "motion_region_array", "[]", "led_state", "1", "priv_mode", "0",
			"priv_on_sec", "0", "date_format", "0", "timezone", "", "ssid", "", "rssi", "", "sd_card_state", "1",
			"sd_card_cap", "8589934592", "sd_record_switch", "1", "sd_record_round", "1", "fw_dl_inprogress", "0",
			"fw_dl_percentage", "0" };

	public final String gid;
	/** the key the camera gives the phone that sets it up; the cloud checks it in auth "admin:key" */
	public final String key;
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	/** SD card: minute start (epoch seconds) -> 0 normal, 1 alarm */
	private final TreeMap<Long, Integer> sd = new TreeMap<Long, Integer>();
	/** alarms, oldest first: rec_time (epoch seconds), rec_state, rec_offset */
	private final List<long[]> events = new ArrayList<long[]>();
	private boolean hotspotOn = true;
	private volatile boolean online;
	/** the firmware version being downloaded */
	private String download;

	private StandInCamera(String gid) {
		this.gid = gid;
		key = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
		for (int i = 0; i < FACTORY.length; i += 2) {
			settings.put(FACTORY[i], FACTORY[i + 1]);
		}
	}

	/** A new camera out of its box, in place of one with the same id: its hotspot is on, it is on no network. */
	public static StandInCamera add(String gid) {
		StandInCamera camera = new StandInCamera(gid);
		synchronized (cameras) {
			cameras.put(gid, camera);
		}
		return camera;
	}

	public static StandInCamera camera(String gid) {
		synchronized (cameras) {
			return gid == null ? null : cameras.get(gid);
		}
	}

	/** The camera whose hotspot has this name, while it is on. */
	static StandInCamera onHotspot(String ssid) {
		synchronized (cameras) {
			for (StandInCamera camera : cameras.values()) {
				if (camera.hotspotOn && camera.hotspot().equals(ssid)) {
					return camera;
				}
			}
		}
		return null;
	}

	/** A Wi-Fi network the cameras see in a scan and can join with this password (signal 0..100). */
	public static void addWifiAp(String ssid, String password, int signal) {
		synchronized (air) {
			air.put(ssid, new String[] { password, String.valueOf(signal) });
		}
	}

	/** Takes every camera and network away. */
	public static void reset() {
		synchronized (cameras) {
			cameras.clear();
		}
		synchronized (air) {
			air.clear();
		}
	}

	/** The name of the camera's own Wi-Fi while it is not set up: the phone joins it to add the camera. */
	public String hotspot() {
		return "WiFi Cam-" + gid.substring(Math.max(0, gid.length() - 4));
	}

	public synchronized String setting(String key) {
		return settings.get(key);
	}

	public synchronized void set(String key, String value) {
		settings.put(key, value);
	}

	public boolean isOnline() {
		return online;
	}

	/** Connects the camera to the cloud or cuts it off (power, network): the app and the cloud hear of it. */
	public void setOnline(boolean on) {
		online = on;
		if (on) {
			hotspotOn = false;
		}
		publishStatus();
		CloudServer cloud = CloudServer.current;
		if (cloud != null) {
			cloud.deviceOnline(gid, on);
		}
	}

	/** Puts a recorded minute on the SD card (an alarm minute or a normal one). */
	public synchronized void record(long epochSeconds, boolean alarm) {
		sd.put(epochSeconds - epochSeconds % 60, alarm ? 1 : 0);
	}

	/** Something moves in front of the camera: with motion detection on (and in its time window) it raises an alarm. */
	public boolean motion() {
		return motion(System.currentTimeMillis() / 1000);
	}

	/** The same at a given moment (epoch seconds), as if it had happened then. */
	public boolean motion(long now) {
		JSONObject alarm;
		synchronized (this) {
			if (!online || !"1".equals(settings.get("pir_sn_mode")) || "1".equals(settings.get("priv_mode"))
					|| !inWindow(now)) {
				return false;
			}
			boolean rec = "1".equals(settings.get("sd_card_state")) && "1".equals(settings.get("sd_record_switch"));
			if (rec) {
				sd.put(now - now % 60, 1);
			}
			events.add(new long[] { now, rec ? 1 : 0, rec ? events.size() + 1 : 0 });
			TimeZone zone = zone();
			int off = zone.getRawOffset() / 60000;
			alarm = json("itemEvent", "A0", "itemDef", json("itemNameCode", "IP116", "itemName", "IP116").toString(),
					"itemName", "IP116", "alarmType", "Alarm", "deviceID", gid, "timeStamp", now * 1000, "timeZone",
					String.format(Locale.US, "%s%02d%02d,%s", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60,
							zone.getDisplayName(false, TimeZone.SHORT, Locale.US)),
					"dst", zone.inDaylightTime(new Date(now * 1000)) ? "1" : "0", "itemNameCode", "IP116");
		}
		ShadowNativeAgent.publish(TOPIC + gid + "/set/101", message(alarm));
		CloudServer cloud = CloudServer.current;
		if (cloud != null) {
			cloud.alarm(gid, now);
		}
		return true;
	}

	private boolean inWindow(long now) {
		if (!"1".equals(settings.get("pir_tm_state"))) {
			return true;
		}
		Calendar c = Calendar.getInstance(zone());
		c.setTimeInMillis(now * 1000);
		int hm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
		int start = Integer.parseInt(settings.get("pir_start_tm"));
		int end = Integer.parseInt(settings.get("pir_end_tm"));
		return start <= end ? hm >= start && hm <= end : hm >= start || hm <= end;
	}

	/** A request the app posted to the camera's topic: applied, then answered with the status, the action and its result. */
	void request(String message) {
		if (!online) {
			return;
		}
		JSONObject request;
		String action;
		try {
			request = new JSONObject(message).getJSONObject("message").getJSONObject("request");
			action = request.getString("action");
		} catch (JSONException e) {
			return;
		}
		String firmware = action.equals("fw_up") ? fetch(request.optString("fw_url")) : null;
		boolean ok = true;
		JSONObject reply;
		synchronized (this) {
			String state = SETTERS.get(action);
			if (state != null) {
				for (Iterator<String> it = request.keys(); it.hasNext();) {
					String k = it.next();
					if (!k.equals("action")) {
						settings.put(k.equals("state") || k.equals("format_type") ? state : k, request.opt(k).toString());
					}
				}
				if (action.equals("priv_mode") && "1".equals(settings.get("priv_mode"))) {
					settings.put("priv_on_sec", String.valueOf(System.currentTimeMillis() / 1000));
				}
			} else if (action.equals("get_device_info")) {
				if (download != null) {
					int percent = Integer.parseInt(settings.get("fw_dl_percentage"));
					if (percent < 100) {
						settings.put("fw_dl_percentage", String.valueOf(percent + 50));
					} else {
						settings.put("fw_version", download);
						settings.put("fw_dl_inprogress", "0");
						settings.put("fw_dl_percentage", "0");
						download = null;
					}
				}
			} else if (action.equals("fw_up")) {
				ok = firmware != null;
				if (ok) {
					download = firmware;
					settings.put("fw_dl_inprogress", "1");
					settings.put("fw_dl_percentage", "0");
				}
			} else if (action.equals("sd_format")) {
				ok = "1".equals(settings.get("sd_card_state"));
				if (ok) {
					sd.clear();
					events.clear();
				}
			} else if (action.equals("wifi_config")) {
				ok = joinWifi(request.optString("ssid"), request.optString("passwd"));
			} else if (!action.equals("wifi_scan") && !action.equals("ptz_ctrl") && !action.equals("playback_quick")) {
				ok = false;
			}
			reply = status();
			try {
				reply.put("action", action).put("result", ok ? "OK" : "FAIL");
				if (action.equals("wifi_scan")) {
					reply.put("scan_result_array", scan());
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowNativeAgent.publish(TOPIC + gid + "/set/111", message(reply));
		if (action.equals("wifi_config")) {
			reconnect();
		}
	}

	/** The firmware image at this address (its text is the version), or null. */
	private static String fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			return null;
		}
	}

	private synchronized JSONObject status() {
		if (!online) {
			return json("online", "0");
		}
		JSONObject status = json("online", "1");
		try {
			for (Map.Entry<String, String> e : settings.entrySet()) {
				status.put(e.getKey(), e.getValue());
			}
			long cap = Long.parseLong(settings.get("sd_card_cap"));
			status.put("sd_card_rest", String.valueOf(Math.max(0, cap - sd.size() * MINUTE_BYTES)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return status;
	}

	/** The camera's status on its topic (to the app's client subscribed to it). */
	void publishStatus() {
		ShadowNativeAgent.publish(TOPIC + gid + "/set/111", message(status()));
	}

	/** Back on its network after a Wi-Fi change: the status, then the notice that it is on line. */
	void reconnect() {
		publishStatus();
		ShadowNativeAgent.publish(TOPIC + gid + "/set/111", json("msg", "online", "param", "1", "deviceID", gid).toString());
	}

	/** Joins a network of the air when the password is right (and keeps the one it is on when not). */
	synchronized boolean joinWifi(String ssid, String password) {
		String[] ap;
		synchronized (air) {
			ap = air.get(ssid);
		}
		if (ap == null || !ap[0].equals(password)) {
			return false;
		}
		settings.put("ssid", ssid);
		settings.put("rssi", ap[1]);
		return true;
	}

	JSONArray scan() {
		JSONArray list = new JSONArray();
		synchronized (air) {
			for (Map.Entry<String, String[]> e : air.entrySet()) {
				list.put(json("ssid", e.getKey(), "rssi", e.getValue()[1], "auth_mode",
						e.getValue()[0].length() == 0 ? "NONE" : "WPA2"));
			}
		}
		return list;
	}

	synchronized TimeZone zone() {
		String id = settings.get("timezone");
		return TimeZone.getTimeZone(id == null || id.length() == 0 ? "UTC" : id);
	}

	/** yyyyMMdd of a moment in the camera's time zone */
	synchronized int day(long epochSeconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		f.setTimeZone(zone());
		return Integer.parseInt(f.format(new Date(epochSeconds * 1000)));
	}

	/** The recorded minutes of a day: their starts and their kinds (0 normal, 1 alarm). */
	synchronized int[][] minutes(int day) {
		List<Long> starts = new ArrayList<Long>();
		for (Long start : sd.keySet()) {
			if (day(start) == day) {
				starts.add(start);
			}
		}
		int[][] r = new int[2][starts.size()];
		for (int i = 0; i < r[0].length; i++) {
			r[0][i] = (int) (long) starts.get(i);
			r[1][i] = sd.get(starts.get(i));
		}
		return r;
	}

	/** The second to play at or after t: t when its minute is on the SD card, else the next recorded minute; -1 at the end. */
	synchronized long recorded(long t) {
		Long m = sd.floorKey(t);
		if (m != null && t < m + 60) {
			return t;
		}
		m = sd.ceilingKey(t);
		return m == null ? -1 : m;
	}

	/** A page of the alarm history, newest first, of the days begin..end (yyyyMMdd; -1 = all). */
	synchronized JSONObject history(int page, int begin, int end) {
		List<long[]> found = new ArrayList<long[]>();
		for (int i = events.size() - 1; i >= 0; i--) {
			int d = day(events.get(i)[0]);
			if (begin < 0 || d >= begin && d <= end) {
				found.add(events.get(i));
			}
		}
		int from = Math.min(page * PAGE, found.size());
		int to = Math.min(from + PAGE, found.size());
		int off = zone().getRawOffset() / 60000;
		JSONArray list = new JSONArray();
		for (int i = from; i < to; i++) {
			long[] e = found.get(i);
			list.put(json("index", i, "zone_dst", 0, "zone_hour", off / 60, "zone_minute", Math.abs(off % 60),
					"rec_time", e[0], "rec_state", e[1], "rec_offset", e[2]));
		}
		return json("action", "history_record_resp", "result", "OK", "page_index", page, "content_num", to - from,
				"total_num", found.size(), "final_page", to >= found.size() ? 1 : 0, "his_array", list);
	}

	/** What the camera sees, as a PNG of this size. */
	byte[] picture(int w, int h) {
		boolean mirror = "1".equals(setting("mirror_state"));
		boolean flip = "1".equals(setting("flip_state"));
		ByteArrayOutputStream raw = new ByteArrayOutputStream(h * (w * 3 + 1));
		for (int y = 0; y < h; y++) {
			raw.write(0);
			int sy = flip ? h - 1 - y : y;
			for (int x = 0; x < w; x++) {
				int sx = mirror ? w - 1 - x : x;
				int c = sy < h / 2 ? BARS[sx * 8 / w] : sx * 255 / w * 0x010101;
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream png = new DataOutputStream(out);
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream h2 = new DataOutputStream(head);
			h2.writeInt(w);
			h2.writeInt(h);
			h2.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", head.toByteArray());
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(z);
			deflater.write(raw.toByteArray());
			deflater.close();
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	/** A camera message as the app reads it: {"message":{"response":"<response as text>"}} */
	static String message(JSONObject response) {
		return json("message", json("response", response.toString())).toString();
	}

	/** A JSON object of these keys and values. */
	static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
