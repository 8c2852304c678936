// Stand-in for the native libraries QBase, webrtc_audio and AVPlayer behind com.selnevik.NativeAgent (a Robolectric shadow).
package com.meltazo.host;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.selnevik.NativeAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native libraries QBase, webrtc_audio and AVPlayer behind com.selnevik.NativeAgent (a Robolectric
 * shadow): the MQTT client and the cloud's broker (log-in checked by CloudServer, topic filters with + and #, requests
 * posted to a camera's topic handed to that StandInCamera), the P2P link to a camera (or to the one whose hotspot the
 * phone is on) and the player (live view, SD playback at the pace of the main looper's clock, snapshots as PNG,
 * recordings as MP4). It answers through NativeAgent's callback methods on the main thread, as the libraries do
 * through the object given to setCallBack.
 */
@Implements(value = NativeAgent.class, isInAndroidSdk = false)
public class ShadowNativeAgent {

	private static final byte[] FTYP = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o',
			'm', 'm', 'p', '4', '1' };

	private static NativeAgent agent;
	private static Handler handler;
	/** MQTT clients by gid: username, then the topic filters subscribed */
	private static final Map<String, List<String>> clients = new LinkedHashMap<String, List<String>>();
	/** the camera of the P2P link */
	private static volatile StandInCamera linked;
	/** the camera whose SD card is played */
	private static volatile StandInCamera played;
	private static volatile boolean video;
	private static OutputStream recording;
	private static long pts, end, begin;
	private static int speed, minute;
	private static boolean paused;
	/** the phone's sound: the camera's audio muted, the phone's microphone sent to the camera */
	private static volatile boolean muted, talking;

	@RealObject
	private NativeAgent realAgent;

	@Implementation
	protected void setCallBack() {
		agent = realAgent;
	}

	// ---------------- MQTT ----------------

	@Implementation
	protected static int addMqttClient(String gid, String ip, int port, String username, String password,
			String clientID, String topic) {
		CloudServer cloud = CloudServer.current;
		if (cloud == null || !cloud.mqttLogin(username, password)) {
			call("onMqttMessageCallback", 2, 0, username, gid, topic, null);
			return -1;
		}
		List<String> client = new ArrayList<String>();
		client.add(username);
		client.add(topic);
		synchronized (clients) {
			clients.put(gid, client);
		}
		call("onMqttMessageCallback", 1, 1, username, gid, topic, null);
		StandInCamera camera = StandInCamera.camera(gid);
		if (camera != null) {
			camera.publishStatus();
		}
		return 0;
	}

	@Implementation
	protected static int onMqttSubTopic(String gid, String topic) {
		synchronized (clients) {
			List<String> client = clients.get(gid);
			return client != null && client.add(topic) ? 0 : -1;
		}
	}

	@Implementation
	protected static int onMqttUnSubTopic(String gid, String topic) {
		synchronized (clients) {
			List<String> client = clients.get(gid);
			return client != null && client.subList(1, client.size()).remove(topic) ? 0 : -1;
		}
	}

	@Implementation
	protected static int onMqttPublishMsg(String gid, String topic, String message) {
		synchronized (clients) {
			if (topic == null || !clients.containsKey(gid)) {
				return -1;
			}
		}
		publish(topic, message);
		return 0;
	}

	@Implementation
	protected static int destroyMqtt(String gid) {
		synchronized (clients) {
			return clients.remove(gid) != null ? 0 : -1;
		}
	}

	@Implementation
	protected static int destroyAllMqtt() {
		synchronized (clients) {
			clients.clear();
		}
		return 0;
	}

	/** The broker: a message goes to every client subscribed to its topic, a request posted to a camera to that camera. */
	public static void publish(String topic, String message) {
		List<String[]> to = new ArrayList<String[]>();
		synchronized (clients) {
			for (Map.Entry<String, List<String>> c : clients.entrySet()) {
				for (String filter : c.getValue().subList(1, c.getValue().size())) {
					if (matches(filter, topic)) {
						to.add(new String[] { c.getKey(), c.getValue().get(0) });
						break;
					}
				}
			}
		}
		for (String[] c : to) {
			call("onMqttMessageCallback", 0, 0, c[1], c[0], topic, message);
		}
		String[] parts = topic.split("/");
		StandInCamera camera = parts.length > 5 && parts[5].equals("post") ? StandInCamera.camera(parts[4]) : null;
		if (camera != null) {
			camera.request(message);
		}
	}

	private static boolean matches(String filter, String topic) {
		String[] f = filter.split("/", -1);
		String[] t = topic.split("/", -1);
		for (int i = 0; i < f.length; i++) {
			if (f[i].equals("#")) {
				return true;
			}
			if (i >= t.length || !f[i].equals("+") && !f[i].equals(t[i])) {
				return false;
			}
		}
		return f.length == t.length;
	}

	// ---------------- P2P link and set-up hotspot ----------------

	@Implementation
	protected int avConnect(String deviceID, String topic) {
		StandInCamera camera = StandInCamera.camera(deviceID);
		linked = camera != null && camera.isOnline() ? camera : null;
		return linked == null ? -1 : 0;
	}

	@Implementation
	protected static int avDisConnect() {
		stop();
		linked = null;
		return 0;
	}

	@Implementation
	protected static int avFindDevice(String deviceID) {
		StandInCamera camera = StandInCamera.camera(deviceID);
		return camera != null && camera.isOnline() ? 0 : -1;
	}

	/** Mode 0: the camera on whose hotspot the phone is joins the network; else the linked camera changes its network. */
	@Implementation
	protected static int avSetWifi(int wifiMode, String name, String Password, String authMode, String email) {
		StandInCamera camera = wifiMode == 0 ? StandInCamera.onHotspot(phoneWifi()) : linked;
		if (camera == null || wifiMode != 0 && !camera.isOnline()) {
			return -1;
		}
		boolean joined = camera.joinWifi(name, Password);
		if (wifiMode != 0) {
			camera.reconnect();
		} else if (joined) {
			camera.setOnline(true);
		}
		return 0;
	}

	@Implementation
	protected static int avGetWifiAndSetTimeZone(String deviceID, String timeZoneID) {
		StandInCamera camera = StandInCamera.onHotspot(phoneWifi());
		if (camera == null) {
			return -1;
		}
		camera.set("timezone", timeZoneID);
		call("onNativeMsgCallBack", 10, StandInCamera.message(StandInCamera.json("device_id", camera.gid,
				"scan_result_array", camera.scan())));
		return 0;
	}

	@Implementation
	protected static int avGetPasswdFetch(String email, long type) {
		StandInCamera camera = StandInCamera.onHotspot(phoneWifi());
		if (camera == null) {
			return -1;
		}
		call("onNativeMsgCallBack", 10, StandInCamera.message(StandInCamera.json("passwd", camera.key)));
		return 0;
	}

	@Implementation
	protected static int avNotificationHistory(int page, int beginTime, int endTime) {
		StandInCamera camera = linked;
		if (camera == null) {
			call("onNativeMsgCallBack", 10, StandInCamera.message(StandInCamera.json("action", "history_record_resp",
					"result", "FAIL")));
			return -1;
		}
		JSONObject history = camera.history(page, beginTime, endTime);
		JSONArray clips = history.optJSONArray("his_array");
		for (int i = 0; i < clips.length(); i++) {
			if (clips.optJSONObject(i).optInt("rec_state") == 1) {
				byte[] thumb = camera.picture(160, 90);
				call("onMediaImage", thumb, thumb.length, clips.optJSONObject(i).optInt("rec_time"));
			}
		}
		call("onNativeMsgCallBack", 10, StandInCamera.message(history));
		return 0;
	}

	private static String phoneWifi() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	// ---------------- player ----------------

	@Implementation
	protected static int avStartLive() {
		StandInCamera camera = linked;
		if (camera == null || !camera.isOnline() || "1".equals(camera.setting("priv_mode"))) {
			call("onNativeVideoCallBack", 1, 1);
			return -1;
		}
		startVideo(camera);
		return 0;
	}

	@Implementation
	protected static int avStop() {
		stop();
		return 0;
	}

	@Implementation
	protected static int onStopPlayer() {
		stop();
		return 0;
	}

	@Implementation
	protected static int avGetPlaybackTimeRange(int day) {
		StandInCamera camera = linked;
		if (camera == null) {
			return -1;
		}
		int[][] minutes = camera.minutes(day);
		call("onNativeSDPlayBackTime", day, minutes[0].length, minutes[0], minutes[1]);
		return 0;
	}

	@Implementation
	protected static void avStartPlayback(int offset, String deviceID, long pts_utc, long pts_end) {
		stop();
		StandInCamera camera = StandInCamera.camera(deviceID);
		if (camera == null || !camera.isOnline()) {
			call("onNativeVideoCallBack", 1, 1);
			return;
		}
		played = camera;
		begin = pts_utc;
		pts = pts_utc;
		end = pts_end;
		speed = 1;
		minute = 0;
		paused = false;
		startVideo(camera);
		handler().post(tick);
	}

	@Implementation
	protected static void avSeekPlayback(String deviceID, long pts_programe) {
		pts = pts_programe;
		minute = 0;
	}

	@Implementation
	protected static int avPlaybackQuick(int seek) {
		speed = Math.max(1, seek);
		return 0;
	}

	@Implementation
	protected static int avPausePlayback() {
		paused = true;
		handler().removeCallbacks(tick);
		return 0;
	}

	@Implementation
	protected static int avResumePlayback() {
		if (played == null || !paused) {
			return -1;
		}
		paused = false;
		handler().post(tick);
		return 0;
	}

	/** One second of SD playback: the position in minutes from the start when it changes, the end when nothing is left. */
	private static final Runnable tick = new Runnable() {
		@Override
		public void run() {
			StandInCamera camera = played;
			if (camera == null || paused) {
				return;
			}
			long t = pts < 0 ? -1 : camera.recorded(pts);
			if (t < 0 || t > end) {
				stop();
				call("onNativeMsgCallBack", 10, StandInCamera.message(StandInCamera.json("action", "playback_finish")));
				return;
			}
			int m = (int) ((t - begin) / 60) + 1;
			if (m != minute) {
				minute = m;
				call("onNativePlaybackCallBack", m);
			}
			pts = t + 1;
			handler().postDelayed(this, 1000 / speed);
		}
	};

	private static void startVideo(StandInCamera camera) {
		String mode = camera.setting("video_mode");
		int w = "2".equals(mode) ? 1280 : "1".equals(mode) ? 640 : 320;
		video = true;
		call("onWidthHeightMessage", w, w * 9 / 16, 0, 0);
		call("onNativeVideoCallBack", 1, 0);
		call("onNativeVideoCallBack", 0, 0);
	}

	private static void stop() {
		closeRecording();
		video = false;
		talking = false;
		played = null;
		handler().removeCallbacks(tick);
	}

	private static StandInCamera filmed() {
		StandInCamera camera = played;
		return !video ? null : camera != null ? camera : linked;
	}

	@Implementation
	protected int onAudioMute(int isMute) {
		muted = isMute != 0;
		return 0;
	}

	@Implementation
	protected int onStartAudio() {
		talking = linked != null && video;
		return talking ? 0 : -1;
	}

	@Implementation
	protected int onStopAudio() {
		talking = false;
		return 0;
	}

	/** Whether the camera's sound is muted on the phone. */
	public static boolean isMuted() {
		return muted;
	}

	/** Whether the phone's microphone goes to the camera. */
	public static boolean isTalking() {
		return talking;
	}

	/** The second of the camera's SD card being played next, or -1 when no SD playback runs. */
	public static long playbackTime() {
		return played == null ? -1 : pts;
	}

	/** Whether the SD playback is paused. */
	public static boolean isPlaybackPaused() {
		return played != null && paused;
	}

	@Implementation
	protected int onSnapshot(String path) {
		StandInCamera camera = filmed();
		if (camera == null) {
			return -1;
		}
		String mode = camera.setting("video_mode");
		int w = "2".equals(mode) ? 1280 : "1".equals(mode) ? 640 : 320;
		try {
			OutputStream out = new FileOutputStream(path);
			out.write(camera.picture(w, w * 9 / 16));
			out.close();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected int onStartRecordMP4(String file) {
		StandInCamera camera = filmed();
		synchronized (FTYP) {
			if (camera == null || recording != null) {
				return -1;
			}
			try {
				recording = new FileOutputStream(file);
				recording.write(FTYP);
				return 0;
			} catch (IOException e) {
				recording = null;
				return -1;
			}
		}
	}

	@Implementation
	protected int onStopRecordMP4() {
		return closeRecording() ? 0 : -1;
	}

	/** Ends the MP4 with an mdat box holding what the camera filmed. */
	private static boolean closeRecording() {
		synchronized (FTYP) {
			if (recording == null) {
				return false;
			}
			StandInCamera camera = filmed();
			byte[] data = camera == null ? new byte[0] : camera.picture(160, 90);
			int size = data.length + 8;
			try {
				recording.write(new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
						'm', 'd', 'a', 't' });
				recording.write(data);
				recording.close();
				return true;
			} catch (IOException e) {
				return false;
			} finally {
				recording = null;
			}
		}
	}

	// ---------------- callbacks ----------------

	private static synchronized Handler handler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** Calls NativeAgent's callback method of this name with these arguments on the main thread. */
	private static void call(final String name, final Object... args) {
		final NativeAgent target = agent;
		if (target == null) {
			return;
		}
		handler().post(new Runnable() {
			@Override
			public void run() {
				for (Method m : NativeAgent.class.getMethods()) {
					if (m.getName().equals(name)) {
						try {
							m.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		});
	}
}
