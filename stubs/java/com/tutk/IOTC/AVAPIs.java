package com.tutk.IOTC;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Stand-in for the TUTK SDK's AVAPIs (native libAVAPIs): AV channels over the IOTC sessions of
 * IOTCAPIs. The stand-in camera answers io-controls at once, sends video frames (about 15 a second)
 * once IPCAM_START is asked, G.711 A-law audio (what reaches its microphone, else silence) once
 * AUDIOSTART is asked, and joins a speaker channel announced by SPEAKERSTART, keeping the talk sent on it.
 */
public class AVAPIs {

	public static final int AV_ER_NoERROR = 0;
	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
	public static final int AV_ER_EXCEED_MAX_CHANNEL = -20002;
	public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_TIMEOUT = -20011;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int AV_ER_CLIENT_EXIT = -20018;
	public static final int AV_ER_NOT_INITIALIZED = -20019;
	public static final int AV_ER_IOTC_CHANNEL_IN_USED = -20027;

	private static final int FRAME_MS = 66;
	private static final int AUDIO_FRAME_MS = 40;
	private static final int AUDIO_FRAME = 320;
	private static final int AUDIO_BUF_FRAMES = 25;

	private static Channel[] channels;

	private static class Channel {
		IOTCAPIs.Session session;
		int iotcChannel;
		boolean server;
		LinkedList<Object[]> ioCtrl = new LinkedList<Object[]>();
		boolean video, audio;
		long nextFrame, audioFrom;
		int frameNo, audioNo;
	}

	public static int avInitialize(int maxChannelNum) {
		synchronized (IOTCAPIs.lock) {
			if (maxChannelNum <= 0) {
				return AV_ER_INVALID_ARG;
			}
			if (channels == null) {
				channels = new Channel[maxChannelNum];
			}
			return channels.length;
		}
	}

	public static int avDeInitialize() {
		synchronized (IOTCAPIs.lock) {
			channels = null;
			IOTCAPIs.lock.notifyAll();
			return AV_ER_NoERROR;
		}
	}

	public static int avClientStart2(int sid, String account, String password, long timeoutSec, long[] servType,
			int channel, int[] resend) {
		synchronized (IOTCAPIs.lock) {
			if (channels == null) {
				return AV_ER_NOT_INITIALIZED;
			}
			IOTCAPIs.Session s = IOTCAPIs.session(sid);
			if (s == null) {
				return AV_ER_INVALID_SID;
			}
			if (s.byRemote) {
				return AV_ER_SESSION_CLOSE_BY_REMOTE;
			}
			if (s.channels.get(channel)) {
				return AV_ER_IOTC_CHANNEL_IN_USED;
			}
			if (!s.camera.password.equals(password)) {
				return AV_ER_WRONG_VIEWACCorPWD;
			}
			return open(s, channel, false);
		}
	}

	public static void avClientStop(int avIndex) {
		synchronized (IOTCAPIs.lock) {
			if (channels != null && avIndex >= 0 && avIndex < channels.length && channels[avIndex] != null) {
				channels[avIndex].session.channels.clear(channels[avIndex].iotcChannel);
				channels[avIndex] = null;
			}
			IOTCAPIs.lock.notifyAll();
		}
	}

	/** Stops an avClientStart2 still connecting; connections finish at once here. */
	public static void avClientExit(int sid, int channel) {
	}

	/** Waits up to timeoutSec for the camera to join IOTC channel `channel` as the speaker's client. */
	public static int avServStart(int sid, byte[] account, byte[] password, long timeoutSec, long servType, int channel) {
		synchronized (IOTCAPIs.lock) {
			long end = System.currentTimeMillis() + timeoutSec * 1000;
			while (true) {
				if (channels == null) {
					return AV_ER_NOT_INITIALIZED;
				}
				IOTCAPIs.Session s = IOTCAPIs.session(sid);
				if (s == null) {
					return AV_ER_INVALID_SID;
				}
				if (s.byRemote) {
					return AV_ER_SESSION_CLOSE_BY_REMOTE;
				}
				if (s.speakers.get(channel)) {
					return open(s, channel, true);
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return AV_ER_TIMEOUT;
				}
				try {
					IOTCAPIs.lock.wait(left);
				} catch (InterruptedException e) {
					return AV_ER_TIMEOUT;
				}
			}
		}
	}

	public static void avServStop(int avIndex) {
		avClientStop(avIndex);
	}

	public static int avSendIOCtrl(int avIndex, int ioType, byte[] buf, int size) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err != 0) {
				return err;
			}
			Channel c = channels[avIndex];
			byte[] data = new byte[Math.max(size, 512)];
			System.arraycopy(buf, 0, data, 0, Math.max(0, Math.min(size, buf.length)));
			switch (ioType) {
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START:
				c.video = true;
				c.nextFrame = System.currentTimeMillis();
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP:
				c.video = false;
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART:
				c.audio = true;
				c.audioFrom = System.currentTimeMillis();
				c.audioNo = 0;
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP:
				c.audio = false;
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART:
				c.session.speakers.set(Packet.byteArrayToInt_Little(data, 0));
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP:
				c.session.speakers.clear(Packet.byteArrayToInt_Little(data, 0));
				break;
			default:
				byte[] answer = c.session.camera.answer(ioType, data);
				if (answer != null) {
					c.ioCtrl.add(new Object[] { ioType + 1, answer });
				}
			}
			IOTCAPIs.lock.notifyAll();
			return AV_ER_NoERROR;
		}
	}

	/** The next io-control the camera sent on this channel: its type goes to ioType[0], its length is returned. */
	public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int maxSize, int timeoutMs) {
		synchronized (IOTCAPIs.lock) {
			long end = System.currentTimeMillis() + timeoutMs;
			while (true) {
				int err = check(avIndex);
				if (err != 0) {
					return err;
				}
				Channel c = channels[avIndex];
				if (!c.ioCtrl.isEmpty()) {
					Object[] msg = c.ioCtrl.removeFirst();
					byte[] data = (byte[]) msg[1];
					int n = Math.min(data.length, Math.min(maxSize, buf.length));
					System.arraycopy(data, 0, buf, 0, n);
					ioType[0] = (Integer) msg[0];
					return n;
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return AV_ER_TIMEOUT;
				}
				try {
					IOTCAPIs.lock.wait(left);
				} catch (InterruptedException e) {
					return AV_ER_TIMEOUT;
				}
			}
		}
	}

	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize,
			byte[] frameInfo, int frameInfoSize, int[] outFrameInfoSize, int[] frameIndex) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err != 0) {
				return err;
			}
			Channel c = channels[avIndex];
			long now = System.currentTimeMillis();
			if (!c.video || now < c.nextFrame) {
				return AV_ER_DATA_NOREADY;
			}
			byte[] frame = c.session.camera.frame();
			if (frame.length > Math.min(bufSize, buf.length)) {
				return AV_ER_BUFPARA_MAXSIZE_INSUFF;
			}
			c.nextFrame = now + FRAME_MS;
			System.arraycopy(frame, 0, buf, 0, frame.length);
			byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 0, (byte) 1, (byte) 0, (byte) 1, (int) now);
			System.arraycopy(info, 0, frameInfo, 0, Math.min(frameInfoSize, info.length));
			outBufSize[0] = frame.length;
			outFrameSize[0] = frame.length;
			outFrameInfoSize[0] = info.length;
			frameIndex[0] = c.frameNo++;
			return frame.length;
		}
	}

	/** Audio frames waiting on this channel. */
	public static int avCheckAudioBuf(int avIndex) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err != 0) {
				return err;
			}
			return audioReady(channels[avIndex]);
		}
	}

	public static int avRecvAudioData(int avIndex, byte[] buf, int maxSize, byte[] frameInfo, int frameInfoMaxSize,
			int[] frameIndex) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err != 0) {
				return err;
			}
			Channel c = channels[avIndex];
			if (audioReady(c) == 0) {
				return AV_ER_DATA_NOREADY;
			}
			int n = Math.min(AUDIO_FRAME, Math.min(maxSize, buf.length));
			// what reaches the microphone, then A-law of silence: 8 kHz mono, 40 ms a frame
			int heard = Math.max(0, c.session.camera.microphone.read(buf, 0, n));
			Arrays.fill(buf, heard, n, (byte) 0xD5);
			byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 0x8A, (byte) 2, (byte) 0, (byte) 1,
					(int) System.currentTimeMillis());
			System.arraycopy(info, 0, frameInfo, 0, Math.min(frameInfoMaxSize, info.length));
			frameIndex[0] = c.audioNo++;
			return n;
		}
	}

	public static int avClientCleanBuf(int avIndex) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err == 0) {
				channels[avIndex].nextFrame = System.currentTimeMillis();
				channels[avIndex].audioNo += audioReady(channels[avIndex]);
			}
			return err;
		}
	}

	public static int avClientCleanAudioBuf(int avIndex) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err == 0) {
				channels[avIndex].audioNo += audioReady(channels[avIndex]);
			}
			return err;
		}
	}

	/** A speaker channel (from avServStart) sends the talk to the camera. */
	public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
		synchronized (IOTCAPIs.lock) {
			int err = check(avIndex);
			if (err != 0) {
				return err;
			}
			Channel c = channels[avIndex];
			if (!c.server || size < 0 || size > data.length) {
				return AV_ER_INVALID_ARG;
			}
			if (!c.session.speakers.get(c.iotcChannel)) {
				return AV_ER_CLIENT_EXIT;
			}
			// the first minute of talk (8 kHz A-law) is kept
			if (c.session.camera.speaker.size() < 480000) {
				c.session.camera.speaker.write(data, 0, size);
			}
			return AV_ER_NoERROR;
		}
	}

	private static int open(IOTCAPIs.Session s, int iotcChannel, boolean server) {
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] == null) {
				Channel c = new Channel();
				c.session = s;
				c.iotcChannel = iotcChannel;
				c.server = server;
				s.channels.set(iotcChannel);
				channels[i] = c;
				return i;
			}
		}
		return AV_ER_EXCEED_MAX_CHANNEL;
	}

	/** 0 when the channel is open on a live session, else the error code. */
	private static int check(int avIndex) {
		if (channels == null) {
			return AV_ER_NOT_INITIALIZED;
		}
		if (avIndex < 0 || avIndex >= channels.length || channels[avIndex] == null) {
			return AV_ER_INVALID_ARG;
		}
		IOTCAPIs.Session s = channels[avIndex].session;
		if (s.byRemote) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		return s.closed ? AV_ER_INVALID_SID : 0;
	}

	private static int audioReady(Channel c) {
		if (!c.audio) {
			return 0;
		}
		int made = (int) ((System.currentTimeMillis() - c.audioFrom) / AUDIO_FRAME_MS);
		c.audioNo = Math.max(c.audioNo, made - AUDIO_BUF_FRAMES);
		return made - c.audioNo;
	}
}
