package com.tutk.IOTC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;

/**
 * The plain IP116 camera behind the stand-in IOTC/AV SDK: it answers the io-control requests
 * in the layouts of AVIOCTRLDEFs, keeping the Wi-Fi, password, video quality, video mode, time
 * and firmware update request it is sent and the talk that reaches its speaker; it sends what
 * reaches its microphone and films its own test picture (colour bars over a ramp tinted from its UID).
 * A video frame is the picture's width and height (little-endian shorts) followed by its
 * deflated RGB565 pixels; frames carry codec id 0 in their FRAMEINFO.
 */
class StandInCamera {

	final String uid;
	String password;
	private String wifiSsid = "", wifiPassword = "";
	/** AVIOCTRL_QUALITY: 1 max .. 5 min */
	private byte quality = 2;
	/** 0 normal, 1 flip, 2 mirror, 3 flip and mirror */
	private byte videoMode;
	/** SMsgAVIoctrlTimeZone as last set */
	private byte[] timeZone = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(268, 0, 0, new byte[0]);
	boolean updateAsked;
	/** G.711 A-law: the talk that reached its speaker, the sound at its microphone not yet sent */
	final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
	ByteArrayInputStream microphone = new ByteArrayInputStream(new byte[0]);
	private final int tint;
	private byte[] frame;
	private int frameKey = -1;

	/** the vendor's firmware update (as com.meltazo.ip116.module.AV_Method sends it): accepted, int result, reserved[4] */
	private static final int UPGRADE_REQ = 0x0328;

	private static final short[] BARS = { (short) 0xFFFF, (short) 0xFFE0, 0x07FF, 0x07E0, (short) 0xF81F,
			(short) 0xF800, 0x001F, 0x0000 };

	StandInCamera(String uid, String password) {
		this.uid = uid;
		this.password = password;
		tint = new Random(uid.hashCode()).nextInt(0x10000) | 0x8410;
	}

	/** The body of the response (type + 1) to a request, or null for a type this camera does not answer. */
	byte[] answer(int type, byte[] data) {
		switch (type) {
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ:
			if (data[4] < 1 || data[4] > 5) {
				return result(-1);
			}
			quality = data[4];
			return result(0);
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ:
			return channelAnd(data, quality);
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ:
			if (data[4] < 0 || data[4] > 3) {
				return channelAnd(data, (byte) -1);
			}
			videoMode = data[4];
			return channelAnd(data, (byte) 0);
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ:
			return channelAnd(data, videoMode);
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ:
			if (!string(data, 0, 32).equals(password)) {
				return result(-1);
			}
			password = string(data, 32, 32);
			return result(0);
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ:
			return wifiList();
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ:
			wifiSsid = string(data, 0, 32);
			wifiPassword = string(data, 32, 64);
			IOTCAPIs.Ap ap = IOTCAPIs.air.get(wifiSsid);
			return result(ap != null && ap.password.equals(wifiPassword) ? 0 : 1);
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ:
			timeZone = Arrays.copyOf(data, 268);
			return timeZone.clone();
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ:
			return timeZone.clone();
		case UPGRADE_REQ:
			updateAsked = true;
			return result(0);
		}
		return null;
	}

	/** szTimeZoneString as last set */
	String timeSet() {
		return string(timeZone, 12, 256);
	}

	/** the access point it was last set to, when the password was right */
	String joinedWifi() {
		IOTCAPIs.Ap ap = IOTCAPIs.air.get(wifiSsid);
		return ap != null && ap.password.equals(wifiPassword) ? wifiSsid : "";
	}

	/** int number, then 36-byte SWifiAp records; status 1 = joined, 2 = joined with a wrong password */
	private byte[] wifiList() {
		byte[] list = new byte[4 + 36 * IOTCAPIs.air.size()];
		System.arraycopy(Packet.intToByteArray_Little(IOTCAPIs.air.size()), 0, list, 0, 4);
		int i = 4;
		for (Map.Entry<String, IOTCAPIs.Ap> e : IOTCAPIs.air.entrySet()) {
			byte[] ssid = e.getKey().getBytes();
			System.arraycopy(ssid, 0, list, i, Math.min(ssid.length, 32));
			list[i + 32] = 1;
			list[i + 33] = (byte) (e.getValue().password.length() == 0 ? 1 : 6);
			list[i + 34] = (byte) e.getValue().signal;
			if (e.getKey().equals(wifiSsid)) {
				list[i + 35] = (byte) (e.getValue().password.equals(wifiPassword) ? 1 : 2);
			}
			i += 36;
		}
		return list;
	}

	/** The current picture at the resolution of the quality, flipped and mirrored as the video mode says. */
	byte[] frame() {
		int w = quality <= 1 ? 1280 : quality <= 3 ? 640 : 320;
		int h = w == 1280 ? 720 : w * 3 / 4;
		if (frameKey != w * 4 + videoMode) {
			byte[] pixels = new byte[w * h * 2];
			for (int y = 0; y < h; y++) {
				int sy = (videoMode & 1) != 0 ? h - 1 - y : y;
				for (int x = 0; x < w; x++) {
					int sx = (videoMode & 2) != 0 ? w - 1 - x : x;
					int grey = sx * 32 / w;
					int c = sy < h / 2 ? BARS[sx * 8 / w] : (grey << 11 | grey * 2 << 5 | grey) & tint;
					pixels[(y * w + x) * 2] = (byte) c;
					pixels[(y * w + x) * 2 + 1] = (byte) (c >> 8);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(w);
			out.write(w >> 8);
			out.write(h);
			out.write(h >> 8);
			Deflater deflater = new Deflater(Deflater.BEST_SPEED);
			deflater.setInput(pixels);
			deflater.finish();
			byte[] buf = new byte[8192];
			while (!deflater.finished()) {
				out.write(buf, 0, deflater.deflate(buf));
			}
			deflater.end();
			frame = out.toByteArray();
			frameKey = w * 4 + videoMode;
		}
		return frame;
	}

	/** int result, reserved[4] */
	private static byte[] result(int result) {
		return Arrays.copyOf(Packet.intToByteArray_Little(result), 8);
	}

	/** int channel (as asked), byte value, reserved[3] */
	private static byte[] channelAnd(byte[] request, byte value) {
		byte[] b = Arrays.copyOf(request, 8);
		b[4] = value;
		Arrays.fill(b, 5, 8, (byte) 0);
		return b;
	}

	private static String string(byte[] data, int from, int max) {
		int n = 0;
		while (n < max && data[from + n] != 0) {
			n++;
		}
		return new String(data, from, n);
	}
}
