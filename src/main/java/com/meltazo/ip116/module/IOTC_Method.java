package com.meltazo.ip116.module;

import com.meltazo.ip116.bean.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IOTC sessions of the cameras: start of the SDK, connect, keep alive, LAN search.
 */
public class IOTC_Method {

	private static IOTC_Method iotcMethod;

	public static IOTC_Method getInstance() {
		if (iotcMethod == null) {
			iotcMethod = new IOTC_Method();
		}
		return iotcMethod;
	}

	public void initIOTC() {
		IOTCAPIs.IOTC_Initialize2(0);
	}

	// connects the camera's session; 118 = done, an offline camera keeps a session < 0
	public void connectDevice(Camera camera) {
		camera.setAvChannel(-51);
		camera.setSessionId(IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId()));
		camera.setVideoState(118);
	}

	// true when the camera's session is alive, or could be opened again
	public boolean CheckSessionAlive(Camera camera) {
		if (camera.getSessionId() >= 0) {
			if (IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), new St_SInfo()) >= 0) {
				return true;
			}
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		}
		camera.setAvChannel(-51);
		int sid = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
		camera.setSessionId(sid);
		return sid >= 0;
	}

	// the cameras answering on the LAN, each once
	public List<Camera> mLanSearch() {
		List<Camera> cameras = new ArrayList<Camera>();
		List<String> uids = new ArrayList<String>();
		int[] num = new int[1];
		st_LanSearchInfo[] infos = IOTCAPIs.IOTC_Lan_Search(num, 2000);
		if (infos == null) {
			return cameras;
		}
		for (int i = 0; i < num[0] && i < infos.length; i++) {
			String uid = new String(infos[i].UID).trim();
			if (uids.contains(uid)) {
				continue;
			}
			uids.add(uid);
			Camera camera = new Camera();
			camera.setDeviceId(uid);
			camera.setDeviceIP(new String(infos[i].IP).trim());
			camera.setDevicePort(String.valueOf(infos[i].port));
			cameras.add(camera);
		}
		return cameras;
	}
}
