package com.meltazo.ip116.module;

import com.meltazo.ip116.bean.Camera;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;

import java.util.Arrays;

/**
 * The camera's AV channel: start it, and the IO controls the app sends on it.
 * Where the caller waits for the answer itself only the request is sent.
 */
public class AV_Method {

	// the vendor's firmware update; its answer is int result, reserved[4]
	private static final int IOTYPE_USER_IPCAM_UPGRADE_REQ = 0x0328;
	private static final int IOTYPE_USER_IPCAM_UPGRADE_RESP = 0x0329;

	private static AV_Method avMethod;

	public static AV_Method getTnstance() {
		if (avMethod == null) {
			avMethod = new AV_Method();
		}
		return avMethod;
	}

	public boolean AVInitialize() {
		return AVAPIs.avInitialize(32) >= 0;
	}

	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrmSize,
			byte[] frmInfo, int frmInfoSize, int[] outFrmInfoSize, int[] frmNo) {
		return AVAPIs.avRecvFrameData2(avIndex, buf, bufSize, outBufSize, outFrmSize, frmInfo, frmInfoSize,
				outFrmInfoSize, frmNo);
	}

	// starts the AV channel on the camera's session; a wrong password leaves -20009 in avChannel
	public boolean initClientStart(Camera camera) {
		if (camera.getAvChannel() < 0) {
			camera.setAvChannel(AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(),
					20000L, new long[1], 0, new int[1]));
		}
		return camera.getAvChannel() >= 0;
	}

	// closes the lost channel and session and opens them again
	public boolean remoteDisconnect(Camera camera) {
		if (camera.getAvChannel() >= 0) {
			AVAPIs.avClientStop(camera.getAvChannel());
		}
		if (camera.getSessionId() >= 0) {
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		}
		camera.setAvChannel(-51);
		camera.setSessionId(IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId()));
		return camera.getSessionId() >= 0 && initClientStart(camera);
	}

	public boolean startIpcamStream(Camera camera) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
	}

	public boolean startAudioStream(Camera camera) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
	}

	public boolean stopAudioStream(Camera camera) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
	}

	// the camera is to connect back on a free channel of the session, the speakChannel
	public boolean startTalkStream(Camera camera) {
		int channel = IOTCAPIs.IOTC_Session_Get_Free_Channel(camera.getSessionId());
		if (channel < 0) {
			return false;
		}
		camera.setSpeakChannel(channel);
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
	}

	public boolean stopTalkStream(Camera camera) {
		boolean ret = send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(camera.getSpeakChannel()));
		if (camera.getSpeakChannel() >= 0) {
			AVAPIs.avServStop(camera.getSpeakChannel());
		}
		return ret;
	}

	public boolean getWifiList(Camera camera) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	}

	// the camera joins the network; true when it answers OK
	public boolean setCurrentWifi(int avChannel, String ssid, String pwd) {
		byte[] req = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssid.getBytes(), pwd.getBytes(), (byte) 1,
				(byte) (pwd.length() == 0 ? 1 : 6)); // infrastructure; open, or WPA2 AES
		byte[] resp = request(avChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, req,
				AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP);
		return resp != null && resp.length >= 4 && Packet.byteArrayToInt_Little(resp, 0) == 0;
	}

	public boolean setDevicePassword(int avChannel, String oldPwd, String newPwd) {
		return send(avChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd.getBytes(), newPwd.getBytes()));
	}

	public boolean getVideoQuality(Camera camera) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
	}

	// quality 1 high, 2 middle, 4 low
	public boolean setVideoQuality(Camera camera, byte quality) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(0, quality));
	}

	public boolean setVideoModule(Camera camera, byte quality) {
		return setVideoQuality(camera, quality);
	}

	public boolean getVideoOrien(Camera camera) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
	}

	// mode 0 normal, 1 flip, 2 mirror, 3 both
	public boolean setVideoOrien(Camera camera, byte mode) {
		return send(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, mode));
	}

	// true when the camera answers
	public boolean setTimeZone(int avChannel, int cbSize, int nIsSupportTimeZone, int nGMTDiff, byte[] szTimeZone) {
		return request(avChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(cbSize, nIsSupportTimeZone, nGMTDiff, szTimeZone),
				AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP) != null;
	}

	// true when the camera answers it starts the update
	public boolean setRemoteUpdate(Camera camera) {
		byte[] resp = request(camera.getAvChannel(), IOTYPE_USER_IPCAM_UPGRADE_REQ, new byte[8],
				IOTYPE_USER_IPCAM_UPGRADE_RESP);
		return resp != null && resp.length >= 4 && Packet.byteArrayToInt_Little(resp, 0) == 0;
	}

	private boolean send(int avChannel, int type, byte[] req) {
		return avChannel >= 0 && AVAPIs.avSendIOCtrl(avChannel, type, req, req.length) >= 0;
	}

	// sends the request and waits up to 10 s for the answer of respType
	private byte[] request(int avChannel, int type, byte[] req, int respType) {
		if (!send(avChannel, type, req)) {
			return null;
		}
		int[] ioType = new int[1];
		byte[] buf = new byte[1024];
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			int ret = AVAPIs.avRecvIOCtrl(avChannel, ioType, buf, buf.length, 1000);
			if (ret >= 0 && ioType[0] == respType) {
				return Arrays.copyOf(buf, ret);
			} else if (ret == -20012) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return null;
				}
			} else if (ret < 0 && ret != -20011) {
				return null;
			}
		}
		return null;
	}
}
