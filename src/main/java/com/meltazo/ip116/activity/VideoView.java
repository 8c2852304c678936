/*
 * A single shared instance plays a camera's live video and audio into a SurfaceView and sends
 * microphone audio back to it. Start and stop requests become tasks queued for one worker thread
 * made by initThread; startPlayMedia and stopPlayMedia replace that queue while holding the
 * thread's monitor, then interrupt the thread to wake it. A start task opens the stream and spawns
 * a receive thread that feeds frames into the decode port opened by initVideo; decoded frames come
 * back through onDecFrame and are drawn into targetRect. Timers poll flags set by the frame and
 * audio paths to tell the UI when the first frame or the first audio has arrived, and touch
 * handlers move sourceRect to zoom and pan.
 */
package com.meltazo.ip116.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.TorraVia.TorraVia_JNI;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.holder.DeviceListHolder;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.g711;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.LogUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView {
	/**
	 * Created on the first call to getTnstance and then reused by every caller.
	 */
	private static VideoView videoView;
	/**
	 * Static decode port, -1 until initVideo opens one; the video and audio threads both push
	 * frames into it.
	 */
	private static int decPort = -1; 
	private SurfaceView surfaceView;
	private Thread videoThread;
	private Thread audioThread;
	private Thread talkThread;
	private SurfaceHolder holder;
	private Timer checkFrame;
	private TimerTask checkFrameTask;
	private Timer checkAudio;
	private TimerTask checkAudioTask;
	/**
	 * Polling period in milliseconds for both the first-frame timer and the first-audio timer.
	 */
	private int checkFrameTime = 200;
	private Bitmap bitmap = null;
	private int widthPic;
	/**
	 * Loop flags: each receive or talk thread runs only while its flag is true, and the matching
	 * stop method clears it.
	 */
	public boolean startThread = true;
	public boolean audioStartThread;
	public boolean recodeStartThread;
	/**
	 * Size of the last decoded frame, used by refreshScreen and as the bounds for zoom and pan.
	 */
	private int picWidth;
	private int picHeight;
	/**
	 * Destination area on the surface that the bitmap is scaled into.
	 */
	private RectF targetRect = new RectF();
	/**
	 * Crop of the bitmap, used only while zoomed in; it stays null until refreshPosition or
	 * acrossScreen meets a known frame size.
	 */
	private Rect sourceRect;
	/**
	 * Double-click cycle state: 0 unzoomed, 0.6 after the first double click, 2 after the second.
	 */
	private float zoom;
	private PointF lastDownPoint;//上一次手指落下或拖动的点
	private boolean isZoomIn;
	private int surfaceWidth;
	private int surfaceHeight;
	private Handler handler;
	private Camera cccamera;
	/**
	 * Set by putStream and polled by the first-frame timer; setShow clears it.
	 */
	private boolean alreadyShow;
	private boolean alreadyHaveAudio;
	private Context context;
	private MainActivity activity;
	private DeviceListHolder listHolder;
	private boolean mIsDestory = false;
	/**
	 * Worker thread that runs queued tasks; its monitor also guards taskList and nowTask.
	 */
	private Thread thread;
	private List<TaskRunnable> taskList = new LinkedList<TaskRunnable>();
	/**
	 * Most recently started task; startPlayMedia uses its type and camera to decide what to queue
	 * next.
	 */
	private TaskRunnable nowTask = null;
	private ByteBuffer byteBuffer;
	
	public static VideoView getTnstance() {
        if (videoView == null) {
        	videoView = new VideoView();
        }
        return videoView;
    }
	//初始化
	public void initVideo(Camera camera, SurfaceView surfaceView2, Handler myHandler) {
		cccamera = camera;
		handler = myHandler;
		holder = surfaceView2.getHolder();
		this.surfaceView = surfaceView2;
		refreshPosition(surfaceView2);
		//打开解码端口，解码后的帧回调 onDecFrame
		decPort = TorraVia_JNI.JAL_StartPort(this, "onDecFrame", 0);
	}
	//竖屏布局
	public void refreshPosition(SurfaceView tempSurfaceView) {
		this.surfaceView = tempSurfaceView;
		holder = surfaceView.getHolder();
		// Portrait layout fills the screen width and sets the height from the known source widths:
		// with a screen width of 1280, widths 320 and 640 give 960 (4:3) and 1280 gives 720
		// (16:9); any other width leaves the height and sourceRect unchanged.
		targetRect.right = Constant.screenWidth;
		if (widthPic == 320) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth * 3 / 4;
			sourceRect = new Rect(0, 0, 320, 240);
		} else if (widthPic == 640) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth * 3 / 4;
			sourceRect = new Rect(0, 0, 640, 480);
		} else if (widthPic == 1280) {
			Constant.HIGHVIDEO = true;
			targetRect.bottom = Constant.screenWidth * 9 / 16;
			sourceRect = new Rect(0, 0, 1280, 720);
		}
		LogUtil.d("iii", "widthPic-->   "+ widthPic);
		LogUtil.d("iii", "targetRect.bottom-->   "+ targetRect.bottom );
		if (sourceRect != null) {
			LogUtil.d("iii", "sourceRect.right-->   "+ sourceRect.right + "   sourceRect.bottom--> "+ sourceRect.bottom );
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The view size is also cached in surfaceWidth and surfaceHeight, which refreshScreen and
		// the touch mapping read.
		lp.width = (int) targetRect.right;
		lp.height = (int) targetRect.bottom;
		tempSurfaceView.setLayoutParams(lp);

		surfaceWidth = lp.width;
		surfaceHeight = lp.height;
		refreshScreen();
		if (listHolder != null) {
			listHolder.setUI();
		}
		// Portrait mode sends talk and audio notifications to listHolder instead of the activity.
		isScreent = false;
	}
	
	/**
	 * True after acrossScreen; TalkThread and the audio timer use it to choose between activity
	 * and listHolder.
	 */
	private boolean isScreent = false;

	public void acrossScreen(Context tempContext, SurfaceView tempSurfaceView) {
		// The context must be a MainActivity, or this cast throws ClassCastException.
		this.activity = (MainActivity) tempContext;
		this.surfaceView = tempSurfaceView;
		holder = tempSurfaceView.getHolder();
		// In landscape the axes swap, so the width comes from the screen height and the height
		// from the screen width.
		targetRect.right =  Constant.screenHeight;
		if (picHeight == 240) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth;
			sourceRect = new Rect(0, 0, 320, 240);
		} else if (picHeight == 480) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth;
			sourceRect = new Rect(0, 0, 480, 320);
		} else if (picHeight == 800) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth;
			sourceRect = new Rect(0, 0, 800, 480);
		} else if (picHeight == 720) {
			Constant.HIGHVIDEO = true;
			targetRect.bottom = Constant.screenWidth;
			sourceRect = new Rect(0, 0, 1280, 720);
		}  else if (picHeight == 1080) {
			Constant.HIGHVIDEO = true;
			targetRect.bottom = Constant.screenWidth ;
			sourceRect = new Rect(0, 0, 1920, 1080);
		}
		LogUtil.d("iii", "picHeight-->   "+ picHeight);
		LogUtil.d("iii", "targetRect.bottom-->   "+ targetRect.bottom );
		if (sourceRect != null) {
			LogUtil.d("iii", "sourceRect.right-->   "+ sourceRect.right + "   sourceRect.bottom--> "+ sourceRect.bottom );
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		System.out.println("ipwidth" + targetRect.bottom + "--------height" + targetRect.right);
		// The height is forced to the screen width whichever branch ran, so a frame height not
		// listed above still fills the screen.
		targetRect.bottom = Constant.screenWidth;
		lp.width = (int) targetRect.right;
		lp.height = (int) targetRect.bottom;
		tempSurfaceView.setLayoutParams(lp);

		surfaceWidth = lp.width;
		surfaceHeight = lp.height;
		activity.setUI(lp.width);
		refreshScreen();
		isScreent = true;

	}
	
	public void startPlayMedia(DeviceListHolder listHolder, Camera camera) {
		this.listHolder = listHolder;
		// Locking on thread throws NullPointerException if initThread has not run yet.
		synchronized (thread) {
			// When idle or after a stop, queue a start, or a stop if the last video thread ended
			// with VIDEO_TIME_OUT set.
			if (nowTask == null || nowTask instanceof StopTaskRunnable) {
				taskList.clear();
				LogUtil.d("iii", "Start TaskRunnable--0->  ");
				if (!Constant.VIDEO_TIME_OUT) {
					taskList.add(new StartTaskRunnable(camera));
				} else {
					taskList.add(new StopTaskRunnable(camera));
				}
			} else if (nowTask instanceof StartTaskRunnable) {
				// The same camera again acts as a toggle: it restarts after a timeout (clearing
				// the flag) and otherwise stops.
				if (nowTask.camera.getDeviceId()
						.equals(camera.getDeviceId())) {
					taskList.clear();
					LogUtil.d("iii", "Start TaskRunnable Constant.VIDEO_TIME_OUT- 00>  "+ Constant.VIDEO_TIME_OUT);
					if (Constant.VIDEO_TIME_OUT) {
						Constant.VIDEO_TIME_OUT = false;
						LogUtil.d("iii", "Start TaskRunnable--1->  ");
						taskList.add(new StartTaskRunnable(nowTask.camera));
					} else {
						LogUtil.d("iii", "Start StopTaskRunnable--1->  ");
						taskList.add(new StopTaskRunnable(nowTask.camera));
					}
				} else {
					// A different camera queues a stop of the current one, then a start of the new
					// one.
					taskList.clear();
					taskList.add(new StopTaskRunnable(nowTask.camera));
					LogUtil.d("iii", "StopTask StartTask--0->  ");
					taskList.add(new StartTaskRunnable(camera));
				}
			}
			// The interrupt wakes the worker if it is blocked in wait().
			thread.interrupt();
		}

	}
	
	
	public void stopPlayMedia() {
		synchronized (thread) {
			// A stop is queued only if the last task was a start; otherwise this just wakes the
			// worker.
			if (nowTask != null && nowTask instanceof StartTaskRunnable) {
				taskList.clear();
				LogUtil.d("iii", "StopTask stopPlayMedia--->  ");
				taskList.add(new StopTaskRunnable(nowTask.camera));
			}
			thread.interrupt();
		}
	}

	
	public void stopTask() {
		if (thread != null) {
			synchronized (thread) {
				// The flag ends the worker loop once the current task returns; clearing nowTask
				// lets a later startPlayMedia queue a fresh start.
				mIsDestory = true;
				nowTask = null;
				taskList.clear();
				thread.interrupt();
			}
		}
	}

	public void initThread() {
		thread = new Thread() {
			@Override
			public void run() {
				// The flag is reset at the start of run, so initThread can start a new worker
				// after stopTask.
				mIsDestory = false;
				while (!mIsDestory) {
					boolean bEmpty;
					synchronized (thread) {
						bEmpty = taskList.isEmpty();
					}

					if (bEmpty) {
						synchronized (thread) {
							try {
								// wait() returns on notify or interrupt; an InterruptedException
								// is printed and the outer loop checks the queue again.
								thread.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						synchronized (thread) {
							// The task is taken under the lock but run outside it, so start and
							// stop calls can replace the queue while a task is running.
							nowTask = taskList.remove(0);
						}

						nowTask.run();
					}
				}
			}
		};
		LogUtil.d("iii", "thread start--->  ");
		thread.start();

	}
	
	public Thread getThread() {
		if (thread != null) {
			return thread;
		}
		return null;
	}

	/**
	 * Carries the camera a task acts on; startPlayMedia compares its device id with the requested
	 * camera.
	 */
	private abstract class TaskRunnable implements Runnable {
		public Camera camera;

		public TaskRunnable(Camera camera) {
			this.camera = camera;
		}
	}
	
	private class StopTaskRunnable extends TaskRunnable {

	
		public StopTaskRunnable(Camera camera) {
			super(camera);
		}

		@Override
		public void run() {
			LogUtil.d("iii", "stop task  camera--->  "+ camera.getDeviceName());
			// Clearing the timeout flag here means the next startPlayMedia for an idle queue
			// starts rather than stops.
			Constant.VIDEO_TIME_OUT = false;
			stopVideoAudioThread(camera);
			// With GOTONEXT set, a stop also shuts down the worker loop that is running this task.
			if (Constant.GOTONEXT) {
				stopTask();
			}
		}

	}
	
	private class StartTaskRunnable extends TaskRunnable {

		public StartTaskRunnable(Camera camera) {
			super(camera);
		}

		@Override
		public void run() {
			
			LogUtil.d("iii", "start task  camera--->  "+ camera.getDeviceName());
			camera.setVideoState(110);
			// The first-frame poll starts before the stream, so a frame decoded early is still
			// noticed.
			startCheckFirstFrame();
			
			// On failure the poll is cancelled and the failure is reported for cccamera, the
			// camera given to initVideo, not for the task's camera.
			if (!startLiveVideo(camera)) {
				stopCheckVideo();
				listHolder.deviceThumbAniEnd();
				camera.setVideoState(-1);
				listHolder.reconnectFail(cccamera);
			}
		}
	}

	public boolean startLiveVideo(Camera camera) {
		boolean success = false;
		// The receive thread is started and startThread set only when AV_Method reports that the
		// stream started; otherwise this returns false.
		if (AV_Method.getTnstance().startIpcamStream(camera)) {
			startThread = true;
			success = true;
			videoThread = new Thread(new VideoThread(camera.getAvChannel()),"Video Thread");
			videoThread.start();
		}
		return success;
	}

	public class VideoThread implements Runnable {
		/**
		 * Largest frame in bytes that one receive call can take.
		 */
		static final int VIDEO_BUF_SIZE = 100000;
		static final int FRAME_INFO_SIZE = 16;
		private int avIndex;

		public VideoThread(int avIndex) {
			this.avIndex = avIndex;
		}

		public void run() {
			LogUtil.i("iii", "VideoThread" + "-----------start------------------");
			int[] frameNumber = new int[1];
			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int[] ActualFrameSize = new int[1];
			int[] ExpectedFrameSize = new int[1];
			int[] ActualFrameInfoSize = new int[1];
			int ret;
			while (startThread) {
				// The receive call is given a fresh frameNumber array on each pass.
				frameNumber = new int[1];
				ret = AV_Method.avRecvFrameData2(avIndex, videoBuffer,
						VIDEO_BUF_SIZE, ActualFrameSize, ExpectedFrameSize,
						frameInfo, FRAME_INFO_SIZE, ActualFrameInfoSize,
						frameNumber);
				try {
					// An interrupt during this pause is ignored, so stopVideoThread ends the loop
					// only through startThread, after the current receive returns.
					Thread.sleep(30);
				} catch (InterruptedException e) {
				}

				if (ret == -20012) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during the extra pause after code -20012 ends the loop at
						// once.
						break;
					}
				} else if (ret == -20014) {
					LogUtil.i("iii", "Can't resolved server's Domain name when connecting.(%d)");
				} else if (ret == -20013) {
					LogUtil.i("iii", "[%s] Incomplete video frame number[%d]");
				} else if (ret == -20015 || ret == -20016 || ret == -20010) {
					LogUtil.i("iii", "reconnect in thread xx>>vvvvvvvvvvv");
					startThread = false;
					Constant.VIDEO_TIME_OUT = true;
					
					videoThread.interrupt();
					cccamera.setVideoState(116);
					listHolder.reconnectCamera(cccamera);
					break;
				} else if (ret > 0) {
					TorraVia_JNI.JAL_PutFramePortTUTK(decPort, frameInfo, FRAME_INFO_SIZE, videoBuffer, ret);
				}
			}
		}
	}
	
	
	public boolean startLiveAudio(Camera camera, AudioTrack audioTrack) {
		boolean success = false;
		if (AV_Method.getTnstance().startAudioStream(camera)) {
			audioStartThread = true;
			success = true;
			audioThread = new Thread(new AudioThread(camera.getAvChannel(), audioTrack), "Audio Thread");
			audioThread.start();
		}
		return success;
	}
	
	public class AudioThread implements Runnable {
		int AUDIO_BUF_SIZE = 1024;
		int FRAME_INFO_SIZE = 16;
		byte[] byDataPCM = new byte[AUDIO_BUF_SIZE];
		short[] sDataPCM = new short[AUDIO_BUF_SIZE];
		byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
		byte[] frameInfo = new byte[FRAME_INFO_SIZE];
		int avChannel;
		AudioTrack audioTrack;
		byte[] online_num = new byte[1];

		public AudioThread(int avChannel, AudioTrack audioTrack) {
			this.avChannel = avChannel;
			this.audioTrack = audioTrack;
		}

		public void run() {
			online_num[0] = (byte) 0x01;

			while (audioStartThread) {
				// A negative buffer count ends the thread; fewer than 3 buffered frames waits 120
				// ms and checks again, and an interrupt during that wait breaks out.
				int ret = AVAPIs.avCheckAudioBuf(avChannel);
				if (ret < 0)
					break;
				if (ret < 3) {
					try {
						Thread.sleep(120);
						continue;
					} catch (InterruptedException e) {
					}
					break;
				}
				int[] frameNumber = new int[1];

				ret = AVAPIs.avRecvAudioData(avChannel, audioBuffer, AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE, frameNumber);
				if (ret == -20015
						|| ret == -20016
						|| ret == -20010) {
					audioStartThread = false;
					audioThread.interrupt();
					// Message 4 tells the handler's owner that the audio stream stopped on an
					// error code.
					handler.sendMessage(handler.obtainMessage(4));
					break;
				} else if (ret == -20014) {
					continue;
				} else if (ret >= 0) {
					audioStartThread = true;
					alreadyHaveAudio = true;
					// ret A-law bytes decode into ret 16-bit samples, so ret * 2 PCM bytes go to
					// the port (for example 320 in, 640 out).
					g711.alaw2linear(audioBuffer, sDataPCM, ret);
					// audioBuffer now refers to the converted array, which the next receive call
					// reuses with AUDIO_BUF_SIZE as its limit.
					audioBuffer = g711.Shorts2Bytes(sDataPCM);
					// The first two header bytes are rewritten before the PCM data goes to the
					// decode port.
					frameInfo[0] = (byte) 0x8c;
					frameInfo[1] = (byte) 0x00;

						int audioport = TorraVia_JNI.JAL_PutFramePortTUTK(decPort, frameInfo, 16, audioBuffer, ret * 2);
						LogUtil.d("iii", "audio audioportpp  :" + " " + audioport);
						// Only a positive return from the port is written to the AudioTrack, as
						// the byte count.
						if (audioport > 0) {
							audioTrack.write(audioBuffer, 0, audioport);
						}
				}
			}

		}
	}
	
	
	public boolean startLiveTalk(Camera camera, AudioRecord audioRecode) {
		boolean success = false;
		if (AV_Method.getTnstance().startTalkStream(camera)) {
			LogUtil.d("iii", "talk thread start aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			recodeStartThread = true;
			success = true;
			talkThread = new Thread(new TalkThread(camera, audioRecode),"Talk Thread");
			talkThread.start();
		}
		return success;
	}
	
	public class TalkThread implements Runnable {
		int FRAME_INFO_SIZE = 16;
		int talkret = -1;
		byte nlen = 0;
		byte[] audioData = new byte[1024];
		byte[] g711Data = new byte[1024];
		byte[] online_num = new byte[1];
		byte[] frameInfo = new byte[FRAME_INFO_SIZE];
		AudioRecord audioRecode;
		private Camera camera;

		public TalkThread(Camera camera, AudioRecord audioRecode) {
			this.camera = camera;
			this.audioRecode = audioRecode;
		}

		public void run() {
			LogUtil.i("iii", "talk--------avServStart speakChannel: "+ camera.getSpeakChannel());
			// The speak channel is started as a server on the camera's session with a timeout
			// argument of 5; a negative result reports failure and sends no audio.
			int ret = AVAPIs.avServStart(camera.getSessionId(), null, null,5L, 0L, camera.getSpeakChannel());
			LogUtil.i("iii", "talk--------ret: "+ ret);

			if (ret < 0) {
				listHolder.talkStartFail();
			} else {
				if (!isScreent) {
					listHolder.talkStartSuccess();
				} else {
					activity.talkStartSuccess();
				}

				online_num[0] = (byte) 0x01;
				byte flags = 0;
				audioRecode.startRecording();
				while (recodeStartThread) {
					frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent(
							(short) 139, flags,
							nlen, online_num[0],
							(int) System.currentTimeMillis());

					nlen++;
					if (nlen == 128) {
						nlen = 0;
					}
					// Each pass reads up to 320 bytes of 16-bit PCM from the microphone.
					int recode = audioRecode.read(audioData, 0, 320);
					g711.linear2alaw(g711.Bytes2Shorts(audioData), 0, g711Data,
							recode);
					frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent(
							(short) 138, flags,
							nlen, online_num[0],
							(int) System.currentTimeMillis());
					// Each A-law byte encodes one 16-bit sample, so recode / 2 bytes are sent: 320
					// PCM bytes become 160 A-law bytes.
					talkret = AVAPIs.avSendAudioData(camera.getSpeakChannel(),
							g711Data, recode / 2, frameInfo, frameInfo.length);
					LogUtil.i("iii", "talkret: " + talkret);
				}
			}
		}
	}

	
	public int getDecPort() {
		return decPort;
	}
	
	/**
	 * Only the pixel buffer and its size are used; the timestamp, type and user values are
	 * ignored, and it always returns 1.
	 */
	public int onDecFrame(int iport, byte[] pVideoBuf, int nSize, int width, int height, long stamptime, int nType, int nUser) 	throws InterruptedException  {
		putStream(pVideoBuf, width, height);
		return 1;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmapNull() {
		bitmap = null;
	}
	
	/**
	 * A frame with a width or height of zero or less is not drawn and clears alreadyShow;
	 * otherwise it records the size for layout, zoom and pan.
	 */
	public void putStream(byte[] byDataBuf, int width, int height) {
        if (width > 0 && height > 0) {
            picWidth = width;
            picHeight = height;
            widthPic = width;
            // The buffer is wrapped, not copied, and must hold width * height * 2 bytes for
            // RGB_565: 1280 x 720 needs 1,843,200 bytes.
            byteBuffer = ByteBuffer.wrap(byDataBuf);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            drawBitmap();

            alreadyShow = true;
        } else {
            alreadyShow = false;
        }
    }
	
	public void drawBitmap() {
		// lockCanvas returns null while the surface is not ready; that frame is then skipped.
		Canvas canvas = surfaceView.getHolder().lockCanvas();
		if (null != canvas && null != bitmap) {
			// copyPixelsFromBuffer advances the buffer position, so a rewind is needed when zoomTo
			// or movePic redraws the same frame.
			byteBuffer.rewind();
			bitmap.copyPixelsFromBuffer(byteBuffer);
			canvas.drawColor(Color.BLACK);
			// With no zoom the whole bitmap is scaled into targetRect; when zoomed only sourceRect
			// is.
			canvas.drawBitmap(bitmap, isZoomIn ? sourceRect : null, targetRect, null);
			surfaceView.getHolder().unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * Threads and poll timers stop first; the camera commands are sent only once initVideo has set
	 * cccamera, and the audio stop depends on cccamera's audio state while acting on the given
	 * camera. It always returns true.
	 */
	public boolean stopVideoAudioThread(Camera camera) {
		stopVideoThread(camera);
		stopAudioThread();
		LogUtil.i("iii", "stopThread  start  ");
		if (cccamera != null) {
			camera.setVideoState(112);
			int stop = AVAPIs.avSendIOCtrl(camera.getAvChannel(),
					AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, new byte[8], 8);
			LogUtil.d("iii", "stop audio--- state     "+cccamera.getAudioState()  );
			if (cccamera.getAudioState() == 111  || cccamera.getAudioState() == 110) {
				LogUtil.d("iii", "stop audio---  " );
				camera.setAudioState(112);
				AVAPIs.avSendIOCtrl(camera.getAvChannel(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP,new byte[8], 8);
			}

			// Clears the client's buffered data on the channel after the stop commands.
			int cleanBuff = AVAPIs.avClientCleanBuf(camera.getAvChannel());
			LogUtil.d("iii", "stop --->  "+ stop + "   cleanBuff -->  " + cleanBuff );
		}
		camera.setVideoState(-1);
		camera.setAudioState(-1);
		LogUtil.i("iii", "stopThread  finish  ");
		return true;
	}

	public void stopVideoThread(Camera camera) {
		// The receive thread sees the cleared flag only after its current receive call returns.
		startThread = false;
		if (videoThread != null) {
			videoThread.interrupt();
		}
		stopCheckVideo();
	}

	public void stopAudioThread() {
		audioStartThread = false;
		if (audioThread != null) {
			audioThread.interrupt();
		}
		stopCheckAudio();
	}

	public void stopTalkThread() {
		recodeStartThread = false;
		if (talkThread != null) {
			talkThread.interrupt();
		}
	}

	public void stopCheckVideo() {
		if (checkFrame != null) {
			// Timer.cancel may be called from the timer's own task: the running task finishes and
			// no more runs follow, and the nulls let the start methods begin fresh.
			checkFrame.cancel();
			checkFrame = null;
		}
		if (checkFrameTask != null) {
			checkFrameTask.cancel();
			checkFrameTask = null;
		}
	}

	public void stopCheckAudio() {
		if (checkAudio != null) {
			checkAudio.cancel();
			checkAudio = null;
		}
		if (checkAudioTask != null) {
			checkAudioTask.cancel();
			checkAudioTask = null;
		}
	}

	public void startCheckFirstFrame() {
		if (checkFrame != null) {
			checkFrame.cancel();
		}
		if (checkFrameTask != null) {
			checkFrameTask.cancel();
		}

		checkFrame = new Timer();
		checkFrameTask = new TimerTask() {

			@Override
			public void run() {
				// alreadyShow is not reset here; setShow clears it, so a flag left from an earlier
				// stream makes the first tick fire.
				if (alreadyShow) {
					LogUtil.i("iii", "deviceShow--------deviceShow--deviceShow-----");
					listHolder.deviceShow();
					stopCheckVideo();
				}
			}
		};

		// Polls every checkFrameTime ms, starting at once, until the first frame has been drawn.
		checkFrame.scheduleAtFixedRate(checkFrameTask, 0, checkFrameTime);
	}
	
	public void startCheckFirstAudio() {
		if (checkAudio != null) {
			checkAudio.cancel();
		}
		if (checkAudioTask != null) {
			checkAudioTask.cancel();
		}

		checkAudio = new Timer();
		checkAudioTask = new TimerTask() {

			@Override
			public void run() {
				// alreadyHaveAudio is only ever set to true in this file, so once any audio has
				// arrived, later polls notify on their first tick.
				if (alreadyHaveAudio) {
					stopCheckAudio();
					if (!isScreent) {
						listHolder.audioCome();
					} else {
						activity.audioCome();
					}
				}
			}
		};

		checkAudio.scheduleAtFixedRate(checkAudioTask, 0, checkFrameTime);
	}
	
	/**
	 * 根据画面与 SurfaceView 的比例调整显示区域*/
	public void refreshScreen() {
		int sw = surfaceWidth;
		int sh = surfaceHeight;
		int pw = picWidth;
		int ph = picHeight;
		
		// Nothing changes before the first frame or layout, while any size is still 0.
		if(sw == 0 || sh == 0 || pw == 0 || ph == 0) return;
		
		double pic_ar = (double) pw / ph;
		double surface_ar = (double) sw / sh;
		// Worked example: surface 1280 x 960 and picture 1280 x 720; pw is not below sw, and 1.33
		// is not greater than 1.78, so the picture takes 1280 x (1280 * 720 / 1280) = 720 at the
		// top. Integer division truncates the computed side.
		if (pw < sw) {
			if (surface_ar > pic_ar) {
				// A picture narrower than the surface and relatively narrower in ratio is
				// stretched to the full surface.
				targetRect.bottom = sh ;
				targetRect.right = sw;
				targetRect.top = 0;
				if (targetRect.right < sw) {
					targetRect.left = 0;
				}
			} else {
				targetRect.left = 0;
				targetRect.right = sw;
				targetRect.top = 0;
				targetRect.bottom = sw * ph / pw;
			}
		} else {
			if (surface_ar > pic_ar) {
				targetRect.bottom = sh;
				targetRect.right = sh * pw / ph;
				targetRect.top = 0;
				targetRect.left = 0;
			} else {
				targetRect.right = sw;
				targetRect.bottom = sw * ph / pw ;
				targetRect.left = 0;
				targetRect.top = 0;
			}
		}
	}
	
	/**
	 * 双击屏幕调用此方法*/
	public void onDoubleClick(MotionEvent e) {
		// zoom cycles 0 -> 0.6 -> 2 -> 0, showing 60 %, then 35 %, then all of the picture.
		if (zoom < 1) {
			if (zoom < 0.25f) {
				zoomTo(e, 0.6f);
				zoom = 0.6f;
				isZoomIn = true;
			} else if (zoom < 0.7f) {
				zoomTo(e, 0.35f);
				zoom = 2;
				isZoomIn = true;
			}
		} else {
			zoomTo(e, 1.0f);
			zoom = 0;
			isZoomIn = false;
		}
	}
	
	/**
	 * 缩放至multiple，点击处为中心*/
	private void zoomTo(MotionEvent e, float multiple) {
		// Converts the tap from surface pixels to picture pixels, then sizes the crop at multiple
		// times the picture and shifts it so the tapped point keeps its relative spot: a 1280 x
		// 720 picture on a same-size surface, tapped at (640, 360) with 0.6, gives (256, 144,
		// 1024, 576).
		float pointX = (float) e.getX() / surfaceWidth
				* picWidth;
		float pointY = (float) e.getY() / surfaceHeight
				* picHeight;
		// sourceRect must already exist, set by refreshPosition or acrossScreen, or this throws
		// NullPointerException.
		sourceRect.left = 0;
		sourceRect.top = 0;
		sourceRect.right = Math.round(picWidth * multiple);
		sourceRect.bottom = Math.round(picHeight * multiple);

		float midX = pointX * multiple;
		float midY = pointY * multiple;
		sourceRect.left += Math.round(pointX - midX);
		sourceRect.top += Math.round(pointY - midY);
		sourceRect.right += Math.round(pointX - midX);
		sourceRect.bottom += Math.round(pointY - midY);

		drawBitmap();
	}
	private float getRealX(float x) {
		// Scales a surface coordinate into units of the current crop, so a drag moves fewer
		// picture pixels when zoomed: a 100 px drag on a 1280-wide surface with a 768-wide crop is
		// 60.
		return (float) x / surfaceWidth
				* (sourceRect.right - sourceRect.left);
	}
	private float getRealY(float y) {
		return y / surfaceHeight
				* (sourceRect.bottom - sourceRect.top);
	}
	/**
	 * 拖动*/
	public boolean onDrag(MotionEvent e) {
		boolean isConsumed = false;
		// Storing the new point makes each drag move by the change since the previous event.
		if (isZoomIn) {// 已放大时才可拖动
			PointF nowPoint = new PointF(getRealX(e.getX()), getRealY(e.getY()));
			movePic(nowPoint, lastDownPoint);
			lastDownPoint = nowPoint;
			isConsumed = true;
		} 
		return isConsumed;
	}
	
	/**
	 * 记录手指落下的点*/
	public void onClick(MotionEvent e) {
		// Called on finger down so the first drag has a point to measure from.
		lastDownPoint = new PointF(getRealX( e.getX()), getRealY(e.getY()));
	}
	
	/**
	 * 移动图片*/
	private void movePic(PointF nowPoint, PointF lastDownPoint) {
		float movingX;
		float movingY;

		// Without an earlier onClick there is no reference point and nothing moves.
		if (null != lastDownPoint) {
			movingX = nowPoint.x - lastDownPoint.x;
			movingY = nowPoint.y - lastDownPoint.y;

			// A leftward drag moves the crop right while keeping its width and stops it at the
			// picture edge: crop 256..1024 on a 1280-wide picture dragged by -300 becomes
			// 556..1324, clamped to 512..1280.
			if (movingX < 0) {
				if (sourceRect.right < picWidth) {
					sourceRect.left += Math.round(Math.abs(movingX));
					sourceRect.right += Math.round(Math.abs(movingX));
					if (sourceRect.right > picWidth) {
						sourceRect.left = sourceRect.left
								- (sourceRect.right - picWidth);
						sourceRect.right = picWidth;
					}
				}
			} else {
				// A rightward drag moves the crop left and stops it at 0, keeping its width.
				if (sourceRect.left > 0) {
					sourceRect.left -= Math.round(Math.abs(movingX));
					sourceRect.right -= Math.round(Math.abs(movingX));
					if (sourceRect.left < 0) {
						sourceRect.right = sourceRect.right - sourceRect.left;
						sourceRect.left = 0;
					}
				}
			}

			// Vertical movement follows the same rules, with picHeight as the bound.
			if (movingY < 0) {
				if (sourceRect.bottom < picHeight) {
					sourceRect.top += Math.round(Math.abs(movingY));
					sourceRect.bottom += Math.round(Math.abs(movingY));
					if (sourceRect.bottom > picHeight) {
						sourceRect.top = sourceRect.top
								- (sourceRect.bottom - picHeight);
						sourceRect.bottom = picHeight;
					}
				}
			} else {
				if (sourceRect.top > 0) {
					sourceRect.top -= Math.round(Math.abs(movingY));
					sourceRect.bottom -= Math.round(Math.abs(movingY));
					if (sourceRect.top < 0) {
						sourceRect.bottom = sourceRect.bottom - sourceRect.top;
						sourceRect.top = 0;
					}
				}
			}

			drawBitmap();
		}
	}
	
	public void setShow() {
		// Resetting picHeight also makes refreshScreen return early and acrossScreen skip its size
		// branches until a new frame arrives.
		alreadyShow = false;
		targetRect = new RectF();
		picHeight = 0;
	}

}
