/*
 * Drives one row of the device list. It binds a camera record to the row's views, starts and stops
 * live playback through the VideoView, AV_Method, IOTC_Method and Meltazo singletons, and runs
 * snapshot, recording, listen and push-to-talk from the row's buttons. The camera's video, audio
 * and talk state integers are the shared state. Clicks and touches read them to decide what is
 * allowed, and worker threads and AsyncTasks write them as streams start or fail. View changes go
 * to the UI thread through runOnUiThread, while stream work runs on new threads, a thread pool or
 * AsyncTasks. The row expands with deviceThumbAniStart and collapses through deviceThumbAniEnd or
 * refreashView, and both chain the bottom button animations.
 */
package com.meltazo.ip116.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorraVia.TorraVia_JNI;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.DeviceSetActivity;
import com.meltazo.ip116.activity.VideoView;
import com.meltazo.ip116.adapter.DeviceListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.bitmap.ImageFetcher;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import com.meltazo.ip116.utils.LogUtil;
import com.meltazo.ip116.utils.ThreadPoolUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.io.IOException;

/**
 * Acts as its own click, touch and gesture listener, so every button routes back into onClick or
 * onTouch. Touches that onTouch does not return early for fall through to the gesture detector.
 */
public class DeviceListHolder implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/** 初始化组件 **/
	private Activity mContext; // Activity
	/**
	 * Fed from onTouch. Its onDown and onScroll callbacks forward taps and drags to the video view
	 * only while video state is 111.
	 */
	private GestureDetector gestureDetector;
	private ImageFetcher mPhotoFetcher; // ImageFetcher
	private DeviceListAdapter mAdapter;
	private Camera camera;
	private Handler handler;
	/**
	 * Used as the minimum height of lyBB when the row collapses in refreashView and
	 * endBottomAnimation.
	 */
	private int height;// 屏幕高度
	private Sensor gyroSensor;
	private SensorEventListener sensorEventListener;
	private SensorManager sensorManager;

	/** 视频播放 **/
	private View ly_loading_view, record_show_layout, ly_two, lyBB,
			ly_button;// 加载View,录像view
	private Button btn_play; // 播放键
	private SurfaceView surface;
	private ImageView iv_device_set, logo_video; // 中部设置键，logo_video(iv_video_logo)
	private ImageView iv_device_thumb;// 设备缩略图
	private View ly_device_thumb; // 设备竖条
	/** 底部设置 **/
	private ImageView iv_talk_middle; // 对讲的跳动动画
	private Button btn_snap; // 截图
	private Button btn_recode; // 录像
	private Button btn_talk; // 对讲
	private Button btn_audio; // 监听
	private ImageView iv_video_dot; // 录屏时的红点
	/**
	 * Guards the expand/collapse pair so each animation runs once per transition.
	 * deviceThumbAniStart sets it; deviceThumbAniEnd and refreashView clear it.
	 */
	private boolean startAni = false;// 设备进入远程还是缩回状态 ,进入为true
	/**
	 * True while ly_device_thumb is scaled up. refreashView reverses the scale only when this is
	 * set, so the shrink is not applied twice.
	 */
	private boolean scaleXY = false;// 设备进入Y还是X为大 ,进入Y为true
	private ImageView iv_connect_load; // 加载动画
	private ImageView iv_loading_play; // 加载View 动画
	private AnimationDrawable loadingAnim;// 加载动画
	/**
	 * Time of the last single tap on the video, compared in onDown to detect a double tap.
	 */
	private long lastClickScreen;
	private TextView tv_device_name;

	/** 判断 **/
	public boolean isRecode;
	/**
	 * Set when the last drop-in step of startBottomAnimation starts and cleared when
	 * endBottomAnimation finishes. A collapse therefore runs only after the buttons have come in,
	 * and a new drop-in only runs once they are gone.
	 */
	private boolean annimationBitch = false;// 判断底部按钮动画

	private SurfaceHolder holder;

	/**
	 * Handed to VideoView.startLiveAudio as the listen output. The play and stop calls here switch
	 * that output on and off, and after releaseAudio it is null.
	 */
	public AudioTrack audioTrack;

	private Context context;// 用于发送广播
	/**
	 * Set false on a talk press and true on release. talkStartFail reads it so that a failure
	 * arriving after the finger is lifted does not show an error or change talk state.
	 */
	public boolean isOntouchUp;
	/**
	 * When this is true, audioCome skips its success toast, so listening that stopTalk restarts
	 * stays quiet.
	 */
	public boolean fromTalk;// 判断是取消监听还是释放对讲，如果监听是点击BTN_audio停止，否则要同时开启监听

	/**
	 * Captures 8000 Hz mono 16-bit microphone audio for push-to-talk. It is passed to
	 * VideoView.startLiveTalk and stopped in stopTalk.
	 */
	private AudioRecord audioRecord;

	/**
	 * Takes the activity from the adapter, not from the context argument. The context argument is
	 * kept only to send the play broadcast. Builds both audio objects, starts the orientation
	 * sensor and creates, but does not start, the shine thread.
	 */
	public DeviceListHolder(Context context, DeviceListAdapter adapter,
			ImageFetcher mPhotoFetcher, View view, int height, Handler handler) {
		this.mContext = adapter.getContext();
		this.height = height;
		this.mAdapter = adapter;
		this.handler = handler;
		this.mPhotoFetcher = mPhotoFetcher;
		gestureDetector = new GestureDetector(mContext, this);// 手势检测器
		this.context = context;

		surface = (SurfaceView) view.findViewById(R.id.surface);
		lyBB = view.findViewById(R.id.lyBB);
		ly_button = view.findViewById(R.id.ly_button);
		ly_loading_view = view.findViewById(R.id.ly_loading_view);
		record_show_layout = view.findViewById(R.id.record_show_layout);
		ly_two = view.findViewById(R.id.ly_two);

		btn_play = (Button) view.findViewById(R.id.btn_play);
		iv_device_set = (ImageView) view.findViewById(R.id.iv_device_set);
		iv_talk_middle = (ImageView) view.findViewById(R.id.iv_talk_middle);
		iv_connect_load = (ImageView) view.findViewById(R.id.iv_connect_load);

		logo_video = (ImageView) view.findViewById(R.id.logo_video);
		ly_device_thumb = view.findViewById(R.id.ly_device_thumb);
		iv_device_thumb = (ImageView) view.findViewById(R.id.iv_device_thumb);
		iv_loading_play = (ImageView) view.findViewById(R.id.iv_loading_play);
		iv_video_dot = (ImageView) view.findViewById(R.id.iv_video_dot);

		btn_snap = (Button) view.findViewById(R.id.btn_snap);
		btn_recode = (Button) view.findViewById(R.id.btn_recode);
		btn_talk = (Button) view.findViewById(R.id.btn_talk);
		btn_audio = (Button) view.findViewById(R.id.btn_audio);
		tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);

		// The loading frames are set as the image and then read back as an AnimationDrawable, so
		// loadingAnim is the drawable actually shown and its start and stop act on that view.
		this.iv_loading_play.setImageResource(R.anim.loading_anim);
		loadingAnim = (AnimationDrawable) this.iv_loading_play.getDrawable();

		holder = surface.getHolder();

		btn_play.setOnClickListener(this);
		surface.setOnClickListener(this);
		iv_device_set.setOnClickListener(this);
		btn_snap.setOnClickListener(this);
		btn_recode.setOnClickListener(this);
		// Talk takes a touch listener instead of a click listener so that press and release can be
		// timed for push-to-talk.
		btn_talk.setOnTouchListener(this);
		btn_audio.setOnClickListener(this);
		// Both buffers are the minimum the platform reports for 8000 Hz mono 16-bit PCM, which is
		// the format the audio and talk streams use here.
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(
				8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
				AudioTrack.MODE_STREAM);

		int iMinBufSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, // 音频采集的音频源(麦克风)
				8000, // 设置采集数据的采样率(Hz)
				AudioFormat.CHANNEL_IN_MONO, // 声道(单声道)
				AudioFormat.ENCODING_PCM_16BIT, // 音频数据格式(16位)
				iMinBufSize);// 采集数据需要的缓冲区

		startSensor();// 重力感应
		// Only builds the shine thread; setAlwayShine is what starts it.
		initShineThread();
	}

	/**
	 * Re-applies the recording look from isRecode alone and does not touch the native recorder.
	 */
	public void setUI() {
		if (isRecode) {
			btn_recode.setBackgroundResource(R.drawable.btn_recode_click);
			record_show_layout.setVisibility(View.VISIBLE);
		} else {
			btn_recode.setBackgroundResource(R.drawable.btn_recode_default);
			record_show_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops media in the VideoView singleton and calls its setShow. This row's views and camera
	 * states are left as they are.
	 */
	public void stopVideoView() {// 局部全屏缩回时
		VideoView.getTnstance().stopPlayMedia();
		VideoView.getTnstance().setShow();
	}

	private Thread shineThread;// Z动画线程

	@SuppressLint("NewApi")
	public void initShineThread() {
		// Loops while Constant.CICLE_START is false, pulsing iv_device_set from scale 1 to 1.2 and
		// back. Each half lasts 1500 ms, with a matching sleep so the next animation begins as the
		// last one ends. Animations are posted to the UI thread because animators need a looper
		// thread.
		shineThread = new Thread() {
			public void run() {
				synchronized (shineThread) {
					while (!Constant.CICLE_START) {
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PropertyValuesHolder pvhX = PropertyValuesHolder
										.ofFloat("scaleX", 1f, 1.2f);
								PropertyValuesHolder pvhY = PropertyValuesHolder
										.ofFloat("scaleY", 1f, 1.2f);
								ObjectAnimator.ofPropertyValuesHolder(
										iv_device_set, pvhX, pvhY).setDuration(1500)
										.start();
							}
						});
						// An interrupt from stopShineThread only cuts this sleep short. The loop
						// then rechecks CICLE_START to decide whether to exit.
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PropertyValuesHolder pvhX = PropertyValuesHolder
										.ofFloat("scaleX", 1.2f, 1f);
								PropertyValuesHolder pvhY = PropertyValuesHolder
										.ofFloat("scaleY", 1.2f, 1f);
								ObjectAnimator.ofPropertyValuesHolder(
										iv_device_set, pvhX, pvhY).setDuration(1500)
										.start();
							}
						});
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 退出动画 恢复到正常状态
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
									"scaleX", 1.2f, 1f);
							PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
									"scaleY", 1.2f, 1f);
							ObjectAnimator
									.ofPropertyValuesHolder(iv_device_set, pvhX, pvhY)
									.setDuration(1500).start();
						}
					});
				}
			};
		};
	}

	public ImageView getThumb() {
		return iv_device_thumb;
	}

	public Button getBtn_Audio() {
		return btn_audio;
	}

	/**
	 * Shows the saved thumbnail, or clears the image so no earlier bitmap is left, then starts the
	 * connect spinner. Only at video state 118 is the spinner stopped and play shown: with the
	 * play image when the session id is zero or above, and the offline image when it is negative.
	 */
	public void bind(Camera camera) {
		this.camera = camera;
		tv_device_name.setText(camera.getDeviceName());
		Bitmap bit = FileUtils.getDeviceThumb("IP116_Meltazo", camera);
		if (bit != null) {
			iv_device_thumb.setImageBitmap(bit);
		} else {
			iv_device_thumb.setImageBitmap(null);
		}

		iv_connect_load.setImageResource(R.anim.loading_anim);
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_connect_load
				.getDrawable();
		// The start is posted so it runs once the view has handled the new drawable.
		iv_connect_load.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		if (camera.getVideoState() == 118) {
			animationDrawable.stop();
			iv_connect_load.setVisibility(View.INVISIBLE);
			btn_play.setVisibility(View.VISIBLE);
			LogUtil.d("iii", "bind   camera.id  " + camera.getDeviceId()
					+ "  bind   camera.SessionId   " + camera.getSessionId());
			// 中间播放按钮 查看网络状态 以显示相应图片
			if (camera.getSessionId() >= 0) {
				btn_play.setBackgroundResource(R.drawable.btn_play);
			} else {
				btn_play.setBackgroundResource(R.drawable.offline_pic);
			}

		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * 设备界面显示
	 */
	public void deviceShow() {
		// Switches the row to live view on the UI thread. It sets video state 111, which snapshot,
		// record, listen, talk and gestures require, swaps the thumbnail and loading view for the
		// surface and logo, and has VideoView reposition onto this surface.
		mContext.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				camera.setVideoState(111);
				surface.setVisibility(View.VISIBLE);
				logo_video.setVisibility(View.VISIBLE);
				ly_loading_view.setVisibility(View.INVISIBLE);
				if (loadingAnim != null) {
					loadingAnim.stop();
				}
				ly_device_thumb.setVisibility(View.INVISIBLE);
				VideoView.getTnstance().refreshPosition(surface);
				/** 设备竖条 居中处理 */
				ObjectAnimator.ofFloat(tv_device_name, "Y", 50, 100)
						.setDuration(300).start();
				// The bottom buttons are lifted by BottomUPAnimation only when Constant.HIGHVIDEO
				// is set.
				if(Constant.HIGHVIDEO){
					// 录像动画 移动至顶端
					BottomUPAnimation();
				}
			}
		});

	}

	/**
	 * Click times that throttle the settings button and the play button to one accepted tap per
	 * 1000 ms.
	 */
	private long lastClickBack = 0;// 点击设置按钮限制
	private long lastClickBackf = 0;

	@Override
	public void onClick(View v) {
		// 播放按钮
		if (v == btn_play) {
			// 防止连续点击
			long nowClickBackf = System.currentTimeMillis();
			// A tap within 1000 ms of the last one is ignored but still moves the stamp. With taps
			// at 0, 900 and 1800 ms, only the first is accepted.
			if (nowClickBackf - lastClickBackf < 1000) {
				lastClickBackf = nowClickBackf;
				return;
			}
			lastClickBackf = nowClickBackf;
			LogUtil.i("iii", "videoplay---VideoState--->"
					+ camera.getVideoState());
			// Play order: mark state 110, expand the row, stop any stream on the decoder port,
			// register this row and its views with Meltazo and VideoView, then start the connect
			// thread and send the broadcast.
			Constant.PLAY = true;
			camera.setVideoState(110);// 开始连接
			deviceThumbAniStart();// 逐渐淡化,加载动画
			LogUtil.i("iii", "videoplay---000--->"
					+ VideoView.getTnstance().getDecPort());
			// Stops whatever stream the shared decoder port still holds before this camera is set
			// up on it.
			if (VideoView.getTnstance().getDecPort() != -1) {
				TorraVia_JNI.JAL_StopStream(VideoView.getTnstance()
						.getDecPort());
			}
			LogUtil.i("iii", "videoplay---111--->");
			Meltazo.getInstance().setHandler(handler);
			Meltazo.getInstance().setCamera(camera);
			Meltazo.getInstance().setAdapter(mAdapter);
			Meltazo.getInstance().setSurfaceView(surface);
			Meltazo.getInstance().setDeviceListHolder(this);
			VideoView.getTnstance().initVideo(camera, surface, handler);
			playCamera(camera);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.test");
			context.sendBroadcast(intent);
		} else if (v == surface) {
			// 全屏 暂时用不到
			camera.getVideoState();
		} else if (v == iv_device_set) {
			long nowClickBack = System.currentTimeMillis();
			if (nowClickBack - lastClickBack < 1000) {
				lastClickBack = nowClickBack;
				return;
			}
			// Collapses the row before leaving for settings. deviceSet then stops playback if it
			// is running.
			deviceThumbAniEnd();// 设备进入动画缩回动画
			deviceSet();
		} else if (v == btn_snap) {// 截图
			// Snapshot and record are ignored unless video state is 111, the value deviceShow
			// sets.
			if (camera.getVideoState() == 111) {
				Capture();
			}
		} else if (v == btn_recode) { // 录像
			if (camera.getVideoState() == 111) {
				Recode();
			}
		} else if (v == btn_audio) {
			// A listen click clears fromTalk so that audioCome shows its success toast.
			this.fromTalk = false;
			Audio();

		}
	}

	/** 播放设备 **/
	public void playCamera(final Camera camera) {
		// Records which camera is current. reconnectFail compares against it before saving a
		// thumbnail.
		Constant.CURRENT_DEVICE_ID = camera.getDeviceId();
		LogUtil.i("iii", "videoplay---222--->");
		// Runs off the UI thread. On success VideoView takes over and the thread returns. Any
		// failure, including a wrong password, falls through to collapse the row and set video
		// state -1.
		new Thread(new Runnable() {
			public void run() {
				LogUtil.i("iii", "videoplay---222--yyyyyyyy->");
				// 检查 session 是否可用
				if (IOTC_Method.getInstance().CheckSessionAlive(camera)) {

					if (AV_Method.getTnstance().initClientStart(camera)) {
						// 开始播放
						VideoView.getTnstance().startPlayMedia(
								DeviceListHolder.this, camera);
						return;
					} else {
						// Only an AV channel of -20009 gives a toast; other start failures
						// collapse the row silently.
						if (camera.getAvChannel() == -20009) {// 密码错误
							mContext.runOnUiThread(new Runnable() {
								public void run() {
									ToastUtil.showToast(R.string.password_wrong);
								}
							});
						}
					}
				}
				// deviceThumbAniEnd posts its view work to the UI thread, so calling it from this
				// worker thread is allowed.
				deviceThumbAniEnd();// 失败 缩回动画
				camera.setVideoState(-1);
			}
		}).start();
	}

	/** 其他界面停止播放 **/
	public void stopReleasePlay(Camera camera) {
		// Keeps the last decoded frame as the row thumbnail and saves it, and collapses the row
		// unless video state is already -1. It then stops recording, listening, talking and
		// playback, and frees the shutter sound player.
		Bitmap bit = VideoView.getTnstance().getBitmap();
		if (bit != null) {
			iv_device_thumb.setImageBitmap(bit);
			FileUtils.saveDeviceThumb("IP116_Meltazo", camera, bit);
		}
		if (camera.getVideoState() != -1) {
			deviceThumbAniEnd();// 设备进入动画缩回动画
		}
		stopRecodeAudio(camera);
		LogUtil.i("iii", "stopPlayMedia---stopPlayMedia--22->"
				+ Constant.VIDEO_TIME_OUT);
		releaseMedia();
	}

	/**
	 * 其他界面停止播放
	 */
	public void stopRecodeAudioTalk(Camera camera) {
		stopRecodeAudio(camera);
	}

	/**
	 * 结束监听 和录像
	 */
	public void stopRecodeAudio(final Camera camera) {
		// Recode toggles, so calling it while isRecode is true stops and finishes the native
		// recording.
		if (isRecode == true) {
			Recode();
		}
		// The speaker is stopped only when audio state is 110 or 111; the audio state itself is
		// not changed here.
		if (camera.getAudioState() == 110
				|| camera.getAudioState() == 111) {
			if (audioTrack != null) {
				audioTrack.stop();// 停止播放音频
			}
		}
		// The decoder stream stop is posted to the UI thread, so it can run after stopPlayMedia
		// below.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (btn_audio != null) {
					btn_audio.setBackgroundResource(R.drawable.btn_audio_default);
				}
				TorraVia_JNI.JAL_StopStream(VideoView.getTnstance().getDecPort());
			}
		});
		stopTalk();// 结束对讲
		// The session is closed by session id only when Constant.VIDEO_TIME_OUT is set.
		if (Constant.VIDEO_TIME_OUT) {
			IOTCAPIs.IOTC_Connect_Stop_BySID(camera.getSessionId());
		}
		VideoView.getTnstance().stopPlayMedia();
	}

	/**
	 * 停止录像和监听后重连设备
	 */
	public void reconnectCamera(final Camera camera) {
		// The UI part is posted, while remoteDisconnect and the replay run on the calling thread,
		// so the two can overlap.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (isRecode == true) {
					Recode();
				}
				// audio 停止
				if (camera.getAudioState() == 110
						|| camera.getAudioState() == 111) {
					if (audioTrack != null) {
						audioTrack.stop();// 停止播放音频
					}
					VideoView.getTnstance().stopAudioThread();
					if (btn_audio != null) {
						btn_audio.setBackgroundResource(R.drawable.btn_audio_default);
					}
					camera.setAudioState(-1);
				}
				// A visible play button means the row has already collapsed, so the loading view
				// is not brought back over it.
				if (btn_play.isShown()) {// 防止重连到一半点击中间的播放按钮
				} else {
					ly_loading_view.setVisibility(View.VISIBLE);
					if (loadingAnim != null) {
						loadingAnim.start();
					}
				}

			}
		});
		// On success playCamera starts a fresh connect thread. On failure the session is torn down
		// and the row collapses with video state -1.
		if (AV_Method.getTnstance().remoteDisconnect(camera)) {
			playCamera(camera);// 重连
		} else {
			// 重连的时候连接不成功的处理，主要断开链接，释放资源和关闭Session
			reconnectFail(camera);
			deviceThumbAniEnd();// 设备进入动画缩回动画
			camera.setVideoState(-1);
		}
	}

	/**
	 * 重连失败时释放资源和关闭Session
	 * 
	 * @param camera
	 */
	public void reconnectFail(final Camera camera) {
		// All teardown runs on the UI thread in this order: save the frame, stop the decoder
		// stream, stop VideoView, stop the AV client on the camera's channel, then close the IOTC
		// session.
		mContext.runOnUiThread(new Runnable() { // 回到正常状态
					@Override
					public void run() {
						Bitmap bit = VideoView.getTnstance().getBitmap();
						// The device id check keeps a frame from another camera from being saved
						// as this camera's thumbnail after the current device changed.
						if (bit != null
								&& camera.getDeviceId().equals(
										Constant.CURRENT_DEVICE_ID)) {
							getThumb().setImageBitmap(bit);
							FileUtils.saveDeviceThumb("IP116_Meltazo",
									camera, bit);
						}
						TorraVia_JNI.JAL_StopStream(VideoView.getTnstance()
								.getDecPort());
						VideoView.getTnstance().stopPlayMedia();
						LogUtil.i("iii", "stopPlayMedia---stopPlayMedia--11->"
								+ Constant.VIDEO_TIME_OUT);
						AVAPIs.avClientStop(camera.getAvChannel());
						IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
					}
				});
	}

	/**
	 * 跳转到设置界面
	 */
	private void deviceSet() {
		LogUtil.i("iii", "finish---camera.getVideoState()--->"
				+ camera.getVideoState());
		// Resets the global flags before opening settings. Results come back to the activity with
		// request code 1.
		Constant.GOTONEXT = true;
		Constant.DELETE_DEVICE = false;
		Constant.ADD_NEW_DEVICE_SUCCESS = false;
		LogUtil.i("iii", "deviceSet---camera--->" + camera.getDeviceId()
				+ "  session: " + camera.getSessionId() + "  videoState:  "
				+ camera.getVideoState());
		// Only a playing or connecting row, state 111 or 110, is stopped first.
		if (camera.getVideoState() == 111
				|| camera.getVideoState() == 110) {
			stopReleasePlay(camera);
		}

		// The camera and adapter reach DeviceSetActivity through the Meltazo cache, not through
		// the intent.
		Meltazo.getInstance().putCache("device_play", camera);
		Meltazo.getInstance().putCache("device_list_adapter", mAdapter);
		mContext.startActivityForResult(new Intent(mContext,
				DeviceSetActivity.class), 1);
	}

	/** 截图 **/
	public void Capture() {
		// Runs on the thread pool. It grabs the current frame, prepares the shutter sound once,
		// plays it and writes the file, then toasts on the UI thread. With no frame, nothing is
		// saved.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bit = VideoView.getTnstance().getBitmap();
				initSnapSound();
				if (bit != null) {// 先播放声音
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
					// 然后保存
					FileUtils.saveSnapDir(bit, camera);
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							ToastUtil.showToast(R.string.snap_ok);
						}
					});
				}
			}
		});
	}

	/**
	 * Toggles native recording on the shared decoder port. Starting writes a cover image to get
	 * the file path, then calls JAL_StartRec. Only a return of 0 sets isRecode, shows the banner
	 * and starts the blinking dot. Stopping clears isRecode first, which ends the blink thread
	 * within one 800 ms sleep.
	 */
	public void Recode() {
		if (isRecode == false) {
			btn_recode.setBackgroundResource(R.drawable.btn_recode_click);
			String filePath = FileUtils.saveRecodeDir(VideoView.getTnstance()
					.getBitmap(), camera);
			// 开始录像
			int iRet = TorraVia_JNI.JAL_StartRec(VideoView.getTnstance()
					.getDecPort(), filePath);
			if (iRet != 0) {
				ToastUtil.showToast(R.string.operate_failed);
			} else {
				isRecode = true;
				record_show_layout.setVisibility(View.VISIBLE);
				// The blink thread never touches views itself. Every 800 ms it sends handler
				// message 12 with a visibility in arg1 and the dot as obj: 4, the value of
				// View.INVISIBLE, when the dot is shown, otherwise View.VISIBLE.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (true && isRecode) {
							try {
								if (iv_video_dot.isShown()) {
									handler.sendMessage(handler.obtainMessage(
											12, 4, 0,
											iv_video_dot));
								} else {
									handler.sendMessage(handler.obtainMessage(
											12,
											View.VISIBLE, 0, iv_video_dot));
								}
								Thread.sleep(800);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		} else {
			isRecode = false;
			int iRet = TorraVia_JNI.JAL_StopRec(VideoView.getTnstance()
					.getDecPort());
			btn_recode.setBackgroundResource(R.drawable.btn_recode_default);
			ToastUtil.showToast(R.string.recode_ok);
			record_show_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 监听
	 */
	public void Audio() {
		// Listen toggle, active only while video state is 111. From -1 or 114 it sets 110, starts
		// the speaker and opens live audio in the background; success is reported later through
		// audioCome, which sets 111. From 111 or 115 it sets 112 and closes the stream, ending at
		// -1, or at 115 on failure. Taps during 110 or 112 do nothing.
		LogUtil.d("iii", "camera.getVideoState()  " + camera.getVideoState());
		if (camera.getVideoState() == 111) {
			switch (camera.getAudioState()) {
			case -1:
			case 114:
				camera.setAudioState(110);
				// The track is put into play before the stream opens, so it is already playing
				// when startLiveAudio receives it.
				audioTrack.play();
				new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... arg0) {
						VideoView.getTnstance().startCheckFirstAudio();
						boolean isStartAudio = VideoView.getTnstance()
								.startLiveAudio(camera, audioTrack);
						// On failure the audio thread, speaker and stream are all stopped and the
						// state is set to 114, so the next tap starts over from the open branch.
						if (!isStartAudio) {
							VideoView.getTnstance().stopAudioThread();
							camera.setAudioState(114);
							audioTrack.stop();
							AV_Method.getTnstance().stopAudioStream(camera);
							return false;
						}
						return true;
					}

					protected void onPostExecute(Boolean result) {
						if (!result) {
							ToastUtil.showToast(R.string.operate_failed);
						}
					};

				}.execute();

				break;
			case 111:
			case 115:
				camera.setAudioState(112);
				if (audioTrack != null) {
					audioTrack.stop();
				}
				new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... arg0) {
						boolean flag = true;
						VideoView.getTnstance().stopAudioThread();

						// 发送ioctrl 控制底层
						boolean stopAudio = false;
						// The IO control and the buffer clean run only when stopAudioStream
						// succeeds. Otherwise false is returned, and onPostExecute sets 115 and
						// keeps the pressed button.
						if (AV_Method.getTnstance().stopAudioStream(camera)) {
							if (null != camera) {

								// An 8-byte zeroed payload goes with the command.
								byte[] CmdMsg = new byte[8];
								// 停止音频
								int iStopAudio = AVAPIs
										.avSendIOCtrl(
												camera.getAvChannel(),
												769,
												CmdMsg, CmdMsg.length);
								// 解除buf里的声音
								int iCleanAudioBuf = AVAPIs
										.avClientCleanAudioBuf(camera
												.getAvChannel());
								LogUtil.d("iii", "stopAudio --->  "
										+ iStopAudio + "   cleanAudioBuff -->  "
										+ iCleanAudioBuf);
								if (iStopAudio != 0 && iCleanAudioBuf != 0)
									flag = false;
								return flag;
							}
						}

						return stopAudio;
					}

					// onPostExecute runs on the UI thread, so the button image is changed directly
					// here.
					protected void onPostExecute(Boolean result) {
						if (result) {
							camera.setAudioState(-1);
							if (btn_audio != null) {
								btn_audio
										.setBackgroundResource(R.drawable.btn_audio_default);
							}
						} else {
							camera.setAudioState(115);
							ToastUtil.showToast(R.string.operate_failed);
							btn_audio
									.setBackgroundResource(R.drawable.btn_audio_click);
						}
					};

				}.execute();

				break;
			}
		}
	}

	/**
	 * Marks listening active (111) at once and sets the pressed listen image on the UI thread. The
	 * toast appears only for a user tap, not when stopTalk restarts listening.
	 */
	public void audioCome() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btn_audio.setBackgroundResource(R.drawable.btn_audio_click);
				if (!fromTalk) {
					ToastUtil.showToast(R.string.operate_success);
				}
			}
		});
		camera.setAudioState(111);
	}

	// 点击传输
	long press_time;
	/**
	 * press_time and up_time time the talk press. press_time is zeroed on a short release as the
	 * signal to the delayed start thread.
	 */
	long up_time;

	/**
	 * Push-to-talk: talk starts only if the button is still held 500 ms after the press, and
	 * releasing a longer press calls stopTalk. Other views, or talk while video state is not 111,
	 * go straight to the gesture detector.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btn_talk && camera.getVideoState() == 111) {
			LogUtil.d("iii", "talk camera.getTalkState()  :   "
					+ camera.getTalkState());
			LogUtil.d("iii", "talk touch event.getAction()  :   "
					+ event.getAction());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isOntouchUp = false;
				press_time = System.currentTimeMillis();
				// After 500 ms the thread re-reads press_time. A release before then has set it to
				// 0, so talk is skipped. Talk states 110 and 112 also skip it, so a start or stop
				// already under way is not doubled.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 按下0.5秒后仍未松开才开始对讲，提前松开时press_time为0
						if (camera.getTalkState() != 110
								&& camera.getTalkState() != 112
								&& press_time != 0) {
							mContext.runOnUiThread(new Runnable() {
								public void run() {
									LogUtil.d(
											"iii",
											"talk Down Down  camera.getAudioState():   "
													+ camera.getAudioState());
									// Listening output is paused while talking; stopTalk resumes
									// it.
									btn_audio
											.setBackgroundResource(R.drawable.btn_audio_default);
									if (camera.getAudioState() == 111
											&& audioTrack != null) {
										audioTrack.stop();
									}
								}
							});
							if (camera.getTalkState() == -1
									|| camera.getTalkState() == 114) {
								// 110 is set before the async start so a repeat press during the
								// start is skipped. Success arrives through talkStartSuccess,
								// which sets 111; a failed start here resets to 114.
								camera.setTalkState(110);
								// 发出音频开启请求

								if (audioRecord != null) {
									new AsyncTask<Void, Void, Boolean>() {

										@Override
										protected Boolean doInBackground(
												Void... arg0) {
											boolean startLiveTalk = VideoView
													.getTnstance()
													.startLiveTalk(camera,
															audioRecord);
											return startLiveTalk;
										}

										protected void onPostExecute(
												Boolean result) {
											if (!result) {
												mContext.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														camera.setTalkState(114);
														ToastUtil
																.showToast(R.string.operate_failed);
														btn_talk.setBackgroundResource(R.drawable.btn_talk_default);
														iv_talk_middle
																.setVisibility(View.INVISIBLE);
													}
												});
											}
										};
									}.execute();
								}
							}
						}
					}
				}).start();

			} else if ((event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
				LogUtil.d("iii", "talk UP up up  up  up up up up   ");
				isOntouchUp = true;
				up_time = System.currentTimeMillis();
				iv_talk_middle.setVisibility(View.INVISIBLE);
				if (btn_talk != null) {
					btn_talk.setBackgroundResource(R.drawable.btn_talk_default);
				}
				// Example: a press at 1000 ms and a release at 1300 ms give 300 < 500. A hint
				// toast is shown, press_time becomes 0, and false is returned without reaching the
				// gesture detector.
				if (up_time - press_time < 500) {
					ToastUtil.showToast(R.string.talk_press);
					press_time = 0;
					return false;
				} else {
					stopTalk();
				}
			}
		}
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 结束语音 线程
	 */
	public void stopTalk() {// 抬起时执行的
		// State 114, a failed start, only asks the SDK to stop the talk stream. States 111 or 115
		// set 112, stop the microphone, and on a worker thread stop the send thread and the talk
		// stream. On success both states go to -1 and listening restarts through Audio with
		// fromTalk set; on failure talk goes to 115 with an error toast.
		if (camera.getTalkState() == 114) {// 如果失败
			new Thread(new Runnable() {
				public void run() {
					AV_Method.getTnstance().stopTalkStream(camera);
				}
			}).start();// 开启线程
		} else if (camera.getTalkState() == 111
				|| camera.getTalkState() == 115) {
			camera.setTalkState(112);
			if (audioRecord != null) {
				audioRecord.stop();
			}
			if (btn_audio != null) {
				btn_audio.setBackgroundResource(R.drawable.btn_audio_click);
			}
			new Thread(new Runnable() {// 停止播放也是一线程
				public void run() {
					VideoView.getTnstance().stopTalkThread();// 停止发送声音
					if (camera.getAudioState() == -1
							|| camera.getAudioState() == 114) {
						camera.setAudioState(110);// 声音已开始
					}
					if (AV_Method.getTnstance().stopTalkStream(camera)) {// 停止发送对讲命令给sdk
						camera.setTalkState(-1);
						camera.setAudioState(-1);
						if (camera.getAudioState() == -1
								|| camera.getAudioState() == 114) {
							fromTalk = true;
							Audio();
						}
					} else {
						camera.setAudioState(-1);
						camera.setTalkState(115);
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								if (btn_talk != null) {
									ToastUtil
											.showToast(R.string.operate_failed);
									if (btn_talk != null) {
										btn_talk.setBackgroundResource(R.drawable.btn_talk_click);
									}
								}
							}

						});
					}
				}
			}).start();
			if (camera.getAudioState() == 111) {
				btn_audio.setBackgroundResource(R.drawable.btn_audio_click);
				if (audioTrack != null) {
					audioTrack.play();
				}
			}
		}
	}

	/**
	 * Sets talk state 111 at once, then shows the talk indicator on the UI thread and posts the
	 * start of its frame animation after the drawable is set.
	 */
	public void talkStartSuccess() {
		LogUtil.d("iii", "talk start success:   ");
		camera.setTalkState(111);
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				iv_talk_middle.setVisibility(View.VISIBLE);
				iv_talk_middle.setImageResource(R.anim.talk_anim);
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv_talk_middle
						.getDrawable();
				iv_talk_middle.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.d("iii", "talk anim start:   ");
						animationDrawable.start();
					}
				});
			}
		});
	}

	/**
	 * Resumes the speaker if listening was on (audio state 111). State 114 and the error toast are
	 * applied only while the finger is still down; after release, onTouch has already reset the
	 * button.
	 */
	public void talkStartFail() {
		if (camera.getAudioState() == 111) {
			btn_audio.setBackgroundResource(R.drawable.btn_audio_click);
			if (audioTrack != null) {
				audioTrack.play();
			}
		}
		if (!isOntouchUp) {
			camera.setTalkState(114);
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.showToast(R.string.operate_failed);
					btn_talk.setBackgroundResource(R.drawable.btn_talk_default);
				}
			});
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public void refreashView() {
		// Collapses the row to its idle look whenever video state is none of 111, 116 or 110, so
		// playing or connecting rows keep their views. State 117 leaves the play button and
		// spinner as they are. The thumbnail scale is reversed only while scaleXY shows it is
		// enlarged.
		if (camera.getVideoState() != 111
				&& camera.getVideoState() != 116
				&& camera.getVideoState() != 110) {
			// 缩回动画完毕 则showView
			lyBB.setMinimumHeight(height);
			startAni = false;
			annimationBitch = false;
			if (camera.getVideoState() != 117) {
				btn_play.setVisibility(View.VISIBLE);
				iv_connect_load.setVisibility(View.INVISIBLE);
			}
			// 中间播放按钮 查看网络状态 以显示相应图片
			if (camera.getSessionId() >= 0) {
				btn_play.setBackgroundResource(R.drawable.btn_play);
			} else {
				btn_play.setBackgroundResource(R.drawable.offline_pic);
			}
			ly_loading_view.setVisibility(View.INVISIBLE);
			if (loadingAnim != null) {
				loadingAnim.stop();
			}
			iv_talk_middle.setVisibility(View.INVISIBLE);
			ly_device_thumb.setVisibility(View.VISIBLE);
			btn_snap.setVisibility(View.INVISIBLE);
			btn_recode.setVisibility(View.INVISIBLE);
			btn_talk.setVisibility(View.INVISIBLE);
			btn_audio.setVisibility(View.INVISIBLE);
			surface.setVisibility(View.INVISIBLE);
			logo_video.setVisibility(View.INVISIBLE);
			if (scaleXY) {
				ObjectAnimator.ofFloat(ly_device_thumb, "scaleY", 1.5f, 1f)
						.setDuration(300).start();
				ObjectAnimator.ofFloat(ly_device_thumb, "scaleX", 1.2f, 1f)
						.setDuration(300).start();
				ObjectAnimator.ofFloat(tv_device_name, "Y", 50, 100)
						.setDuration(300).start();
				scaleXY = false;
			}
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	private void deviceThumbAniStart() {// 设备进入动画：逐渐淡化
		LogUtil.i("iii", "- startAni -->    " + startAni);
		btn_play.setVisibility(View.INVISIBLE);
		// Play is hidden at once. The loading view, the thumbnail scale-up (1 to 1.3 vertically, 1
		// to 1.2 horizontally, over 300 ms) and the button drop-in run only on the first call
		// until the row is collapsed again.
		if (startAni == false) {
			startAni = true;
			ly_loading_view.setVisibility(View.VISIBLE);
			if (loadingAnim != null) {
				loadingAnim.start();
			}
			ObjectAnimator.ofFloat(ly_device_thumb, "scaleY", 1f, 1.3f)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(ly_device_thumb, "scaleX", 1f, 1.2f)
					.setDuration(300).start();
			/** 设备竖条 居中处理 */
			ObjectAnimator.ofFloat(tv_device_name, "Y", 80, 50).setDuration(300)
					.start();
			scaleXY = true;
			// 录像动画下移
			startBottomAnimation();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public void deviceThumbAniEnd() {// 设备缩回动画
		LogUtil.i("iii", "- endAni -->    " + startAni);
		// Acts only when the row is expanded. The flag is checked and reset on the calling thread
		// while view work is posted, so worker threads such as the playCamera thread can call it.
		if (startAni == true) {
			startAni = false;
			mContext.runOnUiThread(new Runnable() { // 回到正常状态
						public void run() {
							surface.setVisibility(View.INVISIBLE);
							logo_video.setVisibility(View.INVISIBLE);
							btn_play.setVisibility(View.VISIBLE);
							iv_connect_load.setVisibility(View.INVISIBLE);
							if (camera.getSessionId() >= 0) {
								btn_play.setBackgroundResource(R.drawable.btn_play);
							} else {
								btn_play.setBackgroundResource(R.drawable.offline_pic);
							}
							ly_loading_view.setVisibility(View.INVISIBLE);
							if (loadingAnim != null) {
								loadingAnim.stop();
							}
							ly_device_thumb.setVisibility(View.VISIBLE);
							ObjectAnimator.ofFloat(ly_device_thumb, "scaleY",
									1.5f, 1f).setDuration(300).start();
							ObjectAnimator.ofFloat(ly_device_thumb, "scaleX",
									1.2f, 1f).setDuration(300).start();
							scaleXY = false;
							// 下方动画完毕 隐藏
							endBottomAnimation();
						}
					});
		}
	}

	public ImageView getSetCicle() {
		return iv_device_set;
	}

	/**
	 * 圈闪动画 开始
	 */
	@SuppressLint("NewApi")
	public void setAlwayShine(ImageView iv_device_set) {
		// Clearing CICLE_START lets the shine loop run. A Thread can be started only once, so
		// after it has ended this does nothing until initShineThread builds a new one.
		Constant.CICLE_START = false;
		if (shineThread != null && shineThread.getState() == Thread.State.NEW) {
			shineThread.start();
		}
	}

	public void stopShineThread() {
		// Setting CICLE_START first makes the loop exit at its next check. The interrupt cuts the
		// current 1500 ms sleep short so that exit comes sooner, and the thread then plays the
		// shrink back to normal scale.
		Constant.CICLE_START = true;
		if (shineThread != null && shineThread.isAlive()) {
			shineThread.interrupt();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	private void startBottomAnimation() {
		// The buttons are hidden, then each drops in after the previous one ends: snap from -120
		// over 140 ms, record from -140 over 150 ms, talk from -160 over 160 ms, audio from -180
		// over 170 ms, about 620 ms in all. The flag is set when the last drop starts, not when it
		// ends.
		if (annimationBitch == false) {
			btn_snap.setVisibility(View.INVISIBLE);
			btn_recode.setVisibility(View.INVISIBLE);
			btn_talk.setVisibility(View.INVISIBLE);
			btn_audio.setVisibility(View.INVISIBLE);
			// 录像动画 各按钮依次出现
			final ObjectAnimator anim1 = ObjectAnimator
					.ofFloat(btn_snap, "Y", -120, 0).setDuration(140);
			final ObjectAnimator anim2 = ObjectAnimator.ofFloat(btn_recode, "Y",
					-140, 0).setDuration(150);
			final ObjectAnimator anim3 = ObjectAnimator.ofFloat(btn_talk, "Y",
					-160, 0).setDuration(160);
			final ObjectAnimator anim4 = ObjectAnimator.ofFloat(btn_audio, "Y",
					-180, 0).setDuration(170);
			// anim2 and anim3 get their listeners after anim1.start, which is still in time
			// because anim1 can only end on a later frame.
			anim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					anim2.start();
					btn_recode.setVisibility(View.VISIBLE);
				}
			});
			anim1.start();
			btn_snap.setVisibility(View.VISIBLE);
			anim2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					anim3.start();
					btn_talk.setVisibility(View.VISIBLE);
				}
			});
			anim3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					anim4.start();
					btn_audio.setVisibility(View.VISIBLE);
					annimationBitch = true;
				}
			});
		}

	}

	/**
	 * 录像动画 连续让各个按钮隐藏
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void endBottomAnimation() {// 录像动画结束

		// Reverse chain: each button rises from 0 to -120 over 150 ms and is hidden before the
		// next one starts, 600 ms in all. The flag clears only when the last one ends, so
		// startBottomAnimation is skipped mid-collapse.
		if (annimationBitch == true) {// 由false转为true在Bottom动画最后一帧
			lyBB.setMinimumHeight(height);
			final ObjectAnimator anim1 = ObjectAnimator.ofFloat(btn_snap, "Y",
					0, -120).setDuration(150);
			final ObjectAnimator anim2 = ObjectAnimator.ofFloat(btn_recode, "Y",
					0, -120).setDuration(150);
			final ObjectAnimator anim3 = ObjectAnimator.ofFloat(btn_talk, "Y",
					0, -120).setDuration(150);
			final ObjectAnimator anim4 = ObjectAnimator.ofFloat(btn_audio, "Y",
					0, -120).setDuration(150);
			anim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					anim2.start();
					btn_snap.setVisibility(View.INVISIBLE);
				}
			});
			anim1.start();
			btn_snap.setVisibility(View.INVISIBLE);
			anim2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					anim3.start();
					btn_recode.setVisibility(View.INVISIBLE);
				}
			});
			anim3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					anim4.start();
					btn_talk.setVisibility(View.INVISIBLE);
				}
			});
			anim4.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator anim) {
					annimationBitch = false;
					btn_audio.setVisibility(View.INVISIBLE);
				}
			});
		}

	}

	// 底部按钮动画
	@SuppressLint("NewApi")
	private void BottomUPAnimation() {
		// Moves all four buttons together from Y 0 to -1 over 300 ms, run in parallel rather than
		// chained.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(btn_snap, "Y", 0,
				-1).setDuration(300);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(btn_recode, "Y", 0,
				-1).setDuration(300);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(btn_talk, "Y", 0,
				-1).setDuration(300);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(btn_audio, "Y", 0,
				-1).setDuration(300);
		anim1.start();
		anim2.start();
		anim3.start();
		anim4.start();
		btn_snap.setVisibility(View.VISIBLE);
	}

	/*--------------------------截 图 声 音 相 关--------------------------------*/

	private MediaPlayer mediaPlayer;

	/**
	 * Builds the shutter player once, from the raw camera sound at 0.6 volume, and prepares it
	 * synchronously. On an IOException the player is dropped, so Capture plays no sound.
	 */
	private void initSnapSound() {
		AudioManager meng = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor file = mContext.getResources()
					.openRawResourceFd(R.raw.camera);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// setDataSource with a descriptor lets the caller close it as soon as the call
				// returns.
				file.close();
				mediaPlayer.setVolume(0.6f, 0.6f);
				mediaPlayer.prepare();
			} catch (IOException ioe) {
				mediaPlayer = null;
			}
		}

	}

	/**
	 * Nulling the field lets initSnapSound build a new player on the next snapshot.
	 */
	public void releaseMedia() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/*--------------------------截 图 声 音 相 关--------------------------------*/

	@TargetApi(8)
	public void fullScreenHide(boolean isfull) {
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Example: taps at 0 and 200 ms are within 250 ms, so the second is a double tap and the
		// stamp is zeroed. A third tap at 350 ms is compared with 0 and counts as a single tap.
		if (camera.getVideoState() == 111) {
			if (System.currentTimeMillis() - lastClickScreen < 250) {
				LogUtil.i("iii", "onDoubleClick");
				lastClickScreen = 0;// 防止第三次点击被当作双击
				VideoView.getTnstance().onDoubleClick(event);
			} else {
				VideoView.getTnstance().onClick(event);
				lastClickScreen = System.currentTimeMillis();
			}
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// Only the current point (arg1) is passed on for the drag; the start event and the
		// distances are not used.
		if (camera.getVideoState() == 111) {
			return VideoView.getTnstance().onDrag(arg1);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Registers a one-shot accelerometer listener; releaseSensor first removes any earlier one, so
	 * only one is active. When gravity lies mostly along x (|x| > 3 and |y| < 3 m/s²), the phone
	 * is held sideways. The listener then removes itself and, if VideoView reports its thread
	 * started, lets the activity rotate with the sensor. Example: (9.5, 0.8, 1.2) passes; (0.5,
	 * 9.7, 1.0) does not.
	 */
	public void startSensor() {
		releaseSensor();
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		gyroSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorEventListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (Sensor.TYPE_ACCELEROMETER == event.sensor
						.getType()) {
					float[] values = event.values;
					float absX = Math.abs(values[0]);
					float absY = Math.abs(values[1]);
					float absZ = Math.abs(values[2]);
					// 设备横置时改为按传感器方向旋转
					if (absX > 3.0f && absY < 3.0f) {
						releaseSensor();
						if(VideoView.getTnstance().startThread)
							mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor,
					int accuracy) {
			}

		};
		sensorManager.registerListener(
				sensorEventListener, gyroSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/** Frees the speaker and the microphone of this page when the list goes (exit may do it first). */
	public void releaseAudio() {
		// release frees the native audio resources, and the nulls make the null checks here and in
		// stopTalk skip them afterwards.
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Unregisters only when all three parts exist, then drops them, so a second call does nothing
	 * and startSensor can register afresh.
	 */
	public void releaseSensor() {
		if (sensorEventListener != null && sensorManager != null
				&& gyroSensor != null) {
			sensorManager.unregisterListener(sensorEventListener,
					gyroSensor);
			sensorManager = null;
			sensorEventListener = null;
			gyroSensor = null;
		}
	}
}
