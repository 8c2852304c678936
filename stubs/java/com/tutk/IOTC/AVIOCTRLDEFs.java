package com.tutk.IOTC;

/**
 * Stand-in for the TUTK SDK's AVIOCTRLDEFs: the io-control types and the byte layouts
 * (little-endian C structs) of the requests and responses the IP116 camera understands.
 */
public class AVIOCTRLDEFs {

	public static final int IOTYPE_USER_IPCAM_START = 0x01FF;
	public static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
	public static final int IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0350;
	public static final int IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x0351;

	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 0x0320;
	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP = 0x0321;
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 0x0322;
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP = 0x0323;

	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 0x0332;
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 0x0333;

	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 0x0340;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 0x0341;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x0342;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 0x0343;

	public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 0x0370;
	public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP = 0x0371;
	public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ = 0x0372;
	public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP = 0x0373;

	public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ = 0x03A0;
	public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP = 0x03A1;
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ = 0x03B0;
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP = 0x03B1;

	/** START, STOP, AUDIOSTART, AUDIOSTOP, SPEAKERSTART, SPEAKERSTOP: int channel, reserved[4] */
	public static class SMsgAVIoctrlAVStream {
		public static byte[] parseContent(int channel) {
			return channelAnd(channel, (byte) 0);
		}
	}

	/** int channel, reserved[4] */
	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return channelAnd(channel, (byte) 0);
		}
	}

	/** int channel, byte quality (1 max .. 5 min), reserved[3] */
	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return channelAnd(channel, quality);
		}
	}

	/** int channel, reserved[4] */
	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return channelAnd(channel, (byte) 0);
		}
	}

	/** int channel, byte mode (0 normal, 1 flip, 2 mirror, 3 flip and mirror), reserved[3] */
	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelAnd(channel, mode);
		}
	}

	/** reserved[4] */
	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** ssid[32], password[64], byte mode, byte enctype, reserved[10] */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			byte[] result = new byte[108];
			System.arraycopy(ssid, 0, result, 0, Math.min(ssid.length, 32));
			System.arraycopy(password, 0, result, 32, Math.min(password.length, 64));
			result[96] = mode;
			result[97] = enctype;
			return result;
		}
	}

	/** oldpasswd[32], newpasswd[32] */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(byte[] oldPwd, byte[] newPwd) {
			byte[] result = new byte[64];
			System.arraycopy(oldPwd, 0, result, 0, Math.min(oldPwd.length, 32));
			System.arraycopy(newPwd, 0, result, 32, Math.min(newPwd.length, 32));
			return result;
		}
	}

	/** int cbSize, int nIsSupportTimeZone, int nGMTDiff, szTimeZoneString[256] */
	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent(int cbSize, int nIsSupportTimeZone, int nGMTDiff, byte[] szTimeZoneString) {
			byte[] result = new byte[268];
			System.arraycopy(Packet.intToByteArray_Little(cbSize), 0, result, 0, 4);
			System.arraycopy(Packet.intToByteArray_Little(nIsSupportTimeZone), 0, result, 4, 4);
			System.arraycopy(Packet.intToByteArray_Little(nGMTDiff), 0, result, 8, 4);
			System.arraycopy(szTimeZoneString, 0, result, 12, Math.min(szTimeZoneString.length, 256));
			return result;
		}
	}

	/** FRAMEINFO: short codec_id, byte flags, byte cam_index, byte onlineNum, reserve1[3], int reserve2, int timestamp */
	public static class SFrameInfo {
		public static byte[] parseContent(short codec_id, byte flags, byte cam_index, byte online_num, int timestamp) {
			byte[] result = new byte[16];
			result[0] = (byte) codec_id;
			result[1] = (byte) (codec_id >>> 8);
			result[2] = flags;
			result[3] = cam_index;
			result[4] = online_num;
			System.arraycopy(Packet.intToByteArray_Little(timestamp), 0, result, 12, 4);
			return result;
		}
	}

	/** One access point of LISTWIFIAP_RESP: ssid[32], byte mode, byte enctype, byte signal (0-100), byte status (1 = joined) */
	public static class SWifiAp {
		private String ssid;
		private int signal;
		private int status;

		public SWifiAp(byte[] data) {
			int n = 0;
			while (n < 32 && data[n] != 0) {
				n++;
			}
			ssid = new String(data, 0, n);
			signal = data[34] & 0xff;
			status = data[35] & 0xff;
		}

		public String getSsid() {
			return ssid;
		}

		public int getSignal() {
			return signal;
		}

		public int getStatus() {
			return status;
		}
	}

	private static byte[] channelAnd(int channel, byte value) {
		byte[] result = new byte[8];
		System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
		result[4] = value;
		return result;
	}
}
