package com.tutk.IOTC;

import java.io.ByteArrayInputStream;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the TUTK SDK's IOTCAPIs (native libIOTCAPIs): IOTC sessions to plain stand-in
 * cameras living in this process. A start or a test puts cameras (and the Wi-Fi access points
 * they can see) on the "network" with addCamera/addWifiAp; the LAN search, made from a camera's
 * hotspot, finds those that have joined no Wi-Fi.
 */
public class IOTCAPIs {

	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_ALREADY_INITIALIZED = -3;
	public static final int IOTC_ER_NOT_INITIALIZED = -12;
	public static final int IOTC_ER_INVALID_SID = -14;
	public static final int IOTC_ER_EXCEED_MAX_SESSION = -18;
	public static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -22;
	public static final int IOTC_ER_SESSION_NO_FREE_CHANNEL = -31;
	public static final int IOTC_ER_DEVICE_OFFLINE = -90;

	private static final int MAX_SESSION = 16;
	private static final int MAX_CHANNEL = 32;

	static final Object lock = new Object();
	static final Map<String, Ap> air = new LinkedHashMap<String, Ap>();
	private static final Map<String, StandInCamera> cameras = new LinkedHashMap<String, StandInCamera>();
	private static Session[] sessions;

	static class Session {
		StandInCamera camera;
		boolean closed, byRemote;
		final BitSet channels = new BitSet();
		final BitSet speakers = new BitSet();
	}

	static class Ap {
		final String password;
		final int signal;

		Ap(String password, int signal) {
			this.password = password;
			this.signal = signal;
		}
	}

	/** Puts a stand-in camera with this UID and password on the network, in place of one with the same UID. */
	public static void addCamera(String uid, String password) {
		synchronized (lock) {
			removeCamera(uid);
			cameras.put(uid, new StandInCamera(uid, password));
		}
	}

	/** Takes the camera off the network: its open sessions are closed by the remote end. */
	public static void removeCamera(String uid) {
		synchronized (lock) {
			StandInCamera camera = cameras.remove(uid);
			if (camera != null && sessions != null) {
				for (Session s : sessions) {
					if (s != null && s.camera == camera) {
						s.byRemote = true;
					}
				}
			}
			lock.notifyAll();
		}
	}

	/** An access point the cameras see in a Wi-Fi scan and can join with this password. */
	public static void addWifiAp(String ssid, String password, int signal) {
		synchronized (lock) {
			air.put(ssid, new Ap(password, signal));
		}
	}

	/** Ends the SDK and takes every camera and access point off the network, as before a new run. */
	public static void reset() {
		synchronized (lock) {
			IOTC_DeInitialize();
			cameras.clear();
			air.clear();
		}
	}

	/** The Wi-Fi network the camera of this UID has joined, "" for none. */
	public static String joinedWifi(String uid) {
		synchronized (lock) {
			StandInCamera camera = cameras.get(uid);
			return camera == null ? "" : camera.joinedWifi();
		}
	}

	/** The time the camera of this UID was last set to (its szTimeZoneString). */
	public static String timeSet(String uid) {
		synchronized (lock) {
			return cameras.get(uid).timeSet();
		}
	}

	/** Whether the camera of this UID was asked to update its firmware. */
	public static boolean updateAsked(String uid) {
		synchronized (lock) {
			return cameras.get(uid).updateAsked;
		}
	}

	/** What reached the speaker of the camera of this UID, G.711 A-law. */
	public static byte[] speaker(String uid) {
		synchronized (lock) {
			return cameras.get(uid).speaker.toByteArray();
		}
	}

	/** Sound (G.711 A-law, 8 kHz) reaches the microphone of the camera of this UID, which sends it to the listeners. */
	public static void microphone(String uid, byte[] alaw) {
		synchronized (lock) {
			cameras.get(uid).microphone = new ByteArrayInputStream(alaw);
		}
	}

	public static int IOTC_Initialize2(int udpPort) {
		synchronized (lock) {
			if (sessions != null) {
				return IOTC_ER_ALREADY_INITIALIZED;
			}
			sessions = new Session[MAX_SESSION];
			return IOTC_ER_NoERROR;
		}
	}

	public static int IOTC_DeInitialize() {
		synchronized (lock) {
			if (sessions != null) {
				for (Session s : sessions) {
					if (s != null) {
						s.closed = true;
					}
				}
			}
			sessions = null;
			lock.notifyAll();
			return IOTC_ER_NoERROR;
		}
	}

	public static st_LanSearchInfo[] IOTC_Lan_Search(int[] arrayLen, int waitTimeMs) {
		synchronized (lock) {
			if (sessions == null) {
				arrayLen[0] = 0;
				return null;
			}
			// the phone on a camera's hotspot is on that camera's network alone: the first still in hotspot mode (no Wi-Fi joined)
			for (String uid : cameras.keySet()) {
				if (cameras.get(uid).joinedWifi().length() == 0) {
					st_LanSearchInfo found = new st_LanSearchInfo();
					copy(uid, found.UID);
					copy("127.0.0.1", found.IP);
					arrayLen[0] = 1;
					return new st_LanSearchInfo[] { found };
				}
			}
			arrayLen[0] = 0;
			return new st_LanSearchInfo[0];
		}
	}

	public static int IOTC_Connect_ByUID(String uid) {
		int sid = IOTC_Get_SessionID();
		return sid < 0 ? sid : IOTC_Connect_ByUID_Parallel(uid, sid);
	}

	/** Reserves a free session id for IOTC_Connect_ByUID_Parallel. */
	public static int IOTC_Get_SessionID() {
		synchronized (lock) {
			if (sessions == null) {
				return IOTC_ER_NOT_INITIALIZED;
			}
			for (int sid = 0; sid < sessions.length; sid++) {
				if (sessions[sid] == null) {
					sessions[sid] = new Session();
					return sid;
				}
			}
			return IOTC_ER_EXCEED_MAX_SESSION;
		}
	}

	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		synchronized (lock) {
			if (sessions == null) {
				return IOTC_ER_NOT_INITIALIZED;
			}
			if (sid < 0 || sid >= sessions.length || sessions[sid] == null || sessions[sid].camera != null) {
				return IOTC_ER_INVALID_SID;
			}
			StandInCamera camera = cameras.get(uid);
			if (camera == null) {
				sessions[sid] = null;
				return IOTC_ER_DEVICE_OFFLINE;
			}
			sessions[sid].camera = camera;
			return sid;
		}
	}

	/** Connections finish at once here, so there is nothing to stop. */
	public static void IOTC_Connect_Stop() {
	}

	public static int IOTC_Connect_Stop_BySID(int sid) {
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		synchronized (lock) {
			Session s = session(sid);
			if (s == null) {
				return sessions == null ? IOTC_ER_NOT_INITIALIZED : IOTC_ER_INVALID_SID;
			}
			if (s.byRemote) {
				return IOTC_ER_SESSION_CLOSE_BY_REMOTE;
			}
			if (info != null) {
				info.Mode = 2;
				copy(s.camera.uid, info.UID);
				copy("127.0.0.1", info.RemoteIP);
			}
			return IOTC_ER_NoERROR;
		}
	}

	public static int IOTC_Session_Get_Free_Channel(int sid) {
		synchronized (lock) {
			Session s = session(sid);
			if (s == null) {
				return IOTC_ER_INVALID_SID;
			}
			int ch = s.channels.nextClearBit(0);
			if (ch >= MAX_CHANNEL) {
				return IOTC_ER_SESSION_NO_FREE_CHANNEL;
			}
			s.channels.set(ch);
			return ch;
		}
	}

	public static void IOTC_Session_Close(int sid) {
		synchronized (lock) {
			if (sessions != null && sid >= 0 && sid < sessions.length && sessions[sid] != null) {
				sessions[sid].closed = true;
				sessions[sid] = null;
			}
			lock.notifyAll();
		}
	}

	/** The connected session of this id, or null. */
	static Session session(int sid) {
		if (sessions == null || sid < 0 || sid >= sessions.length || sessions[sid] == null
				|| sessions[sid].camera == null) {
			return null;
		}
		return sessions[sid];
	}

	private static void copy(String text, byte[] to) {
		byte[] b = text.getBytes();
		System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length - 1));
	}
}
