package com.meltazo.host;

import com.TorraVia.TorraVia_JNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the native libTorraVia behind com.TorraVia.TorraVia_JNI (a Robolectric shadow): decoder ports
 * that turn the stand-in camera's video frames (width and height as little-endian shorts, then deflated RGB565
 * pixels; see com.tutk.IOTC.StandInCamera) into RGB565 pixels handed to the port's callback, pass PCM audio
 * (codec 0x8C) through, and record what a port is given to a file: per frame its FRAMEINFO, the length
 * (little-endian int) and the data.
 */
@Implements(value = TorraVia_JNI.class, isInAndroidSdk = false)
public class ShadowTorraVia {

	private static final int CODEC_AUDIO_PCM = 0x8C;
	private static final int CODEC_AUDIO_FIRST = 0x88;

	private static final Map<Integer, Port> ports = new HashMap<Integer, Port>();

	private static class Port {
		Object view;
		Method callback;
		OutputStream rec;
	}

	@Implementation
	protected static int JAL_Init() {
		return 0;
	}

	@Implementation
	protected static int JAL_UnInit() {
		synchronized (ports) {
			for (Port p : ports.values()) {
				stopRec(p);
			}
			ports.clear();
		}
		return 0;
	}

	/** Opens a decoder port (the given one, or the next free) calling back view.callbackName(port, rgb565, size, w, h, timestamp, type, user). */
	@Implementation
	protected static int JAL_StartPort(Object view, String callbackName, int port) {
		Port p = new Port();
		p.view = view;
		for (Method m : view.getClass().getMethods()) {
			if (m.getName().equals(callbackName) && m.getParameterTypes().length == 8) {
				p.callback = m;
			}
		}
		if (p.callback == null) {
			return -1;
		}
		synchronized (ports) {
			while (ports.containsKey(port)) {
				port++;
			}
			ports.put(port, p);
		}
		return port;
	}

	@Implementation
	protected static int JAL_StopStream(int port) {
		Port p;
		synchronized (ports) {
			p = ports.remove(port);
		}
		if (p == null) {
			return -1;
		}
		stopRec(p);
		return 0;
	}

	@Implementation
	protected static int JAL_StartRec(int port, String path) {
		Port p = port(port);
		if (p == null) {
			return -1;
		}
		synchronized (p) {
			if (p.rec != null) {
				return -1;
			}
			try {
				p.rec = new FileOutputStream(path);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	@Implementation
	protected static int JAL_StopRec(int port) {
		Port p = port(port);
		return p != null && stopRec(p) ? 0 : -1;
	}

	/** Video: decodes and calls back, 0 when shown. PCM audio: the number of bytes to play. */
	@Implementation
	protected static int JAL_PutFramePortTUTK(int port, byte[] head, int headSize, byte[] frame, int size) {
		Port p = port(port);
		if (p == null || headSize < 16 || size < 0 || size > frame.length) {
			return -1;
		}
		synchronized (p) {
			if (p.rec != null) {
				try {
					p.rec.write(head, 0, headSize);
					p.rec.write(new byte[] { (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) });
					p.rec.write(frame, 0, size);
				} catch (IOException e) {
					stopRec(p);
				}
			}
		}
		int codec = head[0] & 0xff | (head[1] & 0xff) << 8;
		if (codec == CODEC_AUDIO_PCM) {
			return size;
		}
		if (codec >= CODEC_AUDIO_FIRST || size < 4) {
			return -1;
		}
		int w = frame[0] & 0xff | (frame[1] & 0xff) << 8;
		int h = frame[2] & 0xff | (frame[3] & 0xff) << 8;
		byte[] pixels = new byte[w * h * 2];
		Inflater inflater = new Inflater();
		inflater.setInput(frame, 4, size - 4);
		try {
			if (inflater.inflate(pixels) != pixels.length) {
				return -1;
			}
		} catch (DataFormatException e) {
			return -1;
		} finally {
			inflater.end();
		}
		long timestamp = head[12] & 0xffL | (head[13] & 0xffL) << 8 | (head[14] & 0xffL) << 16 | (head[15] & 0xffL) << 24;
		try {
			p.callback.invoke(p.view, port, pixels, pixels.length, w, h, timestamp, (int) head[2], 0);
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	private static Port port(int port) {
		synchronized (ports) {
			return ports.get(port);
		}
	}

	private static boolean stopRec(Port p) {
		synchronized (p) {
			if (p.rec == null) {
				return false;
			}
			try {
				p.rec.close();
			} catch (IOException e) {
				return false;
			} finally {
				p.rec = null;
			}
			return true;
		}
	}
}
